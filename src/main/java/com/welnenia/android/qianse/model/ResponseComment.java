/*
 * Pairs code and msg Strings with a list of Comment entries in data; setData stores the reference,
 * so the caller's list and this one are the same object.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

public class ResponseComment {

	private String code;
	private String msg;
	private List<Comment> data;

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

	public List<Comment> getData() {
		return data;
	}

	public void setData(List<Comment> data) {
		this.data = data;
	}

}
