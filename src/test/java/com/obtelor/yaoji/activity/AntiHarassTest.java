/*
 * Checks that anti-harassment and the fans-visibility grade are saved and shown on the settings
 * screen, and that they take effect for another user. Settings starts AntiHarass for a result. The
 * test launches that screen itself from the same intent and hands its result back by hand, so the
 * settings label can update. A second user then opens a chat and is refused, and the fans list is
 * refused to that user by the server.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.JabberUtil;

/** J33: anti-harassment and the "who can see" grades are saved, and the server's chat check follows them. */
public class AntiHarassTest extends AppDriver {

	@Test
	public void antiHarassAndAGradeAreSavedAndStrangersCannotChat() {
		int quiet = loggedIn("13800000173", "小静");
		AccountSettings settings = settings();
		tap(settings.findViewById(R.id.settings_anti_harass_view));
		// Takes the for-result intent settings sent, so its result can be delivered back to
		// settings later.
		Intent request = shadowOf((Activity) settings).getNextStartedActivityForResult().intent;
		AntiHarass harass = launch(AntiHarass.class, request);
		assertFalse(harass.findViewById(R.id.my_anti_harass_switch).isSelected());
		tap(harass.findViewById(R.id.my_anti_harass_switch));
		// The switch saves and closes at once. It must also stay selected after the screen is
		// closing.
		assertTrue(harass.isFinishing());
		assertTrue(harass.findViewById(R.id.my_anti_harass_switch).isSelected());
		// Feeds AntiHarass's result code and intent into settings' onActivityResult, as the system
		// would after the screen finishes.
		shadowOf((Activity) settings).receiveResult(request, shadowOf((Activity) harass).getResultCode(),
				shadowOf((Activity) harass).getResultIntent());
		assertEquals(settings.getString(R.string.protection_open), textOf(settings.findViewById(R.id.settings_anti_harass_mark)).trim());

		tap(settings.findViewById(R.id.permission_see_fans_view));
		PermissionSettingsGrade grade = follow(settings, PermissionSettingsGrade.class);
		assertEquals(View.VISIBLE, grade.findViewById(R.id.permission_grade_all_users_mark).getVisibility());
		tap(grade.findViewById(R.id.permission_grade_own_users));
		assertTrue(grade.isFinishing());
		// settings() opens a new settings screen, so the label shows the grade as saved, not as
		// left on the old screen.
		assertEquals(settings.getString(R.string.own_users), textOf(settings().findViewById(R.id.permission_see_fans_mark)).trim());

		register("13800000174", "secret12", "路人");
		login("13800000174", "secret12");
		// Now logged in as 路人: the chat is opened with 小静's IM username, which JabberUtil builds
		// from the uid.
		ChatActivity chat = launch(ChatActivity.class, new Intent().putExtra("username", JabberUtil.toUsername(String.valueOf(quiet)))
				.putExtra("name", "小静"));
		TextView tips = (TextView) chat.findViewById(R.id.msg_tips);
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals(chat.getString(R.string.chat_anti_harass_your), tips.getText().toString());
		// The call is made while logged in as 路人, so the own-users grade must make the server
		// refuse it.
		assertFalse("fans are hidden from others", NetAccess.getFansList(String.valueOf(quiet), null).isSuccess());
	}

	private AccountSettings settings() {
		MainActivity main = launch(MainActivity.class, new Intent().putExtra("loginUser", true));
		Activity me = main.getCurrentActivity();
		tap(me.findViewById(R.id.entrance_my_setting));
		return follow(me, AccountSettings.class);
	}
}
