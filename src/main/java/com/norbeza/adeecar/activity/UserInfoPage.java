/*
 * Profile view that fills the nickname, phone and password texts from preferences; the phone shown
 * is the stored user number. Only the nickname row gets a listener, and it opens ModifyNamePage.
 * onResume re-reads the nickname so that a change made there shows on return.
 */
package com.norbeza.adeecar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.umeng.analytics.MobclickAgent;

public class UserInfoPage extends BasePortaritActivity {
	//btn
	private LinearLayout mUnameBtn;
	private LinearLayout mPhoneBtn;
	private LinearLayout mPwdBtn;
	//text
	private TextView mUnameTextview;
	private TextView mPhoneTextview;
	private TextView mPwdTextview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_page);
		ExampleApplication.getInstance().addActivity(this);
		setTitle("基本资料");
		initWidgets();
		initListener();
		// Runs after initWidgets because it writes to the text views found there; a null
		// preference leaves the layout's own text in place.
		setWiddgets();
	}
	
	
	void initWidgets(){
		//text
		mUnameTextview=(TextView) findViewById(R.id.unameTextview);
		mPhoneTextview=(TextView) findViewById(R.id.phoneTextview);
		mPwdTextview=(TextView) findViewById(R.id.pwdTextview);
		//btn
		mUnameBtn=(LinearLayout) findViewById(R.id.unameBtn);
		mPwdBtn=(LinearLayout) findViewById(R.id.pwdBtn);
	}
	
	void setWiddgets(){
		//获得设置
		String uname=MyPreferencesManager.getUserNc(this);//获取用户昵称
		String phone=MyPreferencesManager.getUno(this);//获取手机号
		String pwd=MyPreferencesManager.getPwd(this);//读取密码
		
		if(uname!=null){
			mUnameTextview.setText(uname);
		}
		if(phone!=null){
			mPhoneTextview.setText(phone);
		}
		if(pwd!=null){
			mPwdTextview.setText(pwd);
		}
		
	}
	
	
	@Override
	protected void initListener() {
		mUnameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// No result is read back; the refresh in onResume picks up the new nickname.
				startActivity(new Intent(UserInfoPage.this, ModifyNamePage.class));

			}
		});
	}
	void showUserName(){
		String userName=MyPreferencesManager.getUserNc(this);//获取用户昵称
		if (userName != null) {
			mUnameTextview.setText(userName);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only the nickname is refreshed on resume; phone and password are set once in onCreate.
		showUserName();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
