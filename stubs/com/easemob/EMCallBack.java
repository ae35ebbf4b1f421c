// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.EMCallBack, the result callback of an IM call.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
