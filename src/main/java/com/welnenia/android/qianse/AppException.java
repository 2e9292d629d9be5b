package com.welnenia.android.qianse;

/**
 * A failed server call. Checked, and not an IOException (LoginDao catches IOException first).
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	private AppException(String message, Exception cause) {
		super(message, cause);
	}

	public static AppException network(Exception e) {
		return new AppException("network: " + e, e);
	}
}
