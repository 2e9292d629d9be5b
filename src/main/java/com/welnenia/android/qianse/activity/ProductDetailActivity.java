/*
 * Shows one product, chosen by the "id" extra, with its picture carousel, prices, discount, group
 * count, time window and a web description. It also lets the user add the product to a locally
 * stored cart. setContentView() looks up the views, and updateWithConnection() loads the product
 * and the stored cart through ProductDetailDao. setData() then binds them and wires the cart
 * buttons, so it depends on the fields the loader fills. The carousel starts in onResume and is
 * stopped in onPause and onDestroy. Going back, by the header link or the system key, opens
 * LowpriceActivity.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.ProductDetailDao;
import com.welnenia.android.qianse.model.ProductDetail;
import com.welnenia.android.qianse.utility.ImageLoaderUtils;
import com.welnenia.android.qianse.widget.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity {

	private ProductDetailDao productDetailDao;
	private ProductDetail productDetail;
	/**
	 * A snapshot of the stored cart taken at load time. Only its size is used, for the first value
	 * of the badge.
	 */
	private List<ProductDetail> productDetailsIncart;
	private ImageCycleView productPhotoIv;
	private FrameLayout shippingCart;
	private TextView productTitleTv;
	private TextView productAmount;
	private TextView promotePriceTv;
	private TextView price;
	private TextView discountTv;
	private TextView groupNumTv;
	private TextView startTimeTv;
	private TextView endTimeTv;
	private WebView descWv;
	//加入购物车
	private LinearLayout joinShippingCart;

	/**
	 * The count shown on the cart badge. It stays 0 when the stored cart could not be read.
	 */
	private int allAmount;
	
	/**
	 * The product id as a string, taken from the intent. It is matched against each cart entry's
	 * id through String.valueOf.
	 */
	private String id;
	/**
	 * 广告图片控件监听,可扩展点击跳转..
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		// Clicking a carousel image does nothing.
		@Override
		public void onImageClick(int position, View imageView) {
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoaderUtils.displayImage(imageURL, imageView);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productDetailDao = ProductDetailDao.getInstance(this);
		
		id = getIntent().getStringExtra("id");
		allAmount = 0;
		
		TextView backButton = (TextView) this.findViewById(R.id.header_back);
		if (backButton != null) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ProductDetailActivity.this, LowpriceActivity.class);
					startActivity(intent);
				}
			});
		}

		UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
		updateAsyncTask.execute();
		
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_product_detail);
		setHeader(getResources().getString(R.string.poroduct_detail));
		promotePriceTv = (TextView) findViewById(R.id.promote_price);
		productPhotoIv = ( ImageCycleView) findViewById(R.id.product_photo);
		productTitleTv = (TextView) findViewById(R.id.product_title);
		price = (TextView) findViewById(R.id.price);
		//中划线
		price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
		descWv = (WebView) findViewById(R.id.desc);
		joinShippingCart = (LinearLayout) findViewById(R.id.join_shipping_cart);
		shippingCart = (FrameLayout) findViewById(R.id.shipping_cart);
		productAmount = (TextView) findViewById(R.id.products_amount);
		discountTv = (TextView) findViewById(R.id.discount);
		groupNumTv = (TextView) findViewById(R.id.group_num);
		startTimeTv = (TextView) findViewById(R.id.start_time);
		endTimeTv= (TextView) findViewById(R.id.end_time);
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		// Both lookups may return null; setData checks each result before using it.
		productDetail = productDetailDao.getProductDetailById(id);
		productDetailsIncart = productDetailDao.getProductDetailsFormDb();
	}

	@Override
	public void setData() {
		if(productDetail != null) {
			productTitleTv.setText(productDetail.getTitle());
			List<String> picList = productDetail.getPicList();
			String pic = "";
			// Only the first picture becomes the cart thumbnail. With no pictures, an empty string
			// is used instead.
			if (picList.size()>0) {
				pic = picList.get(0);
			}
			// Only a product not yet stored gets the thumbnail and a quantity of 1. For a stored
			// product, the fetched object keeps its values.
			if (productDetailDao.getProductDetailByIdFormDb(id) == null){
				productDetail.setPic(pic);
				//默认为1
				productDetail.setAmount(1);
			} 
			// The promote price over the original price, times 10, is the "折" figure, rounded to
			// two decimals. For example, 70 / 90 * 10 = 7.777… is shown as "7.78折". An original
			// price of 0 gives a non-finite quotient.
			float promotePrice = productDetail.getPromote_price();
			float originalPrice = productDetail.getPrice();
			float discount = promotePrice / originalPrice * 10;
			discountTv.setText(Math.round(discount * 100) / 100F + "折");
			productPhotoIv.setImageResources(picList, mAdCycleViewListener);
			promotePriceTv.setText("¥ " + productDetail.getPromote_price());
			price.setText("香港专柜价 ¥"+productDetail.getPrice());
			groupNumTv.setText(productDetail.getGroup_num());
			startTimeTv.setText(productDetail.getStart_time());
			endTimeTv.setText(productDetail.getEnd_time());
			// Network images and JavaScript are turned on so the description page from getUrl()
			// can show its pictures and run its scripts.
			descWv.getSettings().setBlockNetworkImage(false);  
			descWv.getSettings().setJavaScriptEnabled(true);
			descWv.loadUrl(productDetail.getUrl());

			if(productDetailsIncart != null){
				// The badge counts stored entries, one per product, not the quantities inside
				// them.
				allAmount = productDetailsIncart.size();
			}
			productAmount.setText(String.valueOf(allAmount));
			joinShippingCart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean joinsuccess = false;
					boolean isExist = false;
					// The cart is read again on each click instead of using productDetailsIncart,
					// so products added since loading are included.
					List<ProductDetail> productDetailsInDb = productDetailDao.getProductDetailsFormDb();
					//判断商品是否存在
					for (ProductDetail productDetail : productDetailsInDb == null ? new ArrayList<ProductDetail>() : productDetailsInDb) {
						if( id.equals(String.valueOf(productDetail.getId()))) {
							isExist = true;
						}
					}
					// An existing entry is left unchanged and counts as added.
					if(!isExist) {
						// The loop variable no longer shadows the field here, so the product this
						// screen shows is the one saved.
						joinsuccess = productDetailDao.createOrUpdateProductDetail(productDetail);
					}
					if(joinsuccess || isExist){
						Toast.makeText(ProductDetailActivity.this, "已加入购物车，请点击购物车查看" , Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ProductDetailActivity.this, "加入购物车失败", Toast.LENGTH_SHORT).show();
					}
					// The badge is refreshed from a fresh read, so it matches the stored cart
					// after each click.
					productAmount.setText(String.valueOf(productDetailDao.getProductDetailsFormDb().size()));
				}
			});

			shippingCart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ProductDetailActivity.this, ShoppingCartActivity.class);
					// ShoppingCartActivity receives this product's id under the same "id" key.
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});

		} 
	}

	/**
	 * 点击返回键时跳转到LowpriceActivity
	 */
	@Override
	public void onBackPressed() {
		// Starts LowpriceActivity without calling super, so the default back handling that would
		// finish this screen does not run.
		Intent intent=new Intent();
		intent.setClass(ProductDetailActivity.this,LowpriceActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		/**
		 * 开始轮播
		 */
		super.onResume();  
		productPhotoIv.startImageCycle();
	}

	@Override
	protected void onPause() {
		/**
		 * 停止轮播
		 */
		super.onPause();
		productPhotoIv.pushImageCycle();
	}

	@Override
	protected void onDestroy() {
		/**
		 * 退出时销毁定时器
		 */
		super.onDestroy();
		productPhotoIv.pushImageCycle();
	}

}
