package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

import com.easemob.chat.EMChatManager;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.utils.UserUtils;

import me.mivador.core.android.ActivityGlobal;

/** J4: login with phone and password, third-party login, logout from the account settings. */
public class LoginTest extends AccountDriver {

	@Test
	public void aWrongPasswordIsRefused() {
		register("13800000021", "secret12", "小白");
		Login login = login("13800000021", "secret99");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(UserUtils.loginStatus());
	}

	@Test
	public void anEmptyPasswordIsRefused() {
		register("13800000022", "secret12", "小白");
		Login login = login("13800000022", "");
		assertEquals("请输密码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aTabletWithoutPhoneIdRegistersAndLogsIn() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		register("13800000024", "secret12", "小白");
		login("13800000024", "secret12");
		assertTrue(UserUtils.loginStatus());
	}

	@Test
	public void thePasswordIsNotKeptInPlainText() {
		register("13800000025", "secret12", "小白");
		login("13800000025", "secret12");
		assertFalse(ActivityGlobal.getSpString("user_password", "").contains("secret12"));
		assertNull(DbDao.getInstance().findAccountInfo(UserUtils.loginUserId()).getPassword());
	}

	@Test
	public void anUnknownSocialAccountRegistersThenLogsIn() {
		Platform.setTestAccount(QQ.NAME, "qq-7001", "QQ小明", "qq-token-7001");
		Login login = launch(Login.class, new Intent());
		login.findViewById(R.id.login_qq).performClick();
		settle();
		RegistrationTips tips = follow(login, RegistrationTips.class);
		tips.findViewById(R.id.to_next).performClick();
		RegistrationInfo info = follow(tips, RegistrationInfo.class);
		((TextView) info.findViewById(R.id.reg_nickname)).setText("小明");
		info.findViewById(R.id.gender_female_view).performClick();
		pickAvatar(info, R.id.reg_avatar);
		info.findViewById(R.id.reg_info_submit).performClick();
		settle();
		follow(info, RegRecConcerns.class);
		assertEquals("小明", UserUtils.loginUserName());

		// later, on the Login screen: the first tap drops the old authorization, the second signs in
		Login again = launch(Login.class, new Intent());
		again.findViewById(R.id.login_qq).performClick();
		again.findViewById(R.id.login_qq).performClick();
		settle();
		follow(again, MainActivity.class);
		assertEquals("小明", UserUtils.loginUserName());
		assertTrue(UserUtils.loginStatus());
	}

	@Test
	public void logoutClearsTheSessionAndTheChatLogin() {
		register("13800000023", "secret12", "小白");
		AccountSettings settings = toAccountSettings("13800000023", "secret12");
		assertTrue(EMChatManager.getInstance().isConnected());
		settings.findViewById(R.id.settings_exit_account).performClick();
		confirm();
		follow(settings, Login.class);
		assertFalse(UserUtils.loginStatus());
		assertEquals("", UserUtils.loginUserId());
		assertEquals("", UserUtils.userToken());
		assertFalse(EMChatManager.getInstance().isConnected());
	}
}
