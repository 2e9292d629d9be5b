package com.welnenia.android.qianse.utility;

import android.content.Context;

public class JPushUtil {

	/** Whether the push tags can be sent again now. */
	public static boolean isConnected(Context context) {
		return NetworkStateUtils.isInternetConnected(context);
	}
}
