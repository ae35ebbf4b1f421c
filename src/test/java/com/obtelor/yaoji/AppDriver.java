package com.obtelor.yaoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;

import com.obtelor.yaoji.activity.Login;
import com.obtelor.yaoji.domain.Enum.CodeType;
import com.obtelor.yaoji.domain.Enum.ShareLogin;
import com.obtelor.yaoji.net.NetAccess;

/**
 * Drives the app's own screens under Robolectric against the stand-in server (stubs/backend).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class, shadows = { HostShadows.RealTabActivity.class, HostShadows.RealActivityGroup.class, HostShadows.RealTabHost.class,
		HostShadows.RealTabSpec.class, HostShadows.NoSdkSandbox.class })
public abstract class AppDriver {

	/** The app's and the stand-ins' static state that outlives a test in the shared sandbox. */
	private static final String[] STATICS = { "com.obtelor.yaoji.dao.DbDao#dao",
			"com.obtelor.yaoji.utils.DialogUtil#tipsDialog", "com.obtelor.yaoji.utils.DialogUtil#tipsDialoga",
			"com.obtelor.yaoji.utils.DialogUtil#giftTipsDialog", "com.obtelor.yaoji.utils.DialogUtil#dialogMoreButtons",
			"com.obtelor.yaoji.utils.DialogUtil#uploadTopicCat", "com.obtelor.yaoji.utils.DialogUtil#updateBirthday",
			"com.obtelor.yaoji.utils.DialogUtil#gradeLimitDialog", "com.obtelor.yaoji.utils.UserUtils#mSharedPreferences",
			"com.obtelor.yaoji.utils.UserUtils#editor", "com.obtelor.yaoji.utils.UserUtils#mPreferenceUtils",
			"com.obtelor.yaoji.utils.GuideUtils#instance", "com.obtelor.yaoji.utils.GuideUtils#context",
			"com.obtelor.yaoji.utils.GuideUtils#localAds", "com.obtelor.yaoji.utils.GuideUtils#onlineAds",
			"com.obtelor.yaoji.utils.ImageCache#instance", "com.obtelor.yaoji.activity.selectPhoto.util.ImageManager2#instance",
			"com.obtelor.yaoji.service.XmppConnectionManager#instance",
			"com.nostra13.universalimageloader.core.ImageLoader#instance", "com.alipay.sdk.app.PayTask#testPaid",
			"com.tencent.mm.sdk.openapi.WXAPIFactory#testPaid", "com.umeng.update.UmengUpdateAgent#testUpdate",
			"com.baidu.location.LocationClient#testLocation", "com.baidu.mapapi.search.MKSearch#testAddress" };

	@After
	public void forgetStatics() throws Exception {
		for (String name : STATICS) {
			Field field = Class.forName(name.split("#")[0]).getDeclaredField(name.split("#")[1]);
			field.setAccessible(true);
			field.set(null, field.getType() == boolean.class ? (Object) false : null);
		}
		EMChatManager.getInstance().logout();
		((Map<?, ?>) ReflectionHelpers.getField(EMChatManager.getInstance(), "userConversations")).clear();
		((Map<?, ?>) ReflectionHelpers.getField(EMContactManager.getInstance(), "blackLists")).clear();
	}

	/** Registers a user on the server through the app's own calls; returns the new uid. */
	protected int register(String mobile, String password, String nickname) {
		NetAccess.getCode(mobile, CodeType.reg);
		if (!NetAccess.regist(nickname, "1", "1995-01-01", mobile, Backend.lastSmsCode(mobile), password, ShareLogin.mobile,
				null, null, null).isSuccess()) {
			throw new AssertionError("could not register " + mobile);
		}
		return Backend.uidOf(mobile);
	}

	/** Logs in through the Login screen, as a user does; returns that screen. */
	protected Login login(String mobile, String password) {
		Login login = launch(Login.class, new Intent());
		((TextView) login.findViewById(R.id.login_name)).setText(mobile);
		((TextView) login.findViewById(R.id.login_pass)).setText(password);
		login.findViewById(R.id.user_login).performClick();
		settle();
		return login;
	}

	/** Registers a user and logs in as that user; returns the uid. */
	protected int loggedIn(String mobile, String nickname) {
		int uid = register(mobile, "secret12", nickname);
		login(mobile, "secret12");
		return uid;
	}

	/** Starts an activity with an intent, as Android would, and lets its first server calls answer. */
	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		settle();
		return controller.get();
	}

	/** Starts the activity that the given one started last, with its intent. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf((Activity) from).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
		}
		return launch(type, next);
	}

	/**
	 * Re-creates the activity as the system does after a rotation, and fails on a crash in it or in
	 * a background task that it starts (which kills the app on a device).
	 */
	protected <T extends Activity> T recreate(ActivityController<T> controller) {
		final Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			controller.recreate();
			settle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals(null, crash[0]);
		return controller.get();
	}

	/** Runs the main looper until the background tasks (server calls) have answered. */
	protected void settle() {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Taps a control as a user does: it must have a size and, once a scrolling parent has brought it in, its middle
	 * must lie inside the window; else the user can't reach it and the test fails.
	 */
	protected void tap(View view) {
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		Rect shown = new Rect();
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(shown)
				|| !shown.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2)) {
			throw new AssertionError("a user can't reach " + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view)
					+ " (" + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1] + ", window "
					+ view.getRootView().getWidth() + "x" + view.getRootView().getHeight() + ")");
		}
		view.performClick();
		settle();
	}

	/** Pulls a view up from its bottom edge, as a user loads more at the end of a list, and lets the calls answer. */
	protected void pullUp(View view) {
		long t = SystemClock.uptimeMillis();
		int bottom = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, bottom, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, bottom - (bottom - 10) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 10, 0));
		settle();
	}

	/**
	 * The server is busy: every call of the app is answered with a failure message until the test stops the returned
	 * server and calls Backend.start().
	 */
	protected static HttpServer serverBusy() throws IOException {
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		busy.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = "{\"status\":0,\"msg\":\"服务器繁忙\"}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		busy.start();
		System.setProperty("http.proxyPort", String.valueOf(busy.getAddress().getPort()));
		return busy;
	}

	/** Pulls a list up while the server is busy, so that its page request fails, then starts the stand-in server again. */
	protected void pullUpWhileServerBusy(View view) throws IOException {
		HttpServer busy = serverBusy();
		pullUp(view);
		busy.stop(0);
		Backend.start();
	}

	/**
	 * Scrolls a list that shows one full page of ten rows to its end and pulls up while the server
	 * is busy: the failed page adds nothing, and the next pull-up loads that page (the eleventh row).
	 */
	protected void assertAFailedPageLoadsAgain(ListView list, View refresh) throws IOException {
		assertEquals(10, list.getCount());
		list.setSelection(9);
		settle();
		pullUpWhileServerBusy(refresh);
		assertEquals(10, list.getCount());
		pullUp(refresh);
		assertEquals(11, list.getCount());
	}

	/** All the text that a view tree shows, one line a TextView. */
	protected static String textOf(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
