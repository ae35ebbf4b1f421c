// Stand-in for the Baidu location SDK (closed service): location.BDLocationListener, receives position fixes.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
