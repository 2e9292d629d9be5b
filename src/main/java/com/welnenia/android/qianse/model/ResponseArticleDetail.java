/*
 * Pairs code and msg Strings with one ArticleDetail in data; nothing here checks code, so data may
 * be null whatever code holds.
 */
package com.welnenia.android.qianse.model;

public class ResponseArticleDetail {

	private String code;
	private String msg;
	private ArticleDetail data;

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

	public ArticleDetail getData() {
		return data;
	}

	public void setData(ArticleDetail data) {
		this.data = data;
	}

}
