package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the map SDK, which can't be had here: a view shown over the map at a
 * position; {@link MapView} shows the view of the one shown.
 */
public class InfoWindow {

	private final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}

	/** Test side: the view shown. */
	public View getView() {
		return view;
	}
}
