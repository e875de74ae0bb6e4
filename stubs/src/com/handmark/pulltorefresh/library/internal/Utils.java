// Stand-in for the PullToRefresh library's helper: one shared plain progress dialog.
package com.handmark.pulltorefresh.library.internal;

import android.app.ProgressDialog;
import android.content.Context;

public class Utils {
	private static ProgressDialog dialog;

	public static void showProgressDialog(Context context) {
		closeProgressDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载,请稍后...");
		dialog.show();
	}

	public static void closeProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
