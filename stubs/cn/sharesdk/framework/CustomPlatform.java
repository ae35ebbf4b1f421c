// Stand-in for ShareSDK (closed share and sign-in service): framework.CustomPlatform, the base of platforms an app adds itself.
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {

	protected CustomPlatform(String name) {
		super(name);
	}
}
