// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.cloud.CloudOperationCallback, the result of a file transfer.
package com.easemob.cloud;

public interface CloudOperationCallback {

	void onSuccess(String result);

	void onProgress(int progress);

	void onError(String message);
}
