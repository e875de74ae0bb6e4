/*
 * Account hub with rows for profile, settings, about and two web pages opened in HelpPage. Profile
 * and settings open only when logged in and show a toast otherwise. The logout button's label
 * follows login state, set in onResume. When logged in, it marks the user's alias N on the server
 * through the API URL built for 10, logs out, opens StartPage and finishes MainTabPage through its
 * static instance. When not logged in, it opens LoginPage.
 */
package com.norbeza.adeecar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.URLProcessor;
import com.norbeza.adeecar.utils.Utility;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户个人资料中心页面
 */
public class UserPage extends BasePortaritActivity {

	Button logoutBtn;
	LinearLayout userInfoBtn;
	LinearLayout settingBtn;
	LinearLayout aboutBtn;
	LinearLayout ruzhuBtn;
	LinearLayout dailiBtn;
	TextView userNameTextview;
	ApiHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_page);
		ExampleApplication.getInstance().addActivity(this);
		initWidgets();
		// Creates the helper before the listeners are set, since the logout click uses it through
		// changeAliasZt.
		initData();
		initOnClickListener();
	}
	private void initData() {
		helper = new ApiHelper();
	}

	void initWidgets() {
		logoutBtn = (Button) findViewById(R.id.logoutBtn);//登出登录按钮
		userInfoBtn = (LinearLayout) findViewById(R.id.userInfoBtn);//基本资料按钮
		userNameTextview = (TextView) findViewById(R.id.userNameTextview);//用户名
		settingBtn = (LinearLayout) findViewById(R.id.settingBtn);//设置
		aboutBtn = (LinearLayout) findViewById(R.id.aboutBtn);//关于
		ruzhuBtn = (LinearLayout) findViewById(R.id.ruzhuBtn);//商家入住
		dailiBtn = (LinearLayout) findViewById(R.id.dailiBtn);//代理申请
	}

	void initOnClickListener() {
		//退出登录时
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (MyPreferencesManager.isLogined(UserPage.this)) {
					//修改别名状态
					String user_mc = MyPreferencesManager.getUno(UserPage.this);
					// The alias is looked up by the user number and sent before
					// MyPreferencesManager.logout runs.
					String useralias = MyPreferencesManager.getUserAlias(UserPage.this, user_mc);
					changeAliasZt(useralias);
					// 退出登录
					MyPreferencesManager.logout(UserPage.this);
					// 跳转到欢迎页
					startActivity(new Intent(UserPage.this,StartPage.class));
					// 结束主标签页
					MainTabPage.instance.finish();
				} else {				
					//登录
					startActivity(new Intent(UserPage.this, LoginPage.class));
				}

			}
		});
		userInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (MyPreferencesManager.isLogined(UserPage.this)) {
					startActivity(new Intent(UserPage.this, UserInfoPage.class));
				} else {
					Utility.showToast(UserPage.this, "请先登录");
				}
			}
		});
		settingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (MyPreferencesManager.isLogined(UserPage.this)) {
					startActivity(new Intent(UserPage.this, SysSettingPage.class));
				} else {
					Utility.showToast(UserPage.this, "请先登录");
				}
			}
		});
		aboutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(UserPage.this, AboutPage.class));
			}
		});
		ruzhuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(UserPage.this,HelpPage.class);
				intent.putExtra("url", " http://m.carhelp.example/business.html");
				intent.putExtra("title", "商家入住");
				startActivity(intent);
			}
		});
		dailiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(UserPage.this,HelpPage.class);
				intent.putExtra("url", " http://form.iqibiao.com/view.php?id=893839");
				intent.putExtra("title", "代理申请");
				startActivity(intent);
			}
		});

	}
	
	/**
	 * 修改别名状态
	 */
	private void changeAliasZt(String alias){
		String url;
		url = URLProcessor.buildApiURL(10);
		// zt=N is the status sent for the alias; the empty callback discards the reply, so a
		// failed request does not stop the logout.
		url = url + "&alias="+alias+"&zt=N";
		helper.getJSONData(url, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		showUserName();
		// The label is reset on every resume, so it changes after a return from LoginPage or after
		// logging out.
		if(MyPreferencesManager.isLogined(this)){//已经登录了
			logoutBtn.setText("退出登录");	
		}else{
			logoutBtn.setText("登录");	
		}
	}

	void showUserName(){
		String userName=MyPreferencesManager.getUserNc(this);//获取用户昵称
		// A null nickname leaves the previous text in place.
		if (userName != null) {
			userNameTextview.setText(userName);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
