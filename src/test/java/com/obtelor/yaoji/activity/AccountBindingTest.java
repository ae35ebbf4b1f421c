/*
 * Three account journeys start from AccountSettings, reached through toAccountSettings: binding
 * and unbinding social accounts in AccountBinding, binding a phone to a QQ-only account through
 * BindingMobile, and changing the password. Each test checks both the screen text and what the
 * server holds, through NetAccess or Backend.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.Enum.ShareLogin;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.UserUtils;

/** J6: AccountSettings → AccountBinding (→ BindingMobile), and AccountSettings → UpdateUserPass. */
public class AccountBindingTest extends AccountDriver {

	@Test
	public void bindAndUnbindSocialAccounts() {
		register("13800000041", "secret12", "小白");
		AccountSettings settings = toAccountSettings("13800000041", "secret12");
		settings.findViewById(R.id.settings_bind_mark_view).performClick();
		AccountBinding binding = follow(settings, AccountBinding.class);
		// The mobile row masks the middle four digits.
		assertEquals("138****0041", textOf(binding, R.id.binding_item_mobile));
		assertEquals("未绑定", textOf(binding, R.id.binding_item_tencent));

		// Sets the QQ account that the click below binds, as the row text checked afterwards
		// shows.
		Platform.setTestAccount(QQ.NAME, "qq-8001", "QQ小白", "qq-token-8001");
		binding.findViewById(R.id.binding_tencent_view).performClick();
		settle();
		Platform.setTestAccount(Wechat.NAME, "wx-8001", "微信小白", "wx-token-8001");
		binding.findViewById(R.id.binding_wechat_view).performClick();
		settle();
		assertEquals("解除绑定", textOf(binding, R.id.binding_item_tencent));
		assertEquals("解除绑定", textOf(binding, R.id.binding_item_wechat));
		assertEquals("未绑定", textOf(binding, R.id.binding_item_sina));

		// Tapping a bound row again unbinds it; the other bindings stay.
		binding.findViewById(R.id.binding_tencent_view).performClick();
		settle();
		assertEquals("未绑定", textOf(binding, R.id.binding_item_tencent));
		assertEquals("解除绑定", textOf(binding, R.id.binding_item_wechat));
		// the server holds the bindings: the WeChat account logs in, the QQ one is unknown again
		assertTrue(NetAccess.shareLogin(ShareLogin.wechat, "wx-token-8001", null, "wx-8001").isDataSuccess());
		assertEquals(404, ((LoginResult) NetAccess.shareLogin(ShareLogin.qq, "qq-token-8001", null, "qq-8001").getData())
				.getCode());
	}

	@Test
	public void bindAPhoneToASocialAccount() {
		// Registers with only a QQ token and id, so the account has no mobile and no password.
		NetAccess.regist("小明", "1", "1995-01-01", null, null, null, ShareLogin.qq, "qq-token-8002", null, "qq-8002");
		Platform.setTestAccount(QQ.NAME, "qq-8002", "QQ小明", "qq-token-8002");
		Login login = launch(Login.class, new Intent());
		login.findViewById(R.id.login_qq).performClick();
		settle();
		AccountSettings settings = toAccountSettings(login);
		// Without a password, the change-password row is hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.settings_update_pass).getVisibility());
		settings.findViewById(R.id.settings_bind_mark_view).performClick();
		AccountBinding binding = follow(settings, AccountBinding.class);
		assertEquals("未绑定", textOf(binding, R.id.binding_item_mobile));

		binding.findViewById(R.id.binding_mobile_view).performClick();
		BindingMobile mobile = follow(binding, BindingMobile.class);
		((TextView) mobile.findViewById(R.id.binding_mobile_number)).setText("13800000042");
		mobile.findViewById(R.id.binding_mobile_get_code).performClick();
		settle();
		((TextView) mobile.findViewById(R.id.binding_mobile_code)).setText(Backend.lastSmsCode("13800000042"));
		mobile.findViewById(R.id.top_right_view).performClick();
		settle();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertTrue(mobile.isFinishing());
		// 999 is the result code BindingMobile finishes with; the same code and data are handed
		// back to AccountBinding below.
		assertEquals(999, shadowOf(mobile).getResultCode());
		assertEquals("13800000042", ((AccountInfo) shadowOf(mobile).getResultIntent().getSerializableExtra("user_info"))
				.getMobile());
		// The number joins the logged-in QQ account instead of making a new user.
		assertEquals(Integer.parseInt(UserUtils.loginUserId()), Backend.uidOf("13800000042"));
		shadowOf(binding).receiveResult(mobile.getIntent(), 999, shadowOf(mobile).getResultIntent());
		assertEquals("138****0042", textOf(binding, R.id.binding_item_mobile));
	}

	@Test
	public void changeThePassword() {
		register("13800000043", "secret12", "小白");
		AccountSettings settings = toAccountSettings("13800000043", "secret12");
		settings.findViewById(R.id.settings_update_pass).performClick();
		UpdateUserPass update = follow(settings, UpdateUserPass.class);
		((TextView) update.findViewById(R.id.update_old_pass)).setText("secret12");
		((TextView) update.findViewById(R.id.update_new_pass)).setText("better34");
		((TextView) update.findViewById(R.id.update_pass_confirm)).setText("better34");
		update.findViewById(R.id.update_pass_next).performClick();
		settle();
		assertTrue(update.isFinishing());

		// The old password starts no screen and shows the error toast; the new one reaches
		// MainActivity.
		assertNull(shadowOf(login("13800000043", "secret12")).getNextStartedActivity());
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		follow(login("13800000043", "better34"), MainActivity.class);
	}

	/**
	 * Reads one TextView's exact, untrimmed text, unlike AppDriver.textOf, which walks a whole
	 * tree.
	 */
	private static String textOf(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
