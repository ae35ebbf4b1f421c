// Stand-in for the WeChat open SDK (closed payment service): openapi.IWXAPI, the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	/** Reads WeChat's answer from the intent that opened the app's entry screen; false when it holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
