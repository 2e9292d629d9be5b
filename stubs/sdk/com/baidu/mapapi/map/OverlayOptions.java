package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK, which can't be had here: what {@link BaiduMap#addOverlay}
 * draws; {@link MarkerOptions} is the only kind.
 */
public abstract class OverlayOptions {

	abstract Overlay toOverlay();
}
