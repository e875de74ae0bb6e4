/*
 * Fetches a URL's text on a new thread and reports the result to the listener on the main thread.
 */
package com.norbeza.adeecar.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 后台线程请求接口，在主线程回调：1 成功，2 失败
 */
public class ApiHelper {

	/**
	 * Bound to the main looper, so listeners may touch views.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public void getJSONData(final String url, final OnReceiveListener listener) {
		new Thread(new Runnable() {
			public void run() {
				String json = null;
				try {
					json = Utility.getJSONData(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String result = json;
				// An exception or an empty reply gives code 2, with result null or empty. Any
				// non-empty text gives 1, even if it is not valid JSON.
				final int resultCode = (result == null || result.length() == 0) ? 2 : 1;
				handler.post(new Runnable() {
					public void run() {
						listener.onReceive(resultCode, result);
					}
				});
			}
		}).start();
	}

	public interface OnReceiveListener {
		void onReceive(int resultCode, String result);
	}
}
