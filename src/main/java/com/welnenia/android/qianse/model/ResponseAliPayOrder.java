/*
 * Pairs code and msg Strings with one AliPayOrderData in data, which carries order_serial and
 * pay_info; data is null until set.
 */
package com.welnenia.android.qianse.model;

public class ResponseAliPayOrder {

	private String code;
	private String msg;
	private AliPayOrderData data;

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

	public AliPayOrderData getData() {
		return data;
	}

	public void setData(AliPayOrderData data) {
		this.data = data;
	}

}
