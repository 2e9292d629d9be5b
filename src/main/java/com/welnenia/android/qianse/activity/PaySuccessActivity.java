/*
 * Confirms a finished payment and offers three ways on: continue shopping in LowpriceActivity,
 * view orders in HKOrderActivity, or use the header back link to MainActivity. setContentView()
 * looks up the views, and onCreate attaches the listeners to them.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;

public class PaySuccessActivity extends BaseActivity{

	private TextView continueShopping;
	private TextView viewOrder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These fields are filled in setContentView(), so this code relies on that method having
		// run by the time super.onCreate returns.
		continueShopping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaySuccessActivity.this,LowpriceActivity.class);
				startActivity(intent);
			}
		});
		
		viewOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaySuccessActivity.this,HKOrderActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_pay_success);
		setHeader(getResources().getString(R.string.pay_success));
		continueShopping = (TextView) findViewById(R.id.continue_shopping);
		viewOrder = (TextView) findViewById(R.id.view_order);
		
		TextView backButton = (TextView)this.findViewById(R.id.header_back);
		
		// The header back view is wired only when the layout contains it. It starts MainActivity
		// rather than finishing this screen.
		if(backButton != null) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(PaySuccessActivity.this,MainActivity.class);
					startActivity(intent);
				}
			});
		}
	}

}
