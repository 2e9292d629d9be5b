/*
 * Shows the logged-in member's points, nickname and coupons. When online, onCreate reads the phone
 * number, member id and user name from preferences, gets both DAOs and starts the update task.
 * updateWithConnection then fetches points by phone number and coupons by member id, and setData
 * fills the views. Opening the screen also resets the stored coupon count to zero, and the home
 * screen reads that count for its coupon badge.
 */
package com.welnenia.android.qianse.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.adapter.CouponListAdpter;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.CouponDao;
import com.welnenia.android.qianse.dao.MyIntegralDao;
import com.welnenia.android.qianse.model.Coupon;
import com.welnenia.android.qianse.model.ResponseIntegral;
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.utility.PreferencesUtils;
import com.welnenia.android.qianse.widget.ListViewForScrollView;

import java.util.List;

public class MywalletActivity extends BaseActivity{
	private TextView myintegralTv,nicknameTv;
	private String phoneNum,userName,memberId;
	private ListViewForScrollView couponsListView;
	private MyIntegralDao myIntegralDao;
	private CouponDao couponDao;
	private ResponseIntegral responseIntegral;
	private List<Coupon> myCoupons;
	private ScrollView walletScrollview;
	private RelativeLayout emptyCouponView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When offline, the ids and DAOs stay unset and no fetch starts; the dialog's OK button
		// closes the screen.
		if(!NetworkStateUtils.isInternetConnected(this)) {
			final AlertDialog.Builder builderNetworkAlert = new AlertDialog.Builder(this);
			builderNetworkAlert.setMessage("网络连接失败，无法加载");
			builderNetworkAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MywalletActivity.this.finish();
				}
			});
			AlertDialog alertDialog = builderNetworkAlert.create();
			alertDialog.show();
		} else {
			PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(this);
			phoneNum = preferencesUtils.getPhoneNum();
			memberId = preferencesUtils.getMemberId();
			userName = preferencesUtils.getUserName();
			myIntegralDao = MyIntegralDao.getInstance(this);
			couponDao = CouponDao.getInstance(this);
			UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
			updateAsyncTask.execute();
		}
		
		
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_mywallet);
		setHeader(getResources().getString(R.string.mywallet));
		myintegralTv = (TextView)findViewById(R.id.myintegral_text);
		nicknameTv = (TextView)findViewById(R.id.nickname);
		couponsListView = (ListViewForScrollView)findViewById(R.id.coupons_list);
		walletScrollview = (ScrollView)findViewById(R.id.wallet_scrollview);
		emptyCouponView = (RelativeLayout)findViewById(R.id.empty_coupon_view);
		PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(this);
		// Clears the unread coupon count in preferences, and the home screen's setPushDate hides
		// the coupon badge while the count is zero.
		preferencesUtils.setCouponNum(0);
	}
	
	@Override
	public void updateWithConnection(boolean forceUpdate) {
		// Uses the fields set in the online branch of onCreate, so it depends on that branch
		// having run.
		responseIntegral = myIntegralDao.getCreditByPhone(phoneNum);
		myCoupons = couponDao.getCouponsByMemberId(memberId);
	}
	
	@Override
	public void setData() {
		if(responseIntegral!=null) {
			// Points and nickname are filled only when the response code is "1". Any other code
			// leaves those views untouched, but the coupons are still shown.
			if(responseIntegral.getCode().equals("1")) {
				myintegralTv.setText(responseIntegral.getData().getScore());
				nicknameTv.setText(userName);
			}
			if(myCoupons != null && myCoupons.size()!=0) {
				emptyCouponView.setVisibility(View.GONE);
				couponsListView.setVisibility(View.VISIBLE);
				CouponListAdpter couponListAdpter = new CouponListAdpter(this, myCoupons);
				couponsListView.setAdapter(couponListAdpter);
				// Scrolls back to the top once the coupon list is filled.
				walletScrollview.smoothScrollTo(0, 0);
			} else {
				// A null or empty coupon list shows the empty view in place of the list.
				couponsListView.setVisibility(View.GONE);
				emptyCouponView.setVisibility(View.VISIBLE);
			}
		} else {
			// Without a points response, the coupon views are left as laid out, even if coupons
			// were fetched.
			Toast.makeText(this, "服务器繁忙，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
