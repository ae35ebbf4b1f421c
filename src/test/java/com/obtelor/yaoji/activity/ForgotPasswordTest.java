/*
 * Walks a registered user through the forgot-password flow that starts on the login screen. The
 * user asks for an SMS code for the phone, submits the code the backend sent last and sets a new
 * password. Logging in again then checks two things: the old password is refused with an error
 * toast, and the new one reaches the main screen.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.obtelor.yaoji.R;

/** J5: Login → ForgotPasswordVerifyPhone → ForgotPassword. */
public class ForgotPasswordTest extends AccountDriver {

	@Test
	public void theNewPasswordLogsInAndTheOldOneNoLonger() {
		register("13800000031", "secret12", "小白");
		Login login = launch(Login.class, new Intent());
		login.findViewById(R.id.update_pass).performClick();
		ForgotPasswordVerifyPhone verify = follow(login, ForgotPasswordVerifyPhone.class);
		((TextView) verify.findViewById(R.id.verify_phone_number)).setText("13800000031");
		verify.findViewById(R.id.verify_phone_get_code).performClick();
		settle();
		((TextView) verify.findViewById(R.id.verify_phone_code)).setText(Backend.lastSmsCode("13800000031"));
		verify.findViewById(R.id.verify_phone_submit).performClick();
		settle();

		ForgotPassword forgot = follow(verify, ForgotPassword.class);
		((TextView) forgot.findViewById(R.id.forgot_password_new_pass)).setText("fresh567");
		((TextView) forgot.findViewById(R.id.forgot_password_pass_confirm)).setText("fresh567");
		forgot.findViewById(R.id.forgot_password_submit).performClick();
		settle();
		assertTrue(forgot.isFinishing());

		// A null next activity means the login with the old password stayed on the login screen.
		assertNull(shadowOf(login("13800000031", "secret12")).getNextStartedActivity());
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		follow(login("13800000031", "fresh567"), MainActivity.class);
	}
}
