/*
 * Holds a list of ShareItem categories, which is null until set.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

public class ShareData {
	
	private List<ShareItem> cat_list;

	public List<ShareItem> getCat_list() {
		return cat_list;
	}

	public void setCat_list(List<ShareItem> cat_list) {
		this.cat_list = cat_list;
	}

	
	
}
