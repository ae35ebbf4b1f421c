// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.util.LatLng, a map position.
package com.easemob.util;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
