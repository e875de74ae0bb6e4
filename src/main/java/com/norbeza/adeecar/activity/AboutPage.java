/*
 * Shows the about screen with three rows: one dials the company phone number, one copies the
 * company QQ number to the clipboard, and one opens the feedback page only when the saved login
 * flag is set. onCreate looks up the rows before it attaches their listeners, and onResume and
 * onPause report the page to Umeng analytics as a pair.
 */
package com.norbeza.adeecar.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.Utility;
import com.umeng.analytics.MobclickAgent;

/**
 * Description: “关于我们”页面
 */
@SuppressLint("NewApi")
public class AboutPage extends BasePortaritActivity {
    private static final String TAG = "AboutPage_Activity";
	private TextView titleTv;
	private LinearLayout feedbackBtn;
	private LinearLayout callBtn;
	private LinearLayout qqBtn;
	private Intent mIntent;

	/**
	 * initView must run before initListener, because every listener is attached to a view that
	 * initView looks up; in the other order the listener setup would throw a NullPointerException.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_page);
		ExampleApplication.getInstance().addActivity(this);
        initView();
        initData();
        initListener();
        setTitle("关于我们");
	}

    private void initData() {        
    }

    @Override
    protected void initView() {
        callBtn = (LinearLayout) findViewById(R.id.callBtn);
        qqBtn = (LinearLayout) findViewById(R.id.qqBtn);
        feedbackBtn = (LinearLayout) findViewById(R.id.feedbackBtn);
    }

    @Override
    protected void initListener() {
        callBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                //点击拨打电话
                String number = AboutPage.this.getResources().getString(R.string.company_phone);
                // ACTION_CALL places the call at once rather than opening the dialer, so Android
                // requires the CALL_PHONE permission; the number comes from the company_phone
                // string resource.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                startActivity(intent);                
            }
        });
        qqBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                //点击复制QQ号到剪贴板
                ClipboardManager c = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
                c.setText(AboutPage.this.getResources().getString(R.string.company_QQ));
                Utility.showToast(AboutPage.this, "已复制到剪贴板");
            }
        });
        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            // This value is set when the listener is built but is read again on every click, so a
            // user who logs in after this page opened can still reach feedback.
            boolean isLogin = MyPreferencesManager.isLogined(AboutPage.this);
            @Override
            public void onClick(View arg0) {
                //点击意见反馈
                isLogin = MyPreferencesManager.isLogined(AboutPage.this);
                if(isLogin){
                    Intent jumpIntent = new Intent(AboutPage.this, com.norbeza.adeecar.activity.FeedbackPage.class);
                    startActivity(jumpIntent);
                }else{
                    Utility.showToast(AboutPage.this, "请先登录");
                }
            }
        });
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
    /**
     * Umeng session timing relies on each onResume here being matched by the onPause below.
     */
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
