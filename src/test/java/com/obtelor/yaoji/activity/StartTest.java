package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.ThemeDetailInfo;

import me.mivador.core.android.ActivityGlobal;

public class StartTest extends AppDriver {

	@Test
	public void firstRunShowsTheSlideGuideOverTheHomeTab() {
		MainActivity main = follow(launch(Start.class, new Intent(Intent.ACTION_MAIN)), MainActivity.class);
		String tabs = textOf(main.findViewById(R.id.main_home).getRootView());
		assertTrue(tabs, tabs.contains("首页") && tabs.contains("消息") && tabs.contains("发现") && tabs.contains("我的"));
		assertEquals(EntranceHome.class, main.getCurrentActivity().getClass());
		WelcomeActivity guide = follow(main, WelcomeActivity.class);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.welcome_mark_layout).getVisibility());
	}

	@Test
	public void laterRunsShowOnePageThatClosesByItself() {
		follow(follow(launch(Start.class, new Intent(Intent.ACTION_MAIN)), MainActivity.class), WelcomeActivity.class);
		WelcomeActivity guide = follow(follow(launch(Start.class, new Intent(Intent.ACTION_MAIN)), MainActivity.class),
				WelcomeActivity.class);
		assertEquals(View.GONE, guide.findViewById(R.id.welcome_mark_layout).getVisibility());
		assertFalse(guide.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void aLoggedOutUserIsAskedToLogInForTheMessagesTab() {
		MainActivity main = launch(MainActivity.class, new Intent());
		main.findViewById(R.id.main_conversation).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(textOf(dialog.getWindow().getDecorView()).contains(main.getString(R.string.login_tips)));
		dialog.findViewById(R.id.dialog_yes).performClick();
		follow(main, Login.class);
		assertEquals(EntranceHome.class, main.getCurrentActivity().getClass());
	}

	@Test
	public void loginOpensTheMeTabAndBackAsksBeforeExit() {
		register("13800000001", "secret12", "小白");
		MainActivity main = follow(login("13800000001", "secret12"), MainActivity.class);
		assertEquals(EntranceMy.class, main.getCurrentActivity().getClass());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(main.getString(R.string.exit_app_yaoji)));
		assertFalse(main.isFinishing());
	}

	@Test
	public void aLinkToAPostOpensThatPostAfterTheGuide() {
		register("13800000001", "secret12", "小白");
		follow(login("13800000001", "secret12"), MainActivity.class);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.app-host.example/show_post?id=7&type=forum"));
		PackageManager apps = RuntimeEnvironment.getApplication().getPackageManager();
		assertEquals(Start.class.getName(), apps.resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		assertNull(apps.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.app-host.example/show_topic?id=7")), 0));
		MainActivity main = follow(launch(Start.class, link), MainActivity.class);
		Intent guide = shadowOf((Activity) main).getNextStartedActivityForResult().intent;
		assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());
		shadowOf((Activity) main).receiveResult(guide, Activity.RESULT_CANCELED, null);
		Intent post = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(7, ((ThemeDetailInfo) post.getSerializableExtra("item")).getId().intValue());
	}

	@Test
	public void aSessionTheServerNoLongerKnowsAsksToLogInAgainOnReturn() {
		register("13800000001", "secret12", "小白");
		login("13800000001", "secret12");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("loginUser", true)).setup();
		settle();
		Backend.reset();
		controller.pause().stop().restart().start().resume();
		settle();
		assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(controller.get().getString(R.string.token_error)));
	}

	@Test
	public void anotherAppCannotEndTheSessionByBroadcast() throws Exception {
		register("13800000001", "secret12", "小白");
		login("13800000001", "secret12");
		launch(MainActivity.class, new Intent().putExtra("loginUser", true));
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
		RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0)
				.sendBroadcast(new Intent("com.obtelor.yaoji.ACCOUNT_TOKEN_ERROR"));
		settle();
		assertTrue(ActivityGlobal.getSpBoolean("login_status", false));
	}
}
