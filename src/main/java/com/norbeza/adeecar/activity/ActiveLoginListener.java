/*
 * Handles the server reply to an activation request for the ActivePage reached through its alias
 * callback. A result code of 2 or unparseable JSON gives a failure toast. Otherwise rtn 0 saves
 * the login to preferences, starts the push alias setup and moves to the main tab page. The
 * server's msg is toasted whether or not rtn is 0.
 */
package com.norbeza.adeecar.activity;

import android.content.Intent;

import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

class ActiveLoginListener implements ApiHelper.OnReceiveListener {
    final ActiveAliasCallback callback;

    ActiveLoginListener(ActiveAliasCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(int resultCode, String result) {
        if (resultCode == 2) {
            Utility.showToast(callback.page, "获取数据失败");
        } else {
            try {
                JSONObject jo = new JSONObject(result);
                int returnCode = -1;
                String msg = null;
                String userBm = "";
                if (!jo.isNull("rtn")) {
                    returnCode = jo.getInt("rtn");
                }
                if (!jo.isNull("msg")) {
                    msg = jo.getString("msg");
                }
                if (!jo.isNull("user")) {
                    // The user field is read as text with every square bracket removed, so a
                    // one-element array such as [{"bm":"A1"}] becomes {"bm":"A1"}; this holds only
                    // while the object itself contains no arrays.
                    String user = jo.getString("user").replace("]", "")
                            .replace("[", "");
                    JSONObject jo1 = new JSONObject(user);
                    userBm = jo1.getString("bm");
                }
                if(returnCode == 0){
                    // useralias must be set before setAlias, because the reply handled in newAlias
                    // stores it together with the push alias.
                    callback.page.setUseralias(callback.page.getPhone());
                    callback.page.setAlias();
                    MyPreferencesManager.setUSER_BM(
                            callback.page, userBm);
                    MyPreferencesManager.setUno(callback.page, callback.page.getPhone());
                    MyPreferencesManager.setPwd(callback.page, callback.page.getPwd());
                    MyPreferencesManager.setLogined(callback.page, true);
                    MyPreferencesManager.setBM(callback.page, callback.page.getBmCode());
                    callback.page.setPageIntent(new Intent(callback.page, MainTabPage.class));
                    callback.page.startActivity(callback.page.getPageIntent());
                    callback.page.finish();
                }
                Utility.showToast(callback.page, msg);
            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showToast(callback.page, "获取数据失败");
            }
        }
    }
}
