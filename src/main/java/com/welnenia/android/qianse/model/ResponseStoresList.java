/*
 * Pairs code and msg Strings with one StoresListData in data; nothing here checks code before data
 * is read.
 */
package com.welnenia.android.qianse.model;

public class ResponseStoresList {

	private String code;
	private String msg;
	private StoresListData data;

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

	public StoresListData getData() {
		return data;
	}

	public void setData(StoresListData data) {
		this.data = data;
	}

}
