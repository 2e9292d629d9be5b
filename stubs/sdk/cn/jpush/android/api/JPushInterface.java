package cn.jpush.android.api;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push SDK, which can't be had here: keeps the alias and tags the app sets
 * (always with success) and lets a test deliver a custom message as the push service would,
 * by broadcasting {@link #ACTION_MESSAGE_RECEIVED} to the app.
 */
public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static String alias;
	private static Set<String> tags = new HashSet<String>();

	/** Replaces the tags; a null alias leaves the alias as it is. Answers code 0. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			JPushInterface.tags = tags == null ? new HashSet<String>() : new HashSet<String>(tags);
			if (alias != null) {
				JPushInterface.alias = alias;
			}
		}
		callback.gotResult(0, alias, tags);
	}

	/** Test side: the tags last set. */
	public static synchronized Set<String> getTags() {
		return new HashSet<String>(tags);
	}

	/** Test side: the alias last set (null if none). */
	public static synchronized String getAlias() {
		return alias;
	}

	/** Test side: delivers a custom message to the app as the push service would. */
	public static void sendCustomMessage(Context context, String message) {
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
