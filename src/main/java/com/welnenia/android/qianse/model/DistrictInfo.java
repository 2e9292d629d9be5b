/*
 * Groups the stores of one district under its name and a count. The count is kept as text and is
 * not tied to the size of district_shop_info; nothing here keeps the two in step.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

public class DistrictInfo {
	
	/**  区县名称  */
	private String district_name;
	
	/**  区县数量  */
	private String district_count;
	
	/**  门店信息  */
	private List<StoreInfo> district_shop_info;

	public List<StoreInfo> getDistrict_shop_info() {
		return district_shop_info;
	}

	public void setDistrict_shop_info(List<StoreInfo> district_shop_info) {
		this.district_shop_info = district_shop_info;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

	public String getDistrict_count() {
		return district_count;
	}

	public void setDistrict_count(String district_count) {
		this.district_count = district_count;
	}
	
	
	
}
