package cn.pelrito.ytcore;

import cn.pelrito.ytcore.data.YtPlatform;

/**
 * Stand-in for the share SDK, which can't be had here: told how a share through
 * {@link cn.pelrito.youtui_template.YtTemplate} goes.
 */
public abstract class YtShareListener {

	public abstract void onPreShare(YtPlatform platform);

	public abstract void onSuccess(YtPlatform platform, String result);

	public abstract void onError(YtPlatform platform, String error);

	public abstract void onCancel(YtPlatform platform);
}
