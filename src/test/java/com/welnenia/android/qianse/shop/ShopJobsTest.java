/*
 * Drives the shop screens end to end: the low-price list, product detail, cart in checkout and
 * edit mode, settlement with address, coupon and note, payment and the pay-success screen. Cart
 * rows live in the local ProductDetailDao table and are written straight by putInCart, while
 * orders, coupons and addresses are read from the test server's store. The setup clears the cart
 * and makes every payment come back unfinished before each test, so tests that need a finished
 * payment call PayTask.setPaid(true) themselves. Screens opened for result pass their result back
 * through returnTo, since nothing delivers it on its own here.
 */
package com.welnenia.android.qianse.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.TestSupport;
import com.welnenia.android.qianse.activity.HKOrderActivity;
import com.welnenia.android.qianse.activity.LeaveMessageActivity;
import com.welnenia.android.qianse.activity.LoginActivity;
import com.welnenia.android.qianse.activity.LowpriceActivity;
import com.welnenia.android.qianse.activity.MainActivity;
import com.welnenia.android.qianse.activity.PaySuccessActivity;
import com.welnenia.android.qianse.activity.ProductDetailActivity;
import com.welnenia.android.qianse.activity.SaveAddressActivity;
import com.welnenia.android.qianse.activity.SelectAddressActivity;
import com.welnenia.android.qianse.activity.SelectCouponActivity;
import com.welnenia.android.qianse.activity.SettlementActivity;
import com.welnenia.android.qianse.activity.ShoppingCartActivity;
import com.welnenia.android.qianse.dao.ProductDetailDao;
import com.welnenia.android.qianse.model.Coupon;
import com.welnenia.android.qianse.model.ProductDetail;
import com.welnenia.android.qianse.widget.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Low-price products, product detail, cart (checkout and edit modes), settlement with payment, pay success. */
public class ShopJobsTest extends TestSupport {

	/**
	 * Runs before each test, so no cart rows or successful payment carry over from another test.
	 */
	@Before
	public void emptyCart() {
		cartDao().clearProductDetails();
		PayTask.setPaid(false);
	}

	// ---- jobs ----

	@Test
	public void lowPriceListPagesToTheEndAndOpensAProduct() {
		// The low-price screen is reached from the main screen's button.
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.lowprice);
		LowpriceActivity list = launch(LowpriceActivity.class, nextStarted(main));
		GridView grid = (GridView) list.findViewById(R.id.low_price_product_list);
		waitFor(() -> grid.getAdapter() != null);
		// The first page holds 8 products; one footer refresh loads 2 more for 10, and the next
		// only says everything is loaded.
		assertEquals(8, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("玫瑰保湿精华水 150ml", text(cell, R.id.product_title));
		assertEquals("¥ 199", text(cell, R.id.promote_price));
		assertEquals("HK ¥268", text(cell, R.id.price));

		PullToRefreshView pull = (PullToRefreshView) list.findViewById(R.id.main_pull_refresh_view);
		list.onFooterRefresh(pull);
		waitFor(() -> grid.getAdapter().getCount() == 10);
		list.onFooterRefresh(pull);
		waitForToast("数据已经加载完毕");
		assertEquals(10, grid.getAdapter().getCount());

		// Position 8 is the ninth product, which opens the detail with id "9".
		grid.performItemClick(cell, 8, 8);
		Intent detail = nextStarted(list);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("9", detail.getStringExtra("id"));
	}

