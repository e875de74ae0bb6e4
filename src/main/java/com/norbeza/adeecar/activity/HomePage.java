/*
 * Runs the home screen: it shows alert messages fetched for the stored user number, plus a weekly
 * driving-limit panel for the city the device is located in. onCreate builds the views and
 * listeners, starts a version check and a module-config fetch, and sets up a map that uses this
 * activity as its location source. The first location fix starts a chain: loadCityInfo, then
 * loadLimitDriveInfo, then getContent, then refreshViews. The static message list, adapter and
 * alertNum decide whether refreshViews shows the list, with the limit panel as its header, or the
 * empty-state scroll view, with the panel inside limitLayout. The progress dialog opened in
 * initView is closed by getLimitDriveView or by the failure branches of that chain.
 */
package com.norbeza.adeecar.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.norbeza.adeecar.R;
import com.norbeza.adeecar.adapter.HomeAlertListAdapter;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.model.LimitDriveInfo;
import com.norbeza.adeecar.model.MessageBean;
import com.norbeza.adeecar.model.ModuleConfigList;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.BitmapUtil;
import com.norbeza.adeecar.utils.Debug;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.URLProcessor;
import com.norbeza.adeecar.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends BasePortaritActivity implements HomeAlertListAdapter.AlertListAdapterListener,LocationSource, AMapLocationListener{
	/**
	 * Set in onCreate. getContent and the adapter callbacks use it as the Context for toasts and
	 * preferences, so it must be assigned before any request is sent.
	 */
	public static HomePage instance;
	private Button userBtn, shareBtn, scanQrBtn;
	private TextView titleTv;
	private static ApiHelper helper;// 网络请求类
	private static ListView listView;
	private static ArrayList<MessageBean> msgList;
	private static HomeAlertListAdapter adapter;
	private Intent mIntent;// 界面跳转
	private View header;
	private static final String TAG = "HomePage";
	
	public static boolean isBackGround = false;
	/**
	 * Number of items in the last successful list response, which refreshViews uses to pick a
	 * layout. It is static and keeps its old value when a response fails or has no list.
	 */
	private static int alertNum = 0;
	private ProgressDialog progressDialog;
	private MapView mapView;
	private AMap aMap;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private View limitDriveView;
	private ImageView viewBgLayout;
	private TextView jihuoHelpText;
	private TextView todayNum;
	private TextView todayNumTip;
	private LinearLayout limitLayout;
	private LimitDriveInfo limitDriveInfo;
	private ScrollView nodataScrollview;
	private TextView stateTipText;
	/**
	 * Becomes true only after loadLimitDriveInfo parses limit data. Until then onResume does not
	 * refetch messages, so the first fetch comes only from the location chain.
	 */
	private boolean isLoadLimitInfo;
	private Button llyButtom_TongGao_close;
	LinearLayout llyTongGaoLayout;
	LinearLayout llyButtom_TongGao;
	private TextView llyText_TongGao;
	
	private List<ModuleConfigList> moduleconfiglist = new ArrayList<ModuleConfigList>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page);
		ExampleApplication.getInstance().addActivity(this); // 将此activity添加到Application中管理

		instance = this;
		ExampleApplication.getInstance().addActivity(instance);
		isLoadLimitInfo = false;
		initView();

		initListener();
		helper = new ApiHelper();

		msgList = new ArrayList<MessageBean>();

		// The adapter wraps the same msgList object. getContent clears and refills it in place, so
		// notifyDataSetChanged updates the rows without creating a new adapter.
		adapter = new HomeAlertListAdapter(this, msgList);

		// Tapping a row dials the stored phone number. The position includes header views: with
		// the limit panel as header, the first message row is position 1, and subtracting 1 header
		// gives msgList index 0.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表可能带有限行信息的头部视图，需减去头部数量
				Uri uri = Uri.parse("tel:"
						+ msgList.get(position - listView.getHeaderViewsCount()).getRephone());
				Intent intent = new Intent(Intent.ACTION_CALL, uri);
				startActivity(intent);
			}
		});

		// These two requests run on their own; neither waits for the location chain.
		checkUpdate();
		getModuleConfigList();
		// 地图
		mapView = new MapView(this);
		// The map view has to receive lifecycle calls here and in onResume, onPause,
		// onSaveInstanceState and onDestroy. init then registers this activity as the location
		// source, which starts locating.
		mapView.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Rebuilds the screen from alertNum and limitDriveInfo. If there are messages, the limit panel
	 * becomes the list header; otherwise the list is hidden and the panel goes into limitLayout in
	 * the empty-state view.
	 */
	protected void refreshViews() {
		if (alertNum > 0) {
			// The panel is inflated again on each refresh, so the old header must be removed
			// first; otherwise every refresh would stack another panel.
			listView.removeHeaderView(limitDriveView);
			if (limitDriveInfo != null) {
				limitDriveView = getLimitDriveView(limitDriveInfo);
				listView.setVisibility(View.VISIBLE);
				listView.addHeaderView(limitDriveView, null, false);
			} else {
				// Without limit data, limitLayout is cleared so that no earlier panel stays in the
				// hidden empty-state area.
				limitLayout.removeAllViews();
				listView.setVisibility(View.VISIBLE);
			}

			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			nodataScrollview.setVisibility(View.GONE);
		} else {
			Bitmap bitmap = BitmapUtil.readBitMap(this, R.drawable.home_bg_no_server);
			viewBgLayout.setImageBitmap(bitmap);
			stateTipText.setText("当前没有移车通知");
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.GONE);
			nodataScrollview.setVisibility(View.VISIBLE);

			// limitDriveView is non-null only after loadLimitDriveInfo has succeeded, so
			// limitDriveInfo is set here too. A freshly inflated view has no parent, so it can go
			// into limitLayout even if the old one was a list header.
			if (limitDriveView != null) {
				limitLayout.removeView(limitDriveView);
				listView.removeHeaderView(limitDriveView);
				limitDriveView = getLimitDriveView(limitDriveInfo);
				limitLayout.addView(limitDriveView);
				showTodayNumView(limitDriveInfo);
			}
		}
	}

	@Override
	protected void initView() {
		userBtn = (Button) findViewById(R.id.left_btn);
		userBtn.setBackgroundResource(R.drawable.icon_menu);
		userBtn.setVisibility(View.VISIBLE);

		scanQrBtn = getNavBarLeftBtn();
		scanQrBtn.setBackgroundResource(R.drawable.navbar_icon_qr);
		scanQrBtn.setVisibility(View.VISIBLE);

		shareBtn = getNavBarRightBtn();
		shareBtn.setBackgroundResource(R.drawable.navbar_icon_share);
		shareBtn.setVisibility(View.VISIBLE);

		titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText(getString(R.string.app_name));
		listView = (ListView) findViewById(R.id.home_alert_lv);
		viewBgLayout = (ImageView) findViewById(R.id.container);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在定位");
		progressDialog.show();
		todayNum = (TextView) findViewById(R.id.todayNum);
		todayNumTip = (TextView) findViewById(R.id.todayNumTip);
		nodataScrollview = (ScrollView) findViewById(R.id.nodataScrollview);
		stateTipText = (TextView) findViewById(R.id.stateTipText);

		jihuoHelpText = (TextView) findViewById(R.id.jihuoTextview);
		limitLayout = (LinearLayout) findViewById(R.id.limitLayout1);

		llyTongGaoLayout = (LinearLayout) findViewById(R.id.llyButtom_TongGao);
		llyText_TongGao = (TextView) findViewById(R.id.llyText_TongGao);
		llyButtom_TongGao_close = (Button) findViewById(R.id.llyButtom_TongGao_close);
		
	}

	@Override
	protected void initListener() {
		jihuoHelpText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HomePage.this, HelpPage.class);
				intent.putExtra("title", "如何激活");
				intent.putExtra("url", "http://www.homepage.example");
				HomePage.this.startActivity(intent);
			}
		});

		userBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent = new Intent(HomePage.this, UserSettingPage.class);
				// Request code 100, but onActivityResult only calls super, so the settings page's
				// result is not read.
				startActivityForResult(mIntent, 100);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		scanQrBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 打开相机扫码 */
				mIntent = new Intent(HomePage.this, CaptureActivity.class);
				mIntent.putExtra("isFromHome", true);
				startActivity(mIntent);
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT, "智能移车，方便你我他 http://www.homepage.example/");
				// Sharing sends plain text through a system chooser titled with the activity
				// title.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, getTitle()));

			}
		});
		
		llyText_TongGao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(HomePage.this, HelpPage.class);
				intent.putExtra("url", "http://service.example/notice/index.jsp");
				intent.putExtra("title", "智能移车通告");
				startActivity(intent);
				
			}
		});

		// Hides the notice bar for this activity instance. getIsTonggao runs only after the config
		// fetch started in onCreate, so the bar does not come back on resume.
		llyButtom_TongGao_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				llyTongGaoLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onResume(this);
		isBackGround = false;
		boolean isLogin = MyPreferencesManager.isLogined(this);
		if (!isLogin) {
			// 显示激活帮助页面
			jihuoHelpText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			
			Bitmap bitmap = BitmapUtil.readBitMap(this, R.drawable.home_bg_no_server);
			viewBgLayout.setImageBitmap(bitmap);
		} else {
			if (isLoadLimitInfo) {
				getContent();
			}
			
			// 显示正常主页面
			jihuoHelpText.setVisibility(View.GONE);
			Bitmap bitmap = BitmapUtil.readBitMap(this, R.drawable.home_bg); 
			viewBgLayout.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Debug.v(TAG, "on new intent");
		super.onNewIntent(intent);
	}

	/**
	 * Public entry for refreshing after a push message; it reruns the same fetch as the location
	 * chain.
	 */
	public void gotPushMsgRefresh() {
		getContent();
	}

	/**
	 * 获取移车提醒内容列表
	 */
	private void getContent() {
		// This only changes the dialog text. If the dialog was already dismissed, it is not shown
		// again.
		progressDialog.setMessage("获取提醒信息");
		String url = URLProcessor.buildApiURL(4);
		final String newUrl = url + "&uno="
				+ MyPreferencesManager.getUno(HomePage.instance);
		helper.getJSONData(newUrl, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				// Result code 2 is handled as a failed request; any other code has its body
				// parsed.
				if (resultCode == 2) {
					Utility.showToast(HomePage.instance, "获取数据失败");
				} else {
					// 获取JSON数据成功,然后再判断数据是否正确
					try {
						JSONObject json = new JSONObject(result);
						// Starting at -1 means a missing "rtn" is handled like a non-zero code.
						int respCode = -1;
						if (!json.isNull("rtn")) {
							respCode = json.getInt("rtn");
						}
						if (respCode == 0) {
							if (!json.isNull("list")) {
								JSONArray dataArray = json.getJSONArray("list");
								// alertNum and msgList change only when "rtn" is 0 and "list" is
								// present. Otherwise the previous messages stay in place.
								alertNum = dataArray.length();
								msgList.clear();
								for (int i = 0; i < alertNum; i++) {
									MessageBean bean = new MessageBean();
									JSONObject itemJson = dataArray
											.getJSONObject(i);
									if (!itemJson.isNull("cardid")) {
										bean.setCarid(itemJson
												.getString("cardid"));
									}
									// Each field is set only when its key is present and non-null,
									// so missing keys leave the bean's defaults.
									if (!itemJson.isNull("cardid")) {
										bean.setCarid(itemJson
												.getString("cardid"));
									}
									if (!itemJson.isNull("ctime")) {
										bean.setCtime(itemJson
												.getString("ctime"));
									}
									if (!itemJson.isNull("id")) {
										bean.setId(itemJson.getInt("id"));
									}
									if (!itemJson.isNull("msg")) {
										bean.setMsg(itemJson.getString("msg"));
									}
									if (!itemJson.isNull("rephone")) {
										bean.setRephone(itemJson
												.getString("rephone"));
									}
									if (!itemJson.isNull("title")) {
										bean.setTitle(itemJson
												.getString("title"));
									}

									msgList.add(bean);
								}
							}

						} else {
							Utility.showToast(HomePage.instance, "没有获取最新提醒");
						}
						// Runs for both rtn outcomes and after a parse error, so the layout always
						// reflects msgList as it is now.
						refreshViews();
					} catch (JSONException e) {
						e.printStackTrace();
						Utility.showToast(HomePage.instance, "获取数据失败");
						refreshViews();
					}
				}
			}

		});

	}

	/**
	 * 获取配置表
	 */
	void getModuleConfigList() {
		// Fetches the module switch table that controls the notice bar and the limit panel.
		String url = URLProcessor.buildApiURL(21);
		helper.getJSONData(url, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {

				if (resultCode == 2) {
					Utility.showToast(HomePage.this, "获取数据失败!");
					Utility.closeProgressDialog();
				} else {
					// 获取JSON数据成功,然后再判断数据是否正确
					try {

						JSONObject json = new JSONObject(result);
						int respCode = -1;
						// Stays null when "msg" is absent; that value is what the toast shows for
						// a non-zero rtn.
						String msg = null;
						if (!json.isNull("rtn")) {
							respCode = json.getInt("rtn");
						}

						if (!json.isNull("msg")) {
							msg = json.getString("msg");
						}

						if (respCode == 0) {
							if (!json.isNull("list")) {
								JSONArray dataArray = json.getJSONArray("list");
								for (int i = 0; i < dataArray.length(); i++) {

									ModuleConfigList bean = new ModuleConfigList();
									JSONObject itemJson = dataArray.getJSONObject(i);

									if (!itemJson.isNull("bm")) {
										bean.setBm(itemJson.getString("bm"));
									}
									if (!itemJson.isNull("name")) {
										bean.setName(itemJson.getString("name"));
									}
									if (!itemJson.isNull("memo")) {
										bean.setMemo(itemJson.getString("memo"));
									}
									if (!itemJson.isNull("zt")) {
										bean.setZt(itemJson.getString("zt"));
									}
									if (!itemJson.isNull("ctime")) {
										bean.setCtime(itemJson.getString("ctime"));
									}
									if (!itemJson.isNull("pagecontent")) {
										bean.setPagecontent(itemJson.getString("pagecontent"));
									}

									// Entries are appended to the field list and are never cleared
									// in this method.
									moduleconfiglist.add(bean);
								}

								// The list is published to the application's object map only when
								// it has entries, under the key "ModuleConfigList".
								if(moduleconfiglist!=null && moduleconfiglist.size()!=0){
									ExampleApplication.getInstance().setObjmap("ModuleConfigList", moduleconfiglist);
								}
								
								// Called only when the response has a "list" key, so without one
								// the notice bar and limit panel keep their layout defaults.
								getIsTonggao();

							}

						} else {
							Utility.showToast(instance, msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Utility.closeProgressDialog();
					}
				}
			}
		});
	}

	/**
	 * 获取是否显示通告信息
	 */
	private void getIsTonggao() {

		// Entries are checked against two bm keys. If several entries share the "notice" key, the
		// last one decides whether the bar is visible.
		for (int i = 0; i < moduleconfiglist.size(); i++) {
			if (moduleconfiglist.get(i).getBm().equals("notice")) {
				if (moduleconfiglist.get(i).getZt().equals("Y")) {
					llyTongGaoLayout.setVisibility(View.VISIBLE);
					llyText_TongGao.setText(moduleconfiglist.get(i).getMemo());
				}else {
					llyTongGaoLayout.setVisibility(View.GONE);
				}
			}
			
			// Only a "N" status hides the limit panel. Any other value leaves its visibility
			// unchanged.
			if (moduleconfiglist.get(i).getBm().equals("xianxing")) {
				if (moduleconfiglist.get(i).getZt().equals("N")) {
					limitLayout.setVisibility(View.GONE);
				}
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		isBackGround = true;
		mapView.onPause();
		deactivate();
	}

	/**
	 * Asks for the current app version and offers a download link when the server's version string
	 * is different from the installed one.
	 */
	void checkUpdate() {
		ApiHelper helper = new ApiHelper();
		String url = "http://service.example/fake/app.do?cmd=getCurrentVersion";
		helper.getJSONData(url, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				// A failure is ignored silently, and only code 1 is parsed.
				if (resultCode == 2) {
				} else if (resultCode == 1) {
					try {
						JSONArray jsonArray = new JSONObject(result)
								.getJSONArray("version");
						JSONObject versionJson = jsonArray.getJSONObject(0);
						String vcontent = versionJson.getString("vcontent");
						String version = versionJson.getString("version");
						// These values are discarded, but getString throws when a key is missing.
						// The catch then skips the prompt.
						versionJson.getString("vsize");
						versionJson.getString("vtime");
						final String vurl = versionJson.getString("vurl");
						// This is a plain string comparison, not an ordering. For example, server
						// "1.2" against installed "1.3" also opens the dialog.
						if (!version.equals(getVersionName())) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									HomePage.this);
							builder.setTitle("发现新版本");
							builder.setMessage(vcontent);
							builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            Uri content_url = Uri.parse(vurl);
                                            intent.setData(content_url);
                                            startActivity(intent);
										}
									});
							// A null listener just dismisses the dialog.
							builder.setNegativeButton("稍后", null);
							builder.create().show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Returns the installed package's versionName, which checkUpdate compares with the server's
	 * string.
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	@Override
	public void onClickPhone(MessageBean message) {
		Uri uri = Uri.parse("tel:" + message.getRephone());
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		startActivity(intent);
	}

	@Override
	public void onClickMessage(MessageBean message) {
		Utility.showProgressDialog(instance);
		String url = URLProcessor.buildApiURL(14);
		url = url + "&pno=" + message.getRephone();
		helper.getJSONData(url, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				// The dialog is closed before branching, so it never stays open on success or
				// failure.
				Utility.closeProgressDialog();
				if (resultCode == 2) {
					Utility.showToast(HomePage.instance, "发送短信失败");
				} else {
					try {
						JSONObject json = new JSONObject(result);
						int respCode = -1;
						if (!json.isNull("rtn")) {
							respCode = json.getInt("rtn");
						}
						if (respCode == 0) {
							Utility.showToast(HomePage.instance, "已发送");
						} else {
							Utility.showToast(HomePage.instance, "发送短信失败");
						}
						// Refreshes on any parsed response, whatever the rtn value; a parse error
						// only logs.
						refreshViews();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * The aMap guard makes the map setup run only once, even if init is called again.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		// Enabling the location layer makes the map call activate on this source, which starts the
		// updates.
		aMap.setMyLocationEnabled(true);// 显示定位层并触发定位
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	/**
	 * 启动定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {

		// A new manager is requested only when none exists, so repeated activation does not stack
		// listeners.
		mListener = listener;
		if (mAMapLocationManager == null) {
			// Network ("lbs") updates are requested with at most one every 2000 ms and a minimum
			// movement of 10 m.
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// "lbs"网络定位
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 2000, 10, this);
		}
	}

	/**
	 * Returns true when the system location manager reports at least one provider; it does not
	 * check whether any provider is enabled.
	 */
	public boolean hasLocationDevice() {
		boolean hasDevice = false;
		LocationManager mgr = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (mgr != null) {
			List<String> providers = mgr.getAllProviders();
			if (providers != null && !providers.isEmpty()) {
				hasDevice = true;
			}
		}
		return hasDevice;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * The listener interface requires these callbacks, but they are left empty; only the
	 * AMapLocation overload below reacts to fixes.
	 */
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Turns the location layer off after a fix and passes the coordinates on to the city
		// lookup. Each fix that arrives starts another lookup.
		aMap.setMyLocationEnabled(false);
		double lat = amapLocation.getLatitude();
		double lon = amapLocation.getLongitude();
		loadCityInfo(lat, lon);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Reverse-geocodes the coordinates to a city name, saves it to preferences, then loads limit
	 * data. Any failure goes straight to the message fetch.
	 */
	void loadCityInfo(double lat, double lon) {
		progressDialog.setMessage("获取城市信息");
		ApiHelper helper = new ApiHelper();
		String url = "http://api.map.baidu.com/geocoder?output=json&location="
				+ lat + "," + lon;
		helper.getJSONData(url, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				// resultCode is not checked. A failed request shows up here as an unparseable body
				// and ends in the catch.
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("status").equalsIgnoreCase("OK")) {
						JSONObject resultJson = new JSONObject(jsonObject.getString("result"));
						JSONObject addressJson = new JSONObject(resultJson.getString("addressComponent"));
						// Keeps the text before the first "市". For example, "北京市" becomes "北京",
						// while a name without that character passes through unchanged.
						String city = addressJson.getString("city").split("市")[0];
						MyPreferencesManager.setCity(HomePage.this, city);
						loadLimitDriveInfo(city);
					} else {
						// On failure the dialog closes and the today fields are hidden, but
						// messages are still fetched.
						progressDialog.dismiss();
						todayNum.setVisibility(View.GONE);
						todayNumTip.setVisibility(View.GONE);
						getContent();
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					e.printStackTrace();
					todayNum.setVisibility(View.GONE);
					todayNumTip.setVisibility(View.GONE);
					getContent();
				}
			}
		});
	}

	/**
	 * Fetches limit data for the city and builds the panel. Whether it goes on to fetch messages
	 * depends on the login state.
	 */
	void loadLimitDriveInfo(String city) {
		progressDialog.setMessage("获取限行信息");
		ApiHelper helper = new ApiHelper();
		String url = URLProcessor.buildApiURL(15);
		url += "&city=" + city;
		helper.getJSONData(url, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				try {
					JSONObject resultJson = new JSONObject(result);
					int rtn = resultJson.getInt("rtn");
					if (rtn == 0) {
						LimitDriveInfo limitDriveInfo = new LimitDriveInfo();
						// "xxinfo" holds a JSON array encoded as a string; only its first element
						// is used.
						JSONArray infoArray = new JSONArray(resultJson.getString("xxinfo"));
						JSONObject xxinfoJson = infoArray.getJSONObject(0);
						if (xxinfoJson != null) {
							limitDriveInfo.setBtime(xxinfoJson.getString("btime"));
							limitDriveInfo.setCity(xxinfoJson.getString("city"));
							limitDriveInfo.setEtime(xxinfoJson.getString("etime"));
							// Each z value is split on a comma into two parts. For example, "1,6"
							// gives "1" and "6". A value with no comma throws
							// ArrayIndexOutOfBoundsException, which the catch-all handles like any
							// failure.
							limitDriveInfo.setZ11(xxinfoJson.getString("z1").split(",")[0]);
							limitDriveInfo.setZ12(xxinfoJson.getString("z1").split(",")[1]);
							limitDriveInfo.setZ21(xxinfoJson.getString("z2").split(",")[0]);
							limitDriveInfo.setZ22(xxinfoJson.getString("z2").split(",")[1]);
							limitDriveInfo.setZ31(xxinfoJson.getString("z3").split(",")[0]);
							limitDriveInfo.setZ32(xxinfoJson.getString("z3").split(",")[1]);
							limitDriveInfo.setZ41(xxinfoJson.getString("z4").split(",")[0]);
							limitDriveInfo.setZ42(xxinfoJson.getString("z4").split(",")[1]);
							limitDriveInfo.setZ51(xxinfoJson.getString("z5").split(",")[0]);
							limitDriveInfo.setZ52(xxinfoJson.getString("z5").split(",")[1]);
							HomePage.this.limitDriveInfo = limitDriveInfo;
							limitDriveView = getLimitDriveView(limitDriveInfo);
							limitDriveView.setEnabled(false);
							isLoadLimitInfo = true;
							boolean isLogin = MyPreferencesManager.isLogined(HomePage.this);
							// Logged-in users get the panel through getContent and refreshViews.
							// Logged-out users get it placed in limitLayout directly, together
							// with today's pair.
							if (isLogin) {
								getContent();
							} else {
								limitLayout.removeAllViews();
								limitLayout.addView(limitDriveView);
								todayNum.setVisibility(View.VISIBLE);
								showTodayNumView(limitDriveInfo);
							}
						} else {
							todayNum.setVisibility(View.GONE);
						}
					} else {
						progressDialog.dismiss();
						todayNum.setVisibility(View.GONE);
						todayNumTip.setVisibility(View.GONE);
						getContent();
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					todayNum.setVisibility(View.GONE);
					todayNumTip.setVisibility(View.GONE);
					e.printStackTrace();
					getContent();
				}
			}
		});
	}

	/**
	 * Inflates a new limit panel, fills in the time range and the five pairs, and highlights
	 * today's weekday box. It also dismisses the progress dialog on every call.
	 */
	View getLimitDriveView(LimitDriveInfo info) {
		progressDialog.dismiss();
		View view = LayoutInflater.from(this).inflate(R.layout.limit, null);
		TextView limitTimeTextview = (TextView) view.findViewById(R.id.limitTimeTextview);
		TextView numTextview11 = (TextView) view.findViewById(R.id.numTextview11);
		TextView numTextview12 = (TextView) view.findViewById(R.id.numTextview12);
		TextView numTextview21 = (TextView) view.findViewById(R.id.numTextview21);
		TextView numTextview22 = (TextView) view.findViewById(R.id.numTextview22);
		TextView numTextview31 = (TextView) view.findViewById(R.id.numTextview31);
		TextView numTextview32 = (TextView) view.findViewById(R.id.numTextview32);
		TextView numTextview41 = (TextView) view.findViewById(R.id.numTextview41);
		TextView numTextview42 = (TextView) view.findViewById(R.id.numTextview42);
		TextView numTextview51 = (TextView) view.findViewById(R.id.numTextview51);
		TextView numTextview52 = (TextView) view.findViewById(R.id.numTextview52);
		LinearLayout weekLayout1 = (LinearLayout) view.findViewById(R.id.weekLayout1);
		LinearLayout weekLayout2 = (LinearLayout) view.findViewById(R.id.weekLayout2);
		LinearLayout weekLayout3 = (LinearLayout) view.findViewById(R.id.weekLayout3);
		LinearLayout weekLayout4 = (LinearLayout) view.findViewById(R.id.weekLayout4);
		LinearLayout weekLayout5 = (LinearLayout) view.findViewById(R.id.weekLayout5);

		limitTimeTextview.setText(info.getBtime() + "~" + info.getEtime());
		numTextview11.setText(info.getZ11());
		numTextview12.setText(info.getZ12());
		numTextview21.setText(info.getZ21());
		numTextview22.setText(info.getZ22());
		numTextview31.setText(info.getZ31());
		numTextview32.setText(info.getZ32());
		numTextview41.setText(info.getZ41());
		numTextview42.setText(info.getZ42());
		numTextview51.setText(info.getZ51());
		numTextview52.setText(info.getZ52());

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// For example, on Wednesday DAY_OF_WEEK is 4, so week is 3 and weekLayout3 is highlighted.
		// On Saturday week is 6 and no box is highlighted.
		int week = cal.get(Calendar.DAY_OF_WEEK) - 1;//星期（其中星期一为1，星期天为0）
		if (week == 1) {
			weekLayout1.setBackgroundResource(R.drawable.xian_box_on);
		} else if (week == 2) {
			weekLayout2.setBackgroundResource(R.drawable.xian_box_on);
		} else if (week == 3) {
			weekLayout3.setBackgroundResource(R.drawable.xian_box_on);
		} else if (week == 4) {
			weekLayout4.setBackgroundResource(R.drawable.xian_box_on);
		} else if (week == 5) {
			weekLayout5.setBackgroundResource(R.drawable.xian_box_on);
		}

		return view;
	}

	/**
	 * Writes today's pair as "a,b" into todayNum, using the same weekday numbering as
	 * getLimitDriveView.
	 */
	void showTodayNumView(LimitDriveInfo info) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		int week = cal.get(Calendar.DAY_OF_WEEK) - 1;//星期（其中星期一为1，星期天为0）
		if (week == 1) {
			todayNum.setText(info.getZ11() + "," + info.getZ12());
		} else if (week == 2) {
			todayNum.setText(info.getZ21() + "," + info.getZ22());
		} else if (week == 3) {
			todayNum.setText(info.getZ31() + "," + info.getZ32());
		} else if (week == 4) {
			todayNum.setText(info.getZ41() + "," + info.getZ42());
		} else if (week == 5) {
			todayNum.setText(info.getZ51() + "," + info.getZ52());
		} else {
			// Saturday (6) and Sunday (0) match no branch and show "无".
			todayNum.setText("无");
		}
	}
}
