/*
 * Base screen that gives a title-less, portrait-only window with the soft keyboard hidden, plus
 * helpers that reach a shared title and navigation bar by view id. The helpers search the layout
 * the subclass has set, so they find nothing before setContentView or when that layout lacks the
 * ids.
 */
package com.norbeza.adeecar.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norbeza.adeecar.R;

/**
 * 基础Activity
 */
public class BasePortaritActivity extends Activity {

	protected Intent mIntent;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature request below must come before any setContentView, so subclasses
        // should set their layout only after calling super.onCreate.
        super.onCreate(savedInstanceState);
        
        // 无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        
    }

    protected void initView() {

    }

    protected void initListener() {

    }
    
    public void setTitle(String title){
    	TextView titleText = (TextView)findViewById(R.id.title_tv);
    	// Layouts without title_tv are skipped silently and the call has no effect.
    	if(titleText != null){
    		titleText.setText(title);
    	}
    }
    
    public Button getNavBarLeftBtn(){
    	return (Button)findViewById(R.id.left_btn);
    }

    /**
     * Looks up left_btn, the same view returned by getNavBarLeftBtn.
     */
    public Button getNavBarCityBtn(){
    	return (Button)findViewById(R.id.left_btn);
    }
    
    public Button getNavBarRightBtn(){
    	return (Button)findViewById(R.id.right_btn);
    }

    /**
     * The single View parameter is the signature that an android:onClick attribute needs.
     */
    public void back(View v){
        onBackPressed();
    }
    

  

}
