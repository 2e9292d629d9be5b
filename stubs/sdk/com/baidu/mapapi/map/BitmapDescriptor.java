package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK, which can't be had here: a marker icon, kept as the drawable
 * resource id it was made from.
 */
public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
