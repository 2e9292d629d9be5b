/*
 * Pairs code and msg Strings with one NearShopInfo in data; the getters and setters pass values
 * through unchanged.
 */
package com.welnenia.android.qianse.model;

public class ResponseNearShop {

	private String code;
	private String msg;
	private NearShopInfo data;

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

	public NearShopInfo getData() {
		return data;
	}

	public void setData(NearShopInfo data) {
		this.data = data;
	}

}
