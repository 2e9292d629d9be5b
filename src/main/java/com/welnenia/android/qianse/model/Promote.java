/*
 * Holds a promotion's id, title and gallery as Strings; the getters and setters store and return
 * them unchanged.
 */
package com.welnenia.android.qianse.model;

public class Promote {

	private String id;
	private String title;
	private String gallery;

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

	public String getGallery() {
		return gallery;
	}

	public void setGallery(String gallery) {
		this.gallery = gallery;
	}

}
