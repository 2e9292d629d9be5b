/*
 * Binds StoreInfo entries to two-line rows of shop name and address. getView inflates a row only
 * when no recycled view is given, caching both TextViews in a DataWrapper tag, and reads them back
 * from the tag otherwise. The two view fields are overwritten on each call and hold only the row
 * being bound.
 */
package com.welnenia.android.qianse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.StoreInfo;

import java.util.List;

public class SearchStoreListAdpter extends BaseAdapter {
	private Context context;
	private List<StoreInfo> storeInfoList;

	private TextView store_name;
	private TextView store_address;
	private LayoutInflater layoutInflater;

	public SearchStoreListAdpter(Context context, List<StoreInfo> storeInfoList) {
		this.context = context;
		this.storeInfoList = storeInfoList;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return storeInfoList.size();
	}

	/**
	 * The covariant return type lets callers get a StoreInfo without casting.
	 */
	@Override
	public StoreInfo getItem(int position) {
		return storeInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when the list changes.
		return position;
	}

	/**
	 * Swaps the backing list reference; nothing here triggers a redraw.
	 */
	public void setItem(List<StoreInfo> storeInfoList) {
		this.storeInfoList = storeInfoList;
	}

	public List<StoreInfo> getStoreInfoList() {
		return this.storeInfoList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.item_searchstore_listview, null);
			store_name = (TextView) convertView.findViewById(R.id.store_name);
			store_address = (TextView) convertView
					.findViewById(R.id.store_address);
			convertView.setTag(new DataWrapper(store_name, store_address));
		} else {
			DataWrapper dataWrapper = (DataWrapper) convertView.getTag();
			store_name = dataWrapper.store_name;
			store_address = dataWrapper.store_address;
		}
		StoreInfo storeInfo = storeInfoList.get(position);
		// Null entries are skipped, which leaves a recycled row's old text visible.
		if (storeInfo != null) {
			store_name.setText(storeInfo.getShop_name());
			store_address.setText(storeInfo.getAddress());
		}
		return convertView;
	}

	/**
	 * This holder is kept as the view tag, so lookups happen once per inflated row.
	 */
	private final class DataWrapper {
		public TextView store_name;
		public TextView store_address;

		public DataWrapper(TextView store_name, TextView store_address) {
			this.store_name = store_name;
			this.store_address = store_address;
		}
	}
}
