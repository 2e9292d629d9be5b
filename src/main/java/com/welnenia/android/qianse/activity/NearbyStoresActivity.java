/*
 * Shows nearby stores as a grouped list and as map markers, loaded either for the device's first
 * location fix or for a city the user picks. onCreate wires the header icons that switch between
 * the list pane and the map pane, checks connectivity, and starts a location client. The client's
 * listener launches GetStoresTask once, on the first fix. Choosing a city in CityListActivity
 * launches the task again with cityName set, and every later query uses that city. The task
 * fetches the response off the UI thread, fills the expandable list, flattens all groups into one
 * list, and adds a marker for each entry; an entry's position in that list ties its marker field
 * to its store. Tapping a marker shows a small info window and toggles a bottom panel that
 * showInfo fills. Both that panel's navigation link and a list child click open BaiduMapActivity
 * with the store's details and the current coordinates.
 */
package com.welnenia.android.qianse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.welnenia.android.qianse.adapter.StoresListAdapter;
import com.welnenia.android.qianse.dao.StoresListDao;
import com.welnenia.android.qianse.model.DistrictInfo;
import com.welnenia.android.qianse.model.ResponseStoresList;
import com.welnenia.android.qianse.model.StoreInfo;
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Single screen that owns the location client, the map and the list; every callback below runs on
 * the UI thread except GetStoresTask.doInBackground.
 */
public class NearbyStoresActivity extends Activity {

	/**
	 * Header label showing the city of the latest successful response; the city view below always
	 * gets the same text.
	 */
	private TextView loca_city;
	/**
	 * City reported by the first successful coordinate-based response, so it names the city the
	 * device is in; later responses compare against it to decide whether the user's own position
	 * is drawn.
	 */
	private String locCity;
	private ExpandableListView stores_list;
	/**
	 * Last coordinates delivered by the location listener. They stay 0 until a fix arrives, and
	 * they are what the DAO, the search screen and the map screen receive.
	 */
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Stays null when there was no network at startup, because the client is only created in the
	 * connected branch of onCreate; onDestroy checks for that.
	 */
	private LocationClient mLocClient;
	/**
	 * Created with the activity, so it exists before onCreate registers it with the location
	 * client.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Makes only the first non-null fix start a store query; later periodic fixes just refresh
	 * latitude and longitude.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Map controller taken from mMapView in init; all markers, info windows and camera moves go
	 * through it.
	 */
	private BaiduMap mBaiduMap;
	MapView mMapView = null;
	/**
	 * Replaced on every marker tap; only the most recently built window is held here.
	 */
	private InfoWindow mInfoWindow;
	/**
	 * Bottom details panel. Its visibility, combined with position, lets a second tap on the same
	 * marker close it.
	 */
	private LinearLayout map_bottom;
	/**
	 * The four text views below and store_navigation make up the bottom panel that showInfo fills.
	 */
	private TextView hours_text;
	private TextView phone_text;
	private TextView address_text;
	private TextView store_name;
	private TextView city;
	private TextView store_navigation;
	/**
	 * Index in storeInfoList of the store whose marker was tapped last. It starts at 0 and is not
	 * reset when a new query runs.
	 */
	private int position = 0;
	/**
	 * Container of the list pane; the header list and map icons show one of store_list_view and
	 * store_map_view and hide the other.
	 */
	private LinearLayout store_list_view;
	private FrameLayout store_map_view;
	/**
	 * Request code for CityListActivity; onActivityResult acts only on a result that carries this
	 * code.
	 */
	private int CITYLIST = 1;
	/**
	 * Null until the user picks a city. Once it is non-empty, doInBackground looks stores up by
	 * this name instead of by coordinates, for every later query.
	 */
	private String cityName;
	/**
	 * Markers for storeInfoList indexes 0 through 39, one field per index. The tap listener finds
	 * the tapped store by comparing the tapped marker's reference against these fields, so field k
	 * always pairs with entry k.
	 */
	private Marker mMarker0;
	private Marker mMarker1;
	private Marker mMarker2;
	private Marker mMarker3;
	private Marker mMarker4;
	private Marker mMarker5;
	private Marker mMarker6;
	private Marker mMarker7;
	private Marker mMarker8;
	private Marker mMarker9;
	private Marker mMarker10;
	private Marker mMarker11;
	private Marker mMarker12;
	private Marker mMarker13;
	private Marker mMarker14;
	private Marker mMarker15;
	private Marker mMarker16;
	private Marker mMarker17;
	private Marker mMarker18;
	private Marker mMarker19;
	private Marker mMarker20;
	private Marker mMarker21;
	private Marker mMarker22;
	private Marker mMarker23;
	private Marker mMarker24;
	private Marker mMarker25;
	private Marker mMarker26;
	private Marker mMarker27;
	private Marker mMarker28;
	private Marker mMarker29;
	private Marker mMarker30;
	private Marker mMarker31;
	private Marker mMarker32;
	private Marker mMarker33;
	private Marker mMarker34;
	private Marker mMarker35;
	private Marker mMarker36;
	private Marker mMarker37;
	private Marker mMarker38;
	private Marker mMarker39;
	/**
	 * Cleared by the first successful query made without a chosen city, which is when locCity gets
	 * its value.
	 */
	private boolean isFirstGetInfo = true;
	/**
	 * Marker for the user's own position, added only when the shown city equals locCity; a tap on
	 * it shows the current-position label instead of store details.
	 */
	private Marker myMarker;

