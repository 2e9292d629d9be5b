/*
 * Takes the cart selection from the intent extras, loads the member's addresses and shows the
 * first one. Sub-screens started for a result change the address, coupon and note. Submit needs a
 * chosen address. SubmitOrderTask then creates the order, or, once orderSerial is set, only asks
 * again for its pay info. On success it passes the pay string to PayOrderTask. On status "9000",
 * the paid goods are deleted from the local cart and PaySuccessActivity opens.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.AddressManageDao;
import com.welnenia.android.qianse.dao.AliPayOrderDao;
import com.welnenia.android.qianse.dao.ProductDetailDao;
import com.welnenia.android.qianse.model.AddressInfo;
import com.welnenia.android.qianse.model.RequestCode;
import com.welnenia.android.qianse.model.ResponseAddressManage;
import com.welnenia.android.qianse.model.ResponseAliPayOrder;
import com.welnenia.android.qianse.utility.PreferencesUtils;
import com.welnenia.android.qianse.utility.StringUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;

/**
 * 结算: the goods chosen in the cart with a receiving address, an optional coupon and a note.
 * Submitting creates the unpaid order and pays it through the payment service; once paid, the
 * goods leave the cart.
 */
public class SettlementActivity extends BaseActivity {

	/**
	 * 留言界面请求码
	 */
	private static final int LEAVE_MESSAGE_REQUEST = 104;

	private TextView addAddress2;// 没有地址时的提示
	private LinearLayout addressView;
	private TextView nameTv;
	private TextView phoneNumTv;
	private TextView addressTv;
	private TextView otherAddress;
	private TextView addAddress;
	private CheckBox checkBox;// 在线支付
	private RelativeLayout useCoupon;
	private TextView orderMessage;
	private TextView totalPricesTv;
	private LinearLayout favourablePriceLl;
	private TextView favourablePriceTv;
	private TextView payMoneyTv;
	private Button orderSubmit;

	/**
	 * Comma-separated ids, split in PayOrderTask. The nums and types are sent to the server
	 * unchanged.
	 */
	private String goodsIds;
	private String goodsNums;
	private String goodTypes;
	/**
	 * totalPrices stays as it came in the intent. payMoney is recomputed from it on each coupon
	 * result, so coupons never stack.
	 */
	private float totalPrices;
	private float payMoney;

	private String username;
	private String mobile;
	private String address;

	/**
	 * Nothing here changes the pay style, so every order is sent with "1".
	 */
	private String payStyle = "1";
	/**
	 * "1" while a coupon applies, "0" otherwise.
	 */
	private String isUseCoupon = "0";
	private String couponId;
	private String couponMoney;

	/**
	 * Set once the order is created, so a later submit pays this order instead of creating another.
	 */
	private String orderSerial;

