/*
 * Click handler for Resetpwd's resend-code button: it stores the trimmed phone field in the
 * activity's shared remPhone and, only if it is non-empty, calls getKeywordsAgain and startTimer.
 */
package com.norbeza.adeecar.activity;

import android.view.View;

import com.norbeza.adeecar.utils.Utility;

class ReauthClickListener implements View.OnClickListener {
	final Resetpwd resetpwd;
	ReauthClickListener(Resetpwd resetpwd){this.resetpwd = resetpwd;}
	@Override
	public void onClick(View v) {
		resetpwd.remPhone = resetpwd.remPhoneEt.getText().toString().trim();
		if(resetpwd.remPhone != null && !"".equals(resetpwd.remPhone)){
			resetpwd.getKeywordsAgain();		    	  
			resetpwd.startTimer();
		}else{
			Utility.showToast(resetpwd, "请输入手机号码");
		}
	}
}
