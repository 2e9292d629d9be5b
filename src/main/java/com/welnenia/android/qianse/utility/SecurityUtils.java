package com.welnenia.android.qianse.utility;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Request signing: every request carries token_rand and token = md5(token_rand + KEY).
 */
public class SecurityUtils {

	private static final String KEY = "qianse-token-key";
	private static final String WORD_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom random = new SecureRandom();

	public static String generateWord() {
		StringBuilder word = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			word.append(WORD_CHARS.charAt(random.nextInt(WORD_CHARS.length())));
		}
		return word.toString();
	}

	public static String getToken(String rand) {
		return md5(rand + KEY);
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