	/**
	 * Holds the result of updateWithConnection until setData reads it.
	 */
	private ResponseAddressManage responseAddressManage;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_settlement);
		setHeader(getResources().getString(R.string.settlement));
		addAddress2 = (TextView) findViewById(R.id.add_address2);
		addressView = (LinearLayout) findViewById(R.id.address_view);
		nameTv = (TextView) findViewById(R.id.name);
		phoneNumTv = (TextView) findViewById(R.id.phone_num);
		addressTv = (TextView) findViewById(R.id.address);
		otherAddress = (TextView) findViewById(R.id.other_address);
		addAddress = (TextView) findViewById(R.id.add_address);
		checkBox = (CheckBox) findViewById(R.id.check_box);
		useCoupon = (RelativeLayout) findViewById(R.id.use_coupon);
		orderMessage = (TextView) findViewById(R.id.order_message);
		totalPricesTv = (TextView) findViewById(R.id.total_prices);
		favourablePriceLl = (LinearLayout) findViewById(R.id.favourable_price_ll);
		favourablePriceTv = (TextView) findViewById(R.id.favourable_price_tv);
		payMoneyTv = (TextView) findViewById(R.id.pay_money);
		orderSubmit = (Button) findViewById(R.id.order_submit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		goodsIds = intent.getStringExtra("goodsIds");
		goodsNums = intent.getStringExtra("goodsNums");
		goodTypes = intent.getStringExtra("goodTypes");
		totalPrices = intent.getFloatExtra("totalPrices", 0);
		// With no coupon, the amount to pay equals the total.
		payMoney = totalPrices;
		totalPricesTv.setText("¥ " + totalPrices);
		payMoneyTv.setText("¥ " + payMoney);
		favourablePriceLl.setVisibility(View.GONE);
		// 在线支付是唯一的支付方式
		checkBox.setChecked(true);

		otherAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettlementActivity.this, SelectAddressActivity.class);
				// The chosen address comes back in onActivityResult as the username, mobile and
				// address extras.
				startActivityForResult(intent, RequestCode.ADDRESS_REQUEST);
			}
		});

		View.OnClickListener addAddressListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettlementActivity.this, SaveAddressActivity.class);
				// Both add-address views share this listener. The new address comes back under
				// ADD_ADDRESS_REQUEST.
				intent.putExtra("toActivity", "SettlementActivity");
				startActivityForResult(intent, RequestCode.ADD_ADDRESS_REQUEST);
			}
		};
		addAddress.setOnClickListener(addAddressListener);
		addAddress2.setOnClickListener(addAddressListener);

		useCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettlementActivity.this, SelectCouponActivity.class);
				// The coupon screen gets the undiscounted total.
				intent.putExtra("totalPrices", totalPrices);
				startActivityForResult(intent, RequestCode.ADD_COUPON_REQUEST);
			}
		});

		orderMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettlementActivity.this, LeaveMessageActivity.class);
				// The current note is passed only when one exists.
				if (!StringUtils.isEmpty(orderMessage.getText().toString())) {
					intent.putExtra("message", orderMessage.getText().toString());
				}
				startActivityForResult(intent, LEAVE_MESSAGE_REQUEST);
			}
		});

		orderSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// username is set only by showAddress, so submitting is blocked until an address
				// has been loaded or chosen.
				if (StringUtils.isEmpty(username)) {
					Toast.makeText(SettlementActivity.this, "请选择收货地址", Toast.LENGTH_SHORT).show();
				} else {
					new SubmitOrderTask().execute();
				}
			}
		});

		UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
		updateAsyncTask.execute();
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		String memberId = PreferencesUtils.getInstance(this).getMemberId();
		// Fetches the member's address list; it may be null or empty, and setData handles both.
		responseAddressManage = AddressManageDao.getInstance(this).selectAddress(memberId);
	}

	@Override
	public void setData() {
		if (responseAddressManage != null && "1".equals(responseAddressManage.getCode())
				&& responseAddressManage.getData() != null && !responseAddressManage.getData().isEmpty()) {
			// The first address in the list is used as the default.
			AddressInfo addressInfo = responseAddressManage.getData().get(0);
			showAddress(addressInfo.getUsername(), addressInfo.getMobile(), addressInfo.getAddress());
		} else {
			// With no usable address, the add prompt shows in place of the address block.
			addressView.setVisibility(View.GONE);
			addAddress2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the fields that the order request sends, as well as showing them.
	 */
	private void showAddress(String username, String mobile, String address) {
		this.username = username;
		this.mobile = mobile;
		this.address = address;
		nameTv.setText(username);
		phoneNumTv.setText(mobile);
		addressTv.setText(address);
		addressView.setVisibility(View.VISIBLE);
		addAddress2.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled sub-screen changes nothing, and data is not read from it.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == RequestCode.ADDRESS_REQUEST || requestCode == RequestCode.ADD_ADDRESS_REQUEST) {
			showAddress(data.getStringExtra("username"), data.getStringExtra("mobile"), data.getStringExtra("address"));
		} else if (requestCode == RequestCode.ADD_COUPON_REQUEST) {
			isUseCoupon = data.getStringExtra("isUseCoupon");
			// The amount is reset to the full total first, so that switching coupons starts over.
			// For example, a total of 100 with a coupon of "30" pays 70, and a coupon of "120"
			// gives max(0, -20) = 0.
			payMoney = totalPrices;
			if ("1".equals(isUseCoupon)) {
				couponId = data.getStringExtra("couponId");
				couponMoney = data.getStringExtra("couponMoney");
				favourablePriceLl.setVisibility(View.VISIBLE);
				favourablePriceTv.setText("¥ " + couponMoney);
				// 优惠后金额不低于0
				payMoney = Math.max(0, totalPrices - Float.parseFloat(couponMoney));
			} else {
				// Any value but "1", including a missing extra, becomes "0" and clears the coupon.
				isUseCoupon = "0";
				couponId = null;
				couponMoney = null;
				favourablePriceLl.setVisibility(View.GONE);
			}
			payMoneyTv.setText("¥ " + payMoney);
		} else if (requestCode == LEAVE_MESSAGE_REQUEST) {
			orderMessage.setText(data.getStringExtra("message"));
		}
	}

	/**
	 * Creates the order, or asks again for the pay info of the order already created, then pays.
	 */
	private class SubmitOrderTask extends AsyncTask<Void, Void, ResponseAliPayOrder> {
		private View loadingLayer;

		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(SettlementActivity.this);
		}

		@Override
		protected ResponseAliPayOrder doInBackground(Void... params) {
			AliPayOrderDao aliPayOrderDao = AliPayOrderDao.getInstance(SettlementActivity.this);
			// A later submit, after an unfinished payment, reuses the created order rather than
			// creating another one. Changes made since then to the address, coupon or note are not
			// sent.
			if (orderSerial != null) {
				return aliPayOrderDao.getRePayInfo(orderSerial);
			}
			String memberId = PreferencesUtils.getInstance(SettlementActivity.this).getMemberId();
			// Prices are sent as Float strings. For example, String.valueOf(100.0f) gives "100.0".
			return aliPayOrderDao.getAliPayOrder(memberId, goodsIds, goodsNums, goodTypes, username, mobile, address,
					payStyle, orderMessage.getText().toString(), String.valueOf(totalPrices),
					String.valueOf(payMoney), isUseCoupon, couponId);
		}

		@Override
		protected void onPostExecute(ResponseAliPayOrder responseAliPayOrder) {
			// Setting the field to null makes sure the layer is hidden only once.
			if (loadingLayer != null) {
				LoadingLayer.hide(SettlementActivity.this, loadingLayer);
				loadingLayer = null;
			}
			if (responseAliPayOrder == null) {
				Toast.makeText(SettlementActivity.this, "提交订单失败", Toast.LENGTH_SHORT).show();
			} else if (!"1".equals(responseAliPayOrder.getCode())) {
				Toast.makeText(SettlementActivity.this, responseAliPayOrder.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				// The serial is stored before paying, so that a retry goes through getRePayInfo.
				orderSerial = responseAliPayOrder.getData().getOrder_serial();
				new PayOrderTask().execute(responseAliPayOrder.getData().getPay_info());
			}
		}
	}

	/**
	 * Pays through the payment service off the UI thread. "9000" means paid.
	 */
	private class PayOrderTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			PayTask payTask = new PayTask(SettlementActivity.this);
			// PayTask.pay blocks until the payment ends, which is why it runs in the background.
			return payTask.pay(params[0], true);
		}

		@Override
		protected void onPostExecute(String result) {
			// Parses the status as in "resultStatus={9000};memo={}", where the text between
			// "resultStatus={" and the next "}" is "9000".
			int start = result.indexOf("resultStatus={") + "resultStatus={".length();
			String resultStatus = result.substring(start, result.indexOf("}", start));
			if ("9000".equals(resultStatus)) {
				ProductDetailDao productDetailDao = ProductDetailDao.getInstance(SettlementActivity.this);
				// Only the ids from this settlement leave the cart. For example, "12,34" deletes
				// 12 and 34.
				for (String id : goodsIds.split(",")) {
					productDetailDao.deleteProductDetailById(Integer.valueOf(id));
				}
				Intent intent = new Intent(SettlementActivity.this, PaySuccessActivity.class);
				startActivity(intent);
				// Closing the screen means that back cannot return to an order that is already
				// paid.
				finish();
			} else {
				Toast.makeText(SettlementActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
