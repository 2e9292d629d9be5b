/*
 * Holds two String values, order_serial and pay_info, with plain getters and setters that store
 * and return them unchanged.
 */
package com.welnenia.android.qianse.model;

public class AliPayOrderData {

	private String order_serial;
	private String pay_info;

	public String getOrder_serial() {
		return order_serial;
	}

	public void setOrder_serial(String order_serial) {
		this.order_serial = order_serial;
	}

	public String getPay_info() {
		return pay_info;
	}

	public void setPay_info(String pay_info) {
		this.pay_info = pay_info;
	}

}
