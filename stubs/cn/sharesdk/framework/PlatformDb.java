// Stand-in for ShareSDK (closed share and sign-in service): framework.PlatformDb, the account a platform signed in with.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

	private final String platformName;
	/**
	 * Memory only: a sign-in dies with the process; the SDK keeps it on the device.
	 */
	private final Map<String, String> values = new HashMap<String, String>();

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	// The name keeps the SDK's spelling.
	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return values.get("userID");
	}

	public String getUserName() {
		return values.get("nickname");
	}

	public String getToken() {
		return values.get("token");
	}

	public String getTokenSecret() {
		return values.get("secret");
	}

	/** Any stored value, such as "openid". */
	public String get(String key) {
		return values.get(key);
	}

	void put(String key, String value) {
		values.put(key, value);
	}

	void clear() {
		values.clear();
	}
}
