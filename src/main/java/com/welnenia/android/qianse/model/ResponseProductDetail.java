/*
 * Pairs code and msg Strings with one ProductDetail in data, with an int id, float prices and an
 * int amount; data is null until set.
 */
package com.welnenia.android.qianse.model;

public class ResponseProductDetail {

	private String code;
	private String msg;
	private ProductDetail data;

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

	public ProductDetail getData() {
		return data;
	}

	public void setData(ProductDetail data) {
		this.data = data;
	}

}
