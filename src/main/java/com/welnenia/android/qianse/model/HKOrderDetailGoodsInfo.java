/*
 * Holds one goods line with id, num, per_price, title and pic as Strings and plain getters and
 * setters. A line total needs num and per_price parsed by the caller, for example 2 and 9.5 give
 * 19.0.
 */
package com.welnenia.android.qianse.model;

public class HKOrderDetailGoodsInfo {

	private String id;
	private String num;
	private String per_price;
	private String title;
	private String pic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPer_price() {
		return per_price;
	}

	public void setPer_price(String per_price) {
		this.per_price = per_price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
