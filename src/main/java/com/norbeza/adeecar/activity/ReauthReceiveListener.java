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
			Utility.showToast(ReauthClickListener.getResetpwd(owner), "获取数据失败");					
		} else {
			try {
				JSONObject jo = new JSONObject(result); // 初始化
				int returnCode = -1;
				String msg = null;
				if(!jo.isNull("rtn")) returnCode = jo.getInt("rtn");
				if(!jo.isNull("msg")) msg = jo.getString("msg");
				if(returnCode == 0) {
					// 成功跳转页面
					ReauthClickListener.getResetpwd(owner).setRemIntent(new Intent(ReauthClickListener.getResetpwd(owner), LoginPage.class));
					ReauthClickListener.getResetpwd(owner).startActivity(ReauthClickListener.getResetpwd(owner).getRemIntent());
					ReauthClickListener.getResetpwd(owner).finish();	
				} 
				Utility.showToast(ReauthClickListener.getResetpwd(owner), msg);
			} catch (JSONException e) {
				e.printStackTrace();
				Utility.showToast(ReauthClickListener.getResetpwd(owner), "获取数据失败");
			}
		}
	}
}
