/*
 * Binds AddressInfo entries to rows showing the address, recipient name and mobile number. A row
 * view is inflated only when none is recycled; its three TextViews are cached in a DataWrapper tag
 * and restored from it on reuse. The address, username and phone fields are scratch references
 * reassigned on each getView call.
 */
package com.welnenia.android.qianse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.AddressInfo;

import java.util.List;

public class SelectAddressListAdpter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<AddressInfo> addressInfoList;
	private TextView address;
	private TextView username;
	private TextView phone;

	public SelectAddressListAdpter(Context context, List<AddressInfo> addressInfoList) {
		this.context = context;
		this.addressInfoList = addressInfoList;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return addressInfoList.size();
	}

	/**
	 * Returns AddressInfo directly, so callers handling a row click need no cast.
	 */
	@Override
	public AddressInfo getItem(int position) {
		return addressInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, not anything stored in AddressInfo.
		return position;
	}

	/**
	 * Replaces only the reference; the caller must notify the adapter for the list to refresh.
	 */
	public void setItem(List<AddressInfo> addressInfoList) {
		this.addressInfoList = addressInfoList;
	}

	public List<AddressInfo> getAddressInfoList() {
		return this.addressInfoList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent, the layout_* attributes on the row's root are dropped.
			convertView = layoutInflater
					.inflate(R.layout.select_address_listview_item, null);
			address = (TextView) convertView.findViewById(R.id.address);
			username = (TextView) convertView.findViewById(R.id.username);
			phone = (TextView) convertView.findViewById(R.id.phone);
			convertView.setTag(new DataWrapper(address, username, phone));
		} else {
			DataWrapper dataWrapper = (DataWrapper) convertView.getTag();
			address = dataWrapper.address;
			username = dataWrapper.username;
			phone = dataWrapper.phone;
		}
		AddressInfo addressInfo = addressInfoList.get(position);
		// Null entries skip binding, so a reused row keeps its previous text.
		if (addressInfo != null) {
			address.setText(addressInfo.getAddress());
			username.setText(addressInfo.getUsername());
			phone.setText(addressInfo.getMobile());
		}
		return convertView;
	}

	private final class DataWrapper {
		public TextView address;
		public TextView username;
		public TextView phone;

		public DataWrapper(TextView address, TextView username,
				TextView phone) {
			this.address = address;
			this.username = username;
			this.phone = phone;
		}
	}
}
