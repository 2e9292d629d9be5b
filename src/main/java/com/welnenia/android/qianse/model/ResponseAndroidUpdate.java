/*
 * Pairs code and msg Strings with one AndroidUpdateInfo in data, giving versionCode and apk_path
 * as text; data is null until set.
 */
package com.welnenia.android.qianse.model;

public class ResponseAndroidUpdate {

	private String code;
	private String msg;
	private AndroidUpdateInfo data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public AndroidUpdateInfo getData() {
		return data;
	}

	public void setData(AndroidUpdateInfo data) {
		this.data = data;
	}

}
