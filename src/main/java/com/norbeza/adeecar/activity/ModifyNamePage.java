/*
 * Lets a signed-in user change their nickname. onCreate inflates the layout, initView binds the
 * name field and turns the navigation bar's right button into a save button, initListener attaches
 * the save handler, and setView pre-fills the field from the locally stored nickname. Saving sends
 * the trimmed name and the stored user number to the server through ApiHelper. Only a reply whose
 * "rtn" is 0 writes the new name back to preferences and closes the page.
 */
package com.norbeza.adeecar.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNamePage extends BasePortaritActivity {

	private TextView mUnameEditText;	
	private Button		mSaveBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_name_page);

		ExampleApplication.getInstance().addActivity(this);

		setTitle("昵称");
		
		// initView must run first because both initListener and setView use the views it binds.
		initView();
		initListener();
		setView();
	}

	@Override
	protected void initView() {
		mUnameEditText = (EditText) findViewById(R.id.userNameEdittext);
		mSaveBtn = this.getNavBarRightBtn();
		mSaveBtn.setVisibility(View.VISIBLE);
		mSaveBtn.setText("保存");
		mSaveBtn.setTextColor(Color.WHITE);
		// The cast requires the nav bar button's layout params to be FrameLayout params; the size
		// is reset so the button wraps its new text.
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams)mSaveBtn.getLayoutParams();
		params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
		params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		mSaveBtn.setLayoutParams(params);
	}

	@Override
	protected void initListener() {
		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ApiHelper helper = new ApiHelper();
				final String uname  = mUnameEditText.getText().toString().trim();
				String uno = MyPreferencesManager.getUno(ModifyNamePage.this);
				// After trim() uname is never null, so a name of only spaces becomes "" and is
				// refused here.
				if(uname != null && !"".equals(uname) && uno != null && !(uno.equals(""))){
			    	Utility.showProgressDialog(ModifyNamePage.this);
			    	// Only the name is Uri-encoded; uno is appended exactly as stored.
			    	String apiURL = "http://www.shopsite.example/fake/app.do?cmd=editPI&uno="+uno+"&uname="+Uri.encode(uname);
					helper.getJSONData(apiURL, new ApiHelper.OnReceiveListener() {
						public void onReceive(int resultCode, String result) {
					    	// The dialog opened above is closed first, so it goes away on every
					    	// outcome.
					    	Utility.closeProgressDialog();
							if(resultCode == 2) {
								Utility.showToast(ModifyNamePage.this,"获取数据失败");					
							} else {
								try {
									JSONObject jo = new JSONObject(result); // 初始化
									// A reply without "rtn" keeps -1 and is treated as failure,
									// which toasts the server's "msg", or null if it has none.
									int returnCode = -1;
									String msg = null;
									if(!jo.isNull("rtn")) returnCode = jo.getInt("rtn");
									if(!jo.isNull("msg")) msg = jo.getString("msg");
									if(returnCode == 0) {									
										MyPreferencesManager.setUserNc(ModifyNamePage.this,uname);
										Utility.showToast(ModifyNamePage.this,"修改完成");	
										finish();
									} else {
										Utility.showToast(ModifyNamePage.this,msg);	
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Utility.showToast(ModifyNamePage.this,"获取数据失败");
								}
							}
						}
					});
				}else{
					// An empty name takes priority: if both the name and the user number are
					// empty, the empty-name message is shown.
					Utility.showToast(ModifyNamePage.this,"".equals(uname) ? "昵称不能为空" : "请先登录");	
				}					
			}
		});
	}
	
	void setView(){
		String userNc = MyPreferencesManager.getUserNc(this);
		if(userNc != null) mUnameEditText.setText(userNc);
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
