/*
 * Handles a server reply on behalf of Resetpwd. Result code 2 or unparseable JSON shows a failure
 * toast, while "rtn" 0 stores a LoginPage intent through setRemIntent, starts it and finishes the
 * activity.
 */
package com.norbeza.adeecar.activity;

import android.content.Intent;

import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

class ReauthReceiveListener implements ApiHelper.OnReceiveListener {
	final ReauthClickListener owner;
	ReauthReceiveListener(ReauthClickListener o){owner = o;}
	public void onReceive(int resultCode, String result) {
		if(resultCode == 2) {
			Utility.showToast(owner.resetpwd, "获取数据失败");					
		} else {
			try {
				JSONObject jo = new JSONObject(result); // 初始化
				int returnCode = -1;
				String msg = null;
				// A missing "rtn" stays -1, so it never counts as success.
				if(!jo.isNull("rtn")) returnCode = jo.getInt("rtn");
				if(!jo.isNull("msg")) msg = jo.getString("msg");
				if(returnCode == 0) {
					// 成功跳转页面
					owner.resetpwd.setRemIntent(new Intent(owner.resetpwd, LoginPage.class));
					owner.resetpwd.startActivity(owner.resetpwd.getRemIntent());
					owner.resetpwd.finish();	
				} 
				// The server's "msg" is shown on success and failure alike; it is null when
				// absent.
				Utility.showToast(owner.resetpwd, msg);
			} catch (JSONException e) {
				e.printStackTrace();
				Utility.showToast(owner.resetpwd, "获取数据失败");
			}
		}
	}
}
