/*
 * Settings screen that loads a set of on/off switches from stored preferences and saves each
 * change to the server before committing it locally. initView restores each switch and its enabled
 * state from MyPreferencesManager, and only then does initListener attach listeners, so the
 * restore sends no requests. A change calls a modify method that sends a Y/N value with the user's
 * uno to the settings endpoint; if the reply has rtn 0 the preference is saved, otherwise revert
 * puts the switch back. Several switches depend on each other, so one successful change can flip
 * another switch and start that switch's own request.
 */
package com.norbeza.adeecar.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.tools.CheckSwitchButton;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.Utility;
import com.norbeza.adeecar.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Portrait settings activity. The mutable state shared by all handlers is the switch views, the
 * preferences store and the reverting flag.
 */
public class SysSettingPage extends BasePortaritActivity {

	/**
	 * Rows that open a dialog or another page when tapped; the aboutLL, backBtn and titleTv fields
	 * are not assigned in this class.
	 */
	private LinearLayout aboutLL;
	private LinearLayout clearAccountBtn;
	private LinearLayout historyLL;
	private LinearLayout wxentry;
	private Button backBtn;
	private TextView titleTv;
	/**
	 * Switch views found in initView. Their listeners each forward to one modify method.
	 */
	CheckSwitchButton yzSwithcButton;
	CheckSwitchButton callSwithcButton;
	CheckSwitchButton khsSwithcButton;
	CheckSwitchButton isKHSJBButton;
	CheckSwitchButton homeSwithcButton;
	CheckSwitchButton togetherSMSNoticeButton;
	CheckSwitchButton isHuiBoButton;
	CheckSwitchButton isKHSHBButton;
	CheckSwitchButton tixingSwithcButton;
	CheckSwitchButton noNumberNoticeButton;
	CheckSwitchButton isLiuYanButton;
	CheckSwitchButton isnightDisturbButton;
	/**
	 * True only while revert is inside setChecked, so the listener it triggers returns at once and
	 * does not send the undone value back to the server.
	 */
	private boolean reverting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_set_page);
		setTitle("设置");
		// Registers this activity with the application object before the views are set up.
		ExampleApplication.getInstance().addActivity(this);
		// initView must run before initListener: the switches are set from preferences while they
		// have no listeners, so opening the page sends no requests except the one in isJianBan.
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		clearAccountBtn = (LinearLayout) findViewById(R.id.clearAccountBtn);
		historyLL = (LinearLayout) findViewById(R.id.sys_set_history_ll);
		wxentry = (LinearLayout) findViewById(R.id.sys_set_wxentry);
		yzSwithcButton = (CheckSwitchButton) findViewById(R.id.yzSwithcButton);
		khsSwithcButton = (CheckSwitchButton) findViewById(R.id.khsSwithcButton);
		callSwithcButton = (CheckSwitchButton) findViewById(R.id.callSwithcButton);
		isKHSJBButton = (CheckSwitchButton) findViewById(R.id.isKHSJBButton);
		tixingSwithcButton = (CheckSwitchButton) findViewById(R.id.tixingSwithcButton);
		homeSwithcButton = (CheckSwitchButton) findViewById(R.id.homeSwithcButton);
		noNumberNoticeButton = (CheckSwitchButton) findViewById(R.id.noNumberNoticeButton);
		togetherSMSNoticeButton = (CheckSwitchButton) findViewById(R.id.togetherSMSNoticeButton);
		isLiuYanButton = (CheckSwitchButton) findViewById(R.id.isLiuYanButton);
		isnightDisturbButton = (CheckSwitchButton) findViewById(R.id.isnightDisturbButton);
		isHuiBoButton = (CheckSwitchButton) findViewById(R.id.isHuiBoButton);
		isKHSHBButton = (CheckSwitchButton) findViewById(R.id.isKHSHBButton);
		// Each switch starts from the value last saved after a successful server reply.
		yzSwithcButton.setChecked(MyPreferencesManager.getISYZ(this));
		khsSwithcButton.setChecked(MyPreferencesManager.getKHS(this));
		callSwithcButton.setChecked(MyPreferencesManager.getISZH(this));
		noNumberNoticeButton.setChecked(MyPreferencesManager.getISPHONE(this));
		togetherSMSNoticeButton.setChecked(MyPreferencesManager.getISSMS(this));
		isLiuYanButton.setChecked(MyPreferencesManager.getISLiuYan(this));
		isnightDisturbButton.setChecked(MyPreferencesManager.getISNight(this));
		isHuiBoButton.setChecked(MyPreferencesManager.getISHuiBo(this));
		isKHSHBButton.setChecked(MyPreferencesManager.getISKHSHB(this));
		isKHSJBButton.setChecked(MyPreferencesManager.getISKHSJB(this));

		// The reminder switch always shows the opposite of the stored ISZH value. modifyCALLState
		// and modifyTIXINGState keep that inverse pairing after start-up.
		tixingSwithcButton.setChecked(!(MyPreferencesManager.getISZH(this)));
		// This switch is always shown on and is disabled on the next lines, so the user cannot
		// change it.
		homeSwithcButton.setChecked(true);
		// While ISZH is stored as true these switches are disabled; modifyTIXINGState enables or
		// disables the same group when the reminder switch is flipped.
		yzSwithcButton.setEnabled(!MyPreferencesManager.getISZH(this));
		khsSwithcButton.setEnabled(!MyPreferencesManager.getISZH(this));
		noNumberNoticeButton.setEnabled(!MyPreferencesManager.getISZH(this));
		togetherSMSNoticeButton.setEnabled(!MyPreferencesManager.getISZH(this));
		isLiuYanButton.setEnabled(!MyPreferencesManager.getISZH(this));
		isnightDisturbButton.setEnabled(!MyPreferencesManager.getISZH(this));
		homeSwithcButton.setEnabled(false);
		// KHSJB is the reverse case: it can be changed only while ISZH is true.
		isKHSJBButton.setEnabled(MyPreferencesManager.getISZH(this));
		// These two lines replace the setting made a few lines above for the same switches, adding
		// the YZ condition. Example: ISZH false and ISYZ true gives !false && !true = false, so
		// both stay disabled.
		noNumberNoticeButton.setEnabled(!MyPreferencesManager.getISZH(this) && !MyPreferencesManager.getISYZ(this));
		togetherSMSNoticeButton.setEnabled(!MyPreferencesManager.getISZH(this) && !MyPreferencesManager.getISYZ(this));

		// Runs last so that its disabling wins over the enabled states set above.
		isJianBan();
	}

	@Override
	protected void initListener() {
		// Clearing the account first asks for confirmation; only the positive button reaches
		// clearUserInfo, and the negative button just closes the dialog.
		clearAccountBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SysSettingPage.this);
				builder.setTitle("提示");
				builder.setMessage("初始化账户会清除用户信息，您确定要这么做");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						clearUserInfo();
					}
				});
				builder.create().show();
			}
		});
		historyLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mIntent is not declared in this class and is reused for each page it opens.
				mIntent = new Intent(SysSettingPage.this, HistoryPage.class);
				startActivity(mIntent);

			}
		});
		wxentry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent = new Intent(SysSettingPage.this, WXEntryActivity.class);
				startActivity(mIntent);

			}
		});

		// Every switch listener forwards the new checked value to its own modify method. Those
		// methods return at once while reverting is true.
		yzSwithcButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				modifyYZState(isCheck);
			}
		});
		khsSwithcButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				modifyKHSState(isCheck);
			}
		});
		callSwithcButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				modifyCALLState(isCheck);

			}
		});
		isKHSJBButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				modifyKHSJBState(isCheck);

			}
		});
		// The reminder switch is handled only on the device. It changes the call switch, and the
		// call switch's own listener then sends the request.
		tixingSwithcButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				modifyTIXINGState(isCheck);

			}
		});
		noNumberNoticeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				modifynoNumberState(isCheck);

			}
		});
		togetherSMSNoticeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				modifySMSNoticeState(isCheck);
			}
		});
		isLiuYanButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				modifyLiuYanState(isCheck);
			}
		});
		isnightDisturbButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				modifyNIGHTState(isCheck);
			}
		});
		isHuiBoButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				modifyISHuiBoState(isCheck);
			}
		});
		isKHSHBButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				modifyISKHSHBState(isCheck);
			}
		});
	}

	/**
	 * For basic-edition users (ISJIANBAN) the feature switches are disabled, and call mode is
	 * turned on with a server request.
	 */
	void isJianBan() {
		if (MyPreferencesManager.getISJIANBAN(this)) {
			callSwithcButton.setEnabled(false);
			yzSwithcButton.setEnabled(false);
			khsSwithcButton.setEnabled(false);
			noNumberNoticeButton.setEnabled(false);
			isLiuYanButton.setEnabled(false);
			isnightDisturbButton.setEnabled(false);
			togetherSMSNoticeButton.setEnabled(false);
			// Called directly, not through setChecked, so it sends iszh=Y each time initView runs
			// for such a user. callSwithcButton itself is not set checked here; on success
			// modifyCALLState updates the reminder switch and KHSJB.
			modifyCALLState(true);
		}
	}

	/** Puts the switch back after a failed change; its listener then sends nothing. */
	void revert(CompoundButton button, boolean isCheck) {
		// This works only because setChecked runs the listener in the same call, before the flag
		// is cleared on the next line.
		reverting = true;
		button.setChecked(!isCheck);
		reverting = false;
	}

	/**
	 * Saves the YZ switch. Each server-backed modify method follows the same steps: map the switch
	 * to Y/N, show a progress dialog, send the value with the stored uno, then on rtn 0 save the
	 * preference or otherwise revert.
	 */
	void modifyYZState(final boolean isCheck) {
		// Skips the request when the change comes from revert.
		if (reverting) return;
		String check;
		if (isCheck) {
			check = "Y";
		} else {
			check = "N";
		}
		ApiHelper helper = new ApiHelper();
		String uno = MyPreferencesManager.getUno(this);
		// The dialog stays open until onReceive closes it, whatever the outcome.
		Utility.showProgressDialog(this);
		helper.getJSONData("http://settings.example/fake/app.do?cmd=" + "editPI2&uno=" + uno + "&isyz="
				+ check, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				// Closed first so that every branch below, including the JSON error path, leaves
				// no dialog showing.
				Utility.closeProgressDialog();
				// resultCode 2 is the helper's failure signal; any other code is treated as having
				// a JSON body in result.
				if (resultCode == 2) {
					Utility.showToast(SysSettingPage.this, "获取数据失败");
					revert(yzSwithcButton, isCheck);
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						// The default of -1 means a reply without rtn counts as failure. That
						// takes the else branch, where msg may still be null.
						int returnCode = -1;
						String msg = null;
						if (!jo.isNull("rtn")) {
							returnCode = jo.getInt("rtn");
						}
						if (!jo.isNull("msg")) {
							msg = jo.getString("msg");
						}
						if (returnCode == 0) {
							MyPreferencesManager.setISYZ(SysSettingPage.this, isCheck);
							// Turning YZ on forces the no-number notice off and the SMS notice on
							// and locks both. The preferences are written here as well as through
							// those switches' own listeners, which send their own requests when
							// the state actually changes.
							if (isCheck) {
								noNumberNoticeButton.setChecked(false);
								togetherSMSNoticeButton.setChecked(true);
								noNumberNoticeButton.setEnabled(false);
								togetherSMSNoticeButton.setEnabled(false);
								MyPreferencesManager.setISPHONE(SysSettingPage.this, false);
								MyPreferencesManager.setISSMS(SysSettingPage.this, true);
							} else {
								noNumberNoticeButton.setEnabled(true);
								togetherSMSNoticeButton.setEnabled(true);
							}
							Utility.showToast(SysSettingPage.this, "修改完成");
						} else {
							Utility.showToast(SysSettingPage.this, msg);
							revert(yzSwithcButton, isCheck);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						revert(yzSwithcButton, isCheck);
					}
				}
			}
		});
	}

	/**
	 * Saves the KHS switch with the same request and revert flow as modifyYZState, with no effect
	 * on other switches.
	 */
	void modifyKHSState(final boolean isCheck) {
		if (reverting) return;
		String check;
		if (isCheck) {
			check = "Y";
		} else {
			check = "N";
		}
		ApiHelper helper = new ApiHelper();
		String uno = MyPreferencesManager.getUno(this);
		Utility.showProgressDialog(this);
		helper.getJSONData("http://settings.example/fake/app.do?cmd=" + "editPI2&uno=" + uno + "&iskhs="
				+ check, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				Utility.closeProgressDialog();
				if (resultCode == 2) {
					Utility.showToast(SysSettingPage.this, "获取数据失败");
					revert(khsSwithcButton, isCheck);
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						int returnCode = -1;
						String msg = null;
						if (!jo.isNull("rtn")) {
							returnCode = jo.getInt("rtn");
						}
						if (!jo.isNull("msg")) {
							msg = jo.getString("msg");
						}
						if (returnCode == 0) {
							MyPreferencesManager.setKHS(SysSettingPage.this, isCheck);
							Utility.showToast(SysSettingPage.this, "修改完成");
						} else {
							Utility.showToast(SysSettingPage.this, msg);
							revert(khsSwithcButton, isCheck);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						revert(khsSwithcButton, isCheck);
					}
				}
			}
		});
	}

	/**
	 * Saves call mode (iszh), sent with editPI3.
	 */
	void modifyCALLState(final boolean isCheck) {
		if (reverting) return;
		String check;
		if (isCheck) {
			check = "Y";
		} else {
			check = "N";
		}
		ApiHelper helper = new ApiHelper();
		String uno = MyPreferencesManager.getUno(this);
		Utility.showProgressDialog(this);
		helper.getJSONData("http://settings.example/fake/app.do?cmd=" + "editPI3&uno=" + uno + "&iszh="
				+ check, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				Utility.closeProgressDialog();
				if (resultCode == 2) {
					Utility.showToast(SysSettingPage.this, "获取数据失败");
					revert(callSwithcButton, isCheck);
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						int returnCode = -1;
						String msg = null;
						if (!jo.isNull("rtn")) {
							returnCode = jo.getInt("rtn");
						}
						if (!jo.isNull("msg")) {
							msg = jo.getString("msg");
						}
						if (returnCode == 0) {
							MyPreferencesManager.setISZH(SysSettingPage.this, isCheck);
							// Keeps the reminder switch the inverse of call mode. If this changes
							// it, modifyTIXINGState runs and enables or disables the dependent
							// switches to match.
							tixingSwithcButton.setChecked(!isCheck);
							// KHSJB can be changed only while call mode is on, matching the rule
							// applied in initView.
							isKHSJBButton.setEnabled(isCheck);
							Utility.showToast(SysSettingPage.this, "修改完成");
						} else {
							Utility.showToast(SysSettingPage.this, msg);
							revert(callSwithcButton, isCheck);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						revert(callSwithcButton, isCheck);
					}
				}
			}
		});
	}

	/**
	 * Saves the KHSJB switch (editPI8), which is only enabled while call mode is on.
	 */
	void modifyKHSJBState(final boolean isCheck) {
		if (reverting) return;
		String check;
		if (isCheck) {
			check = "Y";
		} else {
			check = "N";
		}
		ApiHelper helper = new ApiHelper();
		String uno = MyPreferencesManager.getUno(this);
		Utility.showProgressDialog(this);
		helper.getJSONData("http://settings.example/fake/app.do?cmd=" + "editPI8&uno=" + uno + "&iskhsjb="
				+ check, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				Utility.closeProgressDialog();
				if (resultCode == 2) {
					Utility.showToast(SysSettingPage.this, "获取数据失败");
					revert(isKHSJBButton, isCheck);
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						int returnCode = -1;
						String msg = null;
						if (!jo.isNull("rtn")) {
							returnCode = jo.getInt("rtn");
						}
						if (!jo.isNull("msg")) {
							msg = jo.getString("msg");
						}
						if (returnCode == 0) {
							MyPreferencesManager.setISKHSJB(SysSettingPage.this, isCheck);
							Utility.showToast(SysSettingPage.this, "修改完成");
						} else {
							Utility.showToast(SysSettingPage.this, msg);
							revert(isKHSJBButton, isCheck);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						revert(isKHSJBButton, isCheck);
					}
				}
			}
		});
	}

	/**
	 * Sends no request and does not check reverting. It only moves the call switch to the opposite
	 * state and sets which switches are usable, and the call switch's listener does the server
	 * update.
	 */
	void modifyTIXINGState(final boolean isCheck) {
		// Basic-edition users cannot turn reminders on, so the switch is forced off and the method
		// stops.
		if (MyPreferencesManager.getISJIANBAN(this)) {
			tixingSwithcButton.setChecked(false);
			Utility.showToast(this, "您当前基础版的用户，请升级智能版！");
			return;
		}
		String check;
		if (isCheck) {
			check = "Y";
		} else {
			check = "N";
		}

		// The dialog is opened and closed again inside the same call, because nothing asynchronous
		// happens here.
		Utility.showProgressDialog(this);
		if (check.equals("Y")) {
			Utility.closeProgressDialog();
			// Reminder on means call mode off. Unchecking the call switch runs
			// modifyCALLState(false), and KHSJB is locked to match.
			callSwithcButton.setChecked(false);
			isKHSJBButton.setEnabled(false);
			yzSwithcButton.setEnabled(true);
			khsSwithcButton.setEnabled(true);
			noNumberNoticeButton.setEnabled(true);
			isLiuYanButton.setEnabled(true);
			isnightDisturbButton.setEnabled(true);
			togetherSMSNoticeButton.setEnabled(true);
			Utility.showToast(this, "修改完成");
		} else if (check.equals("N")) {
			Utility.closeProgressDialog();
			// Reminder off means call mode on, and the listener of the call switch sends iszh=Y.
			// The group of notice switches is locked, the same as initView does when ISZH is true.
			callSwithcButton.setChecked(true);
			yzSwithcButton.setEnabled(false);
			khsSwithcButton.setEnabled(false);
			noNumberNoticeButton.setEnabled(false);
			isLiuYanButton.setEnabled(false);
			isnightDisturbButton.setEnabled(false);
			togetherSMSNoticeButton.setEnabled(false);
			Utility.showToast(this, "修改完成");
		}

	}

	void modifynoNumberState(final boolean isCheck) {
		if (reverting) return;
		// isphone 参数与开关状态相反
		String check;
		if (isCheck) {
			check = "N";
		} else {
			check = "Y";
		}
		ApiHelper helper = new ApiHelper();
		String uno = MyPreferencesManager.getUno(this);
		Utility.showProgressDialog(this);
		helper.getJSONData("http://settings.example/fake/app.do?cmd=" + "editPI7&uno=" + uno + "&isphone="
				+ check, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				Utility.closeProgressDialog();
				if (resultCode == 2) {
					Utility.showToast(SysSettingPage.this, "获取数据失败");
					revert(noNumberNoticeButton, isCheck);
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						int returnCode = -1;
						String msg = null;
						if (!jo.isNull("rtn")) {
							returnCode = jo.getInt("rtn");
						}
						if (!jo.isNull("msg")) {
							msg = jo.getString("msg");
						}
						if (returnCode == 0) {
							// The preference stores the switch position, not the inverted value
							// that was sent. Example: switch on, so isphone=N is sent and true is
							// saved.
							MyPreferencesManager.setISPHONE(SysSettingPage.this, isCheck);
							Utility.showToast(SysSettingPage.this, "修改完成");
							// check is N exactly when the switch was turned on. The no-number and
							// SMS notices are kept from both being on, so turning this one on
							// turns SMS off through its own listener.
							if (check.equals("N")) {
								togetherSMSNoticeButton.setChecked(false);
							}
						} else {
							Utility.showToast(SysSettingPage.this, msg);
							revert(noNumberNoticeButton, isCheck);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						revert(noNumberNoticeButton, isCheck);
					}
				}
			}
		});
	}

	/**
	 * Saves the SMS notice switch (ismail), which is the other side of the pairing with the
	 * no-number notice.
	 */
	void modifySMSNoticeState(final boolean isCheck) {
		if (reverting) return;
		String check;
		if (isCheck) {
			check = "Y";
		} else {
			check = "N";
		}
		ApiHelper helper = new ApiHelper();
		String uno = MyPreferencesManager.getUno(this);
		Utility.showProgressDialog(this);
		helper.getJSONData("http://settings.example/fake/app.do?cmd=" + "editPI7&uno=" + uno + "&ismail="
				+ check, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				Utility.closeProgressDialog();
				if (resultCode == 2) {
					Utility.showToast(SysSettingPage.this, "获取数据失败");
					revert(togetherSMSNoticeButton, isCheck);
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						int returnCode = -1;
						String msg = null;
						if (!jo.isNull("rtn")) {
							returnCode = jo.getInt("rtn");
						}
						if (!jo.isNull("msg")) {
							msg = jo.getString("msg");
						}
						if (returnCode == 0) {
							MyPreferencesManager.setISSMS(SysSettingPage.this, isCheck);
							Utility.showToast(SysSettingPage.this, "修改完成");
							// Turning SMS on turns the no-number notice off, and that switch's
							// listener sends isphone=Y.
							if (check.equals("Y")) {
								noNumberNoticeButton.setChecked(false);
							}
						} else {
							Utility.showToast(SysSettingPage.this, msg);
							revert(togetherSMSNoticeButton, isCheck);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						revert(togetherSMSNoticeButton, isCheck);
					}
				}
			}
		});
	}

	/**
	 * Saves the message switch (isliuyan) with the standard request and revert flow.
	 */
	void modifyLiuYanState(final boolean isCheck) {
		if (reverting) return;
		String check;
		if (isCheck) {
			check = "Y";
		} else {
			check = "N";
		}
		ApiHelper helper = new ApiHelper();
		String uno = MyPreferencesManager.getUno(this);
		Utility.showProgressDialog(this);
		helper.getJSONData("http://settings.example/fake/app.do?cmd=" + "editPI7&uno=" + uno + "&isliuyan="
				+ check, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				Utility.closeProgressDialog();
				if (resultCode == 2) {
					Utility.showToast(SysSettingPage.this, "获取数据失败");
					revert(isLiuYanButton, isCheck);
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						int returnCode = -1;
						String msg = null;
						if (!jo.isNull("rtn")) {
							returnCode = jo.getInt("rtn");
						}
						if (!jo.isNull("msg")) {
							msg = jo.getString("msg");
						}
						if (returnCode == 0) {
							MyPreferencesManager.setISLiuYan(SysSettingPage.this, isCheck);
							Utility.showToast(SysSettingPage.this, "修改完成");
						} else {
							Utility.showToast(SysSettingPage.this, msg);
							revert(isLiuYanButton, isCheck);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						revert(isLiuYanButton, isCheck);
					}
				}
			}
		});
	}

	/**
	 * Saves the night do-not-disturb switch (editPI9) with the standard request and revert flow.
	 */
	void modifyNIGHTState(final boolean isCheck) {
		if (reverting) return;
		String check;
		if (isCheck) {
			check = "Y";
		} else {
			check = "N";
		}
		ApiHelper helper = new ApiHelper();
		String uno = MyPreferencesManager.getUno(this);
		Utility.showProgressDialog(this);
		helper.getJSONData("http://settings.example/fake/app.do?cmd=" + "editPI9&uno=" + uno + "&isnight="
				+ check, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				Utility.closeProgressDialog();
				if (resultCode == 2) {
					Utility.showToast(SysSettingPage.this, "获取数据失败");
					revert(isnightDisturbButton, isCheck);
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						int returnCode = -1;
						String msg = null;
						if (!jo.isNull("rtn")) {
							returnCode = jo.getInt("rtn");
						}
						if (!jo.isNull("msg")) {
							msg = jo.getString("msg");
						}
						if (returnCode == 0) {
							MyPreferencesManager.setISNight(SysSettingPage.this, isCheck);
							Utility.showToast(SysSettingPage.this, "修改完成");
						} else {
							Utility.showToast(SysSettingPage.this, msg);
							revert(isnightDisturbButton, isCheck);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						revert(isnightDisturbButton, isCheck);
					}
				}
			}
		});
	}

	/**
	 * Saves the HuiBo switch. Before any request it checks the basic edition first and then VIP
	 * status.
	 */
	void modifyISHuiBoState(final boolean isCheck) {
		if (reverting) return;
		// Basic-edition users get the switch forced off, the same as in modifyTIXINGState.
		if (MyPreferencesManager.getISJIANBAN(this)) {
			isHuiBoButton.setChecked(false);
			Utility.showToast(this, "您当前基础版的用户，请升级智能版！");
			return;
		}
		String check;
		if (isCheck) {
			check = "Y";
		} else {
			check = "N";
		}
		ApiHelper helper = new ApiHelper();
		String uno = MyPreferencesManager.getUno(this);
		// 如果要更改此项，就必须是VIP
		boolean isVIP = MyPreferencesManager.getISVIP(this);
		// Non-VIP users are stopped on the device. The switch is set back with setChecked directly
		// rather than through revert, so reverting stays false while the listener runs.
		if (!isVIP) {
			Utility.showToast(this, "您当前还不是VIP用户");
			isHuiBoButton.setChecked(isCheck ? false : true);
			return;
		}
		Utility.showProgressDialog(this);
		helper.getJSONData("http://settings.example/fake/app.do?cmd=" + "editPI7&uno=" + uno + "&ishuibo="
				+ check, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				Utility.closeProgressDialog();
				if (resultCode == 2) {
					Utility.showToast(SysSettingPage.this, "获取数据失败");
					revert(isHuiBoButton, isCheck);
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						int returnCode = -1;
						String msg = null;
						if (!jo.isNull("rtn")) {
							returnCode = jo.getInt("rtn");
						}
						if (!jo.isNull("msg")) {
							msg = jo.getString("msg");
						}
						if (returnCode == 0) {
							MyPreferencesManager.setISHuiBo(SysSettingPage.this, isCheck);
							Utility.showToast(SysSettingPage.this, "修改完成");
						} else {
							Utility.showToast(SysSettingPage.this, msg);
							revert(isHuiBoButton, isCheck);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						revert(isHuiBoButton, isCheck);
					}
				}
			}
		});
	}

	/**
	 * Saves the KHSHB switch with the same edition and VIP checks as modifyISHuiBoState before the
	 * request.
	 */
	void modifyISKHSHBState(final boolean isCheck) {
		if (reverting) return;
		if (MyPreferencesManager.getISJIANBAN(this)) {
			isKHSHBButton.setChecked(false);
			Utility.showToast(this, "您当前基础版的用户，请升级智能版！");
			return;
		}
		String check;
		if (isCheck) {
			check = "Y";
		} else {
			check = "N";
		}
		ApiHelper helper = new ApiHelper();
		String uno = MyPreferencesManager.getUno(this);
		// 如果要更改此项，就必须是VIP
		boolean isVIP = MyPreferencesManager.getISVIP(this);
		// Same VIP check as for HuiBo: the switch goes back to its previous position and nothing
		// is sent.
		if (!isVIP) {
			Utility.showToast(this, "您当前还不是VIP用户");
			isKHSHBButton.setChecked(isCheck ? false : true);
			return;
		}
		Utility.showProgressDialog(this);
		helper.getJSONData("http://settings.example/fake/app.do?cmd=" + "editPI7&uno=" + uno + "&iskhshb="
				+ check, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				Utility.closeProgressDialog();
				if (resultCode == 2) {
					Utility.showToast(SysSettingPage.this, "获取数据失败");
					revert(isKHSHBButton, isCheck);
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						int returnCode = -1;
						String msg = null;
						if (!jo.isNull("rtn")) {
							returnCode = jo.getInt("rtn");
						}
						if (!jo.isNull("msg")) {
							msg = jo.getString("msg");
						}
						if (returnCode == 0) {
							MyPreferencesManager.setISKHSHB(SysSettingPage.this, isCheck);
							Utility.showToast(SysSettingPage.this, "修改完成");
						} else {
							Utility.showToast(SysSettingPage.this, msg);
							revert(isKHSHBButton, isCheck);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						revert(isKHSHBButton, isCheck);
					}
				}
			}
		});
	}

	/**
	 * Asks the server to reset the account, then signs out locally and returns to the start page.
	 * Nothing local changes unless rtn is 0.
	 */
	void clearUserInfo() {
		ApiHelper helper = new ApiHelper();
		// The id sent here is read with getUSER_BM, not getUno as in the switch requests.
		String uno = MyPreferencesManager.getUSER_BM(this);
		String url = "http://settings.example/fake/app.do?cmd=" + "userCSH&uno=" + uno;
		System.out.println(url);
		Utility.showProgressDialog(this);
		helper.getJSONData("http://settings.example/fake/app.do?cmd=" + "userCSH&uno=" + uno,
				new ApiHelper.OnReceiveListener() {

					@Override
					public void onReceive(int resultCode, String result) {
						Utility.closeProgressDialog();
						// A failed request or bad JSON only shows a toast. The user stays signed
						// in on this page.
						if (resultCode == 2) {
							Utility.showToast(SysSettingPage.this, "操作失败");
						} else {
							try {
								JSONObject jo = new JSONObject(result);
								int returnCode = -1;
								String msg = null;
								if (!jo.isNull("rtn")) {
									returnCode = jo.getInt("rtn");
								}
								if (!jo.isNull("msg")) {
									msg = jo.getString("msg");
								}
								if (returnCode == 0) {
									// The push alias is read before logout and passed to
									// MiPushClient.unsetAlias, so this device stops receiving
									// pushes for that user.
									String alias = MyPreferencesManager.getAlias(SysSettingPage.this);
									MiPushClient.unsetAlias(SysSettingPage.this, alias, null);
									MyPreferencesManager.logout(SysSettingPage.this);
									// The start page is launched first, and then the main tab and
									// home pages are finished through their static instance
									// fields.
									SysSettingPage.this.startActivity(new Intent(
											SysSettingPage.this, StartPage.class));
									MainTabPage.instance.finish();
									HomePage.instance.finish();
								} else {
									Utility.showToast(SysSettingPage.this, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Utility.showToast(SysSettingPage.this, "操作失败");
							}
						}
					}
				});
	}

	/**
	 * Pairs with onPause so that Umeng analytics can record the time this page is visible.
	 */
	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	/**
	 * Ends the analytics session started in onResume. The two calls must stay paired.
	 */
	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

}
