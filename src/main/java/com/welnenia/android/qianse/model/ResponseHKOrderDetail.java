/*
 * Pairs code and msg Strings with one HKOrderDetail in data; no check ties data to code, so data
 * can be null.
 */
package com.welnenia.android.qianse.model;

public class ResponseHKOrderDetail {

	private String code;
	private String msg;
	private HKOrderDetail data;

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

	public HKOrderDetail getData() {
		return data;
	}

	public void setData(HKOrderDetail data) {
		this.data = data;
	}

}
