// Stand-in for the Xiaomi push SDK: the app's receiver of messages and command results.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	static final String EXTRA = "message";

	@Override
	public void onReceive(Context context, Intent intent) {
		Serializable message = intent.getSerializableExtra(EXTRA);
		if (message instanceof MiPushCommandMessage) {
			onCommandResult(context, (MiPushCommandMessage) message);
		} else if (message instanceof MiPushMessage) {
			onReceiveMessage(context, (MiPushMessage) message);
		}
	}

	/**
	 * Abstract here, so subclasses must implement it; the real SDK gives these callbacks empty
	 * default bodies.
	 */
	public abstract void onReceiveMessage(Context context, MiPushMessage message);

	public abstract void onCommandResult(Context context, MiPushCommandMessage message);
}
