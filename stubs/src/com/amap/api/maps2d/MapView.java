// Stand-in for the AMap 2D map SDK: a plain view drawing its markers (red) and my location (blue) as dots, scaled to fit.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xffe8e4d8);
		List<LatLng> points = new ArrayList<LatLng>();
		for (Marker marker : map.markers) {
			points.add(marker.getPosition());
		}
		if (map.myLocation != null) {
			points.add(map.myLocation);
		}
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLon = Math.min(minLon, p.longitude);
			maxLon = Math.max(maxLon, p.longitude);
		}
		float r = 8 * getResources().getDisplayMetrics().density;
		for (int i = 0; i < points.size(); i++) {
			LatLng p = points.get(i);
			paint.setColor(i < map.markers.size() ? 0xffe53935 : 0xff1e88e5);
			canvas.drawCircle(scale(p.longitude, minLon, maxLon, getWidth(), r),
					getHeight() - scale(p.latitude, minLat, maxLat, getHeight(), r), r, paint);
		}
	}

	private static float scale(double v, double min, double max, int size, float pad) {
		return max == min ? size / 2f : pad * 2 + (float) ((v - min) / (max - min)) * (size - pad * 4);
	}
}
