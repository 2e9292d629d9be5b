/*
 * Second step of the goods return. It receives the order serial, item ids, quantities and total
 * money, and the header's next button passes all four unchanged to ReturnGoods3Activity. Nothing
 * is loaded here, so updateWithConnection and setData do nothing.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;

public class ReturnGoods2Activity extends BaseActivity{

	/**
	 * Copied from the launching intent in onCreate; a missing extra is null and is forwarded as
	 * null.
	 */
	private String order_serial;
	private String goods_ids;
	private String goods_nums;
	private String goods_money;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_returngoods2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		order_serial = intent.getStringExtra("order_serial");
		goods_ids = intent.getStringExtra("goods_ids");
		goods_nums = intent.getStringExtra("goods_nums");
		goods_money = intent.getStringExtra("goods_money");
		
		setHeader(getResources().getString(R.string.return_goods_price));
		
		// Turns the shared header's right button into the next-step button.
		TextView header_right_button=(TextView) findViewById(R.id.header_right_button);
		header_right_button.setText(getResources().getString(R.string.next));
		header_right_button.setVisibility(View.VISIBLE);
		header_right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReturnGoods2Activity.this,ReturnGoods3Activity.class);
				intent.putExtra("order_serial", order_serial);
				intent.putExtra("goods_ids", goods_ids);
				intent.putExtra("goods_nums", goods_nums);
				intent.putExtra("goods_money", goods_money);
				startActivity(intent);
			}
		});
		
		init();
	}
	
	private void init(){

	}
	

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		
	}

	@Override
	public void setData() {
		
	}
	
	
}
