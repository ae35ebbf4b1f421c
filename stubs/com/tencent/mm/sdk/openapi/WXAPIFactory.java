// Stand-in for the WeChat open SDK (closed payment service): openapi.WXAPIFactory. There is no WeChat to pay
// through: the answer to a payment is "cancelled by the user" (errCode -2, nothing paid), unless a test called
// setTestPaid(true) (test-only), and then it is "paid" (errCode 0). The intent's own error code is not trusted.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	/** Extras of the intent that WeChat opens the entry screen with. */
	public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	public static final String EXTRA_ERROR_CODE = "_wxapi_baseresp_errcode";

	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;

	private static boolean testPaid;

	/** Test-only: whether the payments answered from now on are paid. */
	public static synchronized void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	private static synchronized boolean isTestPaid() {
		return testPaid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
					return false;
				}
				int type = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
				int errCode;
				if (type == BaseResp.TYPE_PAY) {
					errCode = isTestPaid() ? ERR_OK : ERR_USER_CANCEL;
				} else {
					errCode = intent.getIntExtra(EXTRA_ERROR_CODE, ERR_USER_CANCEL);
				}
				handler.onResp(new BaseResp(type, errCode));
				return true;
			}
		};
	}
}
