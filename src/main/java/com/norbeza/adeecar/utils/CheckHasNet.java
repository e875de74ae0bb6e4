/*
 * Reports whether the device has an active network that is connected.
 */
package com.norbeza.adeecar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckHasNet {

	public static boolean isNetWorkOk(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no default network, and that counts as
		// offline.
		return info != null && info.isConnected();
	}
}
