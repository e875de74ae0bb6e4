/*
 * Resets a password from a phone number, a new password and an SMS code. The reset button checks
 * the three fields and posts them through ApiHelper, moving to LoginPage when "rtn" is 0. The
 * resend button, handled by ReauthClickListener, calls getKeywordsAgain, whose worker thread
 * reports back to MyHandler on the main thread, and startTimer, which drives a once-a-second
 * countdown through timerHandler and timerRunnable. Both startTimer and the runnable decrement the
 * shared counter time.
 */
package com.norbeza.adeecar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.URLProcessor;
import com.norbeza.adeecar.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class Resetpwd extends BasePortaritActivity {

	/* 日志调试 */
	private static final String TAG = "Resetpwd_Activity";

	private Button repwdBtn;
	private Button reauthBtn;
	/**
	 * Holds the launching intent until a successful reset replaces it with one for LoginPage;
	 * ReauthReceiveListener reaches it through setRemIntent and getRemIntent.
	 */
	private Intent remIntent;

	/**
	 * Package-private so ReauthClickListener can read the phone field and store its value.
	 */
	EditText remPhoneEt;
	String remPhone;
	private EditText remPwdEt;
	private String remPwd;
	private EditText reauthEt;
	private String remAuthCode;
	private TextView retitleTv;

	private Handler timerHandler;// 声明一个Handler候用
	/**
	 * Seconds left in the resend countdown: 120 at first, and 90 after each later resend.
	 */
	private int time = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd);

		ExampleApplication.getInstance().addActivity(this);

		remIntent = getIntent();

		helper = new ApiHelper();
		timerHandler = new Handler();
		// Created on the main thread, so messages sent from getKeywordsAgain's worker thread are
		// handled there.
		getKeywordsAgainHandler = new MyHandler();

		initView();
		initListener();
	}

	@Override
	protected void initView() {
		repwdBtn = (Button) findViewById(R.id.retrieve_active_btn);
		reauthBtn = (Button) findViewById(R.id.retrieve_auth_get_btn);

		remPhoneEt = (EditText) findViewById(R.id.retrieve_phone_edit);
		remPwdEt = (EditText) findViewById(R.id.retrieve_pwd_edit);
		reauthEt = (EditText) findViewById(R.id.retrieve_auth_edit);

		retitleTv = (TextView) findViewById(R.id.title_tv);
		retitleTv.setText(getString(R.string.repwd_tit));
	}

	@Override
	protected void initListener() {

		repwdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remPhone = remPhoneEt.getText().toString().trim();
				remPwd = remPwdEt.getText().toString().trim();
				remAuthCode = reauthEt.getText().toString().trim();
				if ((remPhone != null && !"".equals(remPhone))
						&& (remPwd != null && !"".equals(remPwd))
						&& (remAuthCode != null && !"".equals(remAuthCode))) {

					// A length under 6 is refused: "12345" is rejected, while "123456" goes on.
					if (remPwd.length() < 6) {
						Utility.showToast(Resetpwd.this, "密码需大于6位");
					} else {
						// The endpoint base comes from URLProcessor, and each user value is
						// Uri-encoded before it is appended.
						String apiURL = URLProcessor.buildApiURL(16);
						apiURL += "&pno=" + Uri.encode(remPhone) + "&ppwd=" + Uri.encode(remPwd)	+ "&pcode=" + Uri.encode(remAuthCode);
						helper.getJSONData(apiURL, new ApiHelper.OnReceiveListener() {
							public void onReceive(int resultCode, String result) {
								if (resultCode == 2) {
									Utility.showToast(Resetpwd.this, "获取数据失败");
								} else {
									try {
										JSONObject jo = new JSONObject(result); // 初始化
										int returnCode = -1;
										String msg = null;
										if (!jo.isNull("rtn")) returnCode = jo.getInt("rtn");
										if (!jo.isNull("msg")) msg = jo.getString("msg");
										if (returnCode == 0) {
											// 成功跳转页面
											remIntent = new Intent(Resetpwd.this, LoginPage.class);
											startActivity(remIntent);
											finish();
										}
										// The server's "msg" is toasted on success and failure
										// alike.
										Utility.showToast(Resetpwd.this, msg);
									} catch (JSONException e) {
										e.printStackTrace();
										Utility.showToast(Resetpwd.this, "获取数据失败");
									}
								}
							}
						});
					}
				} else {
					Utility.showToast(Resetpwd.this, "手机号、密码或验证码为空，请完善内容");
				}
			}
		});

		reauthBtn.setOnClickListener(new ReauthClickListener(this));

	}

	public void startTimer() {
		try {
			// Example: the first click turns 120 into 119, and one second later the runnable shows
			// 119, reposts itself and drops to 118. Removing any pending run first keeps repeated
			// clicks from starting two parallel countdowns.
			time--;
			timerHandler.removeCallbacks(timerRunnable);
			timerHandler.postDelayed(timerRunnable, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Runnable timerRunnable = new Runnable() {
		public void run() {
			// Each tick shows the current value, schedules the next tick and then decrements; once
			// time reaches 0, no further tick is posted.
			try {
				// 检查时间是否已经到表，如果没有到表继续设置定时任务
				if (time > 0) {
					reauthBtn.setEnabled(false);
					reauthBtn.setTextColor(Color.GRAY);
					reauthBtn.setText("重发 (" + time + "″)");
					// 将Runnable对象重新放入回调队列中．一秒以后执行
					// 这是Android Api提供的一种在未来的某个时间让系统回调Runnable的简单的办法
					timerHandler.postDelayed(timerRunnable, 1000);
					// 更新显示给用户的剩余时间值
					time--;
				} else {
					reauthBtn.setEnabled(true);
					reauthBtn.setTextColor(Color.BLACK);
					reauthBtn.setText("重发验证码");
					// From here on the button uses this listener instead of ReauthClickListener.
					// It restarts the countdown at 90 and resends to the last stored remPhone
					// without reading the phone field again.
					reauthBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							try {
								time = 90;
								startTimer();
								getKeywordsAgain();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					timerHandler.removeCallbacks(timerRunnable);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private MyHandler getKeywordsAgainHandler;
	private ApiHelper helper;

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String json = (String) msg.obj;
				// Message 1 carries the reply body, and a null or empty body counts as a failed
				// send.
				if (json != null && json.length() > 0) {// json不能为空
					try {
						JSONObject jo = new JSONObject(json); // 初始化
						int returnCode = -1;
						String respMsg = null;
						if (!jo.isNull("trn"))returnCode = jo.getInt("trn");
						if (!jo.isNull("msg")) respMsg = jo.getString("msg");
						// The server's "msg" is shown whatever its "trn" value.
						Utility.showToast(Resetpwd.this, respMsg);
					} catch (JSONException e) {
						e.printStackTrace();
						Utility.showToast(Resetpwd.this, "获取数据失败");
					}
				} else {
					Utility.showToast(Resetpwd.this, "验证码发送失败");
				}

			} else if (msg.what == 2) {
				Utility.showToast(Resetpwd.this, "验证码发送失败");
			}
		}
	}

	/**
	 * 重发验证码
	 */
	final void getKeywordsAgain() {

		new Thread(new Runnable() {
			public void run() {
				String url = URLProcessor.buildApiURL(17);
				url += "&pno=" + Uri.encode(remPhone);
				try {
					String json = Utility.getJSONData(url);
					// The return skips the failure message below, so a successful fetch does not
					// also send message 2.
					getKeywordsAgainHandler.obtainMessage(1, json).sendToTarget();
					return;
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				getKeywordsAgainHandler.sendEmptyMessage(2);
			}
		}).start();
	}

	void setRemIntent(Intent intent) {
		remIntent = intent;
	}

	Intent getRemIntent() {
		return remIntent;
	}

	@Override
	protected void onDestroy() {
		// Drops a pending tick so the runnable no longer touches the button once the activity is
		// destroyed.
		timerHandler.removeCallbacks(timerRunnable);
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
