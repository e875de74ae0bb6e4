/*
 * Logging wrappers that print only when BuildConfig.DEBUG is true, so release builds drop the
 * output. The message string is still built by the caller.
 */
package com.norbeza.adeecar.utils;

import android.util.Log;

import com.norbeza.adeecar.BuildConfig;

public class Debug {

	public static void println(String msg) {
		if (BuildConfig.DEBUG) System.out.println(msg);
	}

	public static void v(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.e(tag, msg);
	}
}