	@Test
	public void productDetailShowsTheProductAndAddsItOnceToTheCart() {
		// Product "3" is loaded from the server by the "id" extra.
		ProductDetailActivity detail = launch(ProductDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", "3"));
		waitFor(() -> !text(detail, R.id.product_title).isEmpty());
		assertEquals("焕颜修护面霜 50ml", text(detail, R.id.product_title));
		assertEquals("¥ 120.0", text(detail, R.id.promote_price));
		assertEquals("香港专柜价 ¥180.0", text(detail, R.id.price));
		// The list price is drawn struck through beside the promotion price.
		assertTrue((((TextView) detail.findViewById(R.id.price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// The discount is the ratio of the two prices in tenths: 120.0 / 180.0 × 10 = 6.67.
		assertEquals("6.67折", text(detail, R.id.discount));
		assertEquals("194", text(detail, R.id.group_num));
		assertEquals("2025-01-01", text(detail, R.id.start_time));
		assertEquals("2030-01-01", text(detail, R.id.end_time));
		assertEquals("0", text(detail, R.id.products_amount));

		// A second add of the same product must not raise the amount, so the cart count and the
		// stored row both stay at 1.
		click(detail, R.id.join_shipping_cart);
		click(detail, R.id.join_shipping_cart);
		waitForToast("已加入购物车，请点击购物车查看");
		assertEquals("1", text(detail, R.id.products_amount));
		ProductDetail row = cartDao().getProductDetailByIdFormDb("3");
		assertEquals(1, row.getAmount());
		assertEquals("http://localhost:28080/Upload/shop/p3.png", row.getPic());

		// The cart is opened with the product's id, and the header's back goes to the low-price
		// list.
		click(detail, R.id.shipping_cart);
		Intent cart = nextStarted(detail);
		assertEquals(ShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals("3", cart.getStringExtra("id"));
		click(detail, R.id.header_back);
		assertEquals(LowpriceActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
	}

	@Test
	public void cartTotalsTheSelectedRows() {
		// Two rows: product "2" twice at 88.5 and product "3" once at 120, for 2 × 88.5 + 120 =
		// 297.0 and 3 items.
		putInCart(2, 2, 88.5f);
		putInCart(3, 1, 120f);
		ShoppingCartActivity cart = openCart();
		ListView rows = (ListView) cart.findViewById(R.id.shopping_cart_list);
		CheckBox all = (CheckBox) cart.findViewById(R.id.check_all_checkout);
		// All rows start selected, so the check-all box is ticked.
		assertTrue(all.isChecked());
		assertEquals("¥ 297.0", text(cart, R.id.total_prices));
		assertEquals("结算(3)", text(cart, R.id.checkout));
		assertEquals("×2", text(rows.getAdapter().getView(0, null, rows), R.id.product_detail_amount));

		// Unselecting row 0 leaves 120.0 and one item, and unticks check-all.
		tapRow(rows, 0);
		assertEquals("¥ 120.0", text(cart, R.id.total_prices));
		assertEquals("结算(1)", text(cart, R.id.checkout));
		assertFalse(all.isChecked());
		tapRow(rows, 1);
		assertEquals("结算(0)", text(cart, R.id.checkout));
		click(cart, R.id.checkout);
		waitForToast("您还未选择需要结算的商品");
		// Ticking and then unticking check-all unselects every row, giving a count of 0 again.
		all.setChecked(true);
		all.setChecked(false);
		assertEquals("结算(0)", text(cart, R.id.checkout));
		// Reselecting each row one by one ticks check-all again and restores the full total.
		tapRow(rows, 0);
		tapRow(rows, 1);
		assertTrue(all.isChecked());
		assertEquals("¥ 297.0", text(cart, R.id.total_prices));
	}

	@Test
	public void cartEditModeChangesAmountsAndDeletesRows() {
		putInCart(2, 2, 88.5f);
		putInCart(3, 1, 120f);
		ShoppingCartActivity cart = openCart();
		// The header's right button switches to edit mode with its own list and footer and changes
		// its label.
		click(cart, R.id.header_right_button);
		assertEquals("完成", text(cart, R.id.header_right_button));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.edit_shopping_cart_foot).getVisibility());
		ListView rows = (ListView) cart.findViewById(R.id.edit_shopping_cart_list);

		View first = rows.getAdapter().getView(0, null, rows);
		// The plus button raises product "2" from 2 to 3 in the cart table at once.
		first.findViewById(R.id.addButton).performClick();
		assertEquals(3, cartDao().getProductDetailByIdFormDb("2").getAmount());
		((EditText) first.findViewById(R.id.editText)).setText("5");
		assertEquals(5, cartDao().getProductDetailByIdFormDb("2").getAmount());
		((EditText) first.findViewById(R.id.editText)).setText("12345678901");
		assertEquals("5", text(first, R.id.editText));
		assertEquals(5, cartDao().getProductDetailByIdFormDb("2").getAmount());
		View second = rows.getAdapter().getView(1, null, rows);
		// Product "3" is at 1, so minus shows a toast and keeps 1.
		second.findViewById(R.id.subButton).performClick();
		waitForToast("请输入一个大于1的数字");
		assertEquals(1, cartDao().getProductDetailByIdFormDb("3").getAmount());

		click(cart, R.id.delete);
		waitForToast("您还未选择需要删除的商品");
		// Selecting row 0 marks one row for deletion; confirming the dialog removes product "2"
		// from the table and the list.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertEquals("删除商品(1)", text(cart, R.id.delete));
		click(cart, R.id.delete);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertNull(cartDao().getProductDetailByIdFormDb("2"));
		assertEquals(1, rows.getAdapter().getCount());

		((CheckBox) cart.findViewById(R.id.check_all_delete)).setChecked(true);
		click(cart, R.id.delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertTrue(cartDao().getProductDetailsFormDb().isEmpty());
		assertEquals(View.VISIBLE, cart.findViewById(R.id.empty_cart_view).getVisibility());
		// The empty view's button sends the user shopping on the low-price list.
		click(cart, R.id.settle_accounts);
		assertEquals(LowpriceActivity.class.getName(), nextStarted(cart).getComponent().getClassName());
	}

	@Test
	public void checkoutAsksLoginThenHandsTheSelectionToSettlement() {
		putInCart(2, 2, 88.5f);
		putInCart(3, 1, 120f);
		ShoppingCartActivity cart = openCart();
		// Without a login, checkout goes to LoginActivity, naming the cart as the screen to come
		// back to.
		click(cart, R.id.checkout);
		Intent login = nextStarted(cart);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("ShoppingCartActivity", login.getStringExtra("toActivity"));

		logInFirst();
		click(cart, R.id.checkout);
		Intent settle = nextStarted(cart);
		assertEquals(SettlementActivity.class.getName(), settle.getComponent().getClassName());
		// Ids and amounts are joined with commas in row order; goodTypes counts the distinct
		// products, and the total is 297.
		assertEquals("2,3", settle.getStringExtra("goodsIds"));
		assertEquals("2,1", settle.getStringExtra("goodsNums"));
		assertEquals("2", settle.getStringExtra("goodTypes"));
		assertEquals(297f, settle.getFloatExtra("totalPrices", 0), 0.001);
	}

	@Test
	public void settlementTakesAnAddressAUsableCouponAndANote() {
		logInFirst();
		// One row at 88.5 and member "1", whose default address is shown and whose coupon row is
		// hidden until one is chosen.
		putInCart(2, 1, 88.5f);
		SettlementActivity settle = openSettlement();
		assertEquals("上海市徐汇区漕溪北路88号", text(settle, R.id.address));
		assertEquals("¥ 88.5", text(settle, R.id.total_prices));
		assertEquals(View.GONE, settle.findViewById(R.id.favourable_price_ll).getVisibility());
		assertTrue(((CheckBox) settle.findViewById(R.id.check_box)).isChecked());

		click(settle, R.id.other_address);
		Intent other = nextStarted(settle);
		SelectAddressActivity addresses = launch(SelectAddressActivity.class, other);
		ListView rows = (ListView) addresses.findViewById(R.id.address_list);
		waitFor(() -> rows.getAdapter() != null);
		// Position 1 in the address list picks the other address, and returnTo hands it back to
		// settlement.
		rows.performItemClick(null, 1, 1);
		returnTo(settle, other, addresses);
		assertEquals("上海市黄浦区南京东路100号", text(settle, R.id.address));

		click(settle, R.id.use_coupon);
		Intent pick = nextStarted(settle);
		SelectCouponActivity picker = launch(SelectCouponActivity.class, pick);
		ListView coupons = (ListView) picker.findViewById(R.id.coupon_list);
		waitFor(() -> coupons.getAdapter() != null);
		// Only one coupon, id "2", is offered for this order; choosing it takes 5.00 off: 88.5 -
		// 5.00 = 83.5.
		assertEquals(1, coupons.getAdapter().getCount());
		assertEquals("2", ((Coupon) coupons.getAdapter().getItem(0)).getId());
		coupons.performItemClick(null, 0, 0);
		returnTo(settle, pick, picker);
		assertEquals(View.VISIBLE, settle.findViewById(R.id.favourable_price_ll).getVisibility());
		assertEquals("¥ 5.00", text(settle, R.id.favourable_price_tv));
		assertEquals("¥ 83.5", text(settle, R.id.pay_money));

		click(settle, R.id.order_message);
		Intent note = nextStarted(settle);
		LeaveMessageActivity editor = launch(LeaveMessageActivity.class, note);
		((EditText) editor.findViewById(R.id.leave_message)).setText("请用礼盒包装");
		click(editor, R.id.header_right_button);
		returnTo(settle, note, editor);
		assertEquals("请用礼盒包装", text(settle, R.id.order_message));

		// The payment comes back unfinished, yet the order is already stored with the chosen
		// address, note and reduced money, and coupon "2" is marked used.
		click(settle, R.id.order_submit);
		waitForToast("支付未完成");
		Map<String, Object> order = newOrder();
		assertEquals("83.50", order.get("pay_money"));
		assertEquals("上海市黄浦区南京东路100号", order.get("rec_address"));
		assertEquals("请用礼盒包装", order.get("order_message"));
		assertEquals("1", server.store.find("coupons", "id", "2").get("status"));
	}

	@Test
	public void unpaidPaymentLeavesCartAndOrderThenTheSameOrderIsPaid() {
		logInFirst();
		// 2 × 88.5 + 120 gives the 297.00 stored as pay money.
		putInCart(2, 2, 88.5f);
		putInCart(3, 1, 120f);
		SettlementActivity settle = openSettlement();
		click(settle, R.id.order_submit);
		waitForToast("支付未完成");
		Map<String, Object> order = newOrder();
		assertEquals("0", order.get("pay_status"));
		assertEquals("297.00", order.get("pay_money"));
		// An unfinished payment keeps the cart rows and their amounts.
		assertEquals(2, cartDao().getProductDetailsFormDb().size());
		assertEquals(2, cartDao().getProductDetailByIdFormDb("2").getAmount());

		PayTask.setPaid(true);
		// Submitting again after the payment succeeds pays the same order: no third order is made
		// by the test, it becomes paid, and the cart is emptied.
		click(settle, R.id.order_submit);
		Intent done = nextStarted(settle);
		assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
		assertTrue(settle.isFinishing());
		assertEquals(order, newOrder());
		assertEquals("1", order.get("pay_status"));
		assertTrue(cartDao().getProductDetailsFormDb().isEmpty());
	}

	@Test
	public void settlementWithoutAddressAddsOneFirst() {
		// Member "2" has no address, so settlement shows the add-address button instead of the
		// address view.
		logIn("2", "小丽", "13800000002");
		putInCart(2, 1, 88.5f);
		SettlementActivity settle = openSettlement();
		waitFor(() -> settle.findViewById(R.id.add_address2).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, settle.findViewById(R.id.address_view).getVisibility());
		// Submitting without an address is refused with a toast.
		click(settle, R.id.order_submit);
		waitForToast("请选择收货地址");

		click(settle, R.id.add_address2);
		Intent add = nextStarted(settle);
		assertEquals(SaveAddressActivity.class.getName(), add.getComponent().getClassName());
		// The form is told to return to settlement once saved.
		assertEquals("SettlementActivity", add.getStringExtra("toActivity"));
		SaveAddressActivity form = launch(SaveAddressActivity.class, add);
		((EditText) form.findViewById(R.id.username_edit)).setText("小丽");
		((EditText) form.findViewById(R.id.mobile_edit)).setText("13800000002");
		((EditText) form.findViewById(R.id.address_edit)).setText("广州市天河路1号");
		click(form, R.id.header_right_button);
		// Saving goes to the server first, so the test waits for the form to finish before passing
		// its result back.
		waitFor(form::isFinishing);
		returnTo(settle, add, form);
		assertEquals(View.VISIBLE, settle.findViewById(R.id.address_view).getVisibility());
		assertEquals("广州市天河路1号", text(settle, R.id.address));
	}

	@Test
	public void paySuccessLeadsOnShoppingOrToTheOrders() {
		// Each of the three buttons starts a different screen: the low-price list, the order list,
		// or the main screen for the header's back.
		PaySuccessActivity done = launch(PaySuccessActivity.class);
		click(done, R.id.continue_shopping);
		assertEquals(LowpriceActivity.class.getName(), nextStarted(done).getComponent().getClassName());
		click(done, R.id.view_order);
		assertEquals(HKOrderActivity.class.getName(), nextStarted(done).getComponent().getClassName());
		click(done, R.id.header_back);
		assertEquals(MainActivity.class.getName(), nextStarted(done).getComponent().getClassName());
	}

	// ---- helpers ----

	private static ProductDetailDao cartDao() {
		// Always the singleton dao of the running application, the same table the screens use.
		return ProductDetailDao.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Writes a cart row with only the fields the cart and checkout use; the title is made from the
	 * id and the picture is left empty.
	 */
	private static void putInCart(int id, int amount, float promotePrice) {
		ProductDetail row = new ProductDetail();
		row.setId(id);
		row.setTitle("商品" + id);
		row.setAmount(amount);
		row.setPromote_price(promotePrice);
		row.setPic("");
		cartDao().createOrUpdateProductDetail(row);
	}

	private static ShoppingCartActivity openCart() {
		// The "id" extra names the product the cart was opened for; the wait covers the cart
		// loading its rows.
		ShoppingCartActivity cart = launch(ShoppingCartActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class).putExtra("id", "2"));
		ListView rows = (ListView) cart.findViewById(R.id.shopping_cart_list);
		waitFor(() -> rows.getAdapter() != null);
		return cart;
	}

	private static void logInFirst() {
		logIn("1", "小美", "13800000001");
	}

	/** The cart's rows checked out. */
	private static SettlementActivity openSettlement() {
		// Checks out through the cart, so callers must fill the cart, and for the settlement
		// screen log in, beforehand.
		ShoppingCartActivity cart = openCart();
		click(cart, R.id.checkout);
		SettlementActivity settle = launch(SettlementActivity.class, nextStarted(cart));
		// Loading is done once the address view is hidden for a member with no address, or the
		// receiver name is shown.
		waitFor(() -> settle.findViewById(R.id.address_view).getVisibility() == View.GONE
				|| !text(settle, R.id.name).isEmpty());
		return settle;
	}

	private static void tapRow(ListView rows, int position) {
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		// Runs the main looper's pending work so the totals and the check-all box reflect the tap
		// before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the finished screen's result to the screen that started it for result. */
	private static void returnTo(Activity caller, Intent started, Activity finished) {
		// The finished screen must have set its result and closed; that result and code are then
		// given to the caller as if it came back.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	private static String text(View view, int id) {
		// Reads the text of a TextView found in the given row or screen.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The order the test's checkout created (after the two seed orders). */
	private Map<String, Object> newOrder() {
		// The store starts with the two seed orders, so a test's checkout must leave exactly
		// three, the third being the new one.
		List<Map<String, Object>> orders = server.store.table("orders");
		assertEquals(3, orders.size());
		return orders.get(2);
	}
}
