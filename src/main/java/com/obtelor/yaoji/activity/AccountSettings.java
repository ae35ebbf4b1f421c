/*
 * Account settings screen that takes an AccountInfo from the launching intent. It shows the
 * account's bindings, its anti-harass flag and its VIP verification state, and reads local
 * preference values for the privacy lock, visibility levels, cache size and message notifications.
 * One shared click listener sends each row to a sub-screen or action. Rows that need the account
 * carry it as a view tag, set in initAccount. Sub-screens started for a result can hand back an
 * updated account, which replaces myAccount and redraws the screen. Leaving by the title bar or
 * the back key returns the current account to the caller. Logout clears stored preferences except
 * three keys and opens the login screen.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.BindOption;
import com.obtelor.yaoji.domain.Enum.PermissionSeeCat;
import com.obtelor.yaoji.utils.DataCleanManager;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;

/**
 * 账户设置Activity
 */
public class AccountSettings extends Base {

	// 顶部标题栏
	private TopTitleBar topBar;

	// 账号信息
	private AccountInfo myAccount;
	// 消息通知开关
	private TextView messageNotificationSwitch;
	// 修改密码
	private TextView updatePass;
	// 分割线
	private View passLine;
	// 隐私保护
	private TextView settingsPrivacyMark;
	/**
	 * Each Mark view shows the current value beside its row, while the matching View or
	 * LinearLayout field is the clickable row.
	 */
	private LinearLayout settingsPrivacyView;
	// 账号绑定
	private LinearLayout bindMarkView;
	/**
	 * Each icon shows its select or def drawable depending on whether that binding is set in the
	 * account's BindOption.
	 */
	private ImageView bindMobileMark;
	private ImageView bindQqMark;
	private ImageView bindWechatMark;
	private ImageView bindSinaWeiboMark;
	// 认证VIP
	private LinearLayout settingsCertifiedVipView;
	private TextView settingsCertifiedVipMark;
	// 防骚扰
	private LinearLayout settingsAntiHarassView;
	private TextView settingsAntiHarassMark;
	// 隐私设置
	private LinearLayout permissionSeeFansView;
	private TextView permissionSeeFansMark;
	private LinearLayout permissionSeeGiftView;
	private TextView permissionSeeGiftMark;
	private LinearLayout permissionSeeVisitorView;
	private TextView permissionSeeVisitorMark;
	// 黑名单
	private TextView settingsBlacklist;
	// 清除缓存
	private LinearLayout settingsRemoveCache;
	private TextView settingsRemoveCacheMark;
	// 退出登录
	private TextView settingsExitAccount;

