// Stand-in for the AMap location SDK (the served 4.0.0 no longer extends android.location.LocationListener): listener of AMap locations.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
