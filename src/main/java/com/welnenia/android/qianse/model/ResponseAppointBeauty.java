/*
 * Pairs code and msg Strings with a list of AppointBeauty records in data; the list reference is
 * kept as given, so an empty or null list passes straight through.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

public class ResponseAppointBeauty {

	private String code;
	private String msg;
	private List<AppointBeauty> data;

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

	public List<AppointBeauty> getData() {
		return data;
	}

	public void setData(List<AppointBeauty> data) {
		this.data = data;
	}

}
