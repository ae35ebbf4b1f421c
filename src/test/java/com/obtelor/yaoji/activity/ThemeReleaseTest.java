/*
 * Drives ThemeRelease, opened from the Home tab's right button, through a normal post, a failed
 * upload that is resent, and an empty post. Activity results are not delivered by the framework
 * here. The test records each request intent and hands the result back with `receiveResult`:
 * ImageList returns generated PNG paths and LabelActivity returns its chosen label. After a post,
 * the Home feed is refreshed by a synthetic pull-down gesture and its whole window text is
 * searched. `photo` and `pullDown` are static and are reused by other tests.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.selectPhoto.activity.ImageList;

/** J10 and J40: a new post with photos, a label and a coin lock, uploaded in the background from the main frame. */
public class ThemeReleaseTest extends AppDriver {

	@Test
	public void postWithPhotosAndLabelUploadsAndShowsInTheFeed() throws IOException {
		MainActivity main = womanAtHome("13800000011", "小红");
		ThemeRelease release = openRelease(main);
		((TextView) release.findViewById(R.id.upload_show_contents)).setText("今天去海边旅行，风景真好看啊");
		addPhotos(release, 3);
		// The picture container is expected to hold exactly one child per photo handed back.
		assertEquals(3, ((android.view.ViewGroup) release.findViewById(R.id.upload_add_picture_view)).getChildCount());

		tap(release.findViewById(R.id.add_tags));
		// Peeking leaves the request queued for `follow`, and its intent is kept so the label
		// result can be delivered against it later.
		Intent labelRequest = shadowOf(release).peekNextStartedActivityForResult().intent;
		LabelActivity label = follow(release, LabelActivity.class);
		ExpandableListView list = (ExpandableListView) label.findViewById(R.id.search_expandable);
		// Clicks the entry at flat position 1 of the label list; the assertion below expects the
		// "旅行" label to come back.
		list.performItemClick(null, 1, 0);
		tap(label.findViewById(R.id.right_layout));
		shadowOf(release).receiveResult(labelRequest, shadowOf(label).getResultCode(), shadowOf(label).getResultIntent());
		assertTrue(textOf(release.findViewById(R.id.upload_show_tags_layout)).contains("旅行"));

		tap(release.findViewById(R.id.upload_encryption_switch));
		GridView coins = (GridView) release.findViewById(R.id.unlock_grid);
		// Picks the coin option at index 2 and passes its built row as the clicked view; the tip
		// should then ask for 20 coins.
		coins.performItemClick(coins.getAdapter().getView(2, null, coins), 2, 2);
		assertEquals("他人需支付 20金币 才能查看", textOf(release.findViewById(R.id.upload_show_tips)).trim());

		tap(release.findViewById(R.id.post_release));
		// The release screen closes and toasts at once while the upload goes on in the background,
		// tracked by exactly one notification.
		assertTrue(release.isFinishing());
		assertEquals(release.getString(R.string.topic_uploading_success), ShadowToast.getTextOfLatestToast());
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
		// Compressed copies of the photos must be deleted once the upload has run.
		assertFalse("compressed photos are cleaned up",
				new File(Environment.getExternalStorageDirectory(), "yaojishow/COMPRESS").exists());

		// The feed belongs to the main frame's current activity, which is the Home screen after
		// the release screen finished.
		pullDown(main.getCurrentActivity().findViewById(R.id.refresh_view));
		settle();
		String feed = textOf(main.getCurrentActivity().getWindow().getDecorView());
		assertTrue(feed, feed.contains("今天去海边旅行"));
	}

