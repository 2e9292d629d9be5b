package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the map SDK, which can't be had here: a plain FrameLayout holding one
 * {@link BaiduMap}. It draws no map; it shows each marker as an ImageView of its icon
 * (in the order added, laid out in rows; a tap calls the marker click listener) and, last,
 * the view of the shown {@link InfoWindow}.
 */
public class MapView extends FrameLayout {

	private static final int ICON_STEP = 64;
	private static final int ICONS_PER_ROW = 8;

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	void refresh() {
		removeAllViews();
		int i = 0;
		for (Overlay overlay : map.overlays) {
			if (!(overlay instanceof Marker)) {
				continue;
			}
			final Marker marker = (Marker) overlay;
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(marker.icon.resourceId);
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (map.markerClickListener != null) {
						map.markerClickListener.onMarkerClick(marker);
					}
				}
			});
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = (i % ICONS_PER_ROW) * ICON_STEP;
			params.topMargin = (i / ICONS_PER_ROW) * ICON_STEP;
			addView(icon, params);
			i++;
		}
		if (map.infoWindow != null) {
			View view = map.infoWindow.getView();
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}
}
