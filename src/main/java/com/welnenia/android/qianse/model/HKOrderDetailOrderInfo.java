/*
 * Header fields of one order detail: serial, time, payment style, status, a related count, and
 * completion and payment flags. All are strings, with no parsing or checking here.
 */
package com.welnenia.android.qianse.model;

/**
 * 订单信息
 *
 */
public class HKOrderDetailOrderInfo {

	/**  订单编号  */
	private String order_serial;
	
	/**  下单时间  */
	private String order_time;
	
	/**  支付方式  */
	private String pay_style;
	
	/**  订单状态  */
	private String order_status;
	
	/**  旅游关联数量  */
	private String travel_num;
	
	/**  订单是否完  */
	private String over;
	
	/**  支付状态  */
	private String pay_status;

	public String getOrder_serial() {
		return order_serial;
	}

	public void setOrder_serial(String order_serial) {
		this.order_serial = order_serial;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getPay_style() {
		return pay_style;
	}

	public void setPay_style(String pay_style) {
		this.pay_style = pay_style;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	/**
	 * travel_num is a count kept as text; parse it before using it as a number.
	 */
	public String getTravel_num() {
		return travel_num;
	}

	public void setTravel_num(String travel_num) {
		this.travel_num = travel_num;
	}

	/**
	 * over is a text flag; this class gives it no true or false meaning.
	 */
	public String getOver() {
		return over;
	}

	public void setOver(String over) {
		this.over = over;
	}

	/**
	 * Payment status as text, set independently of order_status.
	 */
	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	
	
}
