/*
 * Same code and msg pair as the list form, but data holds a single AppointBeauty record, null
 * until setData is called.
 */
package com.welnenia.android.qianse.model;

public class ResponseAppointBeautyDetail {

	private String code;
	private String msg;
	private AppointBeauty data;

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

	public AppointBeauty getData() {
		return data;
	}

	public void setData(AppointBeauty data) {
		this.data = data;
	}

}
