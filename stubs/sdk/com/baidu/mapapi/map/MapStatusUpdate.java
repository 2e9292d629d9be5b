package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK, which can't be had here: a change of the map status, here just
 * the new {@link MapStatus}.
 */
public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
