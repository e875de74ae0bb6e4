// Stand-in for the AMap 2D map SDK: the map's markers and my-location layer.
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	final List<Marker> markers = new ArrayList<Marker>();
	LatLng myLocation;
	private final MapView view;
	private LocationSource source;

	AMap(MapView view) {
		this.view = view;
	}

	public void setLocationSource(LocationSource source) {
		this.source = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (source == null) {
			return;
		}
		if (enabled) {
			source.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = new LatLng(location.getLatitude(), location.getLongitude());
					view.invalidate();
				}
			});
		} else {
			source.deactivate();
			myLocation = null;
			view.invalidate();
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}
}
