/*
 * Holds one comment's from, comment_time and content as Strings; the getters and setters store and
 * return values unchanged, with no checks.
 */
package com.welnenia.android.qianse.model;

public class Comment {

	private String from;
	private String comment_time;
	private String content;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
