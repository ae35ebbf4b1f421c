/*
 * Share callback that overwrites the share text with the empty result of a fresh StringBuilder on
 * every platform except a CustomPlatform, which keeps its own text.
 */
package com.obtelor.yaoji.shareDemo;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if (!(platform instanceof CustomPlatform)) {
			paramsToShare.setText(new StringBuilder().toString());
		}
	}

}
