/*
 * Search result: a count as text and the matching stores. The count is not derived from the list
 * size, so the two may differ.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

public class SearchStoresData {
	
	/**  搜索数量  */
	private String search_count;
	
	/**  门店信息  */
	private List<StoreInfo> shop_info;

	public String getSearch_count() {
		return search_count;
	}

	public void setSearch_count(String search_count) {
		this.search_count = search_count;
	}

	public List<StoreInfo> getShop_info() {
		return shop_info;
	}

	public void setShop_info(List<StoreInfo> shop_info) {
		this.shop_info = shop_info;
	}

	
}
