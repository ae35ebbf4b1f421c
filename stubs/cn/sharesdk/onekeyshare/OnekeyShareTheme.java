// Stand-in for ShareSDK's OnekeyShare module (the author's modified copy): OnekeyShareTheme, the look of the share dialog.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
