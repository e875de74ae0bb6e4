/*
 * Start screen, shown in portrait with no title bar and the soft keyboard hidden, with four
 * buttons that open the login, capture, help and main tab screens. On create it adds itself to the
 * application's activity list. On resume and pause it reports to the analytics agent so that
 * sessions are timed.
 */
package com.norbeza.adeecar.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.umeng.analytics.MobclickAgent;

public class StartPage extends InstrumentedActivity {

	private Intent mIntent;
	private Button loginBtn;
	private Button activeBtn;
	private Button helpBtn;
	private TextView msgText;
	private Button previewBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExampleApplication.getInstance().addActivity(this);
		// requestWindowFeature has to come before setContentView, because Android throws once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.start_page);
		// initView has to run first, since initListener calls methods on the button fields it
		// fills and would otherwise hit null.
		initView();
		initListener();
	}

	protected void initView() {
		loginBtn = (Button) findViewById(R.id.login_btn);
		activeBtn = (Button) findViewById(R.id.activte_btn);
		helpBtn = (Button) findViewById(R.id.helpBtn);
		previewBtn = (Button) findViewById(R.id.preview_btn);
	}

	protected void initListener() {
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent = new Intent(StartPage.this, LoginPage.class);
				startActivity(mIntent);
				// Finishing takes the start page off the back stack, so Back from login does not
				// return here; the other three buttons leave this page underneath the screen they
				// open.
				StartPage.this.finish();
			}
		});
		activeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent = new Intent(StartPage.this, CaptureActivity.class);
				startActivity(mIntent);
			}
		});
		helpBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(StartPage.this, HelpPage.class);
				// HelpPage gets the address of the page to show and its screen title as the url
				// and title extras.
				intent.putExtra("url", "http://m.carhelp.example/doc.html");
				intent.putExtra("title", "购买及使用");
				startActivity(intent);
			}
		});
		previewBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(StartPage.this,MainTabPage.class));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
