package com.baidu.location;

/**
 * Stand-in for the location SDK, which can't be had here: one position reported by
 * {@link LocationClient}; 0/0 when no position is known.
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
