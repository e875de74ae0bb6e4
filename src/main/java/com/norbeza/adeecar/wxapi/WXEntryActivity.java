/*
 * Binds a WeChat account. onCreate registers the WeChat API and hands it the launching intent, and
 * the button sends an authorization request with scope snsapi_userinfo. WeChat's answer comes back
 * through handleIntent into onResp, which on success passes the authorization code to
 * getAccessToken. That request's JSON yields access_token and openid, which getUserInfo uses to
 * fetch the nickname and reveal the user layout. Both requests go through one ApiHelper, and a
 * result code of 2 shows a failure toast instead.
 */
package com.norbeza.adeecar.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.constants.Constant;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.Utility;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信绑定
 */
public class WXEntryActivity extends BasePortaritActivity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String APP_SECRET = "YOUR_WX_APP_SECRET";
	private IWXAPI api;
	private ApiHelper helper;
	private Button wxregBtn;
	private LinearLayout wxUserLayout;
	private TextView wxUserText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxentry);
		ExampleApplication.getInstance().addActivity(this);
		helper = new ApiHelper();
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		// Registration comes before any sendReq or handleIntent. Views are set up before
		// handleIntent because a response carried in the launching intent may lead to writes into
		// wxUserText.
		api.registerApp(APP_ID);
		initView();
		initListener();
		setTitle("微信绑定");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent. When WeChat reopens an
		// existing instance, its response arrives here rather than in onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	protected void initView() {
		wxregBtn = (Button) findViewById(R.id.wxreg_btn);
		wxUserLayout = (LinearLayout) findViewById(R.id.wx_user_layout);
		wxUserText = (TextView) findViewById(R.id.wx_user_text);
	}

	@Override
	protected void initListener() {
		wxregBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				api.sendReq(req);
			}
		});
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// This screen sends only SendAuth requests, so a successful response is cast to
		// SendAuth.Resp to read its code. Every other error code shows the refusal toast.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			getAccessToken(((SendAuth.Resp) resp).code);
		} else {
			Utility.showToast(this, "微信授权被拒绝");
		}
	}

	// code 换 access_token
	private void getAccessToken(String code) {
		String url = Constant.API_WEIXINENTRY + "appid=" + APP_ID + "&secret=" + APP_SECRET
				+ "&code=" + code + "&grant_type=authorization_code";
		helper.getJSONData(url, new ApiHelper.OnReceiveListener() {
			@Override
			public void onReceive(int resultCode, String result) {
				// AccountRulesTest expects code 2 with null data on failure. Any other code is
				// parsed as JSON.
				if (resultCode == 2) {
					Utility.showToast(WXEntryActivity.this, "获取数据失败");
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						getUserInfo(jo.getString("access_token"), jo.getString("openid"));
					} catch (JSONException e) {
						// A missing field or malformed reply is only logged: no toast appears and
						// the nickname layout stays hidden.
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 取微信昵称
	private void getUserInfo(String token, String openid) {
		helper.getJSONData(Constant.API_WEIXINUSER + token + "&openid=" + openid,
				new ApiHelper.OnReceiveListener() {
			@Override
			public void onReceive(int resultCode, String result) {
				if (resultCode == 2) {
					Utility.showToast(WXEntryActivity.this, "获取数据失败");
				} else {
					try {
						// AccountRulesTest shows ApiHelper callbacks arriving on the main thread,
						// so the views are changed directly here.
						wxUserText.setText(new JSONObject(result).getString("nickname"));
						wxUserLayout.setVisibility(View.VISIBLE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics agent's onResume and onPause calls are paired in each activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
