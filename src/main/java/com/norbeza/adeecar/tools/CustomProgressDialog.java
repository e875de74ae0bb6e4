/*
 * Loading dialog without a title bar. It shows the given text in the comm_loading_dialog layout
 * with the blank_dialog style and is tied to its owner activity.
 */
package com.norbeza.adeecar.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.norbeza.adeecar.R;

/**
 * 加载提示框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Activity act, String title, String text) {
		super(act, R.style.blank_dialog);
		setOwnerActivity(act);
		// Has to come before setContentView, otherwise Android throws when the feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comm_loading_dialog);
		((TextView) findViewById(R.id.dialog_message)).setText(text);
	}
}
