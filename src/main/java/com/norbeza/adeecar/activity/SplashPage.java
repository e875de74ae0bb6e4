/*
 * Shows a splash layout for 2000 ms, then picks the next screen from stored flags and finishes
 * itself. WelcomePage comes first until the first-start flag is true, then MainTabPage if logged
 * in, otherwise StartPage.
 */
package com.norbeza.adeecar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动页
 */
public class SplashPage extends BasePortaritActivity {

	public static SplashPage instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_page);
		// Static reference used as the Context inside the delayed Runnable.
		instance = this;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// The flag reads false when its key is absent, so a fresh install goes to
				// WelcomePage.
				if (!MyPreferencesManager.getFistStartFlag(instance)) {
					mIntent = new Intent(instance, WelcomePage.class);
				} else if (MyPreferencesManager.isLogined(instance)) {
					mIntent = new Intent(instance, MainTabPage.class);
				} else {
					mIntent = new Intent(instance, StartPage.class);
				}
				startActivity(mIntent);
				finish();
			}
		}, 2000);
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
