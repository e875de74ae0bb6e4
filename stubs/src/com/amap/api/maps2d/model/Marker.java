// Stand-in for the AMap 2D map SDK: a marker placed on the map.
package com.amap.api.maps2d.model;

public class Marker {
	private final LatLng position;
	private final String title;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
