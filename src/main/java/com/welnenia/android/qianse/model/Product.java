/*
 * Holds a product summary: id, title, price and promote_price as Strings plus pic_list, a list of
 * picture Strings.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

public class Product {

	private String id;
	private String title;
	private List<String> pic_list;
	private String promote_price;
	private String price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getPic_list() {
		return pic_list;
	}

	/**
	 * The setter keeps the given list reference, so later changes to that list show through
	 * getPic_list, and a null list stays null.
	 */
	public void setPic_list(List<String> pic_list) {
		this.pic_list = pic_list;
	}

	public String getPromote_price() {
		return promote_price;
	}

	public void setPromote_price(String promote_price) {
		this.promote_price = promote_price;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
