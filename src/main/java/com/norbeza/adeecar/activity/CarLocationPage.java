/*
 * Shows an AMap 2D map with up to two markers, the user's position and a target, both read as
 * strings from the starting intent. The MapView must be handed every lifecycle call the activity
 * receives (create, resume, pause, save state, destroy) so the map draws and frees its resources.
 */
package com.norbeza.adeecar.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 地图位置：我的位置(jd, wd)与目标位置(_jd, _wd)
 */
public class CarLocationPage extends BasePortaritActivity {

	private MapView mapView;
	private AMap aMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_page);
		ExampleApplication.getInstance().addActivity(this);
		mapView = (MapView) findViewById(R.id.map);
		// Runs before initView because initView calls getMap.
		mapView.onCreate(savedInstanceState);
		initView();
		setTitle("地图位置");
	}

	@Override
	protected void initView() {
		aMap = mapView.getMap();
		mIntent = getIntent();
		// A missing or empty pair skips its marker, so the page may show zero, one or two markers.
		addMarker(mIntent.getStringExtra("jd"), mIntent.getStringExtra("wd"), "我的位置");
		addMarker(mIntent.getStringExtra("_jd"), mIntent.getStringExtra("_wd"), "目标位置");
	}

	// jd 经度, wd 纬度; 尚未定位(空)时不标
	private void addMarker(String jd, String wd, String title) {
		if (TextUtils.isEmpty(jd) || TextUtils.isEmpty(wd)) {
			return;
		}
		// LatLng takes latitude first, so wd goes before jd. A non-numeric string makes
		// parseDouble throw NumberFormatException.
		aMap.addMarker(new MarkerOptions().position(
				new LatLng(Double.parseDouble(wd), Double.parseDouble(jd))).title(title));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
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
}
