package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK, which can't be had here: something added to a {@link BaiduMap}.
 */
public abstract class Overlay {

	final int zIndex;

	Overlay(int zIndex) {
		this.zIndex = zIndex;
	}
}
