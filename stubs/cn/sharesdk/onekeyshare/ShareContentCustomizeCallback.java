// Stand-in for ShareSDK's OnekeyShare module (the author's modified copy): ShareContentCustomizeCallback,
// a hook that changes the shared contents per platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
