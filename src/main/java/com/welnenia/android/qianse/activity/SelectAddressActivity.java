/*
 * Lets the signed-in member pick one of their saved delivery addresses and hands it back to the
 * caller as an activity result. onCreate starts the inherited UpdateAsyncTask.
 * updateWithConnection loads the member's addresses through AddressManageDao into
 * responseAddressManage. setData reads that field to fill the list, so it must run after the load.
 * Tapping a row passes that row's AddressInfo to returnAddressInfo, which ends the screen.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.adapter.SelectAddressListAdpter;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.AddressManageDao;
import com.welnenia.android.qianse.model.AddressInfo;
import com.welnenia.android.qianse.model.ResponseAddressManage;
import com.welnenia.android.qianse.utility.PreferencesUtils;

import java.util.List;

public class SelectAddressActivity extends BaseActivity {

	/**
	 * Written by updateWithConnection and read by setData; it carries a result code, a message and
	 * the address list.
	 */
	private ResponseAddressManage responseAddressManage;

	private ListView addressList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
		updateAsyncTask.execute();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_select_address);
		setHeader(getResources().getString(R.string.select_address));
		addressList = (ListView) findViewById(R.id.address_list);
		setFooter(false);
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		// The lookup is keyed by the member id stored in preferences.
		PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(this);
		String member_id = preferencesUtils.getMemberId();
		AddressManageDao addressManageDao = AddressManageDao.getInstance(this);
		responseAddressManage = addressManageDao.selectAddress(member_id);
	}

	@Override
	public void setData() {
		// 显示数据
		if (responseAddressManage.getCode().equals("1")) {
			List<AddressInfo> addressInfoList = responseAddressManage.getData();
			if (addressInfoList.size() > 0) {
				SelectAddressListAdpter sala = new SelectAddressListAdpter(this, addressInfoList);
				addressList.setAdapter(sala);
			} else {
				// A successful but empty list leaves the view empty and asks the user to add an
				// address.
				Toast.makeText(this, "没有收货地址，请添加", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, responseAddressManage.getMsg(), Toast.LENGTH_SHORT).show();
		}
		// The listener is attached on every branch; it reads the item back from the list's own
		// adapter, so a tapped position maps straight into addressInfoList.
		addressList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectAddressListAdpter adpter = (SelectAddressListAdpter) addressList.getAdapter();
				AddressInfo addressInfo = adpter.getItem(position);
				returnAddressInfo(addressInfo);
			}
		});
	}

	/**
	 * Puts id, username, mobile, address and receiveTime under those extra keys for the caller; a
	 * null address still yields RESULT_OK but with no extras, and the activity then finishes.
	 */
	public void returnAddressInfo(AddressInfo addressInfo) {
		Intent intent = new Intent();
		if (addressInfo != null) {
			intent.putExtra("id", addressInfo.getId());
			intent.putExtra("username", addressInfo.getUsername());
			intent.putExtra("mobile", addressInfo.getMobile());
			intent.putExtra("address", addressInfo.getAddress());
			intent.putExtra("receiveTime", addressInfo.getReceive_time());
		}
		setResult(RESULT_OK, intent);
		finish();
	}

}
