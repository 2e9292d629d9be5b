/*
 * Final step of the goods return: shows the address the goods are sent back to and submits the
 * return. The four return values from the intent are kept in fields. onCreate then either shows a
 * no-connection dialog that finishes the screen, or runs UpdateAsyncTask. updateWithConnection
 * fills responseModel with the address from HKOrderDao, and setData copies it into the four text
 * views. The OK button starts ReturnGoodsTask, which sends the stored fields with the member id
 * and then opens the success screen or shows an error.
 */
package com.welnenia.android.qianse.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.HKOrderDao;
import com.welnenia.android.qianse.model.CorAddrInfo;
import com.welnenia.android.qianse.model.ResponseHKOrderDetail;
import com.welnenia.android.qianse.model.ResponseReturnGoodsGetCorAddr;
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.utility.PreferencesUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;

public class ReturnGoods3Activity extends BaseActivity{

	/**
	 * Return-address response. It is null until updateWithConnection has run, and setData leaves
	 * the views untouched while it or its data is null.
	 */
	private ResponseReturnGoodsGetCorAddr responseModel;
	private TextView returngoods_addr;
	private TextView returngoods_code;
	private TextView returngoods_name;
	private TextView returngoods_phone;	
	/**
	 * Forwarded unchanged from ReturnGoods2Activity and sent as-is by ReturnGoodsTask; ids and
	 * nums are the comma-joined lists built in ReturnGoodsActivity.
	 */
	private String order_serial;
	private String goods_ids;
	private String goods_nums;
	private String goods_money;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_returngoods3);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHeader(getResources().getString(R.string.return_goods_address));
		
		Intent intent = getIntent();
		order_serial = intent.getStringExtra("order_serial");
		goods_ids = intent.getStringExtra("goods_ids");
		goods_nums = intent.getStringExtra("goods_nums");
		goods_money = intent.getStringExtra("goods_money");
		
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
		returngoods_addr = (TextView)findViewById(R.id.returngoods_addr);
		returngoods_code = (TextView)findViewById(R.id.returngoods_code);
		returngoods_name = (TextView)findViewById(R.id.returngoods_name);
		returngoods_phone = (TextView)findViewById(R.id.returngoods_phone);
		
		Button return_goods3_ok_btn = (Button)findViewById(R.id.return_goods3_ok_btn);
		// Submitting does not wait for the address to load, and each tap starts a new
		// ReturnGoodsTask.
		return_goods3_ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ReturnGoodsTask().execute();
			}
		});
	}
	

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		// Fetches the return address; no member or order data is passed to this call.
		HKOrderDao hKOrderDao = HKOrderDao.getInstance(this);
		responseModel = hKOrderDao.getReturnGoodsGetCorAddr();
	}

	@Override
	public void setData() {
		if (responseModel!= null && !"".equals(responseModel)) {
			CorAddrInfo corAddrInfo = responseModel.getData();
			if(corAddrInfo!=null && !"".equals(corAddrInfo)){
				returngoods_addr.setText(corAddrInfo.getAddress());
				returngoods_code.setText(corAddrInfo.getCode());
				returngoods_name.setText(corAddrInfo.getName());
				returngoods_phone.setText(corAddrInfo.getPhone());
			}
		}

	}
	
	private class ReturnGoodsTask extends AsyncTask<Void, Void, ResponseHKOrderDetail> {
		View loadingLayer;
		
		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(ReturnGoods3Activity.this); 
		}
		@Override
		protected ResponseHKOrderDetail doInBackground(Void... params) {
			// The member id is read from preferences when the return is submitted, not passed
			// through the intent.
			PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(ReturnGoods3Activity.this);
			String member_id = preferencesUtils.getMemberId();
			HKOrderDao hKOrderDao = HKOrderDao.getInstance(ReturnGoods3Activity.this);
			return hKOrderDao.returnGoods(order_serial,member_id,goods_ids,goods_nums,goods_money);
		}
		@Override
		protected void onPostExecute(ResponseHKOrderDetail responseModel) {
			// Removes the loading layer before handling any outcome.
			if (loadingLayer != null) {
				LoadingLayer.hide(ReturnGoods3Activity.this, loadingLayer);
				loadingLayer = null;
			}			
			if(responseModel!=null && !"".equals(responseModel)){
				// Code "1" opens ReturnGoodsSuccessActivity without finishing this screen. Any
				// other code toasts the server's message, and a null response toasts a generic
				// return-error text.
				if(responseModel.getCode().equals("1")){
					Intent intent = new Intent(ReturnGoods3Activity.this,ReturnGoodsSuccessActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(ReturnGoods3Activity.this, responseModel.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(ReturnGoods3Activity.this, "退货异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
