// Stand-in for the Umeng analytics SDK: logs how long each page stayed in front.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {
	private static long resumeTime;

	public static void onResume(Context context) {
		resumeTime = SystemClock.elapsedRealtime();
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", context.getClass().getSimpleName() + " "
				+ (SystemClock.elapsedRealtime() - resumeTime) + "ms");
	}
}
