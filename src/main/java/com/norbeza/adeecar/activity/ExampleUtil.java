/*
 * Static helpers: a network check that delegates to CheckHasNet, a character check for push tags
 * and aliases, and a toast that can be called from any thread.
 */
package com.norbeza.adeecar.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norbeza.adeecar.utils.CheckHasNet;

public class ExampleUtil {

	public static boolean isConnected(Context context) {
		return CheckHasNet.isNetWorkOk(context);
	}

	// 别名和标签只能由字母、数字、下划线、汉字和 @!#$&*+=.| 组成
	public static boolean isValidTagAndAlias(String s) {
		// matches needs the whole string to fit and + rejects an empty one. For example, "car_1"
		// passes, while "a b" fails on the space.
		return s.matches("[\\w\\u4e00-\\u9fa5@!#$&*+=.|]+");
	}

	public static void showToast(final String toast, final Context context) {
		// Posting to the main looper lets background threads show a toast, since Toast needs a
		// thread with a looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
