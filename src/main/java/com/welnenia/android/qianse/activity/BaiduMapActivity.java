/*
 * Shows one store on a Baidu map alongside the user's position, both read from the launching
 * intent. onCreate stores the intent extras in fields, then init fills the header and bottom info
 * panel, places two markers and sets a click listener. That listener compares the tapped marker
 * against the two stored marker references to choose a popup text and whether to show the bottom
 * panel. The activity lifecycle callbacks are forwarded to the MapView.
 */
package com.welnenia.android.qianse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.welnenia.android.qianse.R;

public class BaiduMapActivity extends Activity {

	private String storeName;
	private String address;
	private String hours;
	private String phone;
	/**
	 * lat and lng locate the store; latitude and longitude locate the user's own position, which
	 * is drawn with the "my" icon.
	 */
	private Double lat;
	private Double lng;
	private Double latitude;
	private Double longitude;

	MapView mMapView = null;

	private BaiduMap mBaiduMap;
	// 地图点击弹出view
	private LinearLayout map_bottom;
	private TextView store_name;
	private TextView hours_text;
	private TextView phone_text;
	private TextView address_text;

	private Marker mMarker0;
	private Marker mMarker1;
	private InfoWindow mInfoWindow;
	// 记录位置 以便点击切换控制map_bottom的显示与隐藏
	private int position = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK has to be initialised before setContentView inflates a layout that holds a
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_baidumap);

		// body start

		Intent intent = getIntent();
		storeName = intent.getStringExtra("storeName");
		address = intent.getStringExtra("address");
		hours = intent.getStringExtra("hours");
		phone = intent.getStringExtra("phone");
		// A missing extra falls back to 0, which puts that marker at coordinate 0,0.
		lat = intent.getDoubleExtra("lat", 0);
		lng = intent.getDoubleExtra("lng", 0);
		latitude = intent.getDoubleExtra("latitude", 0);
		longitude = intent.getDoubleExtra("longitude", 0);

		// body end
		init();
	}

	private void init() {

		// header start
		TextView mainText = (TextView) findViewById(R.id.header_main);
		mainText.setText(storeName);
		TextView backButton = (TextView) findViewById(R.id.header_back);
		if (backButton != null) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaiduMapActivity.this.finish();
				}
			});
		}
		// header end

		// body start

		mMapView = (MapView) findViewById(R.id.bmapView);
		// 不显示缩放控件
		mMapView.showZoomControls(false);

		map_bottom = (LinearLayout) findViewById(R.id.map_bottom);
		store_name = (TextView) findViewById(R.id.store_name);
		hours_text = (TextView) findViewById(R.id.hours_text);
		phone_text = (TextView) findViewById(R.id.phone_text);
		address_text = (TextView) findViewById(R.id.address_text);
		
		store_name.setText(storeName);
		hours_text.setText("营业时间:" + hours);
		phone_text.setText("联系电话:" + phone);
		address_text.setText("联系地址:" + address);

		// 百度地图控制器
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		LatLng ll0 = new LatLng(latitude, longitude);
		MapStatus mMapStatus0 = new MapStatus.Builder().target(ll0).zoom(18)
				.build();
		MapStatusUpdate mMapStatusUpdate0 = MapStatusUpdateFactory
				.newMapStatus(mMapStatus0);
		// This centring on the user's position is replaced at once by the store centring below, so
		// the camera ends on the store at zoom 18.
		mBaiduMap.setMapStatus(mMapStatusUpdate0);
		// marker
		BitmapDescriptor bd0 = BitmapDescriptorFactory
				.fromResource(R.drawable.map_icon_my);
		OverlayOptions oo0 = new MarkerOptions().position(ll0).icon(bd0)
				.zIndex(5);
		// Both marker references are kept so the click listener can tell the markers apart by
		// identity.
		mMarker0 = (Marker) (mBaiduMap.addOverlay(oo0));

		LatLng ll = new LatLng(lat, lng);
		MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(18)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// marker
		BitmapDescriptor bd = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_colors);
		OverlayOptions oo = new MarkerOptions().position(ll).icon(bd)
				.zIndex(5);
		mMarker1 = (Marker) (mBaiduMap.addOverlay(oo));

		// Each tap builds a fresh button as the info-window content, and tapping that button
		// closes the window.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.rounded1);
				button.setTextColor(getResources().getColor(
						R.color.map_bottom_shop_name));
				button.setGravity(Gravity.CENTER);

				if (marker == mMarker0) {
					button.setText("当前位置");
					button.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							mBaiduMap.hideInfoWindow();
						}
					});
					LatLng ll = marker.getPosition();
					// The negative y offset raises the popup 70 pixels so it sits above the marker
					// icon instead of covering it.
					mInfoWindow = new InfoWindow(button, ll, -70);
					mBaiduMap.showInfoWindow(mInfoWindow);
					map_bottom.setVisibility(View.GONE);
				} else if (marker == mMarker1) {
					button.setText(storeName);
					button.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							mBaiduMap.hideInfoWindow();

						}
					});
					LatLng ll = marker.getPosition();
					mInfoWindow = new InfoWindow(button, ll, -70);
					mBaiduMap.showInfoWindow(mInfoWindow);
					// Trace: on the first store tap, position is 0, so the panel is hidden and the
					// popup just shown is closed. On the second tap, position is 1 and the panel
					// is GONE, so both become visible. On the third tap the panel is VISIBLE, so
					// both are hidden again, and so on.
					if (position == 1
							&& map_bottom.getVisibility() == View.GONE) {
						map_bottom.setVisibility(View.VISIBLE);
					} else {
						map_bottom.setVisibility(View.GONE);
						mBaiduMap.hideInfoWindow();
					}
					position = 1;
				}
				// Returning true marks the tap as handled, so the map applies no default marker
				// behaviour.
				return true;
			}
		});

		// body end
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView must receive the activity's destroy, resume and pause events so the Baidu
		// SDK can release or restart its rendering.
		mMapView.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
}
