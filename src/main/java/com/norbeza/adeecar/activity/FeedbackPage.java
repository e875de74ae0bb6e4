/*
 * Sends user feedback to the server when the title-bar right button is tapped. It reads the
 * feedback text and a contact entry, and onCreate must run initView before initListener because
 * the listener is attached to the button that initView fetches. Each submission checks both
 * fields, shows a progress dialog, builds the request URL with every value encoded by
 * encodeQueryValue, and reports the JSON reply as a toast from the ApiHelper callback.
 */
package com.norbeza.adeecar.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedbackPage extends BasePortaritActivity {
	private Button mSubmitBtn;
	private EditText mContentEditText;
	private EditText mMailEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_page);
		ExampleApplication.getInstance().addActivity(FeedbackPage.this);
		setTitle("问题反馈");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		// The title-bar right button is reused as the submit button. The cast needs its parent to
		// supply FrameLayout params, and wrap content lets the label set the size.
		mSubmitBtn = this.getNavBarRightBtn();
		mSubmitBtn.setVisibility(View.VISIBLE);
		mSubmitBtn.setText("提交");
		mSubmitBtn.setTextColor(Color.WHITE);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSubmitBtn
				.getLayoutParams();
		params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
		params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		mSubmitBtn.setLayoutParams(params);

		mContentEditText = (EditText) this.findViewById(R.id.contentEditText);
		mMailEditText = (EditText) this.findViewById(R.id.mailEditText);
	}
	
	@Override
	protected void initListener() {
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ApiHelper helper = new ApiHelper();
				String content = mContentEditText.getText().toString().trim();
				String mail = mMailEditText.getText().toString().trim();
				String uno = MyPreferencesManager.getUno(FeedbackPage.this);
				// Content is checked before the contact field, so when both are empty only the
				// content message shows. No request is sent until both are non-empty after
				// trimming.
				if (content.equalsIgnoreCase("")) {
					Utility.showToast(FeedbackPage.this, "内容不能为空");
				} else if (mail.equalsIgnoreCase("")) {
					Utility.showToast(FeedbackPage.this, "联系方式不能为空");
				} else {
					Utility.showProgressDialog(FeedbackPage.this);
					String url = "http://api.example/fake/app.do?cmd=feedback&uno="+encodeQueryValue(uno)+"&feedback_lxfs="+encodeQueryValue(mail)+"&feedback_nr="+encodeQueryValue(content);
					helper.getJSONData(url, new ApiHelper.OnReceiveListener() {
						
						@Override
						public void onReceive(int resultCode, String result) {
							Utility.closeProgressDialog();
							// The callback treats result code 2 as a failed fetch and skips
							// parsing. The dialog is closed first, so it closes on every path.
							if (resultCode == 2) {
								Utility.showToast(FeedbackPage.this, "获取数据失败");
							} else {
								try {
									JSONObject jo = new JSONObject(result);
									// returnCode starts at -1, so a reply without "rtn" takes the
									// failure branch. That branch shows the server's msg, which
									// stays null when the reply has none.
									int returnCode = -1;
									String msg = null;
									
									if (!jo.isNull("rtn")) {
										returnCode = jo.getInt("rtn");
									}
									
									if (!jo.isNull("msg")) {
										msg = jo.getString("msg");
									}
									
									if (returnCode == 0) {
										mContentEditText.setText("");
										mMailEditText.setText("");
										Utility.showToast(FeedbackPage.this, "感谢您的反馈");
									} else {
										Utility.showToast(FeedbackPage.this, msg);
									}
								} catch (JSONException e) {
									// A reply that is not valid JSON ends here and shows the same
									// toast as code 2.
									e.printStackTrace();
									Utility.showToast(FeedbackPage.this, "获取数据失败");
								}
							}
						}
					});					
				}
				
			}
		});
	}
	
	/**
	 * URLEncoder produces form encoding, where a space becomes '+' and a literal '+' is already
	 * "%2B". The replace therefore rewrites only spaces: "a b+c" becomes "a+b%2Bc" and then
	 * "a%20b%2Bc". Every Java platform must support UTF-8, so the checked exception is rethrown
	 * unchecked.
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
