// Stand-in for the Baidu map SDK (closed service): mapapi.search.MKAddrInfo, the address found at a position
// (addressComponents is null when none was found).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

	public GeoPoint geoPt;
	public MKGeocoderAddressComponent addressComponents;
}
