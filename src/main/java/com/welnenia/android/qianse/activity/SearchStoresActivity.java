/*
 * Searches stores by name and lists the matches, each opening a map screen with its details.
 * onCreate takes the caller's coordinates, then init binds the views and raises the keyboard after
 * a short delay. Pressing Enter in the search box stores the query and runs SearchstoreTask, which
 * asks StoresListDao in the background and, when a store list comes back, shows the match count
 * and fills the list. Tapping a row passes that store's details plus the caller's coordinates to
 * BaiduMapActivity.
 */
package com.welnenia.android.qianse.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.adapter.SearchStoreListAdpter;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.StoresListDao;
import com.welnenia.android.qianse.model.ResponseSearchStoresList;
import com.welnenia.android.qianse.model.StoreInfo;
import com.welnenia.android.qianse.widget.LoadingLayer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SearchStoresActivity
 * 
 * 门店搜索功能
 */

public class SearchStoresActivity extends BaseActivity {
	private EditText							search_name;
	private TextView							search_cancel;
	private TextView							search_count;
	private ListView 							stores_list;
	private ResponseSearchStoresList			responseSearchStoresList;
	private List<StoreInfo> 					storeInfoList;//门店信息列表
	private SearchStoreListAdpter				adapter;
	private String          					searchName;
	private Double          					latitude;
	private Double          					longitude;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_searchstore);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取列表Item中传递的参数
		Intent intent = getIntent();
		// Missing extras default to 0.0, and those zeros are passed on unchanged to the map
		// screen.
		latitude = intent.getDoubleExtra("latitude", 0.0);
	    longitude = intent.getDoubleExtra("longitude", 0.0);
		init();
		//刷新
		UpdateAsyncTask task = new UpdateAsyncTask();
		task.execute();
	}

	private void init() {
		search_name = (EditText) findViewById(R.id.search_name);
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		search_count = (TextView) findViewById(R.id.search_count);
		stores_list = (ListView) findViewById(R.id.stores_list);

		search_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 延时0.5秒展示软键盘
		final Timer timer = new Timer();
		// The keyboard is requested 500 ms later, giving the search box time to be laid out and
		// focused; a request made at once may have no effect.
		timer.schedule(new TimerTask() {
			public void run() {
				// Cancelling inside the task ends the timer's thread after this single run.
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) search_name.getContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(search_name, 0);
			}
		}, 500);
		
		search_name.setOnKeyListener(new OnKeyListener() {
			// 监听回车键
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down event is handled, so one press of Enter starts one search
				// rather than two.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					searchName = search_name.getText().toString();
					// The previous results are emptied before the new search runs; the list is
					// null before the first search.
					if(storeInfoList != null) {
						storeInfoList.clear();
					}
					new SearchstoreTask().execute();
				}
				// Returning false leaves the key event to the EditText's normal handling as well.
				return false;
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
	}

	@Override
	public void setData() {
	}
	
	/**
	 * 搜索功能
	 */
	private class SearchstoreTask extends AsyncTask<Void, Void, ResponseSearchStoresList> {
		private View	loadingLayer;
		
		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(SearchStoresActivity.this);
		}

		@Override
		protected ResponseSearchStoresList doInBackground(Void... params) {
			StoresListDao storesListDao = StoresListDao.getInstance(SearchStoresActivity.this);
			responseSearchStoresList = storesListDao.searchShop(searchName);
			return responseSearchStoresList;
		}

		@Override
		protected void onPostExecute(ResponseSearchStoresList result) {
			if (loadingLayer != null) {
				LoadingLayer.hide(SearchStoresActivity.this, loadingLayer);
				loadingLayer = null;
			}
			// A store list must be present; when it is absent the count and list keep their
			// previous state.
			if(result != null && !"".equals(result)
					&&result.getData().getShop_info()!=null) {
				// Example: a search count of 3 shows "有3个相关千色店".
				search_count.setText("有"+result.getData().getSearch_count()+"个相关千色店");
				storeInfoList = result.getData().getShop_info();
				// An empty list still updates the count text but keeps the current adapter and
				// click handler.
				if(storeInfoList.size()>0){
					adapter = new SearchStoreListAdpter(SearchStoresActivity.this, storeInfoList); 
					stores_list.setAdapter(adapter);
					stores_list.setOnItemClickListener(new OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							StoreInfo storeInfo = adapter.getItem(position);
							Intent intent = new Intent(SearchStoresActivity.this, 
									BaiduMapActivity.class);
							intent.putExtra("storeName", storeInfo.getShop_name());
							intent.putExtra("address", storeInfo.getAddress());
							// Opening and closing times are joined into one text, e.g. "09:00" and
							// "21:00" become "09:00--21:00".
							intent.putExtra("hours", storeInfo.getOpen_time()+"--"+storeInfo.getClose_time());
							intent.putExtra("phone", storeInfo.getCall());
							intent.putExtra("lat", storeInfo.getLatitude());
							intent.putExtra("lng", storeInfo.getLongitude());
							// The coordinates received at launch go along with the store's own lat
							// and lng.
							intent.putExtra("latitude", latitude);
							intent.putExtra("longitude", longitude);
							startActivity(intent);
						}
						
					});
				}
				
			}
		}
	}
}
