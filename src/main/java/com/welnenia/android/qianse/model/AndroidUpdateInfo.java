/*
 * Holds versionCode and apk_path as Strings; versionCode is text, so any numeric comparison needs
 * the caller to parse it first.
 */
package com.welnenia.android.qianse.model;

public class AndroidUpdateInfo {

	private String versionCode;
	private String apk_path;

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getApk_path() {
		return apk_path;
	}

	public void setApk_path(String apk_path) {
		this.apk_path = apk_path;
	}

}
