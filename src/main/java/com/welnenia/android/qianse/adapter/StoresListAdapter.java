/*
 * Backs an expandable list of stores grouped by district: each group is a DistrictInfo, and its
 * children are the StoreInfo entries from getDistrict_shop_info. A group row shows the district
 * name followed by its district count in parentheses. A child row shows a store's name above its
 * address. Every row is built in code from new LinearLayout and TextView objects on each call,
 * with convertView left unused, and ids are plain positions with hasStableIds returning false.
 */
package com.welnenia.android.qianse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.DistrictInfo;
import com.welnenia.android.qianse.model.StoreInfo;

import java.util.List;

/**
 * 二级list的adapter
 **/
public class StoresListAdapter extends BaseExpandableListAdapter {

	private List<DistrictInfo> district_info;
	protected LayoutInflater layoutInflater;
	protected Context context;

	public StoresListAdapter(List<DistrictInfo> district_info, Context context) {
		this.district_info = district_info;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Builds a wrap-content, vertically centred black TextView with 10 pixels of left padding;
	 * callers then set their own colour and size, which replace the black.
	 */
	TextView getTextView() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(10, 0, 0, 0);
		textView.setTextColor(Color.BLACK);
		return textView;
	}

	@Override
	public int getGroupCount() {
		return district_info.size();
	}

	@Override
	public DistrictInfo getGroup(int groupPosition) {
		return district_info.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count is taken from the shop list itself, not from the getDistrict_count value that
		// the group header displays.
		return district_info.get(groupPosition).getDistrict_shop_info().size();
	}

	@Override
	public StoreInfo getChild(int groupPosition, int childPosition) {
		return district_info.get(groupPosition).getDistrict_shop_info()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since each one is just the position within its group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Horizontal, so the name and the "(count)" text sit side by side on the district
		// background, with 20 pixels of padding on every side.
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setPadding(20, 20, 20, 20);
		ll.setBackgroundColor(context.getResources().getColor(R.color.bg));
		TextView groupName = getTextView();
		groupName.setTextColor(context.getResources().getColor(
				R.color.appoint_beauty_storeslist_title));
		groupName.setTextSize(20);
		groupName
				.setText(district_info.get(groupPosition).getDistrict_name());
		ll.addView(groupName);
		TextView childrenCount = getTextView();
		childrenCount.setTextColor(context.getResources().getColor(
				R.color.appoint_beauty_storeslist_title));
		childrenCount.setTextSize(20);
		// For example, a district with count 5 shows its name followed by "(5)".
		childrenCount.setText("(" + district_info.get(groupPosition).getDistrict_count() + ")");
		ll.addView(childrenCount);
		return ll;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		// The 50-pixel left padding indents stores under their district header.
		ll.setPadding(50, 10, 10, 10);
		ll.setBackgroundColor(context.getResources().getColor(R.color.white));
		TextView storeName = getTextView();
		storeName.setTextColor(context.getResources().getColor(
				R.color.appoint_beauty_storeslist_name));
		storeName.setTextSize(20);
		// Looks up the StoreInfo by both positions, the same lookup getChild does.
		storeName.setText(district_info.get(groupPosition)
				.getDistrict_shop_info().get(childPosition).getShop_name());
		ll.addView(storeName);
		TextView storeAddress = getTextView();
		storeAddress.setTextColor(context.getResources().getColor(
				R.color.appoint_beauty_storeslist_address));
		storeAddress.setTextSize(18);
		storeAddress.setText(district_info.get(groupPosition)
				.getDistrict_shop_info().get(childPosition).getAddress());
		ll.addView(storeAddress);
		return ll;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets every store row receive child click events.
		return true;
	}

}
