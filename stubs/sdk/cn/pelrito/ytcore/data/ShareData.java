/*
 * Holds share content as plain fields with getters and setters; setImage sets the image and its
 * type together, with no checks.
 */
package cn.pelrito.ytcore.data;

/**
 * Stand-in for the share SDK, which can't be had here: what is shared (a bean).
 */
public class ShareData {

	private boolean appShare;
	private String description;
	private String title;
	private String text;
	private int imageType;
	private String image;
	private String publishTime;
	private String targetId;
	private String targetUrl;

	public boolean isAppShare() {
		return appShare;
	}

	public void setAppShare(boolean appShare) {
		this.appShare = appShare;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** 1 = the image is an internet url. */
	public int getImageType() {
		return imageType;
	}

	public String getImage() {
		return image;
	}

	public void setImage(int imageType, String image) {
		this.imageType = imageType;
		this.image = image;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
