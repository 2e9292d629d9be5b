/*
 * Pairs code and msg Strings with one ProductData object in data; data is stored as given and null
 * until set.
 */
package com.welnenia.android.qianse.model;

public class ResponseProduct {

	private String code;
	private String msg;
	private ProductData data;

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

	public ProductData getData() {
		return data;
	}

	public void setData(ProductData data) {
		this.data = data;
	}

}
