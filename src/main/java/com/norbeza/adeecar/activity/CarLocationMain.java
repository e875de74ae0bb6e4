/*
 * Lets the user mark where the car is parked and see how long it has stood there, using an AMap 2D
 * map as a location source. activate starts network location updates, and each fix updates thisjd,
 * thiswd and thistime and closes the progress dialog opened in onCreate. The mark itself
 * (longitude, latitude and time) is kept in MyPreferencesManager and mirrored in locat_JD,
 * locat_WD and locat_Time. Tapping the locate button saves the latest fix as the mark or, once a
 * mark exists, opens CarLocationPage with both positions; the clear button removes the mark.
 */
package com.norbeza.adeecar.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.norbeza.adeecar.R;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * 爱车定位首页
 */
public class CarLocationMain extends BasePortaritActivity implements
		LocationSource, AMapLocationListener {
	private MapView mapView;
	private AMap aMap;
	private LocationManagerProxy mAMapLocationManager;
	private OnLocationChangedListener mListener;
	private Button backBtn;// 首页点击按钮
	private TextView stopCarHour_Text;// 位置停车时间显示 小时display
	private TextView stopCarMinute_Text;// 位置停车时间显示 分 display
	private Button clearLocat_btn;
	private ImageButton dingWei_imageButton;
	private ImageView dingWei_imgView;
	/**
	 * The saved mark. A mark counts as present only when both strings are non-null and the time is
	 * non-zero, the same test used in initView and in both click handlers.
	 */
	private String locat_JD = "";
	private String locat_WD = "";
	private long locat_Time = 0;
	/**
	 * The latest fix from onLocationChanged, as longitude and latitude strings. It stays empty
	 * until a fix arrives, which is how the locate button detects that no fix exists yet.
	 */
	private String thisjd = "";
	private String thiswd = "";
	/**
	 * Set to the time the screen opens, then to the time of each fix, so a saved mark carries the
	 * time of the last fix rather than the time of the click.
	 */
	private long thistime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_location_main);
		// The MapView is created in code rather than found in the layout; it supplies the AMap
		// instance that serves as the location source.
		mapView = new MapView(this);
		mapView.onCreate(savedInstanceState);
		init();
		initView();
		initListener();
		// Closed by refreshViews when the first location fix arrives.
		Utility.showProgressDialog(this);
	}

	protected static void refreshViews() {
		Utility.closeProgressDialog();
	}

	@Override
	protected void initView() {
		clearLocat_btn = (Button) this.findViewById(R.id.clearLocat_btn);
		clearLocat_btn.setBackgroundResource(R.drawable.bar_location);
		clearLocat_btn.setVisibility(View.VISIBLE);
		clearLocat_btn.setEnabled(false);
		this.setTitle("爱车标记");
		backBtn = (Button) this.findViewById(R.id.left_btn);
		this.stopCarHour_Text = (TextView) this
				.findViewById(R.id.stopCarHour_Text);
		this.stopCarMinute_Text = (TextView) this
				.findViewById(R.id.stopCarMinute_Text);
		this.dingWei_imageButton = (ImageButton) this
				.findViewById(R.id.dingWei_imageButton);
		this.dingWei_imgView = (ImageView) this
				.findViewById(R.id.dingWei_imgView);
		Date nowdate = new Date();
		this.thistime = nowdate.getTime();
		this.locat_JD = MyPreferencesManager.getJD(this);
		this.locat_WD = MyPreferencesManager.getWD(this);
		this.locat_Time = MyPreferencesManager.getLocaTime(this);
		if (this.locat_JD != null && this.locat_WD != null
				&& this.locat_Time != 0) {
			// Elapsed whole minutes since the mark, split into hours and minutes: a mark 125
			// minutes old shows 2 and 5.
			long between = (this.thistime - this.locat_Time) / 1000 / 60;
			this.stopCarHour_Text.setText(String.valueOf(between / 60));
			this.stopCarMinute_Text.setText(String.valueOf(between % 60));
			this.dingWei_imageButton.setBackgroundResource(R.drawable.btn_location_1);
			this.dingWei_imgView.setBackgroundResource(R.drawable.btn_location_txt_1);
			this.clearLocat_btn.setEnabled(true);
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
		this.dingWei_imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果已经定位
				if (locat_JD != null && locat_WD != null && locat_Time != 0) {
					Intent intent = new Intent(CarLocationMain.this,CarLocationPage.class);
					intent.putExtra("jd", thisjd);
					intent.putExtra("wd", thiswd);
					intent.putExtra("_jd", locat_JD);
					intent.putExtra("_wd", locat_WD);
					startActivity(intent);
				} else if (thisjd.equals("")) {
					// No fix has arrived yet, so there is nothing to mark.
					Utility.showToast(CarLocationMain.this, "正在定位");
				} else {
					// Stores the latest fix and its time both in the fields and in preferences, so
					// the next time the screen opens, the elapsed time is computed from this
					// moment.
					locat_JD = thisjd;
					locat_WD = thiswd;
					locat_Time = thistime;
					// 存标记
					MyPreferencesManager.setJD(CarLocationMain.this, thisjd);
					MyPreferencesManager.setWD(CarLocationMain.this, thiswd);
					MyPreferencesManager.setLocaTime(CarLocationMain.this,thistime);
					dingWei_imageButton.setBackgroundResource(R.drawable.btn_location_1);
					dingWei_imgView.setBackgroundResource(R.drawable.btn_location_txt_1);
					clearLocat_btn.setEnabled(true);
					Utility.showToast(CarLocationMain.this, "爱车标记成功");
				}

			}
		});
		this.clearLocat_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (locat_JD != null && locat_WD != null && locat_Time != 0) {
					locat_JD = null;
					locat_WD = null;
					locat_Time = 0;
					MyPreferencesManager.clearJDWD(CarLocationMain.this);
					MyPreferencesManager.clearJDWD(CarLocationMain.this);
					dingWei_imageButton.setBackgroundResource(R.drawable.btn_location_2);//设置按钮图标
					dingWei_imgView.setBackgroundResource(R.drawable.btn_location_txt_2);//设置按钮文字
					// The time texts are reset to 0 by hand because they are computed only in
					// initView.
					stopCarHour_Text.setText("0");
					stopCarMinute_Text.setText("0");
					clearLocat_btn.setEnabled(false);
				} else {
					clearLocat_btn.setEnabled(false);
				}
			}
		});
	}

	/**
	 * 初始化地图
	 */
	private void init() {
		// Keeps the map from being set up twice; setUpMap registers this activity as the location
		// source and enables the location layer.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 启动定位
	 */
	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 可触发定位并显示定位层
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mapView.onResume();
		// Starts location updates again after onPause stopped them.
		aMap.setMyLocationEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates while the screen is paused; onResume starts them again.
		deactivate();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
		System.out.println("provider" + provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		System.out.println("provider" + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes are ignored once deactivate has cleared mListener. The first accepted fix switches
		// the location layer off, and the coordinates are stored as strings.
		if (mListener != null && aLocation != null) {
			aMap.setMyLocationEnabled(false);
			this.thisjd = aLocation.getLongitude()+"";
			this.thiswd = aLocation.getLatitude()+"";
			Date nowdate = new Date();
			this.thistime = nowdate.getTime();
			refreshViews();
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The manager is created once per activation; deactivate releases it and sets it to null,
		// so the next activate builds a new one.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 网络定位，间隔2000毫秒，距离10米
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 2000, 10, this);
		}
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

}
