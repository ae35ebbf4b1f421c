/*
 * Registers a new user through every registration screen, starting from Login. The phone, the SMS
 * code the backend issued, a password, a nickname, a gender and an avatar are entered in turn. It
 * then checks that the phone is stored and the user is logged in. Before the recommendations page
 * opens, one existing user blacklists the newcomer, and the page must recommend only the other
 * user; following from it is then checked through the backend. The second test shows that a wrong
 * code keeps the user on the first screen.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.utils.UserUtils;

import me.mivador.core.android.ActivityGlobal;

/** J3: Login → RegistrationTips → Registration → RegistrationPass → RegistrationInfo → RegRecConcerns. */
public class RegisterTest extends AccountDriver {

	@Test
	public void registerByPhoneThenFollowTheRecommendedUsers() throws Exception {
		register("13800000011", "secret12", "小红");
		// Two users exist beforehand, so that the recommendations have one to show and one to
		// leave out.
		int blocker = register("13800000012", "secret12", "小黑");

		Registration registration = toRegistration();
		((TextView) registration.findViewById(R.id.reg_mobile_number)).setText("13800000013");
		registration.findViewById(R.id.reg_get_code).performClick();
		settle();
		assertEquals("验证发送成功,请注意查收手机短信!(消息免费)", ShadowToast.getTextOfLatestToast());
		((TextView) registration.findViewById(R.id.reg_code)).setText(Backend.lastSmsCode("13800000013"));
		registration.findViewById(R.id.reg_next).performClick();
		settle();

		RegistrationPass pass = follow(registration, RegistrationPass.class);
		((TextView) pass.findViewById(R.id.reg_pass)).setText("secret34");
		((TextView) pass.findViewById(R.id.reg_pass_confirm)).setText("secret34");
		// No settle() here: moving on to the info screen needs no network answer.
		pass.findViewById(R.id.reg_pass_next).performClick();

		RegistrationInfo info = follow(pass, RegistrationInfo.class);
		((TextView) info.findViewById(R.id.reg_nickname)).setText("小新");
		info.findViewById(R.id.gender_male_view).performClick();
		pickAvatar(info, R.id.reg_avatar);
		info.findViewById(R.id.reg_info_submit).performClick();
		settle();
		// After submit the app stores the phone under "user_phone" and counts as logged in.
		assertEquals("13800000013", ActivityGlobal.getSpString("user_phone", ""));
		assertTrue(UserUtils.loginStatus());

		// the one who blacklisted the newcomer is not recommended, so one-click follow goes through
		call("block/block_add", "uid", String.valueOf(blocker), "match_id", String.valueOf(Backend.uidOf("13800000013")),
				"user_token", call("user/user_login", "mobile", "13800000012", "pwd", "secret12")
						.getJSONObject("data").getString("user_token"));
		RegRecConcerns rec = follow(info, RegRecConcerns.class);
		ListView list = (ListView) rec.findViewById(R.id.listview);
		// One row: the blocker is left out.
		assertEquals(1, list.getAdapter().getCount());
		String shown = textOf(list.getAdapter().getView(0, null, list));
		assertTrue(shown, shown.contains("小红"));
		rec.findViewById(R.id.rec_concerns_submit).performClick();
		settle();
		follow(rec, MainActivity.class);
		// Follows are read straight from the backend, so the one-click submit really reached it.
		JSONObject follows = call("collection/follow_list", "uid", String.valueOf(Backend.uidOf("13800000013")));
		assertEquals("小红", follows.getJSONArray("data").getJSONObject(0).getString("username"));
	}

	@Test
	public void aWrongCodeIsRefused() {
		Registration registration = toRegistration();
		((TextView) registration.findViewById(R.id.reg_mobile_number)).setText("13800000014");
		registration.findViewById(R.id.reg_get_code).performClick();
		settle();
		((TextView) registration.findViewById(R.id.reg_code)).setText("000000"); // the server issues 100000-999999
		registration.findViewById(R.id.reg_next).performClick();
		settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// The screen stays open after the refusal.
		assertFalse(registration.isFinishing());
	}

	/** Login → the title bar's register → the terms → next. */
	private Registration toRegistration() {
		// Launched with an empty intent; the register button sits on the right of the title bar.
		Login login = launch(Login.class, new Intent());
		login.findViewById(R.id.top_right_view).performClick();
		RegistrationTips tips = follow(login, RegistrationTips.class);
		tips.findViewById(R.id.to_next).performClick();
		return follow(tips, Registration.class);
	}
}
