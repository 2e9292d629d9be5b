/*
 * One page of products: the product list plus the current page number as text, both null until
 * set.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

/**
 * 商品Info
 *
 */
public class ProductData {
	
	/**  商品列表信息  */
	private List<Product> info_list;
	
	/**  当前所在页码  */
	private String curent_page;

	public List<Product> getInfo_list() {
		return info_list;
	}

	public void setInfo_list(List<Product> info_list) {
		this.info_list = info_list;
	}

	/**
	 * The page number is a String; parse it before paging.
	 */
	public String getCurent_page() {
		return curent_page;
	}

	public void setCurent_page(String curent_page) {
		this.curent_page = curent_page;
	}

	
	
}
