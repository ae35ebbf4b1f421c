// Stand-in for the WeChat open SDK (closed payment service): modelbase.BaseReq, a request from WeChat to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public abstract int getType();
}
