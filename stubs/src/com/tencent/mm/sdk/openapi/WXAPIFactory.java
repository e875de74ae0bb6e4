// Stands in for the WeChat SDK, which refuses every sign-in.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	private static final String ERR_CODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return appId.equals(id);
			}

			// Like WeChat, answers by starting the app's .wxapi.WXEntryActivity: always refused.
			@Override
			public boolean sendReq(BaseReq req) {
				if (registered == null) {
					return false;
				}
				Intent intent = new Intent().setClassName(context,
						context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_AUTH_DENIED);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_AUTH_DENIED);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
