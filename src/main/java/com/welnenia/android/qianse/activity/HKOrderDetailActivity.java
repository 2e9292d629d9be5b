/*
 * Loads the order named by the "order_serial" extra. setData fills the info, goods, receiver and
 * price views, and shows the action buttons that match the pay status. Pay runs PayOrderTask,
 * which fetches fresh pay info and hands it to the payment SDK. Delete runs DeleteOrderTask.
 * Return opens ReturnGoodsActivity with the same serial. Buy again copies goodsList into the local
 * cart.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.AliPayOrderDao;
import com.welnenia.android.qianse.dao.HKOrderDao;
import com.welnenia.android.qianse.dao.ProductDetailDao;
import com.welnenia.android.qianse.model.HKOrderDetail;
import com.welnenia.android.qianse.model.HKOrderDetailGoodsInfo;
import com.welnenia.android.qianse.model.ProductDetail;
import com.welnenia.android.qianse.model.ResponseAliPayOrder;
import com.welnenia.android.qianse.model.ResponseData;
import com.welnenia.android.qianse.model.ResponseHKOrderDetail;
import com.welnenia.android.qianse.utility.ImageLoaderUtils;
import com.welnenia.android.qianse.utility.PreferencesUtils;
import com.welnenia.android.qianse.utility.StringUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;

import java.util.List;

/**
 * One Hong Kong order: its info, goods, receiver and prices. An unpaid order can be paid or
 * deleted; a paid one can be returned or its goods put in the cart again.
 */
public class HKOrderDetailActivity extends BaseActivity {

