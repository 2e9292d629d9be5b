/*
 * Pairs code and msg Strings with one SearchStoresData in data; the object is stored and returned
 * as given, null until set.
 */
package com.welnenia.android.qianse.model;

public class ResponseSearchStoresList {

	private String code;
	private String msg;
	private SearchStoresData data;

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

	public SearchStoresData getData() {
		return data;
	}

	public void setData(SearchStoresData data) {
		this.data = data;
	}

}
