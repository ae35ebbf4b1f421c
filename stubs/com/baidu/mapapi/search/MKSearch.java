// Stand-in for the Baidu map SDK (closed service): mapapi.search.MKSearch, of which the app uses the reverse
// geocode. Without Baidu's service the address comes from a test (setTestAddress, test-only), else from Android's
// Geocoder; the result goes to the listener on the main thread (error 0 when found, else 100 and no components).
package com.baidu.mapapi.search;

import java.util.List;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

	public static final int ERROR_RESULT_NOT_FOUND = 100;

	private static MKGeocoderAddressComponent testAddress;

	private BMapManager manager;
	private MKSearchListener listener;

	/** Test-only: the address every reverse geocode finds (null: back to the system's Geocoder). */
	public static synchronized void setTestAddress(String province, String city, String district, String street) {
		testAddress = province == null ? null : new MKGeocoderAddressComponent(province, city, district, street);
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return manager != null && manager.isInited();
	}

	/** Looks up the address at that point: 0 when the search started, -1 when not initialised. */
	public int reverseGeocode(final GeoPoint point) {
		if (manager == null || !manager.isInited() || listener == null || point == null) {
			return -1;
		}
		final MKAddrInfo info = new MKAddrInfo();
		info.geoPt = point;
		// The Geocoder lookup runs here on the caller's thread and blocks until it answers,
		// whereas the SDK searches in the background; only the result is posted.
		info.addressComponents = findAddress(point);
		final MKSearchListener target = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				target.onGetAddrResult(info, info.addressComponents != null ? 0 : ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}

	private MKGeocoderAddressComponent findAddress(GeoPoint point) {
		synchronized (MKSearch.class) {
			if (testAddress != null) {
				return testAddress;
			}
		}
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(manager.getContext()).getFromLocation(point.getLatitudeE6() / 1e6,
					point.getLongitudeE6() / 1e6, 1);
			if (addresses == null || addresses.isEmpty()) {
				return null;
			}
			Address address = addresses.get(0);
			if (address.getAdminArea() == null || address.getLocality() == null) {
				return null;
			}
			return new MKGeocoderAddressComponent(address.getAdminArea(), address.getLocality(),
					address.getSubLocality(), address.getThoroughfare());
		} catch (Exception e) {
			return null;
		}
	}
}
