package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the map SDK, which can't be had here: the map stand-in needs no set-up, so
 * {@link #initialize(Context)} does nothing.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
