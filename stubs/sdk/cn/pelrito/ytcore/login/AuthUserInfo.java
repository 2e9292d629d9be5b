package cn.pelrito.ytcore.login;

/**
 * Stand-in for the share SDK, which can't be had here: the user of a third-party login;
 * never made by the stand-in, and of no platform.
 */
public class AuthUserInfo {

	public boolean isQqPlatform() {
		return false;
	}

	public boolean isSinaPlatform() {
		return false;
	}

	public boolean isTencentWbPlatform() {
		return false;
	}

	public boolean isWechatPlatform() {
		return false;
	}
}
