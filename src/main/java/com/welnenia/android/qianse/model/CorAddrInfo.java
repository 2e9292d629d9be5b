/*
 * Holds an address, code, name and phone as four Strings with plain getters and setters; nothing
 * here checks the phone or code format.
 */
package com.welnenia.android.qianse.model;

public class CorAddrInfo {

	private String address;
	private String code;
	private String name;
	private String phone;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
