// Stand-in for Umeng auto-update (closed service): update.UmengUpdateListener, the result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
