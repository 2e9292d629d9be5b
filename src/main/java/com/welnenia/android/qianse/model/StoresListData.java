/*
 * Store list for a city: the city name, stores grouped by district, and a separate list of nearby
 * stores. The two lists are set independently, and nothing here links them.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

public class StoresListData {
	
	/**  城市名称  */
	private String city_name;
	
	/**  区域信息  */
	private List<DistrictInfo> district_info;
	
	/**  附近门店信息  */
	private List<StoreInfo> near_shop;

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public List<DistrictInfo> getDistrict_info() {
		return district_info;
	}

	public void setDistrict_info(List<DistrictInfo> district_info) {
		this.district_info = district_info;
	}

	/**
	 * Stays null when never set, so check it before iterating.
	 */
	public List<StoreInfo> getNear_shop() {
		return near_shop;
	}

	public void setNear_shop(List<StoreInfo> near_shop) {
		this.near_shop = near_shop;
	}

	
	
}
