/*
 * One page of shared articles: the current page as text and the article list, both null until set.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

public class ShareArticleData {
	
	/**  当前页数  */
	private String curent_page;
	
	/**  文章列表  */
	private List<ShareArticleItem> info_list;

	/**
	 * The page number is text; parse it before stepping between pages.
	 */
	public String getCurent_page() {
		return curent_page;
	}

	public void setCurent_page(String curent_page) {
		this.curent_page = curent_page;
	}

	public List<ShareArticleItem> getInfo_list() {
		return info_list;
	}

	public void setInfo_list(List<ShareArticleItem> info_list) {
		this.info_list = info_list;
	}
	
	
	
}
