/*
 * Pairs code and msg Strings with a list of HKOrder in data; the list reference is stored as
 * given, and a null list stays null.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

public class ResponseHKOrder {

	private String code;
	private String msg;
	private List<HKOrder> data;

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

	public List<HKOrder> getData() {
		return data;
	}

	public void setData(List<HKOrder> data) {
		this.data = data;
	}

}
