/*
 * Pairs code and msg Strings with one CorAddrInfo in data giving address, code, name and phone;
 * that inner code is a separate field from the outer code.
 */
package com.welnenia.android.qianse.model;

public class ResponseReturnGoodsGetCorAddr {

	private String code;
	private String msg;
	private CorAddrInfo data;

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

	public CorAddrInfo getData() {
		return data;
	}

	public void setData(CorAddrInfo data) {
		this.data = data;
	}

}
