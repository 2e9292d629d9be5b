/*
 * Pairs code and msg Strings with a list of CityInfo in data; the list is returned as stored, in
 * whatever order it was set.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

public class ResponseGetMapCityList {

	private String code;
	private String msg;
	private List<CityInfo> data;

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

	public List<CityInfo> getData() {
		return data;
	}

	public void setData(List<CityInfo> data) {
		this.data = data;
	}

}
