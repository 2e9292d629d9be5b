/*
 * Lists the goods of an order as checkable rows with a picture, title and quantity, and tracks
 * which rows are ticked. mChecked runs parallel to goodsList: setItem rebuilds it with one true
 * per item, getView reads it to set each checkbox, and the click listener writes the new state
 * back at the same index. Rows are inflated once and their views cached in a DataWrapper tag; the
 * view fields are scratch state rebound on each call.
 */
package com.welnenia.android.qianse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.HKOrderDetailGoodsInfo;
import com.welnenia.android.qianse.utility.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class ReturnGoodsAdpter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<HKOrderDetailGoodsInfo> goodsList;
	/**
	 * Public so callers can read which goods are selected; index i matches goodsList index i.
	 */
	public List<Boolean> mChecked;

	private CheckBox list_checkbox;
	private ImageView list_pic;
	private TextView list_name;
	private TextView list_num;

	public ReturnGoodsAdpter(Context context, List<HKOrderDetailGoodsInfo> goodsList) {
		this.context = context;
		// setItem builds mChecked, here and for a replacement list.
		setItem(goodsList);
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every entry starts checked; e.g. three goods give [true, true, true]. A null list throws
	 * NullPointerException at size().
	 */
	public void setItem(List<HKOrderDetailGoodsInfo> goodsList) {
		this.goodsList = goodsList;
		mChecked = new ArrayList<Boolean>();
		for (int i = 0; i < goodsList.size(); i++) {
			mChecked.add(true);
		}
	}

	public List<HKOrderDetailGoodsInfo> getGoodsList() {
		return this.goodsList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.item_returngoods_listview, null);
			list_checkbox = (CheckBox) convertView.findViewById(R.id.list_checkbox);
			list_pic = (ImageView) convertView.findViewById(R.id.list_pic);
			list_name = (TextView) convertView.findViewById(R.id.list_name);
			list_num = (TextView) convertView.findViewById(R.id.list_num);
			convertView.setTag(new DataWrapper(list_checkbox,
					list_pic, list_name, list_num));
		} else {
			DataWrapper dataWrapper = (DataWrapper) convertView.getTag();
			list_checkbox = dataWrapper.list_checkbox;
			list_pic = dataWrapper.list_pic;
			list_name = dataWrapper.list_name;
			list_num = dataWrapper.list_num;
		}
		final HKOrderDetailGoodsInfo goods = goodsList.get(position);
		if (goods != null) {
			// The tick comes from mChecked rather than from the recycled view, so a reused row
			// shows the correct state for its new position.
			list_checkbox.setChecked(mChecked.get(position));
			// 绑定listener
			list_checkbox
					.setOnClickListener(new android.view.View.OnClickListener() {
						// This is a click listener, not a change listener, so the setChecked call
						// above does not write back; each bind installs a new listener that
						// captures the current position.
						public void onClick(View v) {
							boolean isChecked = ((CheckBox) v).isChecked();
							mChecked.set(position, isChecked);
						}
					});

			list_name.setText(goods.getTitle());
			// Shows the quantity after a fixed label, e.g. a num of 2 ends the text with "x2".
			list_num.setText("数量  x"+goods.getNum());
			ImageLoaderUtils.displayImage(goods.getPic(), list_pic);

		}
		return convertView;
	}

	private final class DataWrapper {
		public CheckBox list_checkbox;
		public ImageView list_pic;
		public TextView list_name;
		public TextView list_num;
		

		public DataWrapper(CheckBox list_checkbox,
				ImageView list_pic, TextView list_name,
				TextView list_num) {
			this.list_checkbox = list_checkbox;
			this.list_pic = list_pic;
			this.list_name = list_name;
			this.list_num = list_num;
			
		}
	}
}
