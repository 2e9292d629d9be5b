/*
 * Holds the result of adding an appointment: a record ID, a status and the list of appointment
 * entries. Values are plain text, and the list stays null until set.
 */
package com.welnenia.android.qianse.model;

import java.util.List;

/**
 * 添加预约信息
 *
 */
public class AppointBeautyData {

	/**  表ID  */
	private String bes_id;
	
	/**  状态  */
	private String status;
	
	/**  预约信息  */
	private List<AppointBeauty> bes_info;

	public String getBes_id() {
		return bes_id;
	}

	public void setBes_id(String bes_id) {
		this.bes_id = bes_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<AppointBeauty> getBes_info() {
		return bes_info;
	}

	public void setBes_info(List<AppointBeauty> bes_info) {
		this.bes_info = bes_info;
	}
	
	
}
