/*
 * Drives the store screens end to end under Robolectric: each test may set a device position,
 * opens an activity through the inherited TestSupport helpers, and checks list groups, map marker
 * views, info window text and the Intents passed to the next screen. The map helpers read the map
 * view's children directly, taking ImageView children as markers and a Button child as the info
 * window, so every marker assertion depends on that child layout. Shop and city data come from the
 * inherited server, whose tables one test empties. A test that needs a position must call locate
 * before it opens a screen.
 */
package com.welnenia.android.qianse.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.TestSupport;
import com.welnenia.android.qianse.activity.BaiduMapActivity;
import com.welnenia.android.qianse.activity.CityListActivity;
import com.welnenia.android.qianse.activity.MainActivity;
import com.welnenia.android.qianse.activity.NearbyStoresActivity;
import com.welnenia.android.qianse.activity.SearchStoresActivity;
import com.welnenia.android.qianse.activity.StoresListActivity;
import com.welnenia.android.qianse.adapter.StoresListAdapter;
import com.welnenia.android.qianse.model.CityInfo;
import com.welnenia.android.qianse.widget.SideBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Stores: nearby stores on map and list, one store on the map, city switch, search by name. */
public class StoresJobsTest extends TestSupport {

	/** Near 千色南京东路店, Shanghai. */
	static final double SH_LAT = 31.2380, SH_LNG = 121.4800;

