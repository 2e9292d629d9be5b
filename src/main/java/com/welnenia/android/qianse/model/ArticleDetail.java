/*
 * Holds one article's id, title, from, pub_time, comment_num, has_zan and url, all as Strings with
 * plain getters and setters.
 */
package com.welnenia.android.qianse.model;

public class ArticleDetail {

	private String id;
	private String title;
	private String from;
	private String pub_time;
	/**
	 * comment_num and has_zan are text, so a caller that counts or tests them converts them
	 * itself; nothing here checks their form.
	 */
	private String comment_num;
	private String has_zan;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getPub_time() {
		return pub_time;
	}

	public void setPub_time(String pub_time) {
		this.pub_time = pub_time;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getHas_zan() {
		return has_zan;
	}

	public void setHas_zan(String has_zan) {
		this.has_zan = has_zan;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
