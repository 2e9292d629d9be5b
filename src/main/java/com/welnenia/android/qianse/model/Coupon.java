/*
 * Plain holder for one coupon: nine String fields with matching getters and setters and no checks
 * or conversion.
 */
package com.welnenia.android.qianse.model;

public class Coupon {

	private String id;
	/**
	 * money and min_money are text, so a caller that compares an amount with min_money parses both
	 * first; a null or non-numeric value is not handled here.
	 */
	private String money;
	private String min_money;
	private String name;
	private String status;
	/**
	 * is_out_of_date and status are separate text fields; this class does not tie one to the
	 * other.
	 */
	private String is_out_of_date;
	private String use_for;
	private String serial;
	private String expire_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMin_money() {
		return min_money;
	}

	public void setMin_money(String min_money) {
		this.min_money = min_money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIs_out_of_date() {
		return is_out_of_date;
	}

	public void setIs_out_of_date(String is_out_of_date) {
		this.is_out_of_date = is_out_of_date;
	}

	public String getUse_for() {
		return use_for;
	}

	public void setUse_for(String use_for) {
		this.use_for = use_for;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

}
