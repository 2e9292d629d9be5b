/*
 * Lists the logged-in member's reservations and opens the detail screen for a tapped one. Every
 * resume checks the network and, when online, starts the update task. updateWithConnection fetches
 * the reservations for the stored member id into a field, and setData turns that response into the
 * list's adapter. Because the fetch repeats on each resume, the list is rebuilt when the user
 * comes back from a detail screen.
 */
package com.welnenia.android.qianse.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.adapter.MyReservationListAdpter;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.AppointBeautyDao;
import com.welnenia.android.qianse.model.AppointBeauty;
import com.welnenia.android.qianse.model.ResponseAppointBeauty;
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.utility.PreferencesUtils;

import java.util.List;

public class MyReservationActivity extends BaseActivity {
	private ListView my_reserv_list;
	/**
	 * Written by updateWithConnection and read by setData; it stays null until a fetch returns a
	 * response.
	 */
	private ResponseAppointBeauty responseAppointBeauty;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_myreservation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.my_reservation));
		my_reserv_list = (ListView)findViewById(R.id.my_reserv_list);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When offline, a dialog is shown and its OK button closes the screen, and no fetch is
		// started.
		if(!NetworkStateUtils.isInternetConnected(this)) {
			final AlertDialog.Builder builderNetworkAlert = new AlertDialog.Builder(this);
			builderNetworkAlert.setMessage("网络连接失败，无法加载");
			builderNetworkAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MyReservationActivity.this.finish();
				}
			});
			AlertDialog alertDialog = builderNetworkAlert.create();
			alertDialog.show();
		} else {
			UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
			updateAsyncTask.execute();
		}
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(this);
		AppointBeautyDao appointBeautyDao = AppointBeautyDao.getInstance(this);
		// The member id comes from preferences, so the query is for whoever is stored as logged
		// in.
		responseAppointBeauty = appointBeautyDao.selectAppoint(preferencesUtils.getMemberId());
	}

	@Override
	public void setData() {
		if(responseAppointBeauty!=null && !"".equals(responseAppointBeauty)) {
			List<AppointBeauty> bes_info = responseAppointBeauty.getData();
			// A null or empty list takes away any adapter from an earlier resume.
			if(bes_info!=null && bes_info.size()>0) {
				final MyReservationListAdpter myReservationListAdpter = new MyReservationListAdpter(this, bes_info);
				my_reserv_list.setAdapter(myReservationListAdpter);
				my_reserv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row comes from the adapter rather than from a separate list, so the
						// id sent belongs to the row that was tapped.
						AppointBeauty appointBeauty = myReservationListAdpter.getItem(position);
						Intent intent = new Intent(MyReservationActivity.this,ReservationDetailActivity.class);
						intent.putExtra("id", appointBeauty.getId());
						startActivity(intent);
					}
			    });
			} else {
				my_reserv_list.setAdapter(null);
			}
		}
	}

}
