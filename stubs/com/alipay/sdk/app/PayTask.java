// Stand-in for the Alipay SDK (closed payment service): sdk.app.PayTask. There is no Alipay to pay through:
// pay() answers "cancelled by the user" (resultStatus 6001, nothing paid), unless a test called
// setTestPaid(true) (test-only), and then it answers "paid" (resultStatus 9000) with the order it was given.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean testPaid;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Test-only: whether the payments made from now on are paid. */
	public static synchronized void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	/** Pays the signed order; the answer is in Alipay's "resultStatus={..};memo={..};result={..}" form. */
	public String pay(String orderInfo) {
		// Returns at once with no Alipay screen; the SDK's pay blocks until the user is done.
		boolean paid;
		synchronized (PayTask.class) {
			paid = testPaid;
		}
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
