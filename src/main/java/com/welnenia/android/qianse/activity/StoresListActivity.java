/*
 * Lists shops grouped by district, with a nearby group first, and returns the shop the user picks
 * to the calling screen. When online, it starts Baidu location updates in bd09ll coordinates. The
 * first callback with nonzero coordinates launches GetStoresTask, which fetches the list for that
 * longitude and latitude through StoresListDao. The task keeps the reply in the responseStoresList
 * field, and onPostExecute reads it from there. Tapping a shop sends its name and id back with
 * RESULT_OK; when offline, a dialog closes the screen instead.
 */
package com.welnenia.android.qianse.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.adapter.StoresListAdapter;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.StoresListDao;
import com.welnenia.android.qianse.model.DistrictInfo;
import com.welnenia.android.qianse.model.ResponseLogin;
import com.welnenia.android.qianse.model.ResponseStoresList;
import com.welnenia.android.qianse.model.StoreInfo;
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;

import java.util.List;

public class StoresListActivity extends BaseActivity {

	private ExpandableListView stores_list;
	private ResponseStoresList responseStoresList;
	/**
	 * Overwritten on every location callback; 0.0 in either coordinate is taken to mean no usable
	 * fix.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private TextView loca_city;
	// 百度地图定位需要的内容
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Lets only the first non-null callback decide whether to load; later callbacks just refresh
	 * the coordinates. If that first fix is zero, no load follows.
	 */
	private boolean isFirstLoc = true;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_storeslist);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.color_shop_list));
		init();
		if (NetworkStateUtils.isInternetConnected(this)) {
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");// 设置坐标类型
			// A 5000 ms span keeps callbacks coming every five seconds until onDestroy stops the
			// client.
			option.setScanSpan(5000);
			mLocClient.setLocOption(option);
			mLocClient.start();

		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("网络连接失败，无法加载");
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.create().show();
		}
	}

	private void init() {
		loca_city = (TextView) findViewById(R.id.loca_city);
		stores_list = (ExpandableListView) findViewById(R.id.stores_list);
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {

	}

	@Override
	protected void onDestroy() {
		// mLocClient exists only when the screen started online, so it is null after the offline
		// dialog path.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void setData() {

	}

	/**
	 * The reply reaches onPostExecute through responseStoresList, and doInBackground always
	 * returns null.
	 */
	private class GetStoresTask extends
			AsyncTask<Void, Void, ResponseLogin> {

		View loadingLayer;

		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(StoresListActivity.this);
		}

		@Override
		protected ResponseLogin doInBackground(Void... params) {

			StoresListDao storesListDao = StoresListDao
					.getInstance(StoresListActivity.this);
			// Longitude goes first, then latitude, each as its decimal text; for example, 116.404
			// becomes "116.404".
			responseStoresList = storesListDao.getStoresList(
					String.valueOf(longitude),
					String.valueOf(latitude));
			return null;
		}

		@Override
		protected void onPostExecute(ResponseLogin responseModel) {
			if (loadingLayer != null) {
				LoadingLayer.hide(StoresListActivity.this, loadingLayer);
				loadingLayer = null;
			}

			// Any reply that is null or carries a code other than "1" falls through to the failure
			// toast.
			if (responseStoresList != null
					&& !"".equals(responseStoresList) && "1".equals(responseStoresList.getCode())) {
				List<DistrictInfo> district_info = responseStoresList.getData()
						.getDistrict_info();
				List<StoreInfo> near_shop = responseStoresList.getData().getNear_shop();
				// With 3 nearby shops, a group with count "3" is inserted at index 0 so it shows
				// first; it is added only when the district list itself is non-null.
				if (near_shop != null && near_shop.size()>0 && district_info != null){
					DistrictInfo districtInfo = new DistrictInfo();
					districtInfo.setDistrict_name("附近门店");
					districtInfo.setDistrict_count(String.valueOf(near_shop.size()));
					districtInfo.setDistrict_shop_info(near_shop);
					district_info.add(0,districtInfo);
				}
				// The city name is shown even when no district groups follow.
				loca_city.setText(responseStoresList.getData().getCity_name());
				// An empty or null group list leaves the view without an adapter and shows no
				// toast.
				if (district_info!=null && district_info.size()>0) {
					final StoresListAdapter adapter = new StoresListAdapter(
							district_info, StoresListActivity.this);
					stores_list.setAdapter(adapter);
					stores_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						
						@Override
						public boolean onChildClick(ExpandableListView parent, View v,
								int groupPosition, int childPosition, long id) {
							StoreInfo storeInfo = adapter.getChild(groupPosition, childPosition);
							Intent intent = new Intent();
							intent.putExtra("storeName", storeInfo.getShop_name());
							intent.putExtra("storeId", storeInfo.getId());
							// setResult comes before finish so the caller receives the name and
							// id.
							setResult(RESULT_OK, intent);
							finish();
							return false;
						}
					});
				}

			} else {
				Toast.makeText(StoresListActivity.this, "获取门店列表失败",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location returns before isFirstLoc changes, so a later callback can still
			// start the load.
			if (location == null)
				return;
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			if (isFirstLoc) {
				isFirstLoc = false;
				if (longitude != 0.0 && latitude != 0.0) {
					GetStoresTask getStoresTask = new GetStoresTask();
					getStoresTask.execute();
				} else {
					Toast.makeText(StoresListActivity.this, "定位失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
