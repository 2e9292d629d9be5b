/*
 * Holds one store: id, shop_name, address, open_time, close_time and call as Strings, plus
 * latitude and longitude as doubles, each with a plain getter and setter.
 */
package com.welnenia.android.qianse.model;

public class StoreInfo {

	private String id;
	private String shop_name;
	private String address;
	/**
	 * open_time and close_time stay text in the form they were set; this class does not compare or
	 * parse them.
	 */
	private String open_time;
	private String close_time;
	private String call;
	/**
	 * latitude and longitude are primitive doubles, so an unset store reads 0.0 for both rather
	 * than null, which a caller cannot tell apart from a real 0.0.
	 */
	private double latitude;
	private double longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public String getClose_time() {
		return close_time;
	}

	public void setClose_time(String close_time) {
		this.close_time = close_time;
	}

	public String getCall() {
		return call;
	}

	public void setCall(String call) {
		this.call = call;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
