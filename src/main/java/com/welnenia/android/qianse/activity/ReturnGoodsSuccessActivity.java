/*
 * Confirms a submitted goods return and offers two ways on: one button opens LowpriceActivity and
 * the other HKOrderActivity. Nothing is loaded, so updateWithConnection and setData do nothing.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;

public class ReturnGoodsSuccessActivity extends BaseActivity{

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_returngoodssuccess);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHeader(getResources().getString(R.string.return_goods));
		
		init();
	}
	
	private void init(){
		Button return_goods_buy = (Button)findViewById(R.id.return_goods_buy);
		Button return_goods_order = (Button)findViewById(R.id.return_goods_order);
		// Neither button finishes this screen, so it stays on the back stack beneath the activity
		// it opens.
		return_goods_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReturnGoodsSuccessActivity.this,LowpriceActivity.class);
				startActivity(intent);
			}
		});
		return_goods_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReturnGoodsSuccessActivity.this,HKOrderActivity.class);
				startActivity(intent);
			}
		});
	}
	

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		
	}

	@Override
	public void setData() {
		
	}
	
	
}
