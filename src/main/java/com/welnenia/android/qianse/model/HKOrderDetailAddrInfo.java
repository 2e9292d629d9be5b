/*
 * Holds the rec_name, rec_mobile, rec_address and rec_time of an order as four Strings; the
 * getters and setters pass values through unchanged, and rec_time stays text in whatever form it
 * was set.
 */
package com.welnenia.android.qianse.model;

public class HKOrderDetailAddrInfo {

	private String rec_name;
	private String rec_mobile;
	private String rec_address;
	private String rec_time;

	public String getRec_name() {
		return rec_name;
	}

	public void setRec_name(String rec_name) {
		this.rec_name = rec_name;
	}

	public String getRec_mobile() {
		return rec_mobile;
	}

	public void setRec_mobile(String rec_mobile) {
		this.rec_mobile = rec_mobile;
	}

	public String getRec_address() {
		return rec_address;
	}

	public void setRec_address(String rec_address) {
		this.rec_address = rec_address;
	}

	public String getRec_time() {
		return rec_time;
	}

	public void setRec_time(String rec_time) {
		this.rec_time = rec_time;
	}

}
