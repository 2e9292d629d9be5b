package cn.pelrito.youtui_template;

import android.app.Activity;
import android.content.Context;

import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;

/**
 * Stand-in for the share SDK, which can't be had here: the share panel. It shows nothing;
 * {@link #show()} marks it shown and keeps it as the last shown, and a test picks a platform
 * with {@link #share(YtPlatform)} or cancels with {@link #cancel(YtPlatform)}.
 */
public class YtTemplate {

	private static YtTemplate lastShown;

	private int templateType;
	private boolean hasAct;
	private boolean screencapVisible = true;
	private ShareData shareData;
	private YtShareListener listener;
	private boolean showing;

	public static void init(Activity activity) {
	}

	public YtTemplate(Activity activity, int templateType, boolean hasAct) {
		this.templateType = templateType;
		this.hasAct = hasAct;
	}

	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}

	public void addListeners(YtShareListener listener) {
		this.listener = listener;
	}

	public void setScreencapVisible(boolean screencapVisible) {
		this.screencapVisible = screencapVisible;
	}

	public void setTemplateType(int templateType) {
		this.templateType = templateType;
	}

	public void setHasAct(boolean hasAct) {
		this.hasAct = hasAct;
	}

	public void show() {
		showing = true;
		lastShown = this;
	}

	public static void dismiss() {
		if (lastShown != null) {
			lastShown.showing = false;
		}
	}

	public static void release(Context context) {
		dismiss();
		lastShown = null;
	}

	/** Test side: the template last shown (null after release). */
	public static YtTemplate getLastShown() {
		return lastShown;
	}

	/** Test side. */
	public boolean isShowing() {
		return showing;
	}

	/** Test side. */
	public ShareData getShareData() {
		return shareData;
	}

	/** Test side: the user shares to a platform, which succeeds. */
	public void share(YtPlatform platform) {
		listener.onPreShare(platform);
		listener.onSuccess(platform, "ok");
	}

	/** Test side: the user cancels a share to a platform. */
	public void cancel(YtPlatform platform) {
		listener.onCancel(platform);
	}
}
