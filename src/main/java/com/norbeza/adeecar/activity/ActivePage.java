/*
 * Runs the activation screen: the user enters a phone number, password and SMS code, and the bm
 * value comes from the launching intent. The code button requests an SMS through
 * URLProcessor.buildApiURL(6) on a background thread and starts a 90-second countdown driven by
 * timerHandler. The activate button calls URLProcessor.buildApiURL(7); on rtn 0 it saves the
 * login, sets up push aliases and opens the main tab page. Alias setup is posted to mHandler,
 * which calls JPush on the main thread and retries there after 60 s on a timeout, while newAlias
 * separately fetches a MiPush alias.
 */
package com.norbeza.adeecar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.URLProcessor;
import com.norbeza.adeecar.utils.Utility;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 激活页面
 */
public class ActivePage extends BasePortaritActivity {
    private static final String TAG = "ActivePage_Activity";
	private EditText mPhoneEt;
	private EditText mPwdEt;
	private EditText authEt;
	private Button authBtn;
	private Button activeBtn;
	private TextView titleTv;

	private String mPhone;
	private String mPwd;
	private String mAuthCode;
	private Intent mIntent;
	private String bmCode;
	private ApiHelper helper;

	/**
	 * Receives the SMS request result from the background thread in getKeywordsAgain, so its
	 * toasts run on the main thread.
	 */
	private MyHandler getKeywordsAgainHandler;
	/**
	 * Seconds left in the resend countdown; startTimer and timerRunnable each decrement it, and
	 * only the resend listener installed when it reaches 0 resets it to 90.
	 */
	private int time = 90;
	private Handler timerHandler;
    private String useralias;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_page);
		ExampleApplication.getInstance().addActivity(this);
		mIntent = getIntent();
		// Null when the intent has no bm extra; string concatenation then puts the text null into
		// the API URLs, and setAlias stops with the empty-alias toast.
		bmCode = mIntent.getStringExtra("bm");
		helper = new ApiHelper();
		timerHandler = new Handler();
		getKeywordsAgainHandler = new MyHandler();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		activeBtn = (Button) findViewById(R.id.active_btn);
		authBtn = (Button) findViewById(R.id.auth_get_btn);
		mPhoneEt = (EditText) findViewById(R.id.phone_edit);
		mPwdEt = (EditText) findViewById(R.id.pwd_edit);
		authEt = (EditText) findViewById(R.id.auth_edit);
		
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText(getString(R.string.active));
	}

	@Override
	protected void initListener() {
		activeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhone = mPhoneEt.getText().toString().trim();
				mPwd = mPwdEt.getText().toString().trim();
				mAuthCode = authEt.getText().toString().trim();
				// All three fields must be non-empty after trimming before the length check or any
				// request is made.
				if (mPhone == null || "".equals(mPhone) || mPwd == null || "".equals(mPwd) || mAuthCode == null || "".equals(mAuthCode)){
					Utility.showToast(ActivePage.this, "手机号、密码或验证码为空，请完善内容");
				}else{
					// Six characters is accepted; only passwords of five characters or fewer are
					// refused here.
					if (mPwd.length() < 6) {
						Utility.showToast(ActivePage.this, "密码需大于6位");
					} else {
						// The phone, password and code are URL-encoded, while bmCode is appended
						// as is.
						String apiURL = URLProcessor.buildApiURL(7) + "&pno=" + Uri.encode(mPhone)
								+ "&ppwd=" + Uri.encode(mPwd) + "&bm=" + bmCode
								+ "&pcode=" + Uri.encode(mAuthCode);
						helper.getJSONData(apiURL, new ApiHelper.OnReceiveListener() {
							
							@Override
							public void onReceive(int resultCode, String result) {
								// resultCode 2 is treated as a failed request; any other code is
								// parsed as the JSON body.
								if (resultCode == 2) {
									Utility.showToast(ActivePage.this, "获取数据失败");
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
											String user = jo.getString("user")
													.replace("]", "")
													.replace("[", "");
											JSONObject jo1 = new JSONObject(user);
											userBm = jo1.getString("bm");
										}
										// setAlias runs before the preferences are written, and
										// finish removes this page so Back does not return to
										// activation; msg is toasted afterwards in every
										// non-failure case.
										if(returnCode == 0){
										    useralias = mPhone;
										    setAlias();
		                                    MyPreferencesManager.setUSER_BM(
		                                            ActivePage.this, userBm);
		                                    MyPreferencesManager.setUno(ActivePage.this, mPhone);
		                                    MyPreferencesManager.setPwd(ActivePage.this, mPwd);
		                                    MyPreferencesManager.setLogined(ActivePage.this, true);
		                                    MyPreferencesManager.setBM(ActivePage.this, bmCode);
											mIntent = new Intent(ActivePage.this, MainTabPage.class);
											startActivity(mIntent);
											finish();
										}
										Utility.showToast(ActivePage.this, msg);
									} catch (JSONException e) {
										e.printStackTrace();
										Utility.showToast(ActivePage.this, "获取数据失败");
									}
								}
							}
						});
					}
				}
			}
		});
		authBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhone = mPhoneEt.getText().toString().trim();
				mPwd = mPwdEt.getText().toString().trim();
				// The countdown starts as soon as the request thread is launched, not when the
				// server answers.
				if(mPhone != null && !"".equals(mPhone)){
	                getKeywordsAgain();
	                startTimer();					
				}else{
					Utility.showToast(ActivePage.this, "请输入手机号码");
				}                
			}
		});		
	}


    /**
     * Decrements time once and schedules timerRunnable one second later, first removing any
     * pending run so only one countdown chain is active. Example: from 90 it sets 89, and one
     * second later the button shows 重发 (89″).
     */
    public void startTimer() {
        try {
            time--;
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler.postDelayed(timerRunnable, 1 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	private Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// Each run shows the current value, reposts itself and then decrements, so the
				// label steps 89, 88, … 1, and the run after the one that showed 1 finds 0 and
				// re-enables the button.
				if (time > 0) {
					authBtn.setEnabled(false);
					authBtn.setTextColor(Color.GRAY);
					authBtn.setText("重发 (" + time + "″)");
					timerHandler.postDelayed(timerRunnable, 1 * 1000);
					time--;
				} else {
					authBtn.setEnabled(true);
					authBtn.setTextColor(Color.BLACK);
					authBtn.setText("重发验证码");
					// When the countdown ends, the button's listener is replaced with one that
					// restarts from 90 and sends the request again without rereading the phone
					// field, using the mPhone last read by either button.
					authBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							try {
								time = 90;
								startTimer();
								getKeywordsAgain();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					timerHandler.removeCallbacks(timerRunnable);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

    /**
     * Runs the blocking HTTP call on a new thread and passes the outcome to
     * getKeywordsAgainHandler: message 1 carries the JSON text, and message 2 means an exception
     * was caught.
     */
    private void getKeywordsAgain() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = URLProcessor.buildApiURL(6)
                        + "&pno=" + Uri.encode(mPhone) +"&bm=" + bmCode;
                String json;
                try {
                    json = Utility.getJSONData(url);
                    getKeywordsAgainHandler.obtainMessage(1,
                            json).sendToTarget();
                    return;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                getKeywordsAgainHandler.sendEmptyMessage(2);
            }
        }).start();

    }
    

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only msg is shown to the user; a null or empty body on message 1 gets the same
            // send-failure toast as message 2.
            if (msg.what == 1) {
                String json = (String) msg.obj;
                if (json != null && json.length() > 0) {
                    String msgStr = null;
                    int rtnCode = -1;
                    try {
                        JSONObject jObj = new JSONObject(json);
                        if (!jObj.isNull("trn")) {
                            rtnCode = jObj.getInt("trn");
                        }
                        if (!jObj.isNull("msg")) {
                            msgStr = jObj.getString("msg");
                        }
                        Utility.showToast(ActivePage.this, msgStr);                        
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Utility.showToast(ActivePage.this, "获取数据失败");
                    }

                } else {
                    Utility.showToast(ActivePage.this, "验证码发送失败");
                }
            } else if (msg.what == 2) {
                Utility.showToast(ActivePage.this, "验证码发送失败");
            }

        }
    }
    
    //JPush
    static final int MSG_SET_ALIAS = 1001;
    /**
     * In the shown code this is sent only by the timeout retry in mTagsCallback.
     */
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Shares this page with ActiveAliasCallback, which reads mHandler and MSG_SET_ALIAS to
     * schedule its retry.
     */
    private final TagAliasCallback mAliasCallback = new ActiveAliasCallback(this);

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
                if (ExampleUtil.isConnected(getApplicationContext())) {
                    // On timeout the same tag set is reposted after 60 000 ms, which calls JPush
                    // again with this callback, so the retry can repeat for as long as timeouts
                    // continue.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                } else {
                    Log.i(TAG, "No network");
                }
                break;

            default:
                logs = "Failed with errorCode = " + code;
                Log.e(TAG, logs);
            }

            ExampleUtil.showToast(logs, getApplicationContext());
        }

    };

    /**
     * Created on the activity's main thread, so each JPush call below runs there; each request
     * passes only one of alias or tags and null for the other.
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

    /**
     * The JPush alias is bmCode, not the phone number; an empty or invalid value stops here with a
     * toast, and newAlias is then not called.
     */
    void setAlias() {
        // 调用 Handler 来异步设置别名
        String alias = bmCode;
        if (TextUtils.isEmpty(alias)) {
            Toast.makeText(this, R.string.error_alias_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            Toast.makeText(this, R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
        newAlias(bmCode);
    }

    /**
     * Asks URLProcessor.buildApiURL(9) for the MiPush alias of this bm value. On rtn 0 it
     * registers that alias with MiPush and stores it both by itself and together with useralias;
     * otherwise it toasts the server message.
     */
    private void newAlias(String bmCode) {
        String url = URLProcessor.buildApiURL(9);
        helper.getJSONData(url + "&carno=" + bmCode, new ApiHelper.OnReceiveListener() {
            
            @Override
            public void onReceive(int resultCode, String result) {
                if (resultCode == 2) {
                    Utility.showToast(ActivePage.this, "获取数据失败");
                } else {
                    try {
                        JSONObject jo = new JSONObject(result);
                        int returnCode = -1;
                        String msg = null;
                        if (!jo.isNull("rtn")) {
                            returnCode = jo.getInt("rtn");
                        }
                        String aliasStr = "";
                        if (!jo.isNull("msg")) {
                            msg = jo.getString("msg");
                        }
                        if (!jo.isNull("alias")) {
                            aliasStr = jo.getString("alias");
                        }
                        
                        if(returnCode == 0){
                            //设置alias
                            MiPushClient.setAlias(ActivePage.this, aliasStr, null);
                            MyPreferencesManager.setAlias(ActivePage.this, aliasStr);
                            MyPreferencesManager.setUserAlias(ActivePage.this, useralias, aliasStr);
                        }else{
                            Utility.showToast(ActivePage.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.showToast(ActivePage.this, "获取数据失败");
                    }
                }
            }
        });

    }

    /**
     * These package-private accessors let ActiveLoginListener read and update this page's state.
     */
    String getPhone() {
        return mPhone;
    }

    String getPwd() {
        return mPwd;
    }

    String getBmCode() {
        return bmCode;
    }

    void setUseralias(String useralias) {
        this.useralias = useralias;
    }

    Intent getPageIntent() {
        return mIntent;
    }

    void setPageIntent(Intent intent) {
        mIntent = intent;
    }
    
    /**
     * Removing pending runs stops the countdown from touching authBtn after the page is destroyed.
     */
    @Override
    protected void onDestroy() {
        timerHandler.removeCallbacks(timerRunnable);
        super.onDestroy();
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
