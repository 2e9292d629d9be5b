package cn.pelrito.ytcore.login;

/**
 * Stand-in for the share SDK, which can't be had here: told how a third-party login goes;
 * the stand-in never calls it.
 */
public interface AuthListener {

	void onAuthSucess(AuthUserInfo authUserInfo);

	void onAuthFail();

	void onAuthCancel();
}
