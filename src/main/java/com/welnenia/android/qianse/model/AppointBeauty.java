/*
 * Plain holder for one appointment record whose ten fields are all Strings with matching getters
 * and setters. Nothing here parses or validates them, so times, status and counts reach callers as
 * raw text.
 */
package com.welnenia.android.qianse.model;

public class AppointBeauty {

	private String id;
	private String serial;
	/**
	 * add_time and be_time are kept as text, in whatever form the setter was given.
	 */
	private String add_time;
	private String status;
	private String shop_id;
	private String shop_name;
	private String type;
	private String be_time;
	/**
	 * people is a String, not a number, so a caller that counts with it has to parse it, and a
	 * null or non-numeric value is not handled here.
	 */
	private String people;
	private String words;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBe_time() {
		return be_time;
	}

	public void setBe_time(String be_time) {
		this.be_time = be_time;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

}
