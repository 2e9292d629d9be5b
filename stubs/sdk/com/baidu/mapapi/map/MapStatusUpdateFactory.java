package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK, which can't be had here: makes {@link MapStatusUpdate}s.
 */
public class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
