/*
 * Shared steps for the post tests. register() makes users through the app's own calls, post()
 * uploads as whoever is logged in, home() logs in and selects the Home tab, and detail() opens the
 * first card on that tab. dialog() and yes() answer confirmation dialogs, and drag() sends a
 * synthetic finger gesture. Most steps end in settle(), so the network calls they start have
 * answered before the caller checks anything.
 */
package com.obtelor.yaoji.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.CodeType;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.SelectSwitch;
import com.obtelor.yaoji.domain.Enum.ShareLogin;
import com.obtelor.yaoji.domain.LocalTopic;
import com.obtelor.yaoji.net.NetAccess;

/**
 * Helpers of the post tests (home feed, detail, comments): an author of either sex, posts made through the app's
 * own upload call (NetAccess.releaseForumTopic, as ThemeRelease sends it), the home tab, and a pull gesture.
 */
public abstract class PostDriver extends AppDriver {

	/** A photo that the posts upload. */
	static final String PHOTO = "stubs/backend/img/placeholder.png";

	/** Registers a user of a sex ("1" woman, "2" man) through the app's own calls; returns the uid. */
	protected int register(String mobile, String nickname, String sex) {
		// getCode must come first: it makes the backend issue the SMS code that
		// Backend.lastSmsCode reads on the next line.
		NetAccess.getCode(mobile, CodeType.reg);
		// The birthday and password are fixed; the password "secret12" is the one that login() and
		// home() use later.
		if (!NetAccess.regist(nickname, sex, "1995-01-01", mobile, Backend.lastSmsCode(mobile), "secret12",
				ShareLogin.mobile, null, null, null).isSuccess()) {
			throw new AssertionError("could not register " + mobile);
		}
		// The uid is read back from the backend by mobile, because the registration result is only
		// checked for success.
		return Backend.uidOf(mobile);
	}

	/** Posts a forum post with one photo as the logged-in user, locked for coins when coins is not null. */
	protected void post(String text, String coins) {
		// The one-photo form of the call below.
		post(text, coins, new String[] { PHOTO });
	}

	protected void post(String text, String coins, String[] photos) {
		// The photo list is passed twice. A null price gives SelectSwitch.remove and "0"; a price
		// gives SelectSwitch.select and that price, so post(text, "10") makes a post locked for
		// 10. The current time is sent as a string.
		LocalTopic topic = new LocalTopic(PostType.forum, text, photos, photos, null,
				null, coins == null ? SelectSwitch.remove : SelectSwitch.select, coins == null ? "0" : coins,
				String.valueOf(System.currentTimeMillis()));
		// A failed upload stops the test here, instead of failing later with a confusing missing
		// card.
		if (!NetAccess.releaseForumTopic(topic).isSuccess()) {
			throw new AssertionError("could not post " + text);
		}
	}

	/** Logs in and opens the Home tab of the main frame, as a user taps it. */
	protected EntranceHome home(String mobile) {
		// Logging in starts MainActivity, and the Home tab is then tapped as a user would.
		MainActivity main = follow(login(mobile, "secret12"), MainActivity.class);
		main.findViewById(R.id.main_home).performClick();
		settle();
		// MainActivity hosts the tab screens, and getCurrentActivity returns the one now shown.
		return (EntranceHome) main.getCurrentActivity();
	}

	/** Opens the detail of the first post on the Home tab, as the logged-in user taps its card. */
	protected PostDetailActivity detail(EntranceHome home) {
		// The grid is looked up inside the page that the home pager currently shows.
		GridView grid = (GridView) EntranceHomeTest.shown((ViewPager) home.findViewById(R.id.mViewPager))
				.findViewById(R.id.home_theme_grid);
		// Card 0 is the first post on the tab, and its click starts PostDetailActivity.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return follow(home, PostDetailActivity.class);
	}

	/** The dialog shown last, with its text. */
	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the yes button of the tips dialog shown last. */
	protected void yes() {
		// Looks up the yes button on the latest dialog, then settles so the confirmed call
		// answers.
		dialog().findViewById(R.id.dialog_yes).performClick();
		settle();
	}

	/** Drags a finger over a view from one height to another and lets the calls it starts answer. */
	protected void drag(View view, float fromY, float toY) {
		// All events share the down time t. The ten moves are 10 ms apart in even steps, so a drag
		// from 100 to 600 moves through 150, 200, … 600 before the finger lifts at t + 200.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, toY, 0));
		settle();
	}

	/** The activity that the given one started last (no launch). */
	protected static Intent started(android.app.Activity from) {
		// Robolectric removes the intent from its queue, so the next call returns the start after
		// this one.
		return shadowOf(from).getNextStartedActivity();
	}
}
