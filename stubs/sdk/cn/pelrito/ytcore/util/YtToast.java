package cn.pelrito.ytcore.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the share SDK, which can't be had here: its toast helper.
 */
public class YtToast {

	public static void showS(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
