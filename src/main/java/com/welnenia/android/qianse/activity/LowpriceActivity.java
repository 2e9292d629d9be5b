/*
 * Shows a grid of low-priced products that loads one page at a time and adds the next page when
 * the user pulls the footer. updateWithConnection fetches the first page into products, and
 * setData binds that page and registers this activity as the footer listener. Later pages are
 * fetched by LoadDataTask and appended to the same list. The page counter and the isloaded flag
 * are shared between onFooterRefresh and the task, and together they decide whether another
 * request is sent.
 */
package com.welnenia.android.qianse.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.adapter.ProductAdpter;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.ProductDao;
import com.welnenia.android.qianse.model.Product;
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.widget.PullToRefreshView;

import java.util.List;

public class LowpriceActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener{
	ProductDao productDao;
	GridView productsListView;
	PullToRefreshView mPullToRefreshView;
	ProductAdpter productAdpter;
	/**
	 * Number of the last page requested. The first load always asks for page "1", so the first
	 * footer pull raises this to 2.
	 */
	int page = 1;
	/**
	 * Set once no further page should be requested: when the first page is short or a later page
	 * comes back empty. Nothing here ever clears it.
	 */
	boolean isloaded=false;
	/**
	 * Filled by updateWithConnection and read by setData, so setData finds it null, and binds
	 * nothing, unless the fetch ran first.
	 */
	private List<Product> products;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.lowprice_than_hk));
		productDao = ProductDao.getInstance(this);
		if(!NetworkStateUtils.isInternetConnected(this)) {
			final AlertDialog.Builder builderNetworkAlert = new AlertDialog.Builder(this);
			builderNetworkAlert.setMessage("网络连接失败，无法加载");
			builderNetworkAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					LowpriceActivity.this.finish();
				}
			});
			AlertDialog alertDialog = builderNetworkAlert.create();
			alertDialog.show();
		}
		TextView backButton = (TextView)findViewById(R.id.header_back);
		if(backButton!=null) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(LowpriceActivity.this, MainActivity.class);
					startActivity(intent);	
				}
			});
		}
		UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
		updateAsyncTask.execute();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_lowprice);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		products = productDao.getProductsByP("1");
	}

	@Override
	public void setData() {
		productsListView = (GridView) findViewById(R.id.low_price_product_list);
		// A fully transparent selector, so pressed cells show no highlight.
		productsListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// With no products the footer listener is never set, so pulling the footer starts no load.
		if(products != null && products.size()!=0){
			productAdpter = new ProductAdpter(LowpriceActivity.this, products);
			productsListView.setAdapter(productAdpter);
	
			mPullToRefreshView.setOnFooterRefreshListener(this);
	
			// fewer items than one page means there is nothing more to load
			if (products.size() < 8) {
				// For example, a first page of 5 products sets this, and the next footer pull only
				// shows the toast instead of fetching page 2.
				isloaded = true;
			}
			mPullToRefreshView.setEnablePullTorefresh(false);
			productsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					// position indexes products directly, so products must hold the adapter's rows in
					// the same order. onPostExecute keeps them aligned by appending and then
					// passing the same list to setItem.
					intent.putExtra("id",products.get(position).getId());
					intent.setClass(LowpriceActivity.this, ProductDetailActivity.class);
					startActivity(intent);
				}
				
			});
		}
	}
	
	/**
	 * Fetches one page off the main thread in doInBackground, then appends it on the main thread
	 * in onPostExecute. The single parameter is the page number as a string.
	 */
	private class LoadDataTask extends AsyncTask<String, String, List<Product>>{
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected List<Product> doInBackground(String... params) {
			String p = params[0].trim();
			return productDao.getProductsByP(p);
		}
		@Override
		protected void onPostExecute(List<Product> addProducts) {
			if(addProducts.size()==0){
				isloaded=true;
				Toast.makeText(LowpriceActivity.this, "数据已经加载完毕", Toast.LENGTH_SHORT).show();
			}else{
				products.addAll(addProducts);
				productAdpter.setItem(products);
				productAdpter.notifyDataSetChanged();
			}
			// Called on both branches so the footer's loading state ends even when nothing was
			// added.
			mPullToRefreshView.onFooterRefreshComplete();
		}
		
	
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(!isloaded){
			// The page is raised before the task runs, so an empty result leaves page one past the
			// last real page; isloaded then stops any further request.
			page++;
			new LoadDataTask().execute(page+"");
		}else{
			Toast.makeText(LowpriceActivity.this, "数据已经加载完毕", Toast.LENGTH_SHORT).show();
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
	}
	
}
