/*
 * Shows the signed-in user's account settings screen. The phone number from preferences appears at
 * once, and each onResume fetches the user record from the server, saves it as the current user
 * and fills in the nickname. Row taps open the nickname or password editor, system settings or the
 * feedback page. Logout first sends the push alias with zt=N to the server, and only a zero rtn
 * reply clears the stored login, opens the login page and finishes this page and HomePage; the
 * alias is unset on the push client in the same click whatever the server replies.
 */
package com.norbeza.adeecar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.model.UserInfo;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.ApiHelper.OnReceiveListener;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.URLProcessor;
import com.norbeza.adeecar.utils.Utility;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingPage extends BasePortaritActivity {
	/**
	 * Holds a reference to this activity, which is also registered in the application's activity
	 * list.
	 */
	private UserSettingPage instance;
	private Intent mIntent;
	private LinearLayout userNameLL;
	private LinearLayout pwdLL;
	private LinearLayout sysSettingLL;
	private Button logoutBtn;
	private Button userRightBtn;
	private TextView mPhoneNumTv;
	private TextView mNcTv;
	private TextView titleTv;
	private UserInfo user;
	private ApiHelper helper ;
	private LinearLayout suggestLl;//意见反馈
	
	/**
	 * The helper is built here because onResume and the logout request both send through it, and
	 * onResume always runs after onCreate.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_set_page);
		ExampleApplication.getInstance().addActivity(this);
		instance = this ;
		ExampleApplication.getInstance().addActivity(instance);
		helper = new ApiHelper();
		initView();
		initListener();
	}

	/**
	 * The phone number comes from preferences rather than the server, so it shows before the user
	 * fetch in onResume finishes.
	 */
	protected void initView() {
		userNameLL = (LinearLayout)findViewById(R.id.user_set_nicheng_ll);
		sysSettingLL = (LinearLayout)findViewById(R.id.user_set_sysSet_ll);
		pwdLL = (LinearLayout)findViewById(R.id.user_set_pwd_ll);
		logoutBtn = (Button)findViewById(R.id.logout_btn);
		userRightBtn = (Button)findViewById(R.id.right_btn);
		// The title bar's right button is made visible and serves as this page's return control.
		userRightBtn.setVisibility(View.VISIBLE);
		mPhoneNumTv = (TextView)findViewById(R.id.phone_num_tv);
		mPhoneNumTv.setText(MyPreferencesManager.getUno(this));
		mNcTv = (TextView)findViewById(R.id.nicheng_tv);
		titleTv = (TextView)findViewById(R.id.title_tv);
		
		suggestLl = (LinearLayout)findViewById(R.id.user_set_suggest_ll);
		
		titleTv.setText(getString(R.string.user_setting));
	}

	protected void initListener() {
		userNameLL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both editor rows open UserEditPage, and the intentType extra picks which field
				// it edits.
				mIntent = new Intent(UserSettingPage.this, UserEditPage.class);
				mIntent.putExtra("intentType", UserEditPage.USER_NAME);
				startActivity(mIntent);
			}
		});
		
		pwdLL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent(UserSettingPage.this, UserEditPage.class);
				mIntent.putExtra("intentType", UserEditPage.USER_PWD);
				startActivity(mIntent);
			}
		});
		
		sysSettingLL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent(UserSettingPage.this, SysSettingPage.class);
				startActivity(mIntent);
			}
		});
		
		logoutBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 //更改别名推送的状态
				changeAliasZt(MyPreferencesManager.getAlias(UserSettingPage.this));
				//注消别名
				String alias = MyPreferencesManager.getAlias(UserSettingPage.this);
				MiPushClient.unsetAlias(UserSettingPage.this, alias, null);
			}
		});
		
		userRightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent(UserSettingPage.this, HomePage.class);
				// Result code 20 goes back to the caller, the same as onBackPressed, so both exits
				// look alike to it.
				setResult(20);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		suggestLl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent(UserSettingPage.this, SuggestPage.class);
				startActivity(mIntent);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		setResult(20);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);//友盟
		String url = URLProcessor.buildApiURL(2);
		// The request is keyed by the user number stored in preferences.
		url += "&uno=" + MyPreferencesManager.getUno(this);
		helper.getJSONData(url, new OnReceiveListener() {
			public void onReceive(int resultCode, String result) {
				// A listener code of 2 is handled as a failed request; any other code parses the
				// body.
				if (resultCode == 2) {
					Utility.showToast(UserSettingPage.this,"获取数据失败");
				} else {
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						// Stays -1 when rtn is absent, so the nickname is only shown after an
						// explicit rtn of 0.
						int returnCode = -1;
						if (!jo.isNull("rtn")) {
							returnCode = jo.getInt("rtn");
						}
						if(!jo.isNull("msg")){
							String msg = jo.getString("msg");
						}
						
						// 解析用户信息
						if (!jo.isNull("user")) {
							JSONArray userJA = jo.getJSONArray("user");
							// Only the first user entry is read; an empty array makes
							// getJSONObject throw, which the catch below logs, leaving the user
							// unchanged.
							JSONObject object = userJA.getJSONObject(0);
							user = new UserInfo();
							if (!object.isNull("nc")) {
								user.setNc(object.getString("nc"));
							}
							if (!object.isNull("dzyx")) {
								user.setDzyx(object.getString("dzyx"));
							}
							if (!object.isNull("xb")) {
								user.setXb(object.getString("xb"));
							}
							if (!object.isNull("sj")) {
								user.setSj(object.getString("sj"));
							}
							// The user is saved as current even when rtn is not 0; only the
							// display waits for success.
							Utility.setCurrentUser(user);
						}
						if (returnCode == 0) {
							setView();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * When both are set, the nickname from Utility.getCurrentUser() is written last and wins.
	 */
	private void setView(){
		if(user!=null)
		mNcTv.setText(user.getNc());
		if(Utility.getCurrentUser()!=null)
		mNcTv.setText(Utility.getCurrentUser().getNc());
	}
	
	private void changeAliasZt(final String alias){
		String url = URLProcessor.buildApiURL(10);
		url += "&alias=" + alias+"&zt=N";
		helper.getJSONData(url, new OnReceiveListener() {
			public void onReceive(int resultCode, String result) {
				if (resultCode == 2) {
					Utility.showToast(UserSettingPage.this,"获取数据失败");
				} else {
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						int returnCode = -1;
						String msg = null;
						if (!jo.isNull("rtn")) {
							returnCode = jo.getInt("rtn");
						}
						if(!jo.isNull("msg")){
							msg = jo.getString("msg");
						}
						// A zero rtn clears the saved login and starts the login page, then
						// finishes HomePage through its static instance and this page.
						if (returnCode == 0) {
							MyPreferencesManager.logout(UserSettingPage.this);
							mIntent = new Intent(UserSettingPage.this, LoginPage.class);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(mIntent);
							HomePage.instance.finish();
							finish();
						}else{
							// On failure the user stays logged in and the server's msg is shown,
							// which is null if the reply had none.
							Utility.showToast(UserSettingPage.this, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
