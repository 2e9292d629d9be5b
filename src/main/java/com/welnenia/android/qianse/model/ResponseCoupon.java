/*
 * Pairs code and msg Strings with a list of Coupon entries in data; getData returns the stored
 * list itself, not a copy.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

public class ResponseCoupon {

	private String code;
	private String msg;
	private List<Coupon> data;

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

	public List<Coupon> getData() {
		return data;
	}

	public void setData(List<Coupon> data) {
		this.data = data;
	}

}
