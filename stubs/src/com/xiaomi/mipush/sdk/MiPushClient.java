// Stand-in for the Xiaomi push SDK: alias commands succeed at once and are reported to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

public class MiPushClient {
	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SET_ALIAS = "set-alias";
	public static final String COMMAND_UNSET_ALIAS = "unset-alias";
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";
	public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

	/**
	 * The category argument is ignored and no server is contacted; unlike the real SDK, failure is
	 * never reported.
	 */
	public static void setAlias(Context context, String alias, String category) {
		sendResult(context, COMMAND_SET_ALIAS, alias);
	}

	public static void unsetAlias(Context context, String alias, String category) {
		sendResult(context, COMMAND_UNSET_ALIAS, alias);
	}

	private static void sendResult(Context context, String command, String alias) {
		Intent intent = new Intent(PushMessageReceiver.ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA, new MiPushCommandMessage(command,
				Arrays.asList(alias), ErrorCode.SUCCESS));
		context.sendBroadcast(intent);
	}
}
