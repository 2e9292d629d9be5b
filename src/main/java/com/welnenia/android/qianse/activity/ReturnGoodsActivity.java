/*
 * First step of the goods return: lists the order's goods and turns the checked ones into the ids,
 * quantities and total passed to ReturnGoods2Activity. updateWithConnection fetches the goods for
 * the stored member id and order_serial into responseModel. setData builds the adapter from that
 * list, and the next button reads the adapter's mChecked flags by position against goodsList.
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
import com.welnenia.android.qianse.adapter.ReturnGoodsAdpter;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.HKOrderDao;
import com.welnenia.android.qianse.model.HKOrderDetailGoodsInfo;
import com.welnenia.android.qianse.model.ResponseReturnGoods;
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.utility.PreferencesUtils;

import java.util.List;

public class ReturnGoodsActivity extends BaseActivity{

	
	private String order_serial;
	private ResponseReturnGoods responseModel;
	private ListView goods_list;
	/**
	 * Created only when the fetched list is non-empty; while it is null the next button finds
	 * nothing checked.
	 */
	private ReturnGoodsAdpter adpter;
	private List<HKOrderDetailGoodsInfo> goodsList;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_returngoods);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		order_serial = intent.getStringExtra("order_serial");
		
		setHeader(getResources().getString(R.string.return_goods));
		
		TextView header_right_button=(TextView) findViewById(R.id.header_right_button);
		header_right_button.setText(getResources().getString(R.string.next));
		header_right_button.setVisibility(View.VISIBLE);
		header_right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String goods_ids = null;
				String goods_nums = null;
				Double allMoney = null;
				// Assumes mChecked holds one flag per goodsList position, and each checked item
				// contributes its full num. Example: checked ids "11" and "13", with nums "2" and
				// "1" and per prices "5.0" and "3.5", give goods_ids "11,13", goods_nums "2,1" and
				// allMoney 2*5.0+1*3.5 = 13.5, sent as "13.5". A non-numeric price or num makes
				// Double.valueOf throw NumberFormatException.
				for(int i=0;adpter!=null && i<adpter.mChecked.size();i++){
					HKOrderDetailGoodsInfo goodsInfo = goodsList.get(i);
					if(adpter.mChecked.get(i)){
						// first checked item starts the lists, later ones are appended
						if(goods_ids==null){
							goods_ids = goodsInfo.getId();
							goods_nums = goodsInfo.getNum();
							allMoney = Double.valueOf(goodsInfo.getPer_price()) * Double.valueOf(goodsInfo.getNum());
						}else{
							goods_ids += ","+goodsInfo.getId();
							goods_nums += ","+goodsInfo.getNum();
							allMoney += Double.valueOf(goodsInfo.getPer_price()) * Double.valueOf(goodsInfo.getNum());
						}
					}
				}
				String goods_money = allMoney == null ? null : allMoney.toString();
				// With no item checked goods_ids stays null, so the user is asked to pick goods
				// and nothing is started.
				if(goods_ids==null){
					Toast.makeText(ReturnGoodsActivity.this, "请选择要退货的商品", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(ReturnGoodsActivity.this,ReturnGoods2Activity.class);
					intent.putExtra("order_serial", order_serial);
					intent.putExtra("goods_ids", goods_ids);
					intent.putExtra("goods_nums", goods_nums);
					intent.putExtra("goods_money", goods_money);
					startActivity(intent);
				}
			}
		});
		
		init();
		
		if (!NetworkStateUtils.isInternetConnected(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("网络连接失败，无法加载");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.create().show();
		} else{
			UpdateAsyncTask  updateAsyncTask = new UpdateAsyncTask();
			updateAsyncTask.execute();
		}
	}
	
	private void init(){
		goods_list = (ListView) findViewById(R.id.goods_list);
	}
	

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		// The goods query needs both the stored member id and the order serial from the intent.
		PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(this);
		String member_id = preferencesUtils.getMemberId();
		HKOrderDao hKOrderDao = HKOrderDao.getInstance(this);
		responseModel = hKOrderDao.getReturnGoodsInfo(member_id,order_serial);
	}

	@Override
	public void setData() {
		// Leaves the list empty when the response or its data is null or has no items.
		if (responseModel!= null && !"".equals(responseModel)) {
			goodsList = responseModel.getData();
			if(goodsList!=null && goodsList.size()>0){
				adpter = new ReturnGoodsAdpter(this,goodsList);
				goods_list.setAdapter(adpter);
			}
		}
	}
	
	
}
