/*
 * Holds a single type String with a plain getter and setter.
 */
package com.welnenia.android.qianse.model;

public class PushDate {

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
