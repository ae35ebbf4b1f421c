// Stand-in for the Baidu location SDK (closed service): location.BDLocation, one position fix. A missing fix
// has the latitude and longitude Double.MIN_VALUE, as the SDK reported it.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
