// Plain stand-in for ShareSDK's CustomPlatform (cn.sharesdk.framework): the base of platforms an app adds itself.
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {

	protected CustomPlatform(String name) {
		super(name);
	}
}
