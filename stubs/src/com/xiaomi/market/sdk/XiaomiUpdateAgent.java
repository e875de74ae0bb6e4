// Stand-in for the Xiaomi app store update SDK: the store holds no newer version, so no update is offered.
package com.xiaomi.market.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class XiaomiUpdateAgent {
	private static boolean onlyWifi;

	public static void setCheckUpdateOnlyWifi(boolean wifi) {
		onlyWifi = wifi;
	}

	public static void update(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || onlyWifi && info.getType() != ConnectivityManager.TYPE_WIFI) {
			return;
		}
		Log.i("XiaomiUpdateAgent", context.getPackageName() + ": no update");
	}
}
