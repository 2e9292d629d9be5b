package com.baidu.location;

/**
 * Stand-in for the location SDK, which can't be had here: receives the positions a
 * {@link LocationClient} reports.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