	private String order_serial;
	private ResponseHKOrderDetail responseModel;
	/**
	 * Kept from the last load so that buyAgain can copy these goods into the cart.
	 */
	private List<HKOrderDetailGoodsInfo> goodsList;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_hkorderdetail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.title_activity_hkorderdetail));
		order_serial = getIntent().getStringExtra("order_serial");

		findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PayOrderTask().execute();
			}
		});
		findViewById(R.id.delete_order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DeleteOrderTask().execute();
			}
		});
		findViewById(R.id.return_goods).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HKOrderDetailActivity.this, ReturnGoodsActivity.class);
				intent.putExtra("order_serial", order_serial);
				startActivity(intent);
			}
		});
		findViewById(R.id.buy_again).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyAgain();
			}
		});

		// The order is loaded once, when the screen is created.
		new UpdateAsyncTask().execute();
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		String member_id = PreferencesUtils.getInstance(this).getMemberId();
		responseModel = HKOrderDao.getInstance(this).getHKOrderDetail(member_id, order_serial);
	}

	@Override
	public void setData() {
		// A null response means the fetch itself failed; a non-"1" code shows the server's message
		// instead. Either way, the views are left unfilled.
		if (responseModel == null) {
			Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!"1".equals(responseModel.getCode())) {
			Toast.makeText(this, responseModel.getMsg(), Toast.LENGTH_SHORT).show();
			return;
		}
		HKOrderDetail detail = responseModel.getData();

		String pay_style = detail.getOrder_info().getPay_style();
		String pay_status = detail.getOrder_info().getPay_status();
		setText(R.id.order_id, detail.getOrder_info().getOrder_serial());
		setText(R.id.order_time, StringUtils.toDateString(detail.getOrder_info().getOrder_time()));
		// Pay style "1" is shown as the online-payment label; any other value is shown as it came.
		setText(R.id.order_pay_style, "1".equals(pay_style) ? "在线支付" : pay_style);
		// Any status other than "1" gets the unpaid label.
		setText(R.id.order_pay_status, "1".equals(pay_status) ? "已付款" : "未付款");
		setText(R.id.order_logistics, detail.getOrder_info().getOrder_status());

		goodsList = detail.getGoods_info();
		LinearLayout goods_list_layout = (LinearLayout) findViewById(R.id.goods_list_layout);
		for (HKOrderDetailGoodsInfo goods : goodsList) {
			View row = getLayoutInflater().inflate(R.layout.item_goodsinfo_listview, goods_list_layout, false);
			ImageLoaderUtils.displayImage(goods.getPic(), (ImageView) row.findViewById(R.id.goods_image));
			((TextView) row.findViewById(R.id.goods_name)).setText(goods.getTitle());
			((TextView) row.findViewById(R.id.goods_price)).setText("¥ " + goods.getPer_price());
			((TextView) row.findViewById(R.id.goods_num)).setText("x" + goods.getNum());
			goods_list_layout.addView(row);
		}

		setText(R.id.addr_info_name, detail.getRec_info().getRec_name());
		setText(R.id.addr_info_phone, detail.getRec_info().getRec_mobile());
		setText(R.id.addr_info_addre, detail.getRec_info().getRec_address());
		setText(R.id.addr_info_time, detail.getRec_info().getRec_time());

		setText(R.id.all_goodprice, "¥ " + detail.getPrice_info().getAllGoodPrice());
		setText(R.id.activity_discount, "¥ " + detail.getPrice_info().getActivityDiscount());
		setText(R.id.real_repayment, "¥ " + detail.getPrice_info().getReal_repayment());

		// Status "0" shows pay and delete, and status "1" shows return and buy again. Any other
		// status hides all four buttons.
		boolean unpaid = "0".equals(pay_status);
		findViewById(R.id.pay).setVisibility(unpaid ? View.VISIBLE : View.GONE);
		findViewById(R.id.delete_order).setVisibility(unpaid ? View.VISIBLE : View.GONE);
		findViewById(R.id.return_goods).setVisibility("1".equals(pay_status) ? View.VISIBLE : View.GONE);
		findViewById(R.id.buy_again).setVisibility("1".equals(pay_status) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Assumes that the view with this id is a TextView.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/** Puts the order's goods in the local cart and opens the cart. */
	private void buyAgain() {
		ProductDetailDao productDetailDao = ProductDetailDao.getInstance(this);
		for (HKOrderDetailGoodsInfo goods : goodsList) {
			ProductDetail productDetail = new ProductDetail();
			// The string fields are parsed here. A non-numeric id, price or count throws
			// NumberFormatException.
			productDetail.setId(Integer.valueOf(goods.getId()));
			productDetail.setTitle(goods.getTitle());
			productDetail.setPic(goods.getPic());
			// The per-unit price fills both prices, so the cart shows no discount. For example,
			// "12.5" gives 12.5f for each.
			productDetail.setPromote_price(Float.valueOf(goods.getPer_price()));
			productDetail.setPrice(Float.valueOf(goods.getPer_price()));
			productDetail.setAmount(Integer.valueOf(goods.getNum()));
			productDetailDao.createOrUpdateProductDetail(productDetail);
		}
		Intent intent = new Intent(this, ShoppingCartActivity.class);
		intent.putExtra("fromActivity", "HKOrderDetailActivity");
		// Needs at least one goods row, because the first goods id is what gets passed to the
		// cart.
		intent.putExtra("id", goodsList.get(0).getId());
		startActivity(intent);
	}

	/** Fetches the order's payment info, then pays through the payment service. */
	private class PayOrderTask extends AsyncTask<Void, Void, String> {
		private View loadingLayer;
		/**
		 * Kept as a field so that onPostExecute can tell a failed fetch (null) from a refused one
		 * (code not "1").
		 */
		private ResponseAliPayOrder payInfo;

		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(HKOrderDetailActivity.this);
		}

		@Override
		protected String doInBackground(Void... params) {
			payInfo = AliPayOrderDao.getInstance(HKOrderDetailActivity.this).getRePayInfo(order_serial);
			if (payInfo == null || !"1".equals(payInfo.getCode())) {
				return null;
			}
			// PayTask.pay blocks until the payment finishes, which is why it runs in
			// doInBackground. The result is null only when no pay info was usable.
			return new PayTask(HKOrderDetailActivity.this).pay(payInfo.getData().getPay_info(), true);
		}

		@Override
		protected void onPostExecute(String result) {
			LoadingLayer.hide(HKOrderDetailActivity.this, loadingLayer);
			if (payInfo == null) {
				Toast.makeText(HKOrderDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			} else if (result == null) {
				Toast.makeText(HKOrderDetailActivity.this, payInfo.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				// Pulls the status out of the SDK result. For example,
				// "resultStatus={9000};memo={}" puts start just after "{", and the substring up to
				// the next "}" is "9000".
				int start = result.indexOf("resultStatus={") + "resultStatus={".length();
				String resultStatus = result.substring(start, result.indexOf("}", start));
				// Only "9000" counts as paid; any other status leaves this screen open.
				if ("9000".equals(resultStatus)) {
					startActivity(new Intent(HKOrderDetailActivity.this, PaySuccessActivity.class));
					finish();
				} else {
					Toast.makeText(HKOrderDetailActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/** Deletes the unpaid order and closes the screen. */
	private class DeleteOrderTask extends AsyncTask<Void, Void, ResponseData> {
		private View loadingLayer;

		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(HKOrderDetailActivity.this);
		}

		@Override
		protected ResponseData doInBackground(Void... params) {
			String member_id = PreferencesUtils.getInstance(HKOrderDetailActivity.this).getMemberId();
			return HKOrderDao.getInstance(HKOrderDetailActivity.this).delHkOrder(member_id, order_serial);
		}

		@Override
		protected void onPostExecute(ResponseData result) {
			LoadingLayer.hide(HKOrderDetailActivity.this, loadingLayer);
			if (result == null) {
				Toast.makeText(HKOrderDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(HKOrderDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				// The server message is shown in both cases, but only code "1" closes the screen.
				if ("1".equals(result.getCode())) {
					finish();
				}
			}
		}
	}
}
