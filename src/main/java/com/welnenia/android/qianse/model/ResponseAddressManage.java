/*
 * Pairs code and msg Strings with a list of AddressInfo in data; setData keeps the given list
 * reference, and a null list stays null.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

public class ResponseAddressManage {

	private String code;
	private String msg;
	private List<AddressInfo> data;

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

	public List<AddressInfo> getData() {
		return data;
	}

	public void setData(List<AddressInfo> data) {
		this.data = data;
	}

}
