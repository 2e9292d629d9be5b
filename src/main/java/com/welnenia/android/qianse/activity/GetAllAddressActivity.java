/*
 * Lists the member's delivery addresses. On each resume it checks connectivity: offline, a
 * dialog's OK button closes the screen; online, it starts an UpdateAsyncTask. updateWithConnection
 * fetches addresses for the stored member id through AddressManageDao into responseAddressManage.
 * setData reads that field to fill the list or show a toast, so it only sees fresh data after
 * updateWithConnection has run. The header's right button opens SaveAddressActivity.
 */
package com.welnenia.android.qianse.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.adapter.AddressListAdpter;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.AddressManageDao;
import com.welnenia.android.qianse.model.AddressInfo;
import com.welnenia.android.qianse.model.ResponseAddressManage;
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.utility.PreferencesUtils;

import java.util.List;

/**
 * 地址管理
 */
public class GetAllAddressActivity extends BaseActivity {
	private ListView addressList;
	/**
	 * Shared between updateWithConnection, which writes it, and setData, which reads it; null
	 * until the first fetch and replaced on each later one.
	 */
	private ResponseAddressManage responseAddressManage;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_getalladdress);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.address_manage));
		TextView header_right_button = (TextView) findViewById(R.id.header_right_button);
		header_right_button.setText(getResources().getString(R.string.add));
		header_right_button.setVisibility(View.VISIBLE);
		header_right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GetAllAddressActivity.this,SaveAddressActivity.class);
				startActivity(intent);
			}
		});
		setFooter(false);
		init();
	}

	private void init() {
		addressList = (ListView) findViewById(R.id.address_list);

	}

	@Override
	protected void onResume() {
		// Running on each resume, not only in onCreate, refetches whenever the screen returns to
		// the front, for example after SaveAddressActivity finishes.
		super.onResume();
		if (!NetworkStateUtils.isInternetConnected(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("网络连接失败，无法加载");
			// Without a connection nothing can be shown, so confirming the dialog closes the
			// activity.
			builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					GetAllAddressActivity.this.finish();
				}
			});
			builder.create().show();
		} else {
			UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
			updateAsyncTask.execute();
		}
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(this);
		String member_id = preferencesUtils.getMemberId();
		AddressManageDao addressManageDao = AddressManageDao.getInstance(this);
		// Blocking DAO call; the result is only stored here and shown later by setData.
		responseAddressManage = addressManageDao.selectAddress(member_id);
	}

	@Override
	public void setData() {
		// Four outcomes: a null response gives a load-failed toast, a code other than "1" shows
		// the server message, code "1" with a null or empty list asks the user to add an address,
		// and anything else fills the list.
		if (responseAddressManage != null){
			if (responseAddressManage.getCode().equals("1")){
				List<AddressInfo> addressInfoList = responseAddressManage.getData();
				if (addressInfoList != null && addressInfoList.size() > 0){
					// A new adapter is built on each call and replaces the previous one on the
					// ListView.
					AddressListAdpter addressListAdpter = new AddressListAdpter(this,addressInfoList);
					addressList.setAdapter(addressListAdpter);
				}else{
					Toast.makeText(this, "没有收货地址，请添加", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, responseAddressManage.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
		}
	}
}