	/** Makes the location stand-in report this position. */
	static void locate(double lat, double lng) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		// Only the GPS provider gets a fix; the network provider is left as it was.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Home tile -> nearby stores, loaded. */
	private static NearbyStoresActivity openNearbyStores() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.nearbystores);
		final NearbyStoresActivity stores = launch(NearbyStoresActivity.class, nextStarted(main));
		// Returns only after the adapter is set, so callers can read groups and markers at once
		// without waiting again.
		waitFor(() -> list(stores).getExpandableListAdapter() != null);
		return stores;
	}

	static ExpandableListView list(Activity activity) {
		return (ExpandableListView) activity.findViewById(R.id.stores_list);
	}

	/** The marker views the map stand-in shows, in the order added. */
	static List<ImageView> markers(Activity activity) {
		ViewGroup map = (ViewGroup) activity.findViewById(R.id.bmapView);
		List<ImageView> markers = new ArrayList<ImageView>();
		// Keeps child order, so index 0 is the first marker added; Button children such as the
		// info window are skipped.
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof ImageView) {
				markers.add((ImageView) map.getChildAt(i));
			}
		}
		return markers;
	}

	/** The text of the shown info window, or null. */
	static String infoWindow(Activity activity) {
		ViewGroup map = (ViewGroup) activity.findViewById(R.id.bmapView);
		// Takes the first Button child; with no Button child the loop ends and null means no
		// window is shown.
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof Button) {
				return ((Button) map.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}

	static void tap(View view) {
		view.performClick();
		// Idles the main looper so any work the click handler posts has run before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int icon(ImageView marker) {
		// Gives the resource id the marker's drawable was loaded from, so it can be compared with
		// R.drawable ids.
		return shadowOf(marker.getDrawable()).getCreatedFromResId();
	}

	static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void nearbyStoresOnListAndMap() {
		locate(SH_LAT, SH_LNG);
		NearbyStoresActivity stores = openNearbyStores();
		assertEquals("门店列表", text(stores, R.id.header_main));
		assertEquals("上海", text(stores, R.id.loca_city));
		assertEquals("上海", text(stores, R.id.city));
		StoresListAdapter adapter = (StoresListAdapter) list(stores).getExpandableListAdapter();
		// One "附近门店" group for the near shops, then one group per district, which gives four
		// groups here.
		assertEquals(4, adapter.getGroupCount());
		assertEquals("附近门店", adapter.getGroup(0).getDistrict_name());
		assertEquals("3", adapter.getGroup(0).getDistrict_count());
		assertEquals("黄浦区", adapter.getGroup(1).getDistrict_name());
		// 3 near + 4 in the districts + the device, last
		List<ImageView> markers = markers(stores);
		assertEquals(8, markers.size());
		assertEquals(R.drawable.icon_colors, icon(markers.get(0)));
		assertEquals(R.drawable.map_icon_my, icon(markers.get(7)));
		// every marker shows inside the map, clear of the city label
		View bmapView = stores.findViewById(R.id.bmapView);
		View cityLabel = stores.findViewById(R.id.city);
		// Waits for layout, because before it every marker bound is 0 and the checks below would
		// pass without testing anything.
		waitFor(() -> markers.get(7).getWidth() > 0);
		for (ImageView marker : markers) {
			assertTrue(marker.getRight() <= bmapView.getWidth() && marker.getBottom() <= bmapView.getHeight());
			// Marker tops are relative to the map, so the map's own top is added before comparing
			// with the city label's bottom.
			assertTrue(bmapView.getTop() + marker.getTop() >= cityLabel.getBottom());
		}

		// In list mode the search icon shows; switching back to map mode shows the list icon
		// instead.
		click(stores, R.id.header_right_image_list);
		assertEquals(View.VISIBLE, visibility(stores, R.id.store_list_view));
		assertEquals(View.GONE, visibility(stores, R.id.store_map_view));
		assertEquals(View.VISIBLE, visibility(stores, R.id.header_right_image_search));
		click(stores, R.id.header_right_image_map);
		assertEquals(View.GONE, visibility(stores, R.id.store_list_view));
		assertEquals(View.VISIBLE, visibility(stores, R.id.store_map_view));
		assertEquals(View.VISIBLE, visibility(stores, R.id.header_right_image_list));

		// A tap on a store marker opens its info window and the bottom panel; the second tap on
		// the same marker closes both.
		tap(markers.get(0));
		assertEquals("千色南京东路店", infoWindow(stores));
		assertEquals(View.VISIBLE, visibility(stores, R.id.map_bottom));
		assertEquals("千色南京东路店", text(stores, R.id.store_name));
		assertEquals("营业时间:09:00--21:00", text(stores, R.id.hours_text));
		assertEquals("联系电话:021-63510001", text(stores, R.id.phone_text));
		assertEquals("联系地址:上海市黄浦区南京东路300号", text(stores, R.id.address_text));
		tap(markers.get(0));
		assertNull(infoWindow(stores));
		assertEquals(View.GONE, visibility(stores, R.id.map_bottom));
		tap(markers.get(7));
		assertEquals("当前位置", infoWindow(stores));
		// a tap on the info window hides it; the info window is the map's last view
		ViewGroup mapView = (ViewGroup) stores.findViewById(R.id.bmapView);
		tap(mapView.getChildAt(mapView.getChildCount() - 1));
		assertNull(infoWindow(stores));

		// Index 3 is the first district marker after the three near ones, the 黄浦区 shop, so it is
		// the same shop as marker 0.
		tap(markers.get(3));
		click(stores, R.id.store_navigation);
		Intent map = nextStarted(stores);
		assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("千色南京东路店", map.getStringExtra("storeName"));
		// "lat" carries the shop's latitude and "latitude" the device's; the same pairing holds
		// for "lng" and "longitude".
		assertEquals(31.2397, map.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(SH_LAT, map.getDoubleExtra("latitude", 0), 1e-9);
	}

	@Test
	public void noPositionGivesLocationFailed() {
		// No locate call, so the location manager has no fix and the screen reports a failed
		// location.
		NearbyStoresActivity stores = launch(NearbyStoresActivity.class);
		waitForToast("定位失败");
		assertNull(list(stores).getExpandableListAdapter());
		assertEquals(0, markers(stores).size());
		// a picked city is not where the device is: its shops, no device marker
		click(stores, R.id.city);
		// Hands the city pick straight back as an activity result instead of running
		// CityListActivity.
		shadowOf(stores).receiveResult(nextStarted(stores), Activity.RESULT_OK, new Intent().putExtra("city_name", "上海"));
		waitFor(() -> list(stores).getExpandableListAdapter() != null);
		// A picked city gives only shop markers, four here, all with the shop icon.
		assertEquals(4, markers(stores).size());
		for (ImageView marker : markers(stores)) {
			assertEquals(R.drawable.icon_colors, icon(marker));
		}
	}

	@Test
	public void oneStoreOnTheMap() {
		locate(SH_LAT, SH_LNG);
		NearbyStoresActivity stores = openNearbyStores();
		ExpandableListView list = list(stores);
		// Group 0 holds the near shops and group 1 is 黄浦区, so group 2 is 徐汇区.
		list.expandGroup(2);
		// 徐汇区: 千色徐家汇店
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
		BaiduMapActivity map = launch(BaiduMapActivity.class, nextStarted(stores));
		assertEquals("千色徐家汇店", text(map, R.id.header_main));
		assertEquals("千色徐家汇店", text(map, R.id.store_name));
		assertEquals("营业时间:09:00--21:00", text(map, R.id.hours_text));
		assertEquals("联系电话:021-64510003", text(map, R.id.phone_text));
		assertEquals("联系地址:上海市徐汇区漕溪北路88号", text(map, R.id.address_text));
		List<ImageView> markers = markers(map);
		// On this screen the device marker comes first, the opposite of the nearby map, where it
		// is last.
		assertEquals(R.drawable.map_icon_my, icon(markers.get(0)));
		assertEquals(R.drawable.icon_colors, icon(markers.get(1)));
		MapStatus status = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus();
		// The camera is centred on the shop's latitude at zoom 18.
		assertEquals(31.1955, status.target.latitude, 1e-9);
		assertEquals(18f, status.zoom, 0);

		// The first tap hides the bottom panel and the second brings it back together with the
		// info window, so taps toggle both.
		tap(markers.get(1));
		assertEquals(View.GONE, visibility(map, R.id.map_bottom));
		tap(markers.get(1));
		assertEquals("千色徐家汇店", infoWindow(map));
		assertEquals(View.VISIBLE, visibility(map, R.id.map_bottom));
		// Tapping the device marker replaces the info window and hides the shop panel.
		tap(markers.get(0));
		assertEquals("当前位置", infoWindow(map));
		assertEquals(View.GONE, visibility(map, R.id.map_bottom));
	}

	@Test
	public void switchCityReloadsItsStores() {
		locate(SH_LAT, SH_LNG);
		NearbyStoresActivity stores = openNearbyStores();
		click(stores, R.id.city);
		Intent request = nextStarted(stores);
		// The located city goes to the picker as "locaCity" and becomes its header.
		assertEquals("上海", request.getStringExtra("locaCity"));
		final CityListActivity cities = launch(CityListActivity.class, request);
		final ListView list = (ListView) cities.findViewById(R.id.city_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("当前城市-上海", text(cities, R.id.header_main));
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(((CityInfo) list.getAdapter().getItem(i)).getCity_name()).append(' ');
		}
		assertEquals("北京 成都 大连 福州 广州 杭州 济南 南京 宁波 青岛 上海 深圳 苏州 天津 武汉 西安 ", names.toString());

		// the side bar jumps to the first city of a letter: H -> 杭州
		SideBar bar = (SideBar) cities.findViewById(R.id.sidrbar);
		// Touches the middle of band 7 (0-based) of 27 equal bands down the bar; the assertion
		// below expects that band to be H.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 7.5f / 27, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("H", text(cities, R.id.dialog));
		// 杭州 is row 5 of the list (北京 0, 成都 1, 大连 2, 福州 3, 广州 4), the first city under H.
		assertEquals(5, list.getFirstVisiblePosition());

		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		Intent picked = shadowOf(cities).getResultIntent();
		assertEquals("北京", picked.getStringExtra("city_name"));
		shadowOf(stores).receiveResult(request, Activity.RESULT_OK, picked);
		final NearbyStoresActivity shown = stores;
		// The reload runs asynchronously, so the test waits until the city label reads 北京 before
		// it checks the list.
		waitFor(() -> "北京".equals(text(shown, R.id.city)));
		StoresListAdapter adapter = (StoresListAdapter) list(stores).getExpandableListAdapter();
		// The device is in Shanghai, so Beijing gets no near-shops group and its first group is a
		// district.
		assertEquals(2, adapter.getGroupCount());
		assertEquals("朝阳区", adapter.getGroup(0).getDistrict_name());
		// three shops, no device marker outside the located city
		assertEquals(3, markers(stores).size());
		assertEquals(View.VISIBLE, visibility(stores, R.id.bmapView));
	}

	@Test
	public void searchStoresByName() {
		locate(SH_LAT, SH_LNG);
		NearbyStoresActivity stores = openNearbyStores();
		click(stores, R.id.header_right_image_list);
		// The search icon is visible only in list mode, which is why the list is opened first.
		click(stores, R.id.header_right_image_search);
		final SearchStoresActivity search = launch(SearchStoresActivity.class, nextStarted(stores));
		((EditText) search.findViewById(R.id.search_name)).setText("三里屯");
		// The search starts on an ENTER key-down in the name field.
		search.findViewById(R.id.search_name).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> text(search, R.id.search_count).length() > 0);
		assertEquals("有1个相关千色店", text(search, R.id.search_count));
		ListView list = (ListView) search.findViewById(R.id.stores_list);
		// Row 0 is built by asking the adapter for its view rather than reading a laid-out child
		// of the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("千色三里屯店", ((android.widget.TextView) row.findViewById(R.id.store_name)).getText().toString());
		assertEquals("北京市朝阳区三里屯路19号", ((android.widget.TextView) row.findViewById(R.id.store_address)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent map = nextStarted(search);
		assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("千色三里屯店", map.getStringExtra("storeName"));
		// The hours go without the "营业时间:" prefix that the map screen adds.
		assertEquals("09:00--21:00", map.getStringExtra("hours"));
		assertEquals("010-64160006", map.getStringExtra("phone"));
		assertEquals(116.4551, map.getDoubleExtra("lng", 0), 1e-9);
		assertEquals(SH_LNG, map.getDoubleExtra("longitude", 0), 1e-9);
	}

	// --- rules the jobs rest on ---

	@Test
	public void positionPicksCityOfNearestShopAndNearShopsNearestFirst() {
		// in Beijing: 三里屯 1.5 km, 国贸 3 km, 中关村 far
		locate(39.93, 116.44);
		NearbyStoresActivity stores = openNearbyStores();
		assertEquals("北京", text(stores, R.id.city));
		StoresListAdapter adapter = (StoresListAdapter) list(stores).getExpandableListAdapter();
		assertEquals("附近门店", adapter.getGroup(0).getDistrict_name());
		// Two near shops, nearest first; 中关村 is too far to be in this group.
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals("千色三里屯店", adapter.getChild(0, 0).getShop_name());
		assertEquals("千色国贸店", adapter.getChild(0, 1).getShop_name());
		// A near shop also appears in its district group, so 国贸 is listed twice.
		assertEquals("千色国贸店", adapter.getChild(1, 0).getShop_name());
	}

	@Test
	public void cityWithoutShopsShowsTheServerMessageAndKeepsTheMapHidden() {
		locate(SH_LAT, SH_LNG);
		NearbyStoresActivity stores = openNearbyStores();
		click(stores, R.id.city);
		shadowOf(stores).receiveResult(nextStarted(stores), Activity.RESULT_OK, new Intent().putExtra("city_name", "广州"));
		waitForToast("没有门店");
		// A city with no shops is rejected: the label keeps the previous city and the map stays
		// invisible.
		assertEquals("上海", text(stores, R.id.city));
		assertEquals(View.INVISIBLE, visibility(stores, R.id.bmapView));
	}

	@Test
	public void screensWithoutDataStayUsable() {
		// no shops: the store picker says the load failed
		locate(SH_LAT, SH_LNG);
		// Clears the server's shop table before the store picker loads, so its load fails.
		server.store.table("shops").clear();
		launch(StoresListActivity.class);
		waitForToast("获取门店列表失败");
		// no cities: the side bar jumps nowhere
		server.store.table("cities").clear();
		CityListActivity cities = launch(CityListActivity.class);
		SideBar bar = (SideBar) cities.findViewById(R.id.sidrbar);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 7.5f / 27, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// With no cities the dialog still shows the touched letter; the list simply does not move.
		assertEquals("H", text(cities, R.id.dialog));
	}

	@Test
	public void searchCountsMatchesIncludingNone() {
		final SearchStoresActivity search = launch(SearchStoresActivity.class);
		EditText name = (EditText) search.findViewById(R.id.search_name);
		name.setText("店");
		name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Both the key-down and the key-up of ENTER are sent, and a single loading layer proves
		// that only one search started.
		name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(1, loadingLayers(search));
		waitFor(() -> "有7个相关千色店".equals(text(search, R.id.search_count)));
		// "店" matches seven shops, and the count text agrees with the adapter size.
		assertEquals(7, ((ListView) search.findViewById(R.id.stores_list)).getAdapter().getCount());
		name.setText("不存在");
		name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> "有0个相关千色店".equals(text(search, R.id.search_count)));
	}
}
