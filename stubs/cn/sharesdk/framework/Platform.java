// Stand-in for ShareSDK (closed share and sign-in service): framework.Platform, one share and sign-in platform.
// authorize() signs in at once, without any network: the account is the one a test set with setTestAccount
// (test-only), else a fixed local account of that platform; a test may also make it fail or be cancelled.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	/** Outcomes a test can ask authorize() for. */
	public static final int AUTHORIZE_COMPLETE = 1;
	public static final int AUTHORIZE_ERROR = 2;
	public static final int AUTHORIZE_CANCEL = 3;

	private static final Map<String, String[]> testAccounts = new HashMap<String, String[]>();
	private static final Map<String, Integer> testOutcomes = new HashMap<String, Integer>();

	/** The text (and other contents) of a share. */
	public static class ShareParams {

		private String text;

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	/** Test-only: the account authorize() of that platform signs in with. */
	public static synchronized void setTestAccount(String platformName, String userId, String userName, String token) {
		testAccounts.put(platformName, new String[] { userId, userName, token });
	}

	/** Test-only: what authorize() of that platform answers (AUTHORIZE_COMPLETE, _ERROR or _CANCEL). */
	public static synchronized void setTestAuthorizeOutcome(String platformName, int outcome) {
		testOutcomes.put(platformName, Integer.valueOf(outcome));
	}

	public String getName() {
		return name;
	}

	/** Whether an account is signed in. */
	public boolean isValid() {
		return db.getUserId() != null;
	}

	/**
	 * removeCookie is ignored here: only the stored account values are cleared.
	 */
	public void removeAccount(boolean removeCookie) {
		db.clear();
	}

	/** true disables single sign-on through the platform's own app. */
	public void SSOSetting(boolean disable) {
		ssoDisabled = disable;
	}

	public boolean isSSODisabled() {
		return ssoDisabled;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * The listener is called on the caller's thread before authorize returns, and isSSODisabled
	 * plays no part; the SDK opens the platform's sign-in page or app and calls back later from
	 * another thread.
	 */
	public void authorize() {
		int outcome;
		String[] account;
		synchronized (Platform.class) {
			Integer set = testOutcomes.get(name);
			outcome = set == null ? AUTHORIZE_COMPLETE : set.intValue();
			account = testAccounts.get(name);
		}
		if (outcome == AUTHORIZE_ERROR) {
			if (listener != null) {
				listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException(name + " authorization failed"));
			}
			return;
		}
		if (outcome == AUTHORIZE_CANCEL) {
			if (listener != null) {
				listener.onCancel(this, ACTION_AUTHORIZING);
			}
			return;
		}
		if (account == null) {
			String userId = name.toLowerCase() + "_local_user";
			account = new String[] { userId, name + " user", "token_" + userId };
		}
		db.put("userID", account[0]);
		db.put("nickname", account[1]);
		db.put("token", account[2]);
		db.put("secret", "");
		db.put("openid", account[0]);
		if (listener != null) {
			HashMap<String, Object> result = new HashMap<String, Object>();
			result.put("id", account[0]);
			result.put("nickname", account[1]);
			listener.onComplete(this, ACTION_AUTHORIZING, result);
		}
	}
}
