/*
 * Sets a 4-digit PIN through the settings' privacy screen, then checks that the app asks for it at
 * start and on return after the Home key, refuses a wrong one, and can turn it off. type maps each
 * digit to the matching key of the on-screen keypad, so PINs are entered the way a user taps them.
 * Screens are reached with follow on the screen that started them. The turn-off path hands the
 * unlock screen's result back to the privacy screen by hand.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;

/** J32: the 4-digit privacy PIN, set and cleared in the settings, asked for at start and on return. */
public class MyPrivacyTest extends AppDriver {

	@Test
	public void aPinSetInSettingsIsAskedAtStartAndOnReturnThenCleared() {
		loggedIn("13800000171", "小锁");
		AccountSettings settings = settings();
		setPin(settings, "2468");
		// With a PIN set, the Start screen leads to the main screen, which in turn starts the
		// unlock screen.
		MyPrivacyUnlock unlock = follow(follow(launch(Start.class, new Intent(Intent.ACTION_MAIN)), MainActivity.class),
				MyPrivacyUnlock.class);
		// The fourth correct digit unlocks at once; there is no confirm key.
		type(unlock, "2468");
		follow(unlock, MainActivity.class);

		// back from the Home key: the screen shown asks again
		ActivityController<AccountSettings> shown = Robolectric.buildActivity(AccountSettings.class,
				new Intent().putExtra("account_info", settings.getIntent().getSerializableExtra("account_info"))).setup();
		// The Home-key broadcast marks the app as left; the restart after stop is the return, and
		// it must start the unlock screen with "resume" set to true.
		shown.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		settle();
		shown.pause().stop().restart();
		Intent again = shadowOf((Activity) shown.get()).getNextStartedActivity();
		assertEquals(MyPrivacyUnlock.class.getName(), again.getComponent().getClassName());
		assertTrue(again.getBooleanExtra("resume", false));

		// turning it off asks for the PIN once more, then the app starts without it
		MyPrivacy privacy = privacy(settings);
		tap(privacy.findViewById(R.id.my_privacy_pass_switch));
		tap(privacy.findViewById(R.id.top_right_view));
		// Saving with the switch off asks for the PIN through a result request, which is read from
		// the shadow.
		Intent ask = shadowOf((Activity) privacy).getNextStartedActivityForResult().intent;
		MyPrivacyUnlock off = launch(MyPrivacyUnlock.class, ask);
		type(off, "2468");
		assertTrue(off.isFinishing());
		// Only the result code is handed back; the privacy screen then finishes with the PIN
		// cleared.
		shadowOf((Activity) privacy).receiveResult(ask, shadowOf((Activity) off).getResultCode(), null);
		assertTrue(privacy.isFinishing());
		// Without a PIN, a start goes from the main screen to WelcomeActivity instead of the
		// unlock screen.
		follow(follow(launch(Start.class, new Intent(Intent.ACTION_MAIN)), MainActivity.class), WelcomeActivity.class);
	}

	@Test
	public void aWrongPinIsRefused() {
		loggedIn("13800000172", "小锁");
		setPin(settings(), "2468");
		MyPrivacyUnlock unlock = follow(follow(launch(Start.class, new Intent(Intent.ACTION_MAIN)), MainActivity.class),
				MyPrivacyUnlock.class);
		// "2461" has only its last digit wrong, so the check runs on the fourth digit.
		type(unlock, "2461");
		assertEquals("密码输入错误!", ShadowToast.getTextOfLatestToast());
		assertFalse(unlock.isFinishing());
		// Delete drops the wrong last digit and leaves "246"; typing 8 completes "2468", which
		// unlocks.
		tap(unlock.findViewById(R.id.privacy_unlock_button_delete));
		type(unlock, "8");
		follow(unlock, MainActivity.class);
	}

	private void setPin(AccountSettings settings, String pin) {
		MyPrivacy privacy = privacy(settings);
		// The switch is turned on first, both fields get the same PIN, and the save must finish
		// the screen.
		tap(privacy.findViewById(R.id.my_privacy_pass_switch));
		((TextView) privacy.findViewById(R.id.my_privacy_pass)).setText(pin);
		((TextView) privacy.findViewById(R.id.my_privacy_pass_confirm)).setText(pin);
		tap(privacy.findViewById(R.id.top_right_view));
		assertTrue(privacy.isFinishing());
	}

	private AccountSettings settings() {
		MainActivity main = launch(MainActivity.class, new Intent().putExtra("loginUser", true));
		Activity me = main.getCurrentActivity();
		tap(me.findViewById(R.id.entrance_my_setting));
		return follow(me, AccountSettings.class);
	}

	private MyPrivacy privacy(AccountSettings settings) {
		tap(settings.findViewById(R.id.settings_privacy_view));
		return follow(settings, MyPrivacy.class);
	}

	private void type(MyPrivacyUnlock unlock, String digits) {
		int[] keys = { R.id.privacy_unlock_button_0, R.id.privacy_unlock_button_1, R.id.privacy_unlock_button_2,
				R.id.privacy_unlock_button_3, R.id.privacy_unlock_button_4, R.id.privacy_unlock_button_5,
				R.id.privacy_unlock_button_6, R.id.privacy_unlock_button_7, R.id.privacy_unlock_button_8,
				R.id.privacy_unlock_button_9 };
		for (char digit : digits.toCharArray()) {
			// digit - '0' turns '0' to '9' into indexes 0 to 9, so '6' gives 6; any other
			// character falls outside the array and throws.
			tap(unlock.findViewById(keys[digit - '0']));
		}
	}
}
