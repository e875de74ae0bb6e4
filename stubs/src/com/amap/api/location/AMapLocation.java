// Stand-in for the AMap location SDK: a fix as the platform gave it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}
}
