// Stand-in for the WeChat open SDK (closed payment service): modelbase.BaseResp, WeChat's answer to a request
// (errCode 0 ok, -1 error, -2 cancelled by the user, -3 sending failed, -4 denied, -5 unsupported).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public static final int TYPE_PAY = 5;

	public int errCode;
	public String errStr;
	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
