/*
 * Shows the order tab page with two entries, one opening HKOrderActivity and one opening
 * MyReservationActivity. onCreate reads which screen launched it, sets the back link and footer to
 * match, marks the orders tab as selected, then wires both entries in init(). Each entry checks
 * the saved member id when clicked. With none stored it opens LoginActivity instead and passes the
 * intended target's name as the "toActivity" extra.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.utility.PreferencesUtils;

public class OrderActivity extends BaseActivity{
	
	private TextView booking_order;
	private TextView hk_order;
	private String fromActivity;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_order);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Null when the launching intent has no such extra, which takes the footer branch below.
		fromActivity = getIntent().getStringExtra("fromActivity");
		
		TextView mainText = (TextView)this.findViewById(R.id.header_main);
		mainText.setText(getResources().getString(R.string.order));
			
		TextView header_back = (TextView)this.findViewById(R.id.header_back);
		
		// 如果上一个界面是UserActivity ，则需要显示header_back并设置setFooter(false) , 否则隐藏header_back，并设置setFooter(true)
		if(fromActivity != null && "UserActivity".equals(fromActivity)) {
			header_back.setVisibility(View.VISIBLE);
			setFooter(false);
		} else {
			header_back.setVisibility(View.GONE);
			setFooter(true);
		}
		
		header_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}});

		TextView ordersButton = (TextView) this.findViewById(R.id.orders);
		// The orders tab is given the clicked colour and selected icon here, so it shows as the
		// current tab.
		ordersButton.setTextColor(getResources().getColor(R.color.tab_selector_tv_color_clicked));
		Drawable img = getResources().getDrawable(R.drawable.tab_btn_order_selected);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first; without this the icon would have empty bounds.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        ordersButton.setCompoundDrawables(null, img, null, null);
        init();
	}

	private void init() {
		booking_order = (TextView) findViewById(R.id.booking_order);
		hk_order = (TextView) findViewById(R.id.hk_order);
		hk_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty member id counts as logged out. The check runs on every click,
				// so a login done on another screen takes effect without recreating this one.
				PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(OrderActivity.this);
				String memberId = preferencesUtils.getMemberId();
				if(memberId == null || "".equals(memberId)) {
					Intent intent = new Intent(OrderActivity.this,LoginActivity.class);
					// The target is passed as a plain string name, not as a class.
					intent.putExtra("toActivity", "HKOrderActivity");
					startActivity(intent);
				} else {
					Intent intent = new Intent(OrderActivity.this, HKOrderActivity.class);
					startActivity(intent);
				}
				
			}
		});
		booking_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(OrderActivity.this);
				String memberId = preferencesUtils.getMemberId();
				if(memberId == null || "".equals(memberId)) {
					Intent intent = new Intent(OrderActivity.this,LoginActivity.class);
					intent.putExtra("toActivity", "MyReservationActivity");
					startActivity(intent);
				} else {
					Intent intent = new Intent(OrderActivity.this, MyReservationActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Both hooks are empty because this screen loads no data of its own.
	 */
	@Override
	public void updateWithConnection(boolean forceUpdate) {
		
	}

	@Override
	public void setData() {
		
	}

}
