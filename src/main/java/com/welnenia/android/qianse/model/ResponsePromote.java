/*
 * Pairs code and msg Strings with a list of Promote summaries in data; setData keeps the list
 * reference, so later changes to that list show here.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

public class ResponsePromote {

	private String code;
	private String msg;
	private List<Promote> data;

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

	public List<Promote> getData() {
		return data;
	}

	public void setData(List<Promote> data) {
		this.data = data;
	}

}
