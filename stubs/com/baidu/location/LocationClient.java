// Stand-in for the Baidu location SDK (closed service): location.LocationClient. Without Baidu's service the fix
// comes from a test (setTestLocation, test-only), else from Android's LocationManager (the last known fix of
// its providers), else it is the SDK's "no fix" (Double.MIN_VALUE). start() and requestLocation() each report
// one fix to the registered listeners on the main thread; there is no periodic scan.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private static BDLocation testLocation;

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	/** Test-only: the fix every client reports (null: back to the system's). */
	public static synchronized void setTestLocation(BDLocation location) {
		testLocation = location;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for a fix: 0 when one will be reported, 1 when the client is not started or has no listener. */
	public int requestLocation() {
		synchronized (this) {
			// Both not started and no listener give 1; the SDK answers 2 when no listener is
			// registered.
			if (!started || listeners.isEmpty()) {
				return 1;
			}
		}
		deliver();
		return 0;
	}

	private void deliver() {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = currentLocation();
				List<BDLocationListener> copy;
				synchronized (LocationClient.this) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : copy) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation currentLocation() {
		synchronized (LocationClient.class) {
			if (testLocation != null) {
				return testLocation;
			}
		}
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (manager != null) {
				for (String provider : manager.getProviders(true)) {
					Location last = manager.getLastKnownLocation(provider);
					if (last != null) {
						// These fixes are in Android's WGS84 frame whatever coorType the option
						// asks for; the SDK converts them to that coordinate type.
						return new BDLocation(last.getLatitude(), last.getLongitude());
					}
				}
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE);
	}
}
