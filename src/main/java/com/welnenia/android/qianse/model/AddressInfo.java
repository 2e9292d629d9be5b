/*
 * Plain holder for one address entry: each of its seven fields is a String with a matching getter
 * and setter, and none of the setters checks or converts what it is given.
 */
package com.welnenia.android.qianse.model;

public class AddressInfo {

	private String id;
	private String username;
	private String mobile;
	private String address;
	private String post_code;
	private String receive_time;
	/**
	 * is_default stays a String, so a caller compares it as text rather than as a boolean; which
	 * values it takes is not fixed here.
	 */
	private String is_default;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPost_code() {
		return post_code;
	}

	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}

	public String getReceive_time() {
		return receive_time;
	}

	public void setReceive_time(String receive_time) {
		this.receive_time = receive_time;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

}
