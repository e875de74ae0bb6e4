/*
 * Hosts the four main screens as tabs in a TabActivity, with radio buttons standing in for the tab
 * indicators. bottomBtnAction switches tabs by the tag of the clicked view. Pressing back asks for
 * confirmation before closing the app.
 */
package com.norbeza.adeecar.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;

public class MainTabPage extends TabActivity {
	private TabHost tabHost;
	private RadioButton tabBtn1;
	private RadioButton tabBtn2;
	private RadioButton tabBtn3;
	private RadioButton tabBtn4;

	/**
	 * Static reference to the live tab page, set at the end of onCreate.
	 */
	static MainTabPage instance;

	/**
	 * Tab tags; bottomBtnAction looks tabs up by these strings, so a button's view tag must equal
	 * one of them.
	 */
	private static String tab1 = "tab1";
	private static String tab2 = "tab2";
	private static String tab3 = "tab3";
	private static String tab4 = "tab4";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintab_page);
		
		tabBtn1 = (RadioButton) findViewById(R.id.maintab_bottom_tabbtn1);
		tabBtn2 = (RadioButton) findViewById(R.id.maintab_bottom_tabbtn2);
		tabBtn3 = (RadioButton) findViewById(R.id.maintab_bottom_tabbtn3);
		tabBtn4 = (RadioButton) findViewById(R.id.maintab_bottom_tabbtn4);
		
		
		// Tabs are added in order tab1 to tab4, giving indices 0 to 3, and the first one added is
		// shown at start.
		tabHost = getTabHost();
		addTab1();
		addTab2();
		addTab3();
		addTab4();		
		
		instance = this;
	}
	
	
	//底部按钮
	public void bottomBtnAction(View view) {
		// All four buttons are unchecked first, so the clicked one is the only one left checked.
		reloadBottomBtnStyle();
		((RadioButton)view).setChecked(true);
		// The view tag must be a String matching a tab tag; a tag of another type throws
		// ClassCastException.
		String tag = (String) view.getTag();
		tabHost.setCurrentTabByTag(tag);
	}
	
	private void reloadBottomBtnStyle() {
		tabBtn1.setChecked(false);
		tabBtn2.setChecked(false);
		tabBtn3.setChecked(false);
		tabBtn4.setChecked(false);
	}
	

	private void addTab1()   {
		TabSpec ts1 = tabHost.newTabSpec(tab1).setIndicator(tab1);
		Intent intent_info = new Intent(MainTabPage.this, HomePage.class);// 首页
		// The content is an Intent, so the tab host starts HomePage as an embedded activity.
		ts1.setContent(intent_info);	
		tabHost.addTab(ts1);//添加tab到TabHost组件
	}

	private void addTab2()  {
		TabSpec ts2 = tabHost.newTabSpec(tab2).setIndicator(tab2);
		Intent intent_info = new Intent(MainTabPage.this, CarServerTagList.class);//车云服
		ts2.setContent(intent_info);	
		tabHost.addTab(ts2);//添加tab到TabHost组件
	}

	private void addTab3()  {
		TabSpec ts3 = tabHost.newTabSpec(tab3).setIndicator(tab3);
		Intent intent_info = new Intent(MainTabPage.this,GameMainPage.class);//游戏
		ts3.setContent(intent_info);
		tabHost.addTab(ts3);
	}
	
	private void addTab4()  {
		TabSpec ts4 = tabHost.newTabSpec(tab4).setIndicator(tab4);
		Intent intent_info = new Intent(MainTabPage.this, UserPage.class);// 用户
		ts4.setContent(intent_info);		
		tabHost.addTab(ts4);//添加tab到TabHost组件
	}
		
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // setIntent makes later getIntent calls return the newest intent instead of the one that
	    // started the activity.
	    setIntent(intent);
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// 监听系统返回键
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& e.getAction() == KeyEvent.ACTION_DOWN) {
			// On back key down a confirm dialog is built from common_dialog; other key events go
			// to the default dispatch.
			View view = LayoutInflater.from(MainTabPage.this).inflate(
					R.layout.common_dialog, null);
			Button cancelBtn = (Button) view.findViewById(R.id.dialog_cancel);
			Button sureBtn = (Button) view.findViewById(R.id.dialog_sure);
			final Dialog dialog = new Dialog(MainTabPage.this,
					R.style.blank_dialog);
			dialog.setContentView(view);
			// Not cancelable, so only the two buttons close it.
			dialog.setCancelable(false);
			cancelBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			sureBtn.setOnClickListener(new OnClickListener() {//退出
				public void onClick(View arg0) {
					dialog.dismiss();
					// The splash screen is finished first if it is still alive; then the
					// application's exit and this activity's finish run.
					if (SplashPage.instance != null && !SplashPage.instance.isFinishing()) {
						SplashPage.instance.finish();
					}
					ExampleApplication.getInstance().exit();
					MainTabPage.this.finish();
				}
			});
			dialog.show();
		} else {
			return super.dispatchKeyEvent(e);
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