	/**
	 * Sets up the layout and header, then either blocks on a no-network dialog or starts locating.
	 * The SDK must be initialized before setContentView inflates the MapView. init must run before
	 * the location client starts, because the listener's first fix launches GetStoresTask, and
	 * that task touches views bound in init.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_nearbystores);
		// 设置title
		TextView mainText = (TextView) findViewById(R.id.header_main);
		// Header title comes from the color_shop_list string resource.
		mainText.setText(getResources().getString(R.string.color_shop_list));
		// Header中最左侧图片
		TextView backButton = (TextView) findViewById(R.id.header_back);
		// findViewById returns null when the inflated layout has no view with that id, so the back
		// button is wired only if it exists.
		if (backButton != null) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		store_list_view = (LinearLayout) findViewById(R.id.store_list_view);
		store_map_view = (FrameLayout) findViewById(R.id.store_map_view);
		final ImageView header_right_image_list = (ImageView) findViewById(R.id.header_right_image_list);
		final ImageView header_right_image_map = (ImageView) findViewById(R.id.header_right_image_map);
		final ImageView header_right_image_search = (ImageView) findViewById(R.id.header_right_image_search);
		// Only the list icon is forced visible here; the map and search icons keep whatever
		// visibility the layout gives them until a toggle runs.
		header_right_image_list.setVisibility(View.VISIBLE);
		// Switches to the list pane: hides the list icon, shows the search and map icons, and
		// swaps the panes' visibility.
		header_right_image_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				header_right_image_list.setVisibility(View.GONE);
				header_right_image_search.setVisibility(View.VISIBLE);
				header_right_image_map.setVisibility(View.VISIBLE);
				store_list_view.setVisibility(View.VISIBLE);
				store_map_view.setVisibility(View.GONE);
			}
		});
		// Mirror of the list toggle: returns to the map pane and hides both the search and map
		// icons, so search is reachable only from the list pane.
		header_right_image_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				header_right_image_list.setVisibility(View.VISIBLE);
				header_right_image_search.setVisibility(View.GONE);
				header_right_image_map.setVisibility(View.GONE);
				store_list_view.setVisibility(View.GONE);
				store_map_view.setVisibility(View.VISIBLE);
			}
		});
		// Search gets the current coordinates, which are still 0 if no fix has arrived yet.
		header_right_image_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NearbyStoresActivity.this, SearchStoresActivity.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				startActivity(intent);
			}
		});
		init();
		// Without a connection no location client is created, so no query ever runs; the dialog's
		// OK button closes the screen.
		if (!NetworkStateUtils.isInternetConnected(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("网络连接失败，无法加载");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.create().show();
		} else {
			// Location requests start only on the connected path; mLocClient stays null otherwise.
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener); // 注册监听函数
			LocationClientOption option = new LocationClientOption();
			// GPS is enabled for the fixes, and positions are requested in the "bd09ll" coordinate
			// type, matching the coordinates the map markers are placed with.
			option.setOpenGps(true);
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Asks for a fix every 5000 ms. Each fix overwrites latitude and longitude, but only
			// the first one triggers a query, guarded by isFirstLoc.
			option.setScanSpan(5000);
			mLocClient.setLocOption(option);
			// Starting the client leads to onReceiveLocation callbacks, and the first of those
			// launches GetStoresTask.
			mLocClient.start();
		}
	}

	/**
	 * Binds the list, map and bottom-panel views and configures the map. It must run after
	 * setContentView, since every lookup here reads the inflated layout.
	 */
	private void init() {
		loca_city = (TextView) findViewById(R.id.loca_city);
		stores_list = (ExpandableListView) findViewById(R.id.stores_list);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// Hides the map's built-in zoom buttons; the zoom level is set in code to 12 when markers
		// are placed.
		mMapView.showZoomControls(false);
		map_bottom = (LinearLayout) findViewById(R.id.map_bottom);
		hours_text = (TextView) findViewById(R.id.hours_text);
		phone_text = (TextView) findViewById(R.id.phone_text);
		address_text = (TextView) findViewById(R.id.address_text);
		store_name = (TextView) findViewById(R.id.store_name);
		store_navigation = (TextView) findViewById(R.id.store_navigation);
		city = (TextView) findViewById(R.id.city);
		// Opening the city picker first hides the bottom panel, so store details from the current
		// city are not left showing. The picker receives the city text now on screen, and the
		// choice comes back through onActivityResult.
		city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (map_bottom.getVisibility() == View.VISIBLE) {
					map_bottom.setVisibility(View.GONE);
				}
				Intent intent = new Intent(NearbyStoresActivity.this, CityListActivity.class);
				intent.putExtra("locaCity", city.getText().toString());
				startActivityForResult(intent, CITYLIST);
			}
		});
		// mBaiduMap must be set before any GetStoresTask finishes, because onPostExecute clears
		// and draws on it.
		mBaiduMap = mMapView.getMap();

		// 设置地图类型为普通地图

		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}

	/**
	 * Accepts only a successful result from the city picker. It stores the chosen name and reruns
	 * the query, which now takes the city path in doInBackground. The map view is hidden
	 * meanwhile; only a successful response with at least one group makes it visible again in
	 * onPostExecute.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CITYLIST && resultCode == RESULT_OK) {
			cityName = data.getExtras().getString("city_name");
			new GetStoresTask().execute();
			mMapView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Receives the periodic fixes requested in onCreate and keeps the shared coordinate fields
	 * current.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null delivery is ignored entirely. It neither updates the coordinates nor uses up
			// the first-fix chance.
			if (location != null) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				if (isFirstLoc) {
					isFirstLoc = false;
					// Both coordinates must be non-zero for the first fix to start a query.
					// Because isFirstLoc is already false at this point, a first fix with a zero
					// coordinate shows the failure toast, and no later fix starts a query.
					if (longitude != 0 && latitude != 0) {
						new GetStoresTask().execute();
					} else {
						Toast.makeText(NearbyStoresActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
					}
				}

			}
		}

		/**
		 * POI callbacks carry nothing this screen uses, so the method is left empty.
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/*-----------------------------------------------------查询实体店铺-----------------------------------------------------*/

	private class GetStoresTask extends AsyncTask<Void, Void, ResponseStoresList> {

		/**
		 * Overlay shown while a query runs; it is set in onPreExecute and cleared in
		 * onPostExecute, both on the UI thread.
		 */
		View loadingLayer = null;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the overlay covers the screen for
			// the whole request.
			loadingLayer = LoadingLayer.show(NearbyStoresActivity.this);
		}

		/**
		 * Picks the lookup on the background thread. A non-empty cityName selects the city lookup;
		 * otherwise the coordinates are turned into strings by concatenation and passed longitude
		 * first. For example, longitude 121.47 and latitude 31.23 become getStoresList("121.47",
		 * "31.23").
		 */
		@Override
		protected ResponseStoresList doInBackground(Void... params) {
			// The DAO comes from its getInstance factory with this activity as the context, on
			// every run.
			StoresListDao storesListDao = StoresListDao.getInstance(NearbyStoresActivity.this);
			ResponseStoresList listModel;
			if (cityName != null && !"".equals(cityName)) {
				listModel = storesListDao.getStoresListByCityName(cityName);
			} else {
				listModel = storesListDao.getStoresList("" + longitude, "" + latitude);
			}
			return listModel;
		}

		/**
		 * Back on the UI thread: hides the overlay first so it goes away on every exit path, then
		 * handles failure, a non-success code, an empty result, or draws the list and markers.
		 */
		@Override
		protected void onPostExecute(final ResponseStoresList responseModel) {
			if (loadingLayer != null) {
				LoadingLayer.hide(NearbyStoresActivity.this, loadingLayer);
				loadingLayer = null;
			}
			// A null response means the fetch failed, and only the failure toast is shown.
			if (responseModel == null || "".equals(responseModel)) {
				Toast.makeText(NearbyStoresActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
				return;
			}
			// Code "1" is the success path; any other code shows the message the response carries,
			// in the else branch at the end.
			if (responseModel.getCode().equals("1")) {
				if (responseModel == null || "".equals(responseModel)) {
					return;
				} else {
					// district_info is the list the adapter and the flattening loop use, so
					// inserting into it here changes both.
					final List<DistrictInfo> district_info = responseModel.getData().getDistrict_info();
					List<StoreInfo> near_shop = responseModel.getData().getNear_shop();
					// Puts a synthetic group labelled with the nearby-stores text at index 0,
					// holding near_shop, with its count stored as a string. For example, 3 nearby
					// stores give a first group with count "3". Being first, these stores also
					// take the lowest marker indexes.
					if (near_shop.size() > 0 && district_info != null) {
						DistrictInfo districtInfo = new DistrictInfo();
						districtInfo.setDistrict_name("附近门店");
						districtInfo.setDistrict_count(String.valueOf(near_shop.size()));
						districtInfo.setDistrict_shop_info(near_shop);
						district_info.add(0, districtInfo);
					}
					boolean isLoc = false;
					// Only a coordinate-based response can set locCity, and only the first one, so
					// locCity names the city the device was in at the first successful lookup.
					if (isFirstGetInfo && (cityName == null || "".equals(cityName))) {
						isFirstGetInfo = false;
						locCity = responseModel.getData().getCity_name();
					}
					// isLoc is true when the response is for the device's own city, and only then
					// is the user's position added to the map. For example, after picking another
					// city it is false; picking the home city again makes it true again.
					if (locCity != null && locCity.equals(responseModel.getData().getCity_name())) {
						isLoc = true;
					} else {
						isLoc = false;
					}
					// Both labels take the response's city name even when the result turns out to
					// be empty.
					loca_city.setText(responseModel.getData().getCity_name());
					city.setText(responseModel.getData().getCity_name());
					// With no groups at all, the toast is shown and the map, list and listeners
					// keep their previous state.
					if (district_info == null || district_info.size() <= 0) {
						Toast.makeText(NearbyStoresActivity.this, "没有数据哦", Toast.LENGTH_LONG).show();
						return;
					} else {
						mMapView.setVisibility(View.VISIBLE);
						// Removes the previous query's overlays from the map before this query's
						// markers are added.
						mBaiduMap.clear();
						store_map_view.setVisibility(View.VISIBLE);
						// The adapter reads district_info directly, including the synthetic nearby
						// group at index 0.
						final StoresListAdapter adapter = new StoresListAdapter(district_info, NearbyStoresActivity.this);
						stores_list.setAdapter(adapter);
						// A list child click opens BaiduMapActivity with the store's details, its
						// hours joined as "open--close", and the device's own coordinates.
						// Returning false leaves the click to the list's default handling.
						stores_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

							@Override
							public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
								// 获取子列表的数据
								StoreInfo storeInfo = adapter.getChild(groupPosition, childPosition);
								// 在地图上描出店铺
								Intent intent = new Intent(NearbyStoresActivity.this, BaiduMapActivity.class);
								intent.putExtra("storeName", storeInfo.getShop_name());
								intent.putExtra("address", storeInfo.getAddress());
								intent.putExtra("hours", storeInfo.getOpen_time() + "--" + storeInfo.getClose_time());
								intent.putExtra("phone", storeInfo.getCall());
								intent.putExtra("lat", storeInfo.getLatitude());
								intent.putExtra("lng", storeInfo.getLongitude());
								intent.putExtra("latitude", latitude);
								intent.putExtra("longitude", longitude);
								startActivity(intent);
								return false;
							}
						});
						// Flattens the groups in display order, group by group and child by child.
						// With 2 stores in group 0 and 3 in group 1, indexes 0–1 come from group 0
						// and 2–4 from group 1. Marker field k and the tap handler's get(k) both
						// rely on this order.
						final List<StoreInfo> storeInfoList = new ArrayList<StoreInfo>();
						for (int i = 0; i < district_info.size(); i++) {
							List<StoreInfo> district_shop_info = district_info.get(i).getDistrict_shop_info();
							for (int j = 0; j < district_shop_info.size(); j++) {
								StoreInfo storeInfo = district_shop_info.get(j);
								storeInfoList.add(storeInfo);
							}
						}
						// Appends a placeholder entry that carries only the user's coordinates. It
						// is always the last entry, which is how the marker loop recognizes it.
						if (isLoc) {
							StoreInfo myStoreInfo = new StoreInfo();
							myStoreInfo.setLatitude(latitude);
							myStoreInfo.setLongitude(longitude);
							storeInfoList.add(storeInfoList.size(), myStoreInfo);
						}
						// Each iteration moves the camera to its entry at zoom 12, so the view
						// ends centered on the last entry: the user's position when isLoc is true,
						// otherwise the last store of the last group.
						for (int i = 0; i < storeInfoList.size(); i++) {
							StoreInfo storeInfo = storeInfoList.get(i);
							LatLng ll = new LatLng(storeInfo.getLatitude(), storeInfo.getLongitude());
							MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(12).build());
							mBaiduMap.setMapStatus(mMapStatusUpdate);
							// 画出各个地点
							BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_colors);
							OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).zIndex(5);
							BitmapDescriptor bd0 = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_my);
							OverlayOptions oo0 = new MarkerOptions().position(ll).icon(bd0).zIndex(5);
							// The last entry gets the position icon when isLoc is true; every
							// other entry is stored in the field matching its index. Indexes of 40
							// and above match no branch, so they get no overlay. For example, 45
							// stores plus the user's entry leave stores 40–44 undrawn, while the
							// user's entry at 45 still gets myMarker.
							if (isLoc && i == (storeInfoList.size() - 1)) {
								myMarker = (Marker) (mBaiduMap.addOverlay(oo0));
							} else {
								if (i == 0) {
									// Index 0 is the first store of the first group, the first
									// nearby store when the synthetic group exists.
									mMarker0 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 1) {
									mMarker1 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 2) {
									mMarker2 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 3) {
									mMarker3 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 4) {
									mMarker4 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 5) {
									mMarker5 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 6) {
									mMarker6 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 7) {
									mMarker7 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 8) {
									mMarker8 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 9) {
									mMarker9 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 10) {
									mMarker10 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 11) {
									mMarker11 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 12) {
									mMarker12 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 13) {
									mMarker13 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 14) {
									mMarker14 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 15) {
									mMarker15 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 16) {
									mMarker16 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 17) {
									mMarker17 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 18) {
									mMarker18 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 19) {
									mMarker19 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 20) {
									mMarker20 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 21) {
									mMarker21 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 22) {
									mMarker22 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 23) {
									mMarker23 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 24) {
									mMarker24 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 25) {
									mMarker25 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 26) {
									mMarker26 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 27) {
									mMarker27 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 28) {
									mMarker28 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 29) {
									mMarker29 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 30) {
									mMarker30 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 31) {
									mMarker31 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 32) {
									mMarker32 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 33) {
									mMarker33 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 34) {
									mMarker34 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 35) {
									mMarker35 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 36) {
									mMarker36 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 37) {
									mMarker37 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 38) {
									mMarker38 = (Marker) (mBaiduMap.addOverlay(oo));
								} else if (i == 39) {
									mMarker39 = (Marker) (mBaiduMap.addOverlay(oo));
								}
							}
						}
						// Installs one listener per successful query, replacing the earlier one.
						// It captures this query's storeInfoList, so indexes resolve against the
						// list drawn by this run.
						mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
							public boolean onMarkerClick(final Marker marker) {
								// A fresh Button is built on every tap as the content of the info
								// window, styled with the rounded background and the shop-name
								// color.
								Button button = new Button(getApplicationContext());
								button.setBackgroundResource(R.drawable.rounded1);
								button.setTextColor(getResources().getColor(R.color.map_bottom_shop_name));
								button.setGravity(Gravity.CENTER);
								// Reference equality identifies the tapped marker; the user's own
								// marker is checked first, and a tap on it always hides the bottom
								// panel.
								if (marker == myMarker) {
									button.setText("当前位置");
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									// The window is anchored at the marker's position, offset by
									// -70 on the y axis, and tapping the button hides it again.
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									map_bottom.setVisibility(View.GONE);
									final StoreInfo storeInfo = storeInfoList.get(0);
									showInfo(storeInfo);
								} else if (marker == mMarker0) {
									final StoreInfo storeInfo = storeInfoList.get(0);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 0 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									// position is updated only after the comparison, so the check
									// above sees the previously tapped index.
									position = 0;
									// Refills the panel fields and rebinds the navigation link to
									// this store, even on the tap that hides the panel.
									showInfo(storeInfo);
								} else if (marker == mMarker1) {
									StoreInfo storeInfo = storeInfoList.get(1);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 1 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 1;
									showInfo(storeInfo);
								} else if (marker == mMarker2) {
									// The 2 in get(2) must equal the loop index that assigned
									// mMarker2; reordering the flattening would pair markers with
									// the wrong stores.
									StoreInfo storeInfo = storeInfoList.get(2);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 2 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 2;
									showInfo(storeInfo);
								} else if (marker == mMarker3) {
									StoreInfo storeInfo = storeInfoList.get(3);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 3 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 3;
									showInfo(storeInfo);
								} else if (marker == mMarker4) {
									// Each tap builds a new InfoWindow and overwrites mInfoWindow,
									// so only the latest window is referenced.
									StoreInfo storeInfo = storeInfoList.get(4);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 4 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 4;
									showInfo(storeInfo);
								} else if (marker == mMarker5) {
									StoreInfo storeInfo = storeInfoList.get(5);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 5 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 5;
									showInfo(storeInfo);
								} else if (marker == mMarker6) {
									StoreInfo storeInfo = storeInfoList.get(6);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 6 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 6;
									showInfo(storeInfo);
								} else if (marker == mMarker7) {
									StoreInfo storeInfo = storeInfoList.get(7);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 7 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 7;
									showInfo(storeInfo);
								} else if (marker == mMarker8) {
									StoreInfo storeInfo = storeInfoList.get(8);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 8 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 8;
									showInfo(storeInfo);
								} else if (marker == mMarker9) {
									// A marker added at index k by this query's loop implies k <
									// storeInfoList.size(), so get(9) stays in range for markers
									// drawn by this run.
									StoreInfo storeInfo = storeInfoList.get(9);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 9 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 9;
									showInfo(storeInfo);
								} else if (marker == mMarker10) {
									StoreInfo storeInfo = storeInfoList.get(10);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 10 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 10;
									showInfo(storeInfo);
								} else if (marker == mMarker11) {
									StoreInfo storeInfo = storeInfoList.get(11);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 11 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 11;
									showInfo(storeInfo);
								} else if (marker == mMarker12) {
									StoreInfo storeInfo = storeInfoList.get(12);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 12 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 12;
									showInfo(storeInfo);
								} else if (marker == mMarker13) {
									StoreInfo storeInfo = storeInfoList.get(13);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 13 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 13;
									showInfo(storeInfo);
								} else if (marker == mMarker14) {
									StoreInfo storeInfo = storeInfoList.get(14);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 14 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 14;
									showInfo(storeInfo);
								} else if (marker == mMarker15) {
									StoreInfo storeInfo = storeInfoList.get(15);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 15 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 15;
									showInfo(storeInfo);
								} else if (marker == mMarker16) {
									StoreInfo storeInfo = storeInfoList.get(16);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 16 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 16;
									showInfo(storeInfo);
								} else if (marker == mMarker17) {
									StoreInfo storeInfo = storeInfoList.get(17);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 17 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 17;
									showInfo(storeInfo);
								} else if (marker == mMarker18) {
									StoreInfo storeInfo = storeInfoList.get(18);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 18 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 18;
									showInfo(storeInfo);
								} else if (marker == mMarker19) {
									StoreInfo storeInfo = storeInfoList.get(19);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 19 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 19;
									showInfo(storeInfo);
								} else if (marker == mMarker20) {
									// Indexes 20 and above exist only when the flattened list,
									// including the nearby group, has more than 20 entries.
									StoreInfo storeInfo = storeInfoList.get(20);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 20 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 20;
									showInfo(storeInfo);
								} else if (marker == mMarker21) {
									StoreInfo storeInfo = storeInfoList.get(21);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 21 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 21;
									showInfo(storeInfo);
								} else if (marker == mMarker22) {
									StoreInfo storeInfo = storeInfoList.get(22);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 22 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 22;
									showInfo(storeInfo);
								} else if (marker == mMarker23) {
									StoreInfo storeInfo = storeInfoList.get(23);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 23 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 23;
									showInfo(storeInfo);
								} else if (marker == mMarker24) {
									StoreInfo storeInfo = storeInfoList.get(24);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 24 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 24;
									showInfo(storeInfo);
								} else if (marker == mMarker25) {
									StoreInfo storeInfo = storeInfoList.get(25);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 25 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 25;
									showInfo(storeInfo);
								} else if (marker == mMarker26) {
									StoreInfo storeInfo = storeInfoList.get(26);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 26 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 26;
									showInfo(storeInfo);
								} else if (marker == mMarker27) {
									StoreInfo storeInfo = storeInfoList.get(27);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 27 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 27;
									showInfo(storeInfo);
								} else if (marker == mMarker28) {
									StoreInfo storeInfo = storeInfoList.get(28);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 28 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 28;
									showInfo(storeInfo);
								} else if (marker == mMarker29) {
									StoreInfo storeInfo = storeInfoList.get(29);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 29 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 29;
									showInfo(storeInfo);
								} else if (marker == mMarker30) {
									StoreInfo storeInfo = storeInfoList.get(30);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 30 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 30;
									showInfo(storeInfo);
								} else if (marker == mMarker31) {
									StoreInfo storeInfo = storeInfoList.get(31);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 31 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 31;
									showInfo(storeInfo);
								} else if (marker == mMarker32) {
									StoreInfo storeInfo = storeInfoList.get(32);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 32 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 32;
									showInfo(storeInfo);
								} else if (marker == mMarker33) {
									StoreInfo storeInfo = storeInfoList.get(33);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 33 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 33;
									showInfo(storeInfo);
								} else if (marker == mMarker34) {
									StoreInfo storeInfo = storeInfoList.get(34);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 34 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 34;
									showInfo(storeInfo);
								} else if (marker == mMarker35) {
									StoreInfo storeInfo = storeInfoList.get(35);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 35 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 35;
									showInfo(storeInfo);
								} else if (marker == mMarker36) {
									StoreInfo storeInfo = storeInfoList.get(36);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 36 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 36;
									showInfo(storeInfo);
								} else if (marker == mMarker37) {
									StoreInfo storeInfo = storeInfoList.get(37);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 37 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 37;
									showInfo(storeInfo);
								} else if (marker == mMarker38) {
									StoreInfo storeInfo = storeInfoList.get(38);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 38 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 38;
									showInfo(storeInfo);
								} else if (marker == mMarker39) {
									StoreInfo storeInfo = storeInfoList.get(39);
									button.setText(storeInfo.getShop_name());
									button.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											mBaiduMap.hideInfoWindow();
										}
									});
									LatLng ll = marker.getPosition();
									mInfoWindow = new InfoWindow(button, ll, -70);
									mBaiduMap.showInfoWindow(mInfoWindow);
									if (position == 39 && map_bottom.getVisibility() == View.VISIBLE) {
										mBaiduMap.hideInfoWindow();
										map_bottom.setVisibility(View.GONE);
									} else {
										map_bottom.setVisibility(View.VISIBLE);
									}
									position = 39;
									showInfo(storeInfo);
								}
								// Returning true reports the tap as handled by this listener,
								// including taps on markers that match no branch, which then do
								// nothing.
								return true;
							}
						});
					}
				}
			} else {
				// A non-"1" code shows only the message from the response; the list, map and
				// marker listener keep their previous state.
				Toast.makeText(NearbyStoresActivity.this, responseModel.getMsg(), Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}

	/**
	 * Fills the bottom panel with the store's name, "open--close" hours, phone and address, each
	 * after its label. With open 09:00 and close 21:00 the hours line ends "09:00--21:00". Each
	 * call rebinds the navigation link, capturing this store, so the link always targets the store
	 * shown last.
	 */
	private void showInfo(final StoreInfo storeInfo) {
		store_name.setText(storeInfo.getShop_name());
		hours_text.setText("营业时间:" + storeInfo.getOpen_time() + "--" + storeInfo.getClose_time());
		phone_text.setText("联系电话:" + storeInfo.getCall());
		address_text.setText("联系地址:" + storeInfo.getAddress());
		store_navigation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the same extras as a list child click, so BaiduMapActivity gets identical
				// input from both entry points.
				Intent intent = new Intent(NearbyStoresActivity.this, BaiduMapActivity.class);
				intent.putExtra("storeName", storeInfo.getShop_name());
				intent.putExtra("address", storeInfo.getAddress());
				intent.putExtra("hours", storeInfo.getOpen_time() + "--" + storeInfo.getClose_time());
				intent.putExtra("phone", storeInfo.getCall());
				intent.putExtra("lat", storeInfo.getLatitude());
				intent.putExtra("lng", storeInfo.getLongitude());
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				startActivity(intent);
			}
		});
	}

	/**
	 * Stops periodic location updates only if a client was created, then destroys the map view.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		super.onDestroy();
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mMapView.onDestroy();
	}

	/**
	 * Forwards the resume to the MapView, as the map SDK expects its view to follow the activity's
	 * lifecycle.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * Pauses the MapView alongside the activity; the location client keeps running until
	 * onDestroy.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
}
