/*
 * The helpers build on one another: me calls main, which logs in and clears pending started
 * intents. rows, choose and back each settle after acting, so results are read only once the
 * server calls have answered.
 */
package com.obtelor.yaoji;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import com.obtelor.yaoji.activity.EntranceMy;
import com.obtelor.yaoji.activity.MainActivity;

/** AppDriver plus the steps the profile and social-graph tests share, starting from the Me tab. */
public abstract class MeTabDriver extends AppDriver {

	/** Logs in through the Login screen and returns the Me tab it opens, loaded. */
	protected MainActivity main(String mobile) {
		MainActivity main = follow(login(mobile, "secret12"), MainActivity.class);
		// earlier logins of the test started MainActivity too: only what the user does next counts
		while (shadowOf((Activity) main).getNextStartedActivity() != null) {
			continue;
		}
		settle();
		return main;
	}

	protected EntranceMy me(String mobile) {
		// The cast holds only while the Me tab is the one MainActivity shows after login.
		return (EntranceMy) main(mobile).getCurrentActivity();
	}

	/** The text of every row of a list, laid out. */
	protected static String rows(ListView list) {
		// populateItems lays out the adapter's rows as child views, which textOf needs in order to
		// read them.
		shadowOf(list).populateItems();
		return textOf(list);
	}

	/** Picks an item of the latest bottom button dialog (DialogUtil.dialogMoreButtons). */
	protected void choose(int index) {
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_list)).performItemClick(index);
		settle();
	}

	/** Hands a finished screen's result back to the screen that started it, as Android does. */
	protected void back(Activity from, Activity done) {
		assertTrue(done.isFinishing());
		// Passes the finished screen's own intent, result code and data to from, which runs its
		// onActivityResult.
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		settle();
	}
}
