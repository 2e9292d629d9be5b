/*
 * Wraps a single StoreInfo for a nearby store; the field is null until set.
 */
package com.welnenia.android.qianse.model;

/**
 * 附近门店Info
 *
 */
public class NearShopInfo {

	/**  门店信息  */
	private StoreInfo shop_info;

	public StoreInfo getShop_info() {
		return shop_info;
	}

	public void setShop_info(StoreInfo shop_info) {
		this.shop_info = shop_info;
	}
	
}
