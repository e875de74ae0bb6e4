// Stand-in for the AMap location SDK: takes fixes from the platform's GPS provider and wraps each in an AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener gps = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onProviderEnabled(String name) {
				listener.onProviderEnabled(name);
			}

			@Override
			public void onProviderDisabled(String name) {
				listener.onProviderDisabled(name);
			}
		};
		listeners.put(listener, gps);
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, gps);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener gps = listeners.remove(listener);
		if (gps != null) {
			manager.removeUpdates(gps);
		}
	}

	public void destory() {
		for (LocationListener gps : listeners.values()) {
			manager.removeUpdates(gps);
		}
		listeners.clear();
	}
}