	@Test
	public void failedUploadOffersTheResend() throws IOException {
		MainActivity main = womanAtHome("13800000013", "小青");
		ThemeRelease release = openRelease(main);
		((TextView) release.findViewById(R.id.upload_show_contents)).setText("周末在家做了三道小菜，味道不错");
		addPhotos(release, 3);
		// Binds a free loopback port and closes it again, then points the HTTP proxy port at it,
		// so connections that use that proxy are refused and the upload fails.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		tap(release.findViewById(R.id.post_release));
		// `Backend.start` runs only after the release tap, once the failing attempt has been made.
		Backend.start();

		Dialog resend = ShadowDialog.getLatestDialog();
		assertTrue(resend.isShowing());
		String text = textOf(resend.getWindow().getDecorView());
		assertTrue(text, text.contains(main.getString(R.string.upload_show_failed)) && text.contains("重发"));
		// The test expects the dialog's `dialog_no` button to resend: the uploading toast appears
		// and the post still reaches the feed.
		tap(resend.findViewById(R.id.dialog_no));
		assertEquals(main.getString(R.string.topic_uploading_success), ShadowToast.getTextOfLatestToast());
		pullDown(main.getCurrentActivity().findViewById(R.id.refresh_view));
		settle();
		String feed = textOf(main.getCurrentActivity().getWindow().getDecorView());
		assertTrue(feed, feed.contains("周末在家做了三道小菜"));
	}

	@Test
	public void emptyPostIsRefused() {
		ThemeRelease release = openRelease(womanAtHome("13800000012", "小兰"));
		// With no text, the tap is refused: a toast appears, the screen stays open and the button
		// stays enabled for another try.
		tap(release.findViewById(R.id.post_release));
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(!release.isFinishing());
		assertTrue(release.findViewById(R.id.post_release).isEnabled());
	}

	/** Registers a woman (only women post), logs in and shows the Home tab. */
	private MainActivity womanAtHome(String mobile, String nick) {
		register(mobile, "secret12", nick);
		MainActivity main = follow(login(mobile, "secret12"), MainActivity.class);
		// After the Home tab is tapped, the main frame's current activity is the Home screen whose
		// right button opens ThemeRelease.
		tap(main.findViewById(R.id.main_home));
		return main;
	}

	private ThemeRelease openRelease(MainActivity main) {
		Activity home = main.getCurrentActivity();
		tap(home.findViewById(R.id.right_layout));
		return follow(home, ThemeRelease.class);
	}

	/** Picks "album" and hands back the photos as ImageList returns them. */
	private void addPhotos(ThemeRelease release, int count) throws IOException {
		// The photo dialog's list entry at index 1 is the album choice; it must start ImageList
		// for a result.
		tap(release.findViewById(R.id.upload_add_picture));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView buttons = (ListView) dialog.findViewById(R.id.dialog_button_list);
		buttons.performItemClick(buttons.getAdapter().getView(1, null, buttons), 1, 1);
		Intent request = shadowOf(release).getNextStartedActivityForResult().intent;
		assertEquals(ImageList.class.getName(), request.getComponent().getClassName());
		ArrayList<String> photos = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			photos.add(photo("p" + i + ".png"));
		}
		Bundle bundle = new Bundle();
		// The result carries absolute file paths under the key "dataList", the way ImageList
		// returns them.
		bundle.putStringArrayList("dataList", photos);
		shadowOf(release).receiveResult(request, Activity.RESULT_OK, new Intent().putExtras(bundle));
		// Advancing the main looper by two seconds runs delayed work posted after the result,
		// before `settle`.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle();
	}

	/** Pulls a list down from its top, as a user refreshes it. */
	static void pullDown(View view) {
		// Worked example for a height of 1200: the touch goes down at y 10, moves in ten steps of
		// 100 px to y 1010, and lifts there at 200 ms. The second of idle time afterwards lets the
		// refresh finish.
		long t = SystemClock.uptimeMillis();
		int height = view.getHeight();
		// A view that has not been laid out has height 0, so every move would stay at y 10 and
		// nothing would be pulled.
		assertTrue("not laid out", height > 0);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + height * i / 12, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 10 + height * 10 / 12, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String photo(String name) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// A real 64×48 PNG with one coloured pixel is written so code that decodes or compresses
		// photos gets a valid image file.
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.setRGB(3, 3, 0xff8b00ff);
		ImageIO.write(image, "png", file);
		// Fails with a null when the file was not written.
		assertNotNull(file.exists() ? file : null);
		return file.getAbsolutePath();
	}
}
