/*
 * Pairs code and msg Strings with a LoginData in data holding member_id, username and code; data
 * is null until set.
 */
package com.welnenia.android.qianse.model;

public class ResponseLogin {

	private String code;
	private String msg;
	private LoginData data;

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

	public LoginData getData() {
		return data;
	}

	public void setData(LoginData data) {
		this.data = data;
	}

}
