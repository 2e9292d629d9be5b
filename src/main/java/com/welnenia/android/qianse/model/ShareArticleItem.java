/*
 * Describes one article in a list: an int ID plus title, counts, images, source, category and
 * times. Only the ID is numeric; counts such as view_count, praise and comment_num are strings and
 * must be parsed before any arithmetic.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

public class ShareArticleItem {
	
	/**  文章ID  */
	private int id;
	
	/**  文章标题  */
	private String title;
	
	/**  文章浏览数量  */
	private String view_count;
	
	/**  文中图片  */
	private String gallery;
	
	/**  文中图片数组  */
	private List<String> imgGallery;
	
	/**  来源  */
	private String from;
	
	/**  获赞人数  */
	private String praise;
	
	/**  评论人数  */
	private String comment_num;
	
	/**  所属栏目ID  */
	private String cat_id;
	
	/**  文章发表时间  */
	private String pub_time;
	
	/**  最后更新时间  */
	private String mod_time;

	/**
	 * The ID is an int, so it defaults to 0 when never set, unlike the String fields, which
	 * default to null.
	 */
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

	/**
	 * gallery holds a single string while imgGallery holds a list; this class keeps them
	 * independent and derives neither from the other.
	 */
	public String getGallery() {
		return gallery;
	}

	public void setGallery(String gallery) {
		this.gallery = gallery;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getPub_time() {
		return pub_time;
	}

	public void setPub_time(String pub_time) {
		this.pub_time = pub_time;
	}

	public String getMod_time() {
		return mod_time;
	}

	public void setMod_time(String mod_time) {
		this.mod_time = mod_time;
	}

	public String getView_count() {
		return view_count;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made by a caller alter this item.
	 */
	public List<String> getImgGallery() {
		return imgGallery;
	}

	public void setImgGallery(List<String> imgGallery) {
		this.imgGallery = imgGallery;
	}
	
	
}
