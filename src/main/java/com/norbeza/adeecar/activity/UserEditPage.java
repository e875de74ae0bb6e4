/*
 * Edits either the nickname or the password, chosen by the intentType extra (USER_NAME or
 * USER_PWD), which also sets the title. OK trims the input, URL-encodes it and sends it to the API
 * URL built for 3 with the stored user number; the other profile fields go out empty. On rtn 0 the
 * plain trimmed value is saved to preferences under the matching key and the screen closes;
 * otherwise the server's msg is shown. The delete icon clears the field.
 */
package com.norbeza.adeecar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.URLProcessor;
import com.norbeza.adeecar.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑用户资料页面
 */
public class UserEditPage extends BasePortaritActivity {
	public static final int USER_NAME = 0;
	public static final int USER_PWD = 1;
	
	private TextView titleTv;
	private Button backBtn;
	private Button okBtn;
	private ImageView deleteIv;
	private EditText editEt;
	
	/**
	 * Stays -1 when the extra is missing; then neither title nor URL branch matches.
	 */
	private int intentType = -1;
	private String tempStr;
	
	private ApiHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_edit_page);
		ExampleApplication.getInstance().addActivity(this);
		mIntent = getIntent();
		if(mIntent.hasExtra("intentType")) {
			// Read before initView, which picks the title from it.
			intentType = mIntent.getIntExtra("intentType", -1);
		}
		helper = new ApiHelper();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		backBtn = (Button) findViewById(R.id.back_btn);
		okBtn = (Button) findViewById(R.id.sysSetting_btn);
		deleteIv = (ImageView) findViewById(R.id.delete_iv);
		editEt = (EditText) findViewById(R.id.user_edit_et);
		titleTv = (TextView)findViewById(R.id.title_tv);
		if (intentType == USER_NAME) {
			titleTv.setText("昵称");
		} else if (intentType == USER_PWD) {
			titleTv.setText("密码");
		}
	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = null;
				// Empty input after trimming is ignored without any message or request.
				tempStr = editEt.getText().toString().trim();
				if(tempStr == null || "".equals(tempStr))
					return;
				String value = tempStr;
				try {
					// If encoding throws, value keeps the raw trimmed text.
					value = URLEncoder.encode(tempStr, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (intentType == USER_NAME) {//修改用户昵称
					// All four profile fields are always sent, with only the edited one filled in.
					url = URLProcessor.buildApiURL(3)
							+ "&uno=" + MyPreferencesManager.getUno(UserEditPage.this)
							+ "&uname=" + value
							+ "&uemail=&upassword=&usex=";
				} else if (intentType == USER_PWD) {
					url = URLProcessor.buildApiURL(3)
							+ "&uno=" + MyPreferencesManager.getUno(UserEditPage.this)
							+ "&uname=&upassword=" + value
							+ "&uemail=&usex=";
				}
				
				helper.getJSONData(url, new ApiHelper.OnReceiveListener() {
					
					@Override
					public void onReceive(int resultCode, String result) {
						// On failure only a toast is shown and the screen stays open for another
						// try.
						if (resultCode == 2) {
							Utility.showToast(UserEditPage.this, "获取数据失败");
						} else {
							try {
								JSONObject jo = new JSONObject(result);
								int returnCode = -1;
								String msg = null;
								if (!jo.isNull("rtn"))
									returnCode = jo.getInt("rtn");
								if (!jo.isNull("msg"))
									msg = jo.getString("msg");
								if (returnCode == 0) {
									// Saves tempStr, the unencoded text. It is read when the
									// response arrives, so it holds the field's text from the
									// latest OK press.
									if(intentType == USER_PWD)
										MyPreferencesManager.setPwd(UserEditPage.this, tempStr);
									else
										MyPreferencesManager.setUserNc(UserEditPage.this, tempStr);
									finish();
								} else {
									Utility.showToast(UserEditPage.this, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Utility.showToast(UserEditPage.this, "获取数据失败");
							}
						}
					}
				});
				
			}
		});
		deleteIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editEt.setText(null);
			}
		});
	}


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
