/*
 * Tests the settings reached from the Me tab: the notification switch also changes the IM client's
 * notification option, and clearing the cache confirms with a toast. They also cover feedback from
 * the "more" settings, which closes only when text was entered. The about-us and disclaimer
 * screens are checked to load the server's pages, and page fetches those pages directly to check
 * their content.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.easemob.chat.EMChatManager;
import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.net.NetAccess;

/** J38: the notifications switch, clearing the cache, feedback, about us and the web pages. */
public class AccountSettingsTest extends AppDriver {

	@Test
	public void settingsSwitchNotificationsClearTheCacheAndFeedbackIsSent() throws Exception {
		loggedIn("13800000180", "小设");
		Activity me = me();
		tap(me.findViewById(R.id.entrance_my_setting));
		AccountSettings settings = follow(me, AccountSettings.class);
		// Notifications start switched on. One tap must both unselect the switch and turn off the
		// IM client's notification option.
		assertTrue(settings.findViewById(R.id.message_notification_switch).isSelected());
		tap(settings.findViewById(R.id.message_notification_switch));
		assertFalse(settings.findViewById(R.id.message_notification_switch).isSelected());
		assertFalse(EMChatManager.getInstance().getChatOptions().getNotificationEnable());
		tap(settings.findViewById(R.id.settings_remove_cache));
		// The toast must be the app's own success string, read from resources so the check follows
		// the language in use.
		assertEquals(settings.getString(R.string.success_clear_cache), ShadowToast.getTextOfLatestToast());

		MoreSettings more = more(me);
		tap(more.findViewById(R.id.set_feedback));
		Feedback feedback = follow(more, Feedback.class);
		((TextView) feedback.findViewById(R.id.feed_back_contents)).setText("希望可以增加夜间模式，晚上看帖子太亮了");
		tap(feedback.findViewById(R.id.feed_back_sub));
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// A sent feedback closes its screen. The empty-feedback test below checks that the screen
		// stays open instead.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void anEmptyFeedbackIsNotSent() {
		loggedIn("13800000181", "小设");
		MoreSettings more = more(me());
		tap(more.findViewById(R.id.set_feedback));
		Feedback feedback = follow(more, Feedback.class);
		tap(feedback.findViewById(R.id.feed_back_sub));
		assertEquals("您的意见还没输入呢!!!", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void aboutUsAndTheLegalPagesShowTheServersPages() throws Exception {
		// Runs with no logged-in user: the about and legal pages need no account.
		MoreSettings more = launch(MoreSettings.class, new Intent());
		tap(more.findViewById(R.id.set_about_us));
		AboutUs about = follow(more, AboutUs.class);
		assertTrue(textOf(about.findViewById(R.id.about_us_version)).contains(about.getString(R.string.app_name)));
		String url = shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl();
		// The web view must load exactly the address constant, and the page served there must
		// carry its heading.
		assertEquals(NetAccess.WEB_ABOUT_US, url);
		assertTrue(page(url).contains("关于我们"));

		tap(more.findViewById(R.id.set_disclaimer));
		WebActivity web = follow(more, WebActivity.class);
		assertTrue(textOf(web.findViewById(R.id.title_bar_view)).contains(web.getString(R.string.disclaimer)));
		// The disclaimer screen's web view is read from goods_shop_web, the id WebActivity uses
		// for its page.
		url = shadowOf((WebView) web.findViewById(R.id.goods_shop_web)).getLastLoadedUrl();
		assertTrue(page(url).contains("免责声明"));
	}

	private Activity me() {
		// The loginUser extra opens the main frame as logged in. The activity it shows first must
		// hold the settings entrance and right_layout used by callers.
		return launch(MainActivity.class, new Intent().putExtra("loginUser", true)).getCurrentActivity();
	}

	private MoreSettings more(Activity me) {
		// right_layout on the Me tab opens MoreSettings.
		tap(me.findViewById(R.id.right_layout));
		return follow(me, MoreSettings.class);
	}

	/** The page at that address, as the web view would load it. */
	static String page(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			// Reads the whole response as one string, as in AccountDriver.call. Any failure to
			// reach the address makes the test fail.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
