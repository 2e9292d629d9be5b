/*
 * Holds an int id, a cat_name String and a list of ShareArticleItem entries; id reads 0 and the
 * list null until their setters run, and setShareArticleItems keeps the list reference as given.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

public class ShareItem {

	private int id;
	private String cat_name;
	private List<ShareArticleItem> shareArticleItems;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public List<ShareArticleItem> getShareArticleItems() {
		return shareArticleItems;
	}

	public void setShareArticleItems(List<ShareArticleItem> shareArticleItems) {
		this.shareArticleItems = shareArticleItems;
	}

}
