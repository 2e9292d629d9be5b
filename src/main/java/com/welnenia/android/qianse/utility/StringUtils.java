package com.welnenia.android.qianse.utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	/** true for null or ""; whitespace is not empty. */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** Epoch seconds -> yyyy-MM-dd; "" for null, empty or non-numeric. */
	public static String toDateString(String seconds) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds.trim()) * 1000L));
		} catch (Exception e) {
			return "";
		}
	}

	/** Drops a trailing ".0" / ".00": "199.00" -> "199", "9.50" stays. */
	public static String cutPrice(String price) {
		if (price == null) {
			return "";
		}
		return price.replaceAll("\\.0{1,2}$", "");
	}
}
