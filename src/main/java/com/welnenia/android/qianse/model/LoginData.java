/*
 * Holds member_id, username and code as Strings with plain getters and setters; this class neither
 * checks them nor keeps them anywhere beyond its fields.
 */
package com.welnenia.android.qianse.model;

public class LoginData {

	private String member_id;
	private String username;
	private String code;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
