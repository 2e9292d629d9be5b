/*
 * Describes one city by its name, added time and a sort letter, all stored as plain strings with
 * no checks.
 */
package com.welnenia.android.qianse.model;

public class CityInfo {
	
	/**  城市名称  */
	private String city_name;
	
	/**  添加时间  */
	private String add_time;
	
	/**  排序时使用的字母  */
	private String sortLetters;

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	/**
	 * Returns whatever was last set; nothing in this class fills it in from city_name.
	 */
	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	
	

}
