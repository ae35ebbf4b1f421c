/*
 * Runs AsyncTasks in parallel and answers connectivity questions from the active network that
 * ConnectivityManager reports, using ActivityGlobal's context; having no manager or no network
 * counts as offline.
 */
package me.mivador.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import me.mivador.core.android.ActivityGlobal;

/**
 * 网络工具
 */
public final class InternetUtil {

	/**
	 * 并行执行任务（API 11 起使用线程池）
	 */
	public static <P, G, R> void startMyTask(AsyncTask<P, G, R> task, P... params) {
		// From API 11, plain execute() runs tasks one after another on a single thread, so the
		// thread pool is named here to let several tasks run at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			task.execute(params);
		}
	}

	/**
	 * 当前网络是否已连接
	 */
	public static boolean hasInternet() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络是否为已连接的 WIFI
	 */
	public static boolean hasWIFIInternet() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager manager = (ConnectivityManager) ActivityGlobal.getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
