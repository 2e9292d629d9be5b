package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK, which can't be had here: makes marker icons from drawable
 * resources.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
