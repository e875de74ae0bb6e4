/*
 * Handles JPush's result for setting the alias on an ActivePage: code 0 is logged as success, 6002
 * (timeout) posts MSG_SET_ALIAS again with the same alias to the page's mHandler after 60 s if the
 * network is up, and any other code is logged as an error. Every outcome ends with a toast of the
 * log text.
 */
package com.norbeza.adeecar.activity;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class ActiveAliasCallback implements TagAliasCallback {

    final ActivePage page;

    ActiveAliasCallback(ActivePage page) {
        this.page = page;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        String logs;
        switch (code) {
        case 0:
            logs = "Set tag and alias success";
            Log.i("ActivePage_Activity", logs);
            break;

        case 6002:
            logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
            Log.i("ActivePage_Activity", logs);
            if (ExampleUtil.isConnected(page.getApplicationContext())) {
                page.mHandler.sendMessageDelayed(page.mHandler.obtainMessage(ActivePage.MSG_SET_ALIAS, alias), 1000 * 60);
            } else {
                Log.i("ActivePage_Activity", "No network");
            }
            break;

        default:
            logs = "Failed with errorCode = " + code;
            Log.e("ActivePage_Activity", logs);
        }

        ExampleUtil.showToast(logs, page.getApplicationContext());
    }

}
