// Stand-in for the Baidu map SDK (closed service): mapapi.BMapManager, the map engine the searches run on.
// The stand-in needs no key and no network: it only tracks whether it is initialised and started.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private final Context context;
	private boolean inited;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String key, MKGeneralListener listener) {
		inited = true;
		return true;
	}

	public boolean start() {
		started = inited;
		return started;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		started = false;
		inited = false;
	}

	public boolean isInited() {
		return inited;
	}

	public Context getContext() {
		return context;
	}
}