	// 隐私权限
	private int fansPermission;
	/**
	 * These levels are reloaded from preferences on every resume; setPermission maps 0, 1 and 2 to
	 * all users, friends and own.
	 */
	private int giftPermission;
	private int visitorPermission;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_settings_layout);
		// 获取账号设置信息
		myAccount = (AccountInfo) getIntent().getSerializableExtra("account_info");
		initTopBar();
		// 消息通知开关
		messageNotificationSwitch = (TextView) findViewById(R.id.message_notification_switch);
		// 修改密码
		updatePass = (TextView) findViewById(R.id.settings_update_pass);
		// 分割线
		passLine = findViewById(R.id.pass_line);
		// 隐私保护
		settingsPrivacyView = (LinearLayout) findViewById(R.id.settings_privacy_view);
		settingsPrivacyMark = (TextView) findViewById(R.id.settings_privacy_mark);;
		// 账号绑定
		bindMarkView = (LinearLayout) findViewById(R.id.settings_bind_mark_view);
		bindMobileMark = (ImageView) findViewById(R.id.settings_bind_mobile_mark);
		bindQqMark = (ImageView) findViewById(R.id.settings_bind_qq_mark);
		bindWechatMark = (ImageView) findViewById(R.id.settings_bind_wechat_mark);
		bindSinaWeiboMark = (ImageView) findViewById(R.id.settings_bind_sina_weibo_mark);
		// 认证VIP
		settingsCertifiedVipView = (LinearLayout) findViewById(R.id.settings_certified_vip_view);
		settingsCertifiedVipMark = (TextView) findViewById(R.id.settings_certified_vip_mark);
		// 防骚扰
		settingsAntiHarassView = (LinearLayout) findViewById(R.id.settings_anti_harass_view);
		settingsAntiHarassMark = (TextView) findViewById(R.id.settings_anti_harass_mark);
		// 隐私设置
		permissionSeeFansView = (LinearLayout) findViewById(R.id.permission_see_fans_view);
		permissionSeeFansMark = (TextView) findViewById(R.id.permission_see_fans_mark);
		permissionSeeGiftView = (LinearLayout) findViewById(R.id.permission_see_gift_view);
		permissionSeeGiftMark = (TextView) findViewById(R.id.permission_see_gift_mark);
		permissionSeeVisitorView = (LinearLayout) findViewById(R.id.permission_see_visitor_view);
		permissionSeeVisitorMark = (TextView) findViewById(R.id.permission_see_visitor_mark);
		// 黑名单
		settingsBlacklist = (TextView) findViewById(R.id.settings_blacklist);
		// 清除缓存
		settingsRemoveCache = (LinearLayout) findViewById(R.id.settings_remove_cache);
		settingsRemoveCacheMark = (TextView) findViewById(R.id.settings_remove_cache_mark);
		// 退出登陆
		settingsExitAccount = (TextView) findViewById(R.id.settings_exit_account);
		// 绑定事件
		messageNotificationSwitch.setOnClickListener(buttonClick);
		// Every row shares one listener, which picks the action by view id.
		updatePass.setOnClickListener(buttonClick);
		settingsPrivacyView.setOnClickListener(buttonClick);
		bindMarkView.setOnClickListener(buttonClick);
		settingsCertifiedVipView.setOnClickListener(buttonClick);
		settingsAntiHarassView.setOnClickListener(buttonClick);
		permissionSeeFansView.setOnClickListener(buttonClick);
		permissionSeeGiftView.setOnClickListener(buttonClick);
		permissionSeeVisitorView.setOnClickListener(buttonClick);
		settingsBlacklist.setOnClickListener(buttonClick);
		settingsRemoveCache.setOnClickListener(buttonClick);
		settingsExitAccount.setOnClickListener(buttonClick);
		// The selected state mirrors the stored msg_notification flag, which defaults to true.
		messageNotificationSwitch.setSelected(isMsgStatus());
		// 初始化VIP
		initUserVip();
		// 初始化修改密码UI
		initPassUi();
		// Besides drawing the account, this sets the view tags that the click handler reads back
		// through getViewTag.
		initAccount(myAccount);
	}

	/**
	 * 初始化顶部TitleBar
	 */
	private void initTopBar() {
		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		topBar.setLeftLayoutClickListener(buttonClick);
	}


	/**
	 * 初始化VIP
	 */
	private void initUserVip() {
		// MALE hides the VIP row and WOMAN shows it; any other value leaves the row as the layout
		// defines it.
		switch (myAccount.isUserGander()) {
			case MALE:
				settingsCertifiedVipView.setVisibility(View.GONE);
				break;
			case WOMAN:
				settingsCertifiedVipView.setVisibility(View.VISIBLE);
				// The label follows the verification status from UserUtils; a status not listed
				// here leaves the text unchanged.
				switch (UserUtils.verifyStatus()) {
					case not:
						settingsCertifiedVipMark.setText(R.string.not_certified_vip);
						break;
					case certified:
						settingsCertifiedVipMark.setText(R.string.user_certified_vip);
						break;
					case auditing:
						settingsCertifiedVipMark.setText(R.string.user_certified_check);
						break;
				}
				break;
		}
	}

	/**
	 * 初始化账号设置信息
	 */
	private void initAccount(AccountInfo myAccount) {
		// Without bind info the icons keep their layout images, but the tags and the anti-harass
		// label are still set.
		if (myAccount.getUser_bind() != null) {
			BindOption user_bind = myAccount.getUser_bind();
			// 绑定手机
			bindMobileMark.setImageResource(user_bind.isBindMobile() ? R.drawable.bind_mobile_select : R.drawable.bind_mobile_def);
			// 绑定QQ
			bindQqMark.setImageResource(user_bind.isBindTencent() ? R.drawable.bind_tencent_select : R.drawable.bind_tencent_def);
			// 绑定微信
			bindWechatMark.setImageResource(user_bind.isBindWechat() ? R.drawable.bind_wechat_select : R.drawable.bind_wechat_def);
			// 绑定新浪微博
			bindSinaWeiboMark.setImageResource(user_bind.isBindWeibo() ? R.drawable.bind_sina_weibo_select : R.drawable.bind_sina_weibo_def);
		}
		// This runs again after a sub-screen result, so the tags point at the newest account
		// object.
		bindMarkView.setTag(myAccount);
		settingsPrivacyView.setTag(myAccount);
		settingsAntiHarassView.setTag(myAccount);
		// 防骚扰
		if (myAccount.isAntiHarass()) {
			settingsAntiHarassMark.setText(R.string.protection_open);
		} else {
			settingsAntiHarassMark.setText(R.string.protection_close);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is read on resume rather than on create, so a change made in MyPrivacy shows when
		// the user comes back.
		boolean privacySwitch = ActivityGlobal.getSpBoolean("privacy_pass_switch", false);
		// 隐私保护
		if (privacySwitch) {
			settingsPrivacyMark.setText(R.string.protection_open);
		} else {
			settingsPrivacyMark.setText(R.string.protection_close);
		}
		// 初始化权限设置
		initPermission();
		// 初始化清除缓存
		initCache();
	}

	/**
	 * 初始化缓存信息
	 */
	private void initCache() {
		try {
			// The label shows String.valueOf of whatever getTotalCacheSize returns; if it throws,
			// the error is printed and the label keeps its old text.
			settingsRemoveCacheMark.setText(String.valueOf(DataCleanManager.getTotalCacheSize(getApplicationContext())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始VIP信息
	 */
	private void initeVip(AccountInfo my) {
		// Only not and auditing do anything; tapping while certified has no effect.
		switch (UserUtils.verifyStatus()) {
			case not:
				startActivity(new Intent(getThis(), UserLegalizeAct.class));
				break;
			case auditing:
				showToast("亲!您的认证申请正在审核中,请耐心等待!!!");
				break;
		}
	}

	/**
	 * 设置消息通知的状态
	 */
	private void setMsgNotification(){
		// This writes the inverse of the stored flag first, and every read below sees the new
		// value. For example, stored true becomes false, so the switch is deselected and both chat
		// SDK notification options are turned off.
		ActivityGlobal.setSpBoolean("msg_notification", !isMsgStatus());
		messageNotificationSwitch.setSelected(isMsgStatus());
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
		chatOptions.setNotificationEnable(isMsgStatus());
		chatOptions.setShowNotificationInBackgroud(isMsgStatus());
		EMChatManager.getInstance().setChatOptions(chatOptions);
	}

	/**
	 * 获取消息通知的状态
	 */
	public boolean isMsgStatus(){
		// Default true means notifications count as on until the user turns them off.
		return ActivityGlobal.getSpBoolean("msg_notification", true);
	}

	/**
	 * 初始化修改密码UI
	 */
	private void initPassUi() {
		// When open_login is true, the change-password row and its divider are hidden; otherwise
		// both are shown.
		boolean isOpenLogin = Application.getSpBoolean("open_login", false);
		updatePass.setVisibility(isOpenLogin ? View.GONE : View.VISIBLE);
		passLine.setVisibility(!isOpenLogin ? View.VISIBLE : View.GONE);
	}

	/**
	 * Button点击监听
	 */
	private View.OnClickListener buttonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			switch (id) {
				// left_layout is the title bar's back area, wired in initTopBar.
				case R.id.left_layout:
					Intent intent = new Intent();
					intent.putExtra("accountInfo", myAccount);
					// The title bar back button and the hardware back key both return code ACCOUNT_SETTINGS
					// with the current account under "accountInfo". Keep the two in step so the
					// caller always gets the latest account.
					setResult(Constants.ACCOUNT_SETTINGS, intent);
					finish();
					break;
				case R.id.message_notification_switch: // 消息通知
					setMsgNotification();
					break;
				case R.id.settings_update_pass: // 修改登陆密码
					startActivity(new Intent(getThis(), UpdateUserPass.class));
					break;
				case R.id.settings_bind_mark_view: // 账号绑定
					// Binding and anti-harass both use intentForResult with the same request code,
					// so onActivityResult tells their results apart only by result code.
					intentForResult(getViewTag(v), AccountBinding.class);
					break;
				case R.id.settings_privacy_view: // 隐私保护
					startActivity(new Intent(getThis(), MyPrivacy.class));
					break;
				case R.id.settings_anti_harass_view: // 防骚扰设置
					intentForResult(getViewTag(v), AntiHarass.class);
					break;
				case R.id.settings_certified_vip_view: // 认证VIP
					initeVip(getViewTag(v));
					break;
				case R.id.permission_see_fans_view: // 隐私设置_留心我的人
					intentPermissionSettings(PermissionSeeCat.fan);
					break;
				case R.id.permission_see_gift_view: // 隐私设置_赠送的缘缘
					intentPermissionSettings(PermissionSeeCat.gift);
					break;
				case R.id.permission_see_visitor_view: // 隐私设置_隐身访问
					intentPermissionSettings(PermissionSeeCat.visitor);
					break;
				case R.id.settings_blacklist: // 黑名单
					startActivity(new Intent(getThis(), MyBlackList.class));
					break;
				case R.id.settings_remove_cache:
					// After clearing, initCache reads the size again so the label updates.
					DataCleanManager.clearAllCache(getApplicationContext());
					initCache();
					showToast(R.string.success_clear_cache);
					break;
				case R.id.settings_exit_account: // 退出账号
					outAppAlert();
					break;
			}
		}
	};

	/**
	 * The cast relies on the tag being an AccountInfo, as initAccount sets for the bind, privacy
	 * and anti-harass rows.
	 */
	private AccountInfo getViewTag(View v) {
		return (AccountInfo) v.getTag();
	}

	private void intentForResult(AccountInfo info, Class<?> aClass) {
		Intent intent = new Intent(getThis(), aClass);
		intent.putExtra("account_info", info);
		// Every screen opened here shares request code SETTINGS_PERMISSION_SEE_REQUEST, which
		// onActivityResult matches.
		startActivityForResult(intent, Constants.SETTINGS_PERMISSION_SEE_REQUEST);
	}


	/**
	 * 跳转到隐私权限设置
	 */
	private void intentPermissionSettings(PermissionSeeCat cat) {
		Intent intent = new Intent(getThis(), PermissionSettingsGrade.class);
		// This screen is started without a result; onResume reloads the levels, so a change shows
		// on return.
		intent.putExtra("cat", cat);
		startActivity(intent);
	}

	/**
	 * 初始化权限设置信息
	 */
	private void initPermission() {
		// A missing value reads as 0, which setPermission shows as all users.
		fansPermission = ActivityGlobal.getSpInteger("permission_see_fans", 0);
		giftPermission = ActivityGlobal.getSpInteger("permission_see_gift", 0);
		visitorPermission = ActivityGlobal.getSpInteger("permission_see_visitor", 0);
		setPermission(permissionSeeFansMark, fansPermission);
		setPermission(permissionSeeGiftMark, giftPermission);
		setPermission(permissionSeeVisitorMark, visitorPermission);
	}

	private void setPermission(TextView mark, int permission) {
		// A value outside 0 to 2 leaves the label as it was.
		switch (permission) {
			case 0:
				mark.setText(R.string.all_users);
				break;
			case 1:
				mark.setText(R.string.friends_users);
				break;
			case 2:
				mark.setText(R.string.own_users);
				break;
		}
	}

	/**
	 * 退出账号
	 */
	protected void outAppAlert() {
		// The callback gets the user's choice in values[0]; true means confirm.
		DialogUtil.tipsDialog(this, R.string.app_name, R.string.exit_account, R.string.yj_cancel, R.string.yj_sure, new Callback<Boolean>() {
			@Override
			public void call(Boolean... values) {
				boolean b = values[0];
				if (b) {

					// These three values are read before clear and written back right after it, so
					// the privacy password, its switch and the guide ads time survive logout.
					String privacy_password = ActivityGlobal.getSpString("privacy_password", "");
					boolean privacy_pass_switch = ActivityGlobal.getSpBoolean("privacy_pass_switch", false);
					long lodTime = ActivityGlobal.getSpLong("guide_ads_time", 0L);
					ActivityGlobal.clear();
					ActivityGlobal.setSpLong("guide_ads_time", lodTime);
					ActivityGlobal.setSpString("privacy_password", privacy_password);
					ActivityGlobal.setSpBoolean("privacy_pass_switch", privacy_pass_switch);

					// Marks the app as logged out and logs out of the chat SDK before the login
					// screen opens.
					Application.setSpBoolean("login_status", false);
					EMChatManager.getInstance().logout();
					// 退出当前账号,返回登录页面
					Intent intent = new Intent(AccountSettings.this, Login.class);
					// The extra tells Login it was reached by logging out, and finish removes this
					// screen from the back stack.
					intent.putExtra("out_app_account", true);
					startActivityForResult(intent, Constants.USER_SETTING_REQUEST);
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code SETTINGS_PERMISSION_SEE_REQUEST comes from intentForResult. An ANTI_HARASS_RESULT result carries the account under
		// "accountInfo" and a USER_INFO_UPDATE result under "user_info". Any other result code leaves myAccount
		// unchanged.
		switch (requestCode) {
			case Constants.SETTINGS_PERMISSION_SEE_REQUEST:
				switch (resultCode) {
					case Constants.ANTI_HARASS_RESULT:
						myAccount = (AccountInfo) data.getSerializableExtra("accountInfo");
						initAccount(myAccount);
						break;
					case Constants.USER_INFO_UPDATE:
						myAccount = (AccountInfo) data.getSerializableExtra("user_info");
						initAccount(myAccount);
						break;
				}
				break;
		}
	}

	/**
	 * 获取Activity的事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acting only on ACTION_DOWN makes one back press finish the screen once, not again on key
		// up.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					Intent intent = new Intent();
					intent.putExtra("accountInfo", myAccount);
					setResult(Constants.ACCOUNT_SETTINGS, intent);
					finish();
					// Returning true consumes the event, so the default back handling does not
					// also run.
					return true;
			}
		}
		return
				// 继续向下层传递
				super.dispatchKeyEvent(event);
	}
}
