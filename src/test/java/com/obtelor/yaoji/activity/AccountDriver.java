/*
 * Test helpers for the account screens, shared by subclasses that extend the app driver. A setup
 * step runs before each test and signs every social platform out. pickAvatar plays the gallery and
 * the crop app by answering the screen's two result requests in order: first the pick, then the
 * crop. toAccountSettings reaches the settings screen from a fresh login. call reads JSON from the
 * server in the way another device would, outside the app's own network code.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.R;

/** Helpers of the account jobs (J3-J6): the avatar picker, the Me tab's settings, the confirm dialog, another device's calls. */
public abstract class AccountDriver extends AppDriver {

	@Before
	public void signOutOfSocialPlatforms() {
		// Runs before every test, so each test starts with the same social-login state. Each of
		// the three platforms loses its stored account and is set to report a completed
		// authorization.
		for (String name : new String[] { QQ.NAME, Wechat.NAME, SinaWeibo.NAME }) {
			ShareSDK.getPlatform(name).removeAccount(true);
			Platform.setTestAuthorizeOutcome(name, Platform.AUTHORIZE_COMPLETE);
		}
	}

	/** Taps the avatar, picks from the album and hands back the cropped picture, as the gallery and crop apps do. */
	protected void pickAvatar(Activity screen, int avatarId) {
		screen.findViewById(avatarId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView buttons = (ListView) dialog.findViewById(R.id.dialog_button_list);
		// Position 1 is the second entry of the dialog's button list, which must be the album
		// choice, because the next line expects an ACTION_PICK request.
		buttons.performItemClick(buttons.getAdapter().getView(1, null, buttons), 1, 1);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Delivers the picked image's URI as the album's answer. The screen must then ask for a
		// crop, which the next request is checked for.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Intent cropped = new Intent();
		// A 64×64 bitmap in the "data" extra is the cropped picture handed back inline.
		cropped.putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, cropped);
	}

	/** Logs in with phone and password, and from the Me tab opens the settings (AccountSettings). */
	protected AccountSettings toAccountSettings(String mobile, String pass) {
		return toAccountSettings(login(mobile, pass));
	}

	/** From a Login screen that has just logged in, opens the settings from the Me tab. */
	protected AccountSettings toAccountSettings(Login login) {
		MainActivity main = follow(login, MainActivity.class);
		Activity my = main.getCurrentActivity();
		my.findViewById(R.id.entrance_my_setting).performClick();
		Intent next = shadowOf(my).peekNextStartedActivity();
		// peekNextStartedActivity leaves the intent queued. If the Me tab started the settings
		// itself, follow reads the intent from there; otherwise the intent went out through the
		// main frame.
		return follow(next != null ? my : main, AccountSettings.class);
	}

	/** Taps the yes button of the app's tips dialog. */
	protected void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
		// Lets the work started by the tap run, so the caller checks what the tap led to.
		settle();
	}

	/** A call to the stand-in server made from another user's device (through the proxy the server set). */
	protected static JSONObject call(String path, String... pairs) throws Exception {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			// pairs alternate name and value and must have an even length. Only the values are
			// URL-encoded: call("x", "a", "b c") gives a=b+c.
			query.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		// With no pairs the address ends in a bare "?".
		HttpURLConnection connection = (HttpURLConnection) new URL(Backend.HOST + "apiv2/" + path + "?" + query)
				.openConnection();
		InputStream in = connection.getInputStream();
		try {
			// The "\A" delimiter makes the whole body one token. An empty body makes next() throw,
			// and an HTTP error status makes getInputStream throw before this point.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			in.close();
		}
	}
}
