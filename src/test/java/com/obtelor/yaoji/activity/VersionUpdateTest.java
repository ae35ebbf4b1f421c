/*
 * Checks the update check in two cases. With no update scripted, launch shows no alert, tabs
 * switch freely and the manual check in MoreSettings reports the latest version. With a response
 * scripted through `UmengUpdateAgent.setTestUpdate`, launch shows an alert titled with the new
 * version. Tab switches are then refused with a tip, and declining the update finishes the main
 * frame.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

/** J39: the version check at launch and in the settings; a pending update is forced. */
public class VersionUpdateTest extends AppDriver {

	@Test
	public void withNoUpdateNothingShows() {
		MainActivity main = launch(MainActivity.class, new Intent());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		main.findViewById(R.id.main_events).performClick();
		// With no update pending, the events tab opens EntranceFound.
		assertEquals(EntranceFound.class, main.getCurrentActivity().getClass());

		MoreSettings more = launch(MoreSettings.class, new Intent());
		more.findViewById(R.id.set_version_update).performClick();
		settle();
		assertEquals("当前已是最新版本！", ShadowToast.getTextOfLatestToast());
		// The latest alert is the progress dialog from the manual check, which must already be
		// closed.
		assertFalse("only the finished progress dialog", ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void anUpdateIsForced() {
		UmengUpdateAgent.setTestUpdate(new UpdateResponse("9.9.0", "修复了一些问题", "http://down.app-host.example/yaoji.apk"));
		MainActivity main = launch(MainActivity.class, new Intent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本 9.9.0", shadowOf(dialog).getTitle().toString());
		main.findViewById(R.id.main_events).performClick();
		assertEquals(main.getString(R.string.update_app_version_tips), ShadowToast.getTextOfLatestToast());
		// The tab switch is refused, so the current activity stays EntranceHome.
		assertEquals(EntranceHome.class, main.getCurrentActivity().getClass());
		// The negative button declines the update; the app then closes.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(main.isFinishing());
	}
}
