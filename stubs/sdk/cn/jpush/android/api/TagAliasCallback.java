package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the push SDK, which can't be had here: the answer to
 * {@link JPushInterface#setAliasAndTags}.
 */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
