package cn.pelrito.ytcore.data;

/**
 * Stand-in for the share SDK, which can't be had here: the places a share can go to.
 */
public enum YtPlatform {

	QQ("QQ"), WECHAT("微信"), WEIBO("微博");

	private final String name;

	YtPlatform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
