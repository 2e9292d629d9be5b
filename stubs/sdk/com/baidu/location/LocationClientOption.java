package com.baidu.location;

/**
 * Stand-in for the location SDK, which can't be had here: the options of a
 * {@link LocationClient}; only the scan span changes what the stand-in does.
 */
public class LocationClientOption {

	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
