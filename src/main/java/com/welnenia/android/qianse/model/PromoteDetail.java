/*
 * Holds one promotion detail: id, title, pub_time, url and gallery, all Strings with plain getters
 * and setters. gallery is one String here, not a list, and pub_time stays text in the form it was
 * set.
 */
package com.welnenia.android.qianse.model;

public class PromoteDetail {

	private String id;
	private String title;
	private String pub_time;
	private String url;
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

	public String getPub_time() {
		return pub_time;
	}

	public void setPub_time(String pub_time) {
		this.pub_time = pub_time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getGallery() {
		return gallery;
	}

	public void setGallery(String gallery) {
		this.gallery = gallery;
	}

}
