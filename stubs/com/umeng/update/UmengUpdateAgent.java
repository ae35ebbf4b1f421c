// Stand-in for Umeng auto-update (closed service): update.UmengUpdateAgent. There is no update server: a check
// answers UpdateStatus.No, unless a test offered a version with setTestUpdate (test-only), which it then answers
// with UpdateStatus.Yes. The answer comes on the main thread, as the SDK's did.
package com.umeng.update;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UpdateResponse testUpdate;
	private static boolean updateCheckConfig = true;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;
	/** Packages already downloaded, by version. */
	private static final Map<String, File> downloaded = new HashMap<String, File>();

	/** Test-only: offers that version to the next checks (null: no update). */
	public static synchronized void setTestUpdate(UpdateResponse update) {
		testUpdate = update;
	}

	/** Test-only: the package of that version counts as downloaded. */
	public static synchronized void setTestDownloaded(UpdateResponse update, File file) {
		downloaded.put(update.version, file);
	}

	/** Back to the default settings. */
	public static synchronized void setDefault() {
		updateCheckConfig = true;
		updateAutoPopup = true;
		updateListener = null;
		dialogListener = null;
	}

	/** Whether the SDK checks the app's manifest settings first; kept only. */
	public static synchronized void setUpdateCheckConfig(boolean check) {
		updateCheckConfig = check;
	}

	public static synchronized void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static synchronized void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static synchronized void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	/** Checks for a newer version and answers the update listener (showing the dialog itself when set to pop up). */
	public static void update(final Context context) {
		final UpdateResponse response;
		final UmengUpdateListener listener;
		final boolean popup;
		synchronized (UmengUpdateAgent.class) {
			response = testUpdate;
			listener = updateListener;
			popup = updateAutoPopup;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				int status = response != null ? UpdateStatus.Yes : UpdateStatus.No;
				if (listener != null) {
					listener.onUpdateReturned(status, response);
				}
				if (response != null && popup) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	/** Offers the version in a dialog; the button chosen goes to the dialog listener. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		if (updateInfo == null) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + updateInfo.version)
				.setMessage(updateInfo.updateLog)
				.setPositiveButton("立即更新", dialogButton(UpdateStatus.Update))
				.setNeutralButton("忽略该版", dialogButton(UpdateStatus.Ignore))
				.setNegativeButton("以后再说", dialogButton(UpdateStatus.NotNow))
				.show();
	}

	private static DialogInterface.OnClickListener dialogButton(final int status) {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				UmengDialogButtonListener listener;
				synchronized (UmengUpdateAgent.class) {
					listener = dialogListener;
				}
				if (listener != null) {
					listener.onClick(status);
				}
			}
		};
	}

	/** The downloaded package of that version, or null. */
	public static synchronized File downloadedFile(Context context, UpdateResponse updateInfo) {
		return updateInfo == null ? null : downloaded.get(updateInfo.version);
	}

	/** There is no update server to download from: the download can't start. */
	public static void startDownload(Context context, UpdateResponse updateInfo) {
	}

	/** Hands the package to the system installer. */
	public static void startInstall(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
