// Stand-in for ShareSDK's OnekeyShare module (the author's modified copy, whose constructor takes the app's
// Callback<Integer>): it gathers the share contents, and show() completes the share without any network by
// calling the callback on the main thread with 1 (complete), or with what a test set (2 error, 3 cancel).
package cn.sharesdk.onekeyshare;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import me.mivador.core.Callback;

public class OnekeyShare {

	public static final int SHARE_COMPLETE = 1;
	public static final int SHARE_ERROR = 2;
	public static final int SHARE_CANCEL = 3;

	private static int testResult = SHARE_COMPLETE;
	private static Map<String, Object> lastShare;

	private final Callback<Integer> callback;
	private final Map<String, Object> params = new HashMap<String, Object>();

	public OnekeyShare(Callback<Integer> callback) {
		this.callback = callback;
	}

	/** Test-only: what the next shares answer (SHARE_COMPLETE, SHARE_ERROR or SHARE_CANCEL). */
	public static synchronized void setTestResult(int result) {
		testResult = result;
	}

	/** The contents of the last share shown (keys as the setters' names: "platform", "text", "url"...), or null. */
	public static synchronized Map<String, Object> getLastShare() {
		return lastShare;
	}

	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	public void setTheme(OnekeyShareTheme theme) {
		params.put("theme", theme);
	}

	public void setDialogMode() {
		params.put("dialogMode", Boolean.TRUE);
	}

	public void disableSSOWhenAuthorize() {
		params.put("disableSSO", Boolean.TRUE);
	}

	public void setAddress(String address) {
		params.put("address", address);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		params.put("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		params.put("venueDescription", venueDescription);
	}

	public void setShareFromQQAuthSupport(boolean support) {
		params.put("shareFromQQAuthSupport", Boolean.valueOf(support));
	}

	public void setSilent(boolean silent) {
		params.put("silent", Boolean.valueOf(silent));
	}

	/**
	 * Only the label is kept; the logos and click listener are dropped, so no custom button
	 * appears as it would in the share grid.
	 */
	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
		params.put("customerLogoLabel", label);
	}

	/**
	 * No share menu or dialog is shown and the context is unused.
	 */
	public void show(Context context) {
		final int result;
		synchronized (OnekeyShare.class) {
			lastShare = new HashMap<String, Object>(params);
			result = testResult;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (callback != null) {
					callback.call(Integer.valueOf(result));
				}
			}
		});
	}
}
