/*
 * Pairs a code and a msg String with a single AddressInfo in data; data stays null until setData
 * is called, so callers check it before use.
 */
package com.welnenia.android.qianse.model;

public class ResponseAddAddressManage {

	private String code;
	private String msg;
	private AddressInfo data;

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

	public AddressInfo getData() {
		return data;
	}

	public void setData(AddressInfo data) {
		this.data = data;
	}

}
