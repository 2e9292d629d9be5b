package com.welnenia.android.qianse.utility;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welnenia.android.qianse.activity.StartupScreenActivity;

/** The count on the launcher icon, through the launchers' badge broadcast. */
public class BadgeUtil {

	public static void setBadgeCount(Context context, int count) {
		try {
			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			intent.putExtra("badge_count", count);
			intent.putExtra("badge_count_package_name", context.getPackageName());
			intent.putExtra("badge_count_class_name", StartupScreenActivity.class.getName());
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Log.i("BadgeUtil", "badge not set: " + e);
		}
	}

	public static void resetBadgeCount(Context context) {
		setBadgeCount(context, 0);
	}
}
