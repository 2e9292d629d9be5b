/*
 * Pairs code and msg Strings with one ShareArticleData in data; the getters and setters store and
 * return values unchanged.
 */
package com.welnenia.android.qianse.model;

public class ResponseShareArticleItem {

	private String code;
	private String msg;
	private ShareArticleData data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ShareArticleData getData() {
		return data;
	}

	public void setData(ShareArticleData data) {
		this.data = data;
	}

}
