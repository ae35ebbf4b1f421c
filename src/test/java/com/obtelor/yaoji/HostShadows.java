/*
 * Each nested class is listed in AppDriver's @Config shadows. The four empty ones take the place
 * of Robolectric's tab and activity-group shadows without overriding any method, so the
 * framework's real code runs; NoSdkSandbox answers a single static check.
 */
package com.obtelor.yaoji;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host set-up for the main tab frame (MainBase, a TabActivity): Robolectric's own shadows of the tab
 * classes keep a simplified model that never starts a tab's activity, so these empty shadows take
 * their place and let Android's code run; and Robolectric's package manager can't answer the
 * SDK-sandbox question that ActivityThread asks when LocalActivityManager embeds a tab's activity.
 */
public class HostShadows {

	/**
	 * Extending ShadowActivity keeps the usual activity shadowing, such as started intents and
	 * results, which follow and back read on these screens.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {

		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent is treated as an ordinary activity intent.
			return false;
		}
	}
}
