/*
 * Pairs code and msg Strings with one ShareData in data; data stays null until setData is called.
 */
package com.welnenia.android.qianse.model;

public class ResponseShareItem {

	private String code;
	private String msg;
	private ShareData data;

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

	public ShareData getData() {
		return data;
	}

	public void setData(ShareData data) {
		this.data = data;
	}

}
