/*
 * Pairs code and msg Strings with an IntegralData in data, whose score is text; data stays null
 * until set.
 */
package com.welnenia.android.qianse.model;

public class ResponseIntegral {

	private String code;
	private String msg;
	private IntegralData data;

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

	public IntegralData getData() {
		return data;
	}

	public void setData(IntegralData data) {
		this.data = data;
	}

}
