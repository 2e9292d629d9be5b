/*
 * Product detail object with an int id, float prices and an int amount, plus picture, group and
 * time fields kept as plain values.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 商品详情: bound from the server answer and stored as a row of the local cart table.
 * Only the fields marked with DatabaseField are stored.
 */
@DatabaseTable
public class ProductDetail {

	/**
	 * id = true makes id the table's key column named "id", so two objects with the same id stand
	 * for one row, not two.
	 */
	@DatabaseField(id = true, columnName = "id")
	private int id;
	@DatabaseField
	private String title;
	/**
	 * picList has no DatabaseField, so a row read back from the table has no picList; pic is the
	 * single picture String that is stored.
	 */
	private List<String> picList;
	@DatabaseField
	private String pic;
	/**
	 * amount is an int, so it reads 0 on a new object until setAmount is called.
	 */
	@DatabaseField
	private int amount;
	/**
	 * Both prices are floats, so any total a caller derives from them carries float rounding
	 * rather than exact decimal amounts.
	 */
	@DatabaseField
	private float promote_price;
	@DatabaseField
	private float price;
	/**
	 * group_num, start_time, end_time and url are not stored columns, so an object read back from
	 * the table leaves them null.
	 */
	private String group_num;
	private String start_time;
	private String end_time;
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getPicList() {
		return picList;
	}

	public void setPicList(List<String> picList) {
		this.picList = picList;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public float getPromote_price() {
		return promote_price;
	}

	public void setPromote_price(float promote_price) {
		this.promote_price = promote_price;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getGroup_num() {
		return group_num;
	}

	public void setGroup_num(String group_num) {
		this.group_num = group_num;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
