/*
 * Shows a web page whose URL and title come from the "url" and "title" intent extras.
 * CaptureActivity uses it to display scanned text. initView must run before loadUrl because it is
 * where the WebView is looked up.
 */
package com.norbeza.adeecar.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 帮助网页
 */
public class HelpPage extends BasePortaritActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_page);
		ExampleApplication.getInstance().addActivity(this);
		mIntent = getIntent();
		initView();
		setTitle(mIntent.getStringExtra("title"));
		// Scanned text that is not a URL reaches loadUrl unchanged.
		webView.loadUrl(mIntent.getStringExtra("url"));
	}

	@Override
	protected void initView() {
		webView = (WebView) findViewById(R.id.webview);
		// 链接在本页打开
		webView.setWebViewClient(new WebViewClient());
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
