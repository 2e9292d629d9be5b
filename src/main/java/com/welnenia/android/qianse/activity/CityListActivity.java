/*
 * Shows a list of cities fetched through StoresListDao, sorted by the pinyin spelling of each
 * name, and hands the tapped city's name back to the caller as the activity result. onCreate reads
 * the current city from the launching intent, binds views and listeners in init, then starts
 * UpdateAsyncTask. updateWithConnection stores the DAO response in responseGetMapCityList, and
 * setData turns it into sorted rows. The side bar and the list click listener both go through the
 * adapter, which stays null until setData has built it from a non-empty list.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.adapter.CityListAdapter;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.StoresListDao;
import com.welnenia.android.qianse.model.CityInfo;
import com.welnenia.android.qianse.model.ResponseGetMapCityList;
import com.welnenia.android.qianse.widget.CharacterParser;
import com.welnenia.android.qianse.widget.PinyinComparator;
import com.welnenia.android.qianse.widget.SideBar;

import java.util.Collections;
import java.util.List;

public class CityListActivity extends BaseActivity {
	private ListView city_listView;
	private SideBar sidrbar;
	private TextView dialog;
	private TextView loca_city;
	private CityListAdapter adapter;
	private String locaCity;
	
	private ResponseGetMapCityList responseGetMapCityList;
	
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_citylist);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken from the "locaCity" extra; if the caller leaves it out this is null, and the
		// header concatenation then shows the text "null".
		locaCity = getIntent().getStringExtra("locaCity");
		setHeader("当前城市-" + locaCity);
		init();
		UpdateAsyncTask task = new UpdateAsyncTask();
		task.execute();
	}
	private void init() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator(); 
		loca_city = (TextView) findViewById(R.id.loca_city);
		loca_city.setText(locaCity);
		city_listView = (ListView) findViewById(R.id.city_list);
		dialog = (TextView) findViewById(R.id.dialog);
		sidrbar = (SideBar) findViewById(R.id.sidrbar);
		// The side bar is given the dialog TextView, so the letter display is owned by the bar
		// from here on.
		sidrbar.setTextView(dialog);
		//设置右侧触摸监听
        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
			// Nothing to jump in before a list is shown
			if (adapter == null) {
				return;
			}
			//该字母首次出现的位置
			int position = adapter.getPositionForSection(s.charAt(0));
			if(position != -1){
				city_listView.setSelection(position);
			}
				
			}
		});
		city_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
						Intent intent = new Intent();
						// The click position is used directly as the adapter index, and the caller
						// receives the city name under "city_name" with RESULT_OK before this
						// screen closes.
						intent.putExtra("city_name",((CityInfo)adapter.getItem(position)).getCity_name());
						setResult(RESULT_OK,intent);
						finish();
					}
			});
	}
	@Override
	public void updateWithConnection(boolean forceUpdate) {
		StoresListDao dao = StoresListDao.getInstance(this);
		responseGetMapCityList = dao.getMapCityList();
	}
	@Override
	public void setData() {
		// A null response, null data or an empty list leaves the list blank and the adapter null,
		// so side bar touches return early.
		if(responseGetMapCityList != null){
			List<CityInfo> cityList = responseGetMapCityList.getData();
			if(cityList != null && cityList.size() > 0){
				// sortLetters is filled in on every item before the sort runs.
				cityList = filledData(cityList);
				// 根据a-z进行排序源数据
				Collections.sort(cityList, pinyinComparator);
				adapter = new CityListAdapter(this, cityList);
				city_listView.setAdapter(adapter);
			}
		}
	}
	/**
	 * Sets sortLetters on each item in place and returns the same list. For example, a name whose
	 * pinyin starts with "b" gets "B", while one whose pinyin starts with a digit or any other
	 * non-Latin character gets "#".
	 */
	private List<CityInfo> filledData(List<CityInfo> cityList) {
		for (int i = 0; i < cityList.size(); i++) {
			CityInfo cityInfo = cityList.get(i);
			String pinyin = characterParser.getSelling(cityInfo.getCity_name());
			String letter = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (letter.matches("[A-Z]")) {
				cityInfo.setSortLetters(letter.toUpperCase());
			} else {
				cityInfo.setSortLetters("#");
			}
		}
		return cityList;
	}
}
