/*
 * Shows the member's coupons that can be applied to an order of the given total, and returns the
 * chosen coupon, or the choice to use none, as an activity result. onCreate reads totalPrices from
 * the launching intent and starts the inherited UpdateAsyncTask. updateWithConnection fetches
 * myCoupons through CouponDao. setData filters them into usableCoupons, so it must run after the
 * fetch. Both a list tap and the "not use" row end in returnCoupon.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.adapter.CouponListAdpter;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.CouponDao;
import com.welnenia.android.qianse.model.Coupon;
import com.welnenia.android.qianse.utility.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponActivity extends BaseActivity {

	private ListView couponList;
	private LinearLayout notUseCoupon;// 不使用优惠券

	/**
	 * Created empty in onCreate, so it is never null; setData appends to it and never clears it.
	 */
	private List<Coupon> usableCoupons;

	private String memberId;
	/**
	 * Order total from the "totalPrices" extra, 0 when the caller omits it; with 0 only coupons
	 * whose min_money is 0 or less pass the filter.
	 */
	private float totalPrices;

	private CouponDao couponDao;
	private List<Coupon> myCoupons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		couponDao = CouponDao.getInstance(this);
		totalPrices = getIntent().getFloatExtra("totalPrices", 0);
		usableCoupons = new ArrayList<Coupon>();
		UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
		updateAsyncTask.execute();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_select_coupon);
		setFooter(false);
		setHeader(getResources().getString(R.string.select_coupon));
		couponList = (ListView) findViewById(R.id.coupon_list);
		notUseCoupon = (LinearLayout) findViewById(R.id.not_use_coupon);
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(this);
		memberId = preferencesUtils.getMemberId();
		myCoupons = couponDao.getCouponsByMemberId(memberId);
	}

	@Override
	public void setData() {

		if (myCoupons != null) {
			for (Coupon coupon : myCoupons) {
				// A coupon qualifies only when status and is_out_of_date are both "0" and the
				// use_for and minimum check below passes. For example, with totalPrices 80 a
				// coupon with min_money "100" is skipped and one with "50" is kept; min_money must
				// parse as a float, or parseFloat throws.
				if ("0".equals(coupon.getStatus()) && "0".equals(coupon.getIs_out_of_date())) {
					// use_for 为 "1" 且订单总价不低于最低金额时才可用
					if ("1".equals(coupon.getUse_for()) && totalPrices >= Float.parseFloat(coupon.getMin_money())) {
						this.usableCoupons.add(coupon);
					}
				}
			}
		}

		// With nothing usable the list gets no adapter, leaving only the toast and the "not use"
		// row.
		if (usableCoupons == null || usableCoupons.size() == 0) {
			Toast.makeText(this, "没有可用的优惠券", Toast.LENGTH_SHORT).show();
		} else {
			CouponListAdpter couponListAdpter = new CouponListAdpter(this, usableCoupons);
			couponList.setAdapter(couponListAdpter);
		}
		couponList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CouponListAdpter couponListAdpter = (CouponListAdpter) couponList.getAdapter();
				Coupon coupon = couponListAdpter.getItem(position);
				returnCoupon(coupon, "1");
			}
		});

		notUseCoupon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				returnCoupon(null, "0");
			}
		});
	}

	/**
	 * isUseCoupon is "1" for a picked coupon and "0" for none. couponId and couponMoney are added
	 * only when a coupon is given, so the caller should check isUseCoupon first. The result code
	 * is RESULT_OK in both cases.
	 */
	public void returnCoupon(Coupon coupon, String isUseCoupon) {
		Intent intent = new Intent();
		intent.putExtra("isUseCoupon", isUseCoupon);
		if (coupon != null) {
			intent.putExtra("couponId", coupon.getId());
			intent.putExtra("couponMoney", coupon.getMoney());
		}
		setResult(RESULT_OK, intent);
		finish();
	}

}
