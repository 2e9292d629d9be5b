/*
 * Pairs code and msg Strings with one PromoteDetail in data; nothing here checks code, so data may
 * be null.
 */
package com.welnenia.android.qianse.model;

public class ResponsePromoteDetail {

	private String code;
	private String msg;
	private PromoteDetail data;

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

	public PromoteDetail getData() {
		return data;
	}

	public void setData(PromoteDetail data) {
		this.data = data;
	}

}
