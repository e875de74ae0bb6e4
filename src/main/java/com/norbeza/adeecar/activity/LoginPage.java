/*
 * Signs a user in by phone number and password, stores the returned account details and flags in
 * MyPreferencesManager, then binds a push alias before opening MainTabPage. A login click sends
 * the request through ApiHelper. On rtn 0 the reply is saved, and the alias stored for the user's
 * mc value decides the next step. Without one, newAlias fetches an alias from the server and
 * setAlias registers it with JPush and MiPush. Either way changeAliasZt reports the alias with
 * zt=Y and, on success, starts the tab page. Fields such as mPhone, mPwd, mBmCode, aliasStr and
 * useralias carry values between these asynchronous callbacks.
 */
package com.norbeza.adeecar.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.ApiHelper.OnReceiveListener;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.URLProcessor;
import com.norbeza.adeecar.utils.Utility;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPage extends BasePortaritActivity {

	private TextView titleTv;
	
	private EditText mPhoneEt;
	private EditText mPwdEt;
	
	/**
	 * Filled from the trimmed inputs at click time and read again in the reply listener, so the
	 * values saved are the ones that were sent.
	 */
	private String mPhone;
	private String mPwd;
	/**
	 * Set from the reply's carid field; newAlias later sends it as carno.
	 */
	private String mBmCode;
	
	private ImageView viewBgLayout;
	
	private Button loginBtn;	
	private Intent mIntent;
	private TextView repwd;
	
	private ApiHelper helper;

	// alias+tag设置方式
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Message codes read by mHandler: MSG_SET_ALIAS carries an alias String, MSG_SET_TAGS a
	 * Set<String>.
	 */
	private static final int MSG_SET_TAGS = 1002;
	
	/**
	 * Alias returned by the newAlias request; setAlias saves this field and the alias callback
	 * logs it.
	 */
	private String aliasStr;
	/**
	 * The user's mc value, used as the key when storing and looking up the alias bound to that
	 * user.
	 */
	private String useralias;
	
	private static final String TAG = "LoginPage_Activity";

	/**
	 * Result handler for alias registration. Code 0 only logs. Code 6002, which the log treats as
	 * a timeout, reposts MSG_SET_ALIAS with the same alias after 60 000 ms while the device is
	 * connected; since the handler reuses this callback, the retry repeats for each further 6002.
	 * Other codes are logged as errors with no retry.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "设置别名成功\nSet tag and alias success:"+aliasStr;
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "设置别名失败或超时,60s后重试\nFailed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				// 延迟 60 秒来调用 Handler 设置别名
				if (ExampleUtil.isConnected(getApplicationContext())){
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;
			default:
				logs = "失败错误码\nFailed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};
	
	/**
	 * Same retry scheme for tags: on 6002 the tag set is reposted as MSG_SET_TAGS after 60 000 ms,
	 * otherwise the result is only logged.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				// 延迟 60 秒来调用 Handler 设置标签
				if (ExampleUtil.isConnected(getApplicationContext())){
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};
	
	/**
	 * Built with no Looper argument, so it runs its messages on the thread that creates the
	 * activity, the main thread. Each message calls JPushInterface.setAliasAndTags with either the
	 * alias or the tags and null for the other.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);
		
		ExampleApplication.getInstance().addActivity(this);
		// initView must run before initListener, which attaches listeners to the views it looks
		// up; initData creates the ApiHelper that the login click uses.
		initView();
		initData();
		initListener();
	}

	private void initData() {
		helper = new ApiHelper();
	}

	@Override
	protected void initView() {
		viewBgLayout = (ImageView) findViewById(R.id.viewBgLayout);
		
		loginBtn = (Button) findViewById(R.id.login_btn);
		mPhoneEt = (EditText) findViewById(R.id.phone_edit);
		mPwdEt = (EditText) findViewById(R.id.pwd_edit);
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText(getString(R.string.login));
		
		repwd = (TextView) findViewById(R.id.repwd); // 点击“重新设置密码”，跳转到“Resetpwd”
		repwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
	}

	@Override
	protected void initListener() {
		loginBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Input is trimmed, so fields holding only whitespace count as empty and are
				// refused with a toast before any request is sent.
				mPhone = mPhoneEt.getText().toString().trim();
				mPwd = mPwdEt.getText().toString().trim();
				if (mPhone == null || "".equals(mPhone) || mPwd == null
						|| "".equals(mPwd)) {
					Utility.showToast(LoginPage.this, "手机号码和密码不能为空");
				}else {
					// The reply listener closes this progress dialog first, whatever the result.
					Utility.showProgressDialog(LoginPage.this);
					// Phone and password are passed through Uri.encode before going into the query
					// string.
					helper.getJSONData("http://api.example/fake/app.do?cmd=login2&uno="+Uri.encode(mPhone)+"&pwd="+Uri.encode(mPwd), new OnReceiveListener() {
						public void onReceive(int resultCode, String result) {
							Utility.closeProgressDialog();
							// The listener treats resultCode 2 as a failed request and shows the
							// fetch-failed toast; any other code means result holds the reply
							// body.
							if (resultCode == 2) {
								Utility.showToast(LoginPage.this, "获取数据失败");
							} else {
								JSONObject jo = null;
								try {
									jo = new JSONObject(result);
									// Defaults for a reply that lacks a field: returnCode -1 falls
									// to the error branch, and the empty flag strings turn into
									// false below.
									int returnCode = -1;
									String msg = null;
									String nc ="";
									String mc ="";
									String iskhs ="";
									String isyz ="";
									String iszh ="";
									String isphone ="";
									String ismail ="";
									String isliuyan ="";
									String isnight ="";
									String ishuibo ="";
									String userBm ="";
									String isvip ="";
									String iskhshb = "";
									String isjianban = "";
									String iskhsjb = "";
					
									if (!jo.isNull("rtn")) {
										returnCode = jo.getInt("rtn");
									}
									if (!jo.isNull("msg")) {
										msg = jo.getString("msg");
									}
									if (!jo.isNull("carid")) {
										mBmCode=jo.getString("carid");
									}
									if (!jo.isNull("isvip")) {
										isvip = jo.getString("isvip");
									}
									// The user field may arrive as an array; removing each '[' and
									// ']' turns a one-element array like [{"nc":...}] into an
									// object string. Every key read here must be present, because
									// getString throws JSONException, which ends in the
									// fetch-failed toast.
									if (!jo.isNull("user")) {
										
										String user = jo.getString("user");
										user = user.replace("]", "");
										user = user.replace("[", "");
										JSONObject userJo = new JSONObject(user);
										nc = userJo.getString("nc");
										mc = userJo.getString("mc");
										iskhs = userJo.getString("iskhs");
										isyz = userJo.getString("isyz");
										iszh = userJo.getString("iszh");
										isphone = userJo.getString("isphone");
										ismail = userJo.getString("ismail");
										isliuyan = userJo.getString("isliuyan");
										isnight = userJo.getString("isnight");
										ishuibo = userJo.getString("ishuibo");
										iskhshb = userJo.getString("iskhshb");
										userBm = userJo.getString("bm");
										isjianban = userJo.getString("isjianban");
										iskhsjb = userJo.getString("iskhsjb");
									}
									// Only rtn 0 counts as a successful login; otherwise the
									// server's msg is shown, which is null if the reply had none.
									if (returnCode == 0) {
										boolean isKHS;
										boolean isYZ;
										boolean isZH;
										boolean isPHONE;
										boolean isMail;
										boolean isLiuYan;
										boolean isVIP;
										boolean isHuiBo;
										boolean isNight;
										boolean isKHSHB;
										boolean isJianBan;
										boolean isKHSJB;
										
										// Account fields are saved and the user marked logged in
										// before any alias work, so they stay stored even if alias
										// binding fails later.
										MyPreferencesManager.setUSER_BM(LoginPage.this, userBm);
										MyPreferencesManager.setUno(LoginPage.this, mPhone);
										MyPreferencesManager.setPwd(LoginPage.this, mPwd);
										MyPreferencesManager.setBM(LoginPage.this, mBmCode);
										MyPreferencesManager.setLogined(LoginPage.this, true);
										MyPreferencesManager.setUserMc(LoginPage.this, mc);
										MyPreferencesManager.setUserNc(LoginPage.this, nc);
										// A flag becomes true only when its field equals the
										// letter it is compared with; the empty default left by a
										// missing user object yields false for all of them.
										isKHS = iskhs.equals("Y")?true:false;
										MyPreferencesManager.setKHS(LoginPage.this, isKHS);
										isYZ = isyz.equals("Y")?true:false;
										MyPreferencesManager.setISYZ(LoginPage.this, isYZ);
										isZH = iszh.equals("Y")?true:false;
										MyPreferencesManager.setISZH(LoginPage.this, isZH);
										isPHONE = isphone.equals("N")?true:false;
										MyPreferencesManager.setISPHONE(LoginPage.this, isPHONE);
										isMail = ismail.equals("Y")?true:false;
										MyPreferencesManager.setISSMS(LoginPage.this, isMail);
										isLiuYan = isliuyan.equals("Y")?true:false;
										MyPreferencesManager.setISLiuYan(LoginPage.this, isLiuYan);
										isVIP = isvip.equals("Y")?true:false;
										MyPreferencesManager.setISVIP(LoginPage.this, isVIP);
										isHuiBo = ishuibo.equals("Y")?true:false;
										MyPreferencesManager.setISHuiBo(LoginPage.this, isHuiBo);
										isNight = isnight.equals("Y")?true:false;
										MyPreferencesManager.setISNight(LoginPage.this, isNight);
										isKHSHB = iskhshb.equals("Y")?true:false;
										MyPreferencesManager.setISKHSHB(LoginPage.this, isKHSHB);
										isJianBan = isjianban.equals("Y")?true:false;
										MyPreferencesManager.setISJIANBAN(LoginPage.this, isJianBan);
										isKHSJB = iskhsjb.equals("Y")?true:false;
										MyPreferencesManager.setISKHSJB(LoginPage.this, isKHSJB);
										useralias=mc;//将登录用户的数字用户保存，为后续用户绑定别名做准备
										// Looks up an alias stored earlier for this mc. Null means
										// none is stored, so a new one is requested; otherwise the
										// stored alias is reported directly.
										String user_alias = MyPreferencesManager.getUserAlias(LoginPage.this, mc);
										if(user_alias==null){
											newAlias(mBmCode);
										}else {
											changeAliasZt(user_alias);
										}
									} else {
										Utility.showToast(LoginPage.this, msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Utility.showToast(LoginPage.this, "获取数据失败");
								}
							}
						}
					});
				}
			}
		});

		repwd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Resetpwd is opened without finishing this page, so back returns here.
				mIntent = new Intent(LoginPage.this, Resetpwd.class);
				startActivity(mIntent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity; StartPage is then started explicitly with a slide-right
		// transition.
		super.onBackPressed();
		mIntent = new Intent(LoginPage.this, StartPage.class);
		startActivity(mIntent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	// 向极光推送和小米推送注册别名，并保存别名
	private void setAlias(String aliasCode) {
		// Empty aliases and ones that ExampleUtil.isValidTagAndAlias rejects end with a toast, and
		// nothing is registered or saved.
		if (TextUtils.isEmpty(aliasCode)) {
			Toast.makeText(this, R.string.error_alias_empty, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(aliasCode)) {
			Toast.makeText(this, R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		
		//调用Handler来异步设置别名
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, aliasCode));
		
		
		// MiPush registration runs straight away while the JPush call waits in mHandler's queue,
		// so a JPush timeout and its retry do not hold this call back.
		MiPushClient.setAlias(this, aliasCode, null);
		MyPreferencesManager.setAlias(LoginPage.this, aliasStr);
	}	
	
	// 向服务器申请新别名
	private void newAlias(String bmCode) {
		// The request URL is buildApiURL(9) with the car id appended as carno; the reply's alias
		// field fills aliasStr.
		String url = URLProcessor.buildApiURL(9);
		helper.getJSONData(url+"&carno="+bmCode, new OnReceiveListener() {
			
			@Override
			public void onReceive(int resultCode, String result) {
				if (resultCode == 2) {
					Utility.showToast(LoginPage.this,"获取数据失败");
				} else {
					JSONObject jo = null;
					try {
						jo = new JSONObject(result);
						int returnCode = -1;
						String msg = null;
						if (!jo.isNull("rtn")) {
							returnCode = jo.getInt("rtn");
						}
						if (!jo.isNull("msg")) {
							msg = jo.getString("msg");
						}
						// If the reply has no alias, aliasStr keeps its previous value, null on
						// first use, and setAlias then rejects it with a toast.
						if (!jo.isNull("alias")) {
							aliasStr = jo.getString("alias");
						}
						if (returnCode == 0) {
							
							// Steps run in order: register the alias, save it, and bind it to
							// useralias so the next login of this user skips newAlias. It is then
							// reported through changeAliasZt, which opens the main page.
							setAlias(aliasStr);//用来注册别名的
							MyPreferencesManager.setAlias(LoginPage.this, aliasStr); //用来保存别名的
							MyPreferencesManager.setUserAlias(LoginPage.this,useralias, aliasStr);//用来绑定userid和别名的
							
							changeAliasZt(aliasStr);//用来更改别名zt的
							
							
						} else {
							Utility.showToast(LoginPage.this, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utility.showToast(LoginPage.this, "获取数据失败");
					}
				}
			}
		});
	}
	
	private void changeAliasZt(String alias) {
		// Reports the alias with zt=Y to the URL from buildApiURL(10); this is the last step of
		// login, and only rtn 0 opens MainTabPage.
		String url = URLProcessor.buildApiURL(10);
		helper.getJSONData(url+"&alias="+alias+"&zt=Y", new OnReceiveListener() {
			
			@Override
			public void onReceive(int resultCode, String result) {
				if (resultCode == 2) {
					Utility.showToast(LoginPage.this,"获取数据失败");
				} else {
					JSONObject jo = null;
					try {
						jo = new JSONObject(result);
						int returnCode = -1;
						String msg = null;
						if (!jo.isNull("rtn")) {
							returnCode = jo.getInt("rtn");
						}
						if (!jo.isNull("msg")) {
							msg = jo.getString("msg");
						}
						if (returnCode == 0) {
							
							//注册成功启动主页
							mIntent = new Intent(LoginPage.this,MainTabPage.class);
							startActivity(mIntent);
							// finish removes the login page, so back from the tab page does not
							// come here.
							finish();
						} else {
							Utility.showToast(LoginPage.this, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utility.showToast(LoginPage.this, "获取数据失败");
					}
				}
			}
		});
	}

	// 等结果json的监听器
		class LoginResultListener implements OnReceiveListener {
			/**
			 * Same flow as the login click's inline listener, holding the page explicitly. It
			 * stores only the KHS, YZ and ZH flags and reaches mPhone, mPwd, mBmCode and the alias
			 * steps through page.
			 */
			final LoginPage page;

			LoginResultListener(LoginPage p) {
				page = p;
			}
			
			@Override
			public void onReceive(int resultCode, String result) {
				Utility.closeProgressDialog();
				if (resultCode == 2) {
					Utility.showToast(page, "获取数据失败");
				} else {
					JSONObject jo = null;
					try {
						jo = new JSONObject(result);
						int returnCode = -1;
						String msg = null;
						String nc ="";
						String mc ="";
						String iskhs ="";
						String isyz ="";
						String iszh ="";
						String userBm ="";
						
						if (!jo.isNull("rtn")) {
							returnCode = jo.getInt("rtn");
						}
						if (!jo.isNull("msg")) {
							msg = jo.getString("msg");
						}
						if (!jo.isNull("carid")) {
							page.mBmCode=jo.getString("carid");
						}
						if (!jo.isNull("user")) {
							String user = jo.getString("user");
							user = user.replace("]", "");
							user = user.replace("[", "");
							JSONObject userJo = new JSONObject(user);
							nc = userJo.getString("nc");
							mc = userJo.getString("mc");
							iskhs = userJo.getString("iskhs");
							isyz = userJo.getString("isyz");
							iszh = userJo.getString("iszh");
							userBm = userJo.getString("bm");
						}
						if (returnCode == 0) {
							boolean isKHS;
							boolean isYZ;
							boolean isZH;
							
							MyPreferencesManager.setUSER_BM(page, userBm);
							MyPreferencesManager.setUno(page, page.mPhone);
							MyPreferencesManager.setPwd(page, page.mPwd);
							MyPreferencesManager.setBM(page, page.mBmCode);
							MyPreferencesManager.setLogined(page, true);
							MyPreferencesManager.setUserMc(page, mc);
							MyPreferencesManager.setUserNc(page, nc);
							isKHS = iskhs.equals("Y")?true:false;
							MyPreferencesManager.setKHS(page, isKHS);
							isYZ = isyz.equals("Y")?true:false;
							MyPreferencesManager.setISYZ(page, isYZ);
							isZH = iszh.equals("Y")?true:false;
							MyPreferencesManager.setISZH(page, isZH);
							
							page.useralias=mc;//将登录用户的数字用户保存，为后续用户绑定别名做准备
							String user_alias = MyPreferencesManager.getUserAlias(page, mc);
							if(user_alias==null){
								page.newAlias(page.mBmCode);
							}else {
								page.changeAliasZt(user_alias);
							}
						} else {
							Utility.showToast(page, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utility.showToast(page, "获取数据失败");
					}
				}
			}
		}	

	
	public void onResume() {
		super.onResume();
		// Umeng session tracking: each onResume call here is paired with MobclickAgent.onPause in
		// onPause.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
