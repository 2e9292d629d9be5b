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
 * (in the order added, in rows that wrap at the view's width; a tap calls the marker click listener) and, last,
 * the view of the shown {@link InfoWindow}.
 */
public class MapView extends FrameLayout {

	/** Room per marker, in dp; the first two rows stay free for the screen's label at the top-left. */
	private static final int ICON_STEP = 40;

	private final BaiduMap map = new BaiduMap(this);
	private int markerCount;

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
		markerCount = 0;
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
			addView(icon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			markerCount++;
		}
		if (map.infoWindow != null) {
			View view = map.infoWindow.getView();
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	/** Puts the markers in rows that wrap at this view's width, below the first two rows. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int step = Math.round(ICON_STEP * getResources().getDisplayMetrics().density);
		int perRow = Math.max(1, MeasureSpec.getSize(widthMeasureSpec) / step);
		for (int i = 0; i < markerCount; i++) {
			LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
			params.leftMargin = (i % perRow) * step;
			params.topMargin = (2 + i / perRow) * step;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
