/*
 * Drives the order, return and address screens end to end through Robolectric against the shared
 * test server's store, using the launch, click and wait helpers from TestSupport. Tests under
 * "jobs" walk each screen the way a user does, and tests under "rules" pin down filtering, refund
 * money and form checks. Most tests log in as member "1" first and read the two seed orders below,
 * then compare both the shown views and the rows the server wrote. Tests that change a seed order
 * or address depend on the store holding only what that test wrote, since each test reads rows
 * back by id or serial.
 */
package com.welnenia.android.qianse.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.TestSupport;
import com.welnenia.android.qianse.activity.GetAllAddressActivity;
import com.welnenia.android.qianse.activity.HKOrderActivity;
import com.welnenia.android.qianse.activity.HKOrderDetailActivity;
import com.welnenia.android.qianse.activity.LoginActivity;
import com.welnenia.android.qianse.activity.MyReservationActivity;
import com.welnenia.android.qianse.activity.OrderActivity;
import com.welnenia.android.qianse.activity.PaySuccessActivity;
import com.welnenia.android.qianse.activity.ReturnGoods2Activity;
import com.welnenia.android.qianse.activity.ReturnGoods3Activity;
import com.welnenia.android.qianse.activity.ReturnGoodsActivity;
import com.welnenia.android.qianse.activity.ReturnGoodsSuccessActivity;
import com.welnenia.android.qianse.activity.SaveAddressActivity;
import com.welnenia.android.qianse.activity.ShoppingCartActivity;
import com.welnenia.android.qianse.activity.UserActivity;
import com.welnenia.android.qianse.adapter.ReturnGoodsAdpter;
import com.welnenia.android.qianse.dao.ProductDetailDao;
import com.welnenia.android.qianse.model.AddressInfo;
import com.welnenia.android.qianse.model.HKOrder;
import com.welnenia.android.qianse.model.HKOrderDetailGoodsInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Order entry, HK order list and detail (pay, delete, buy again), returns, address book. */
public class OrdersJobsTest extends TestSupport {

	/** Seed orders of member "1". */
	private static final String UNPAID = "202501102000150001";
	/**
	 * Paid seed order of member "1"; the list shows it after UNPAID, and the third tab shows it
	 * alone.
	 */
	private static final String PAID = "202501050815300002";

	// ---- jobs ----

	@Test
	public void orderEntryAsksLoginThenOpensTheLists() {
		// Launched before any login, so both list buttons must go through LoginActivity first.
		OrderActivity entry = launch(OrderActivity.class);
		assertEquals(View.GONE, entry.findViewById(R.id.header_back).getVisibility());
		click(entry, R.id.hk_order);
		Intent next = nextStarted(entry);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The "toActivity" extra tells the login screen which list to open once the user is in.
		assertEquals("HKOrderActivity", next.getStringExtra("toActivity"));
		click(entry, R.id.booking_order);
		assertEquals("MyReservationActivity", nextStarted(entry).getStringExtra("toActivity"));

		// After login the same buttons skip the login screen and start the lists directly.
		logInFirst();
		click(entry, R.id.hk_order);
		assertEquals(HKOrderActivity.class.getName(), nextStarted(entry).getComponent().getClassName());
		click(entry, R.id.booking_order);
		assertEquals(MyReservationActivity.class.getName(), nextStarted(entry).getComponent().getClassName());
	}

	@Test
	public void orderListShowsTheOrdersReloadsAndOpensOne() {
		logInFirst();
		// Built with a controller rather than launch() so the test can pause and resume the screen
		// later and make it reload.
		ActivityController<HKOrderActivity> controller = Robolectric.buildActivity(HKOrderActivity.class).setup();
		final HKOrderActivity list = controller.get();
		// The pager creates its pages and the list fills from the server asynchronously, so the
		// test polls until page 0 has an adapter.
		waitFor(() -> page(list, 0) != null && page(list, 0).getAdapter() != null);
		assertEquals(Arrays.asList(UNPAID, PAID), serials(page(list, 0)));
		View row = page(list, 0).getAdapter().getView(0, null, page(list, 0));
		assertEquals(UNPAID, text(row, R.id.order_id));
		assertEquals("2025-01-10", text(row, R.id.order_time));
		// Order row values as the seed data formats them: date cut to the day, a status text, and
		// the money with two decimals.
		assertEquals("没发货", text(row, R.id.order_status));
		assertEquals("￥398.00", text(row, R.id.order_money));

		// Marking PAID deleted in the store and then pausing and resuming must make the list fetch
		// again and drop it, leaving one row.
		order(PAID).put("is_del", "1");
		controller.pause().resume();
		waitFor(() -> page(list, 0).getAdapter() != null && page(list, 0).getAdapter().getCount() == 1);

		// Row 0 is still UNPAID after the reload, so the click must start the detail screen with
		// that serial.
		page(list, 0).performItemClick(row, 0, 0);
		Intent detail = nextStarted(list);
		assertEquals(HKOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(UNPAID, detail.getStringExtra("order_serial"));
	}

	@Test
	public void unpaidOrderIsPaidFromTheDetail() {
		// UNPAID totals 398.00 with a 15.00 activity discount, so the amount paid works out to
		// 398.00 - 15.00 = 383.00.
		HKOrderDetailActivity detail = openDetail(UNPAID);
		assertEquals("未付款", text(detail, R.id.order_pay_status));
		assertEquals("在线支付", text(detail, R.id.order_pay_style));
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.goods_list_layout)).getChildCount());
		assertEquals("¥ 15.00", text(detail, R.id.activity_discount));
		assertEquals("¥ 383.00", text(detail, R.id.real_repayment));
		// An unpaid order can be deleted but not bought again.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.delete_order).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.buy_again).getVisibility());

		// With the payment set to come back unfinished, pressing pay shows a toast and keeps the
		// screen open.
		PayTask.setPaid(false);
		click(detail, R.id.pay);
		waitForToast("支付未完成");
		PayTask.setPaid(true);
		// Once the payment succeeds the detail starts PaySuccessActivity, finishes itself and the
		// server marks the order paid.
		click(detail, R.id.pay);
		assertEquals(PaySuccessActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		assertTrue(detail.isFinishing());
		assertEquals("1", order(UNPAID).get("pay_status"));
	}

	@Test
	public void unpaidOrderIsDeletedAndItsCouponFreed() {
		HKOrderDetailActivity detail = openDetail(UNPAID);
		// Deleting the unpaid order marks it deleted in the store and gives its coupon, id "5",
		// back with status "0".
		click(detail, R.id.delete_order);
		waitForToast("删除成功");
		assertTrue(detail.isFinishing());
		assertEquals("1", order(UNPAID).get("is_del"));
		assertEquals("0", server.store.find("coupons", "id", "5").get("status"));
	}

	@Test
	public void paidOrderIsBoughtAgain() {
		// A paid order hides pay and offers returns and buy again instead.
		HKOrderDetailActivity detail = openDetail(PAID);
		assertEquals("已付款", text(detail, R.id.order_pay_status));
		assertEquals(View.GONE, detail.findViewById(R.id.pay).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.return_goods).getVisibility());
		// Buy again opens the cart with the detail as its origin and writes the order's goods into
		// the local cart; product "3" ends with amount 2.
		click(detail, R.id.buy_again);
		Intent cart = nextStarted(detail);
		assertEquals(ShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals("HKOrderDetailActivity", cart.getStringExtra("fromActivity"));
		assertEquals("2", cart.getStringExtra("id"));
		assertEquals(2, ProductDetailDao.getInstance(detail).getProductDetailByIdFormDb("3").getAmount());
		// back closes the cart, as its header's back does
		ShoppingCartActivity opened = launch(ShoppingCartActivity.class, cart);
		// Back on the cart opened from the detail only finishes it; no other screen is started.
		opened.onBackPressed();
		assertTrue(opened.isFinishing());
		assertEquals(null, shadowOf(opened).getNextStartedActivity());
	}

	@Test
	public void paidOrderGoodsAreReturned() {
		// Goes through all three return steps with the default selection, then checks the server
		// set the order returning with one return record.
		HKOrderDetailActivity detail = openDetail(PAID);
		click(detail, R.id.return_goods);
		ReturnGoodsActivity step1 = launch(ReturnGoodsActivity.class, nextStarted(detail));
		waitFor(() -> ((ListView) step1.findViewById(R.id.goods_list)).getAdapter() != null);
		click(step1, R.id.header_right_button);
		ReturnGoods2Activity step2 = launch(ReturnGoods2Activity.class, nextStarted(step1));
		click(step2, R.id.header_right_button);
		ReturnGoods3Activity step3 = launch(ReturnGoods3Activity.class, nextStarted(step2));
		// Step 3 loads the return address from the server, so the test waits until its text
		// appears.
		waitFor(() -> !text(step3, R.id.returngoods_addr).isEmpty());
		assertEquals(server.store.row("returnaddress").get("name"), text(step3, R.id.returngoods_name));
		click(step3, R.id.return_goods3_ok_btn);
		ReturnGoodsSuccessActivity done = launch(ReturnGoodsSuccessActivity.class, nextStarted(step3));
		assertEquals("退货中", order(PAID).get("status"));
		assertEquals(1, ((List<?>) order(PAID).get("returns")).size());
		// The success screen leads back to the order list.
		click(done, R.id.return_goods_order);
		assertEquals(HKOrderActivity.class.getName(), nextStarted(done).getComponent().getClassName());
	}

	@Test
	public void addressListShowsDefaultFirstAndDeletesARow() {
		// Member "1" has two addresses; the list puts the default, id "2", first.
		logInFirst();
		UserActivity user = launch(UserActivity.class);
		click(user, R.id.address_manage);
		GetAllAddressActivity list = launch(GetAllAddressActivity.class, nextStarted(user));
		ListView rows = (ListView) list.findViewById(R.id.address_list);
		waitFor(() -> rows.getAdapter() != null);
		assertEquals("2", ((AddressInfo) rows.getAdapter().getItem(0)).getId());
		// Deleting the default row leaves one row, and the server makes the remaining address "1"
		// the default.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete_address).performClick();
		waitForToast("删除成功");
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("1", server.store.find("addresses", "id", "1").get("is_default"));
	}

	@Test
	public void addressIsAddedWithPostcodeAndDeliveryTime() {
		// Member "2" has no address, so the list shows a toast asking to add one.
		logIn("2", "小丽", "13800000002");
		GetAllAddressActivity list = launch(GetAllAddressActivity.class);
		waitForToast("没有收货地址，请添加");
		click(list, R.id.header_right_button);
		SaveAddressActivity form = launch(SaveAddressActivity.class, nextStarted(list));
		assertEquals("新增地址", text(form, R.id.header_main));
		fill(form, "小丽", "13912345678", "北京市朝阳区建国路1号");
		((EditText) form.findViewById(R.id.post_code_edit)).setText("100022");
		// The delivery-time field opens a popup of choices instead of taking typed text; its
		// "num2" entry fills the field with the text shown below.
		click(form, R.id.receive_time_edit);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.num2).performClick();
		assertEquals("周末", text(form, R.id.receive_time_edit));
		click(form, R.id.header_right_button);
		waitForToast("添加成功");
		// After saving, the form goes back to the address list, and the server stores the postcode
		// and time and makes this first address the default.
		assertEquals(GetAllAddressActivity.class.getName(), nextStarted(form).getComponent().getClassName());
		Map<String, Object> row = server.store.all("addresses", "member_id", "2").get(0);
		assertEquals("100022", row.get("post_code"));
		assertEquals("周末", row.get("receive_time"));
		assertEquals("1", row.get("is_default"));
	}

	@Test
	public void addressIsEditedAndMadeDefault() {
		logInFirst();
		GetAllAddressActivity list = launch(GetAllAddressActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.address_list);
		waitFor(() -> rows.getAdapter() != null);
		// Row 1 is address "1", because the default address "2" is listed first; its edit button
		// opens the form filled from that row.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.udate_address).performClick();
		Intent edit = nextStarted(list);
		SaveAddressActivity form = launch(SaveAddressActivity.class, edit);
		assertEquals("修改地址", text(form, R.id.header_main));
		assertEquals("200001", text(form, R.id.post_code_edit));
		assertEquals("工作日", text(form, R.id.receive_time_edit));
		// For an address that is not the default, the form offers the set-default button and hides
		// the default mark.
		assertEquals(View.VISIBLE, form.findViewById(R.id.set_default_btn).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.show_default).getVisibility());
		((EditText) form.findViewById(R.id.address_edit)).setText("上海市黄浦区南京东路200号");
		click(form, R.id.header_right_button);
		waitForToast("修改成功");
		Map<String, Object> row = server.store.find("addresses", "id", "1");
		assertEquals("上海市黄浦区南京东路200号", row.get("address"));
		assertEquals("200001", row.get("post_code"));

		// The same edit intent is launched again so that set-default runs on a fresh form, after
		// which address "1" is the default and "2" is not.
		SaveAddressActivity again = launch(SaveAddressActivity.class, edit);
		click(again, R.id.set_default_btn);
		waitForToast("设置成功");
		assertEquals("1", row.get("is_default"));
		assertEquals("0", server.store.find("addresses", "id", "2").get("is_default"));
	}

	// ---- rules ----

	@Test
	public void tabsFilterOrdersByPayStatus() {
		logInFirst();
		HKOrderActivity list = launch(HKOrderActivity.class);
		waitFor(() -> page(list, 0) != null && page(list, 0).getAdapter() != null);
		LinearLayout tabs = (LinearLayout) list.findViewById(R.id.hk_order_header);
		// The header holds three tabs; tabs 1 and 2 show only the unpaid order and only the paid
		// order.
		assertEquals(3, tabs.getChildCount());
		tabs.getChildAt(1).performClick();
		waitFor(() -> page(list, 1) != null);
		assertEquals(Arrays.asList(UNPAID), serials(page(list, 1)));
		tabs.getChildAt(2).performClick();
		waitFor(() -> page(list, 2) != null);
		assertEquals(Arrays.asList(PAID), serials(page(list, 2)));
	}

	@Test
	public void refundMoneyComesFromTheTickedGoods() {
		logInFirst();
		// Starts step 1 straight from an intent, without going through the detail.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ReturnGoodsActivity.class).putExtra("order_serial", PAID);
		ReturnGoodsActivity step1 = launch(ReturnGoodsActivity.class, start);
		ListView goods = (ListView) step1.findViewById(R.id.goods_list);
		waitFor(() -> goods.getAdapter() != null);
		click(step1, R.id.header_right_button);
		Intent next = nextStarted(step1);
		// All rows start ticked; PAID has 1 of goods "2" and 2 of goods "3", and its seed prices
		// give 1 × 88.5 + 2 × 120 = 328.5.
		assertEquals("2,3", next.getStringExtra("goods_ids"));
		assertEquals("1,2", next.getStringExtra("goods_nums"));
		assertEquals("328.5", next.getStringExtra("goods_money"));

		ListAdapter adapter = goods.getAdapter();
		// Unticking row 0 leaves only goods "3": 2 × 120 = 240.0.
		adapter.getView(0, null, goods).findViewById(R.id.list_checkbox).performClick();
		click(step1, R.id.header_right_button);
		assertEquals("240.0", nextStarted(step1).getStringExtra("goods_money"));
		adapter.getView(1, null, goods).findViewById(R.id.list_checkbox).performClick();
		// With both rows unticked, no flag in the adapter's checked list is true, and next refuses
		// with a toast.
		assertFalse(((ReturnGoodsAdpter) adapter).mChecked.contains(true));
		click(step1, R.id.header_right_button);
		waitForToast("请选择要退货的商品");
		// a longer goods list gets a ticked box for every row
		ReturnGoodsAdpter returns = (ReturnGoodsAdpter) adapter;
		// Adding a copy of row 0 through setItem must grow the checked list too, so the new row 2
		// is drawn ticked.
		List<HKOrderDetailGoodsInfo> more = new ArrayList<HKOrderDetailGoodsInfo>(returns.getGoodsList());
		more.add(more.get(0));
		returns.setItem(more);
		assertTrue(((CheckBox) returns.getView(2, null, goods).findViewById(R.id.list_checkbox)).isChecked());

		// Step 3 with money that does not match the goods sent (300.0 instead of 328.5) is refused
		// when confirmed.
		ReturnGoods3Activity step3 = launch(ReturnGoods3Activity.class, new Intent(next).setClass(step1, ReturnGoods3Activity.class)
				.putExtra("goods_money", "300.0"));
		click(step3, R.id.return_goods3_ok_btn);
		waitForToast("退款金额不符");

		// an order without goods to return: next only asks for goods
		ReturnGoodsActivity none = launch(ReturnGoodsActivity.class, new Intent(start).putExtra("order_serial", "0"));
		click(none, R.id.header_right_button);
		waitForToast("请选择要退货的商品");
	}

	@Test
	public void addressFormIsChecked() {
		logIn("2", "小丽", "13800000002");
		SaveAddressActivity form = launch(SaveAddressActivity.class);
		// Each case fills name, mobile and address and gives the toast that must follow; the
		// checks run in field order, and "12345678901" fails the mobile format check.
		String[][] cases = { { "", "", "", "请输入收货人姓名" }, { "小丽", "", "", "请输入收货人手机号码" },
				{ "小丽", "12345678901", "", "请输入正确的手机号" }, { "小丽", "13912345678", "", "请输入收货人地址" } };
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2]);
			click(form, R.id.header_right_button);
			waitForToast(c[3]);
		}
		// None of the refused submissions may reach the server.
		assertTrue(server.store.all("addresses", "member_id", "2").isEmpty());
	}

	// ---- helpers ----

	private static void logInFirst() {
		// Member "1" owns both seed orders and the two seed addresses.
		logIn("1", "小美", "13800000001");
	}

	private Map<String, Object> order(String serial) {
		// Finds the order row in the test server's store by its serial.
		return server.store.find("orders", "order_serial", serial);
	}

	/** The detail of a seed order of member "1", loaded. */
	private static HKOrderDetailActivity openDetail(String serial) {
		// Logs in first, then waits until the loaded order's serial is shown, so callers can read
		// every field right away.
		logInFirst();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HKOrderDetailActivity.class).putExtra("order_serial", serial);
		HKOrderDetailActivity detail = launch(HKOrderDetailActivity.class, intent);
		waitFor(() -> serial.equals(text(detail, R.id.order_id)));
		return detail;
	}

	/**
	 * Writes only the three fields the form checks; callers set postcode and time themselves.
	 */
	private static void fill(Activity form, String name, String mobile, String address) {
		((EditText) form.findViewById(R.id.username_edit)).setText(name);
		((EditText) form.findViewById(R.id.mobile_edit)).setText(mobile);
		((EditText) form.findViewById(R.id.address_edit)).setText(address);
	}

	/** The list of a tab's page, once the pager made it. */
	private static ListView page(HKOrderActivity list, int position) {
		// Returns null until the pager has pages and children, so callers use it inside waitFor
		// until it yields a list.
		ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
		FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
		if (adapter.getCount() <= position || pager.getChildCount() == 0) {
			return null;
		}
		// Asks the adapter for the fragment at the position; its view stays null until the
		// fragment is created, which also gives null.
		View page = ((Fragment) adapter.instantiateItem(pager, position)).getView();
		return page == null ? null : (ListView) page.findViewById(R.id.hk_order_list);
	}

	private static List<String> serials(ListView page) {
		// Collects the order serial of every adapter item in list order, so tests can compare
		// whole lists.
		List<String> serials = new ArrayList<String>();
		for (int i = 0; i < page.getAdapter().getCount(); i++) {
			serials.add(((HKOrder) page.getAdapter().getItem(i)).getOrder_serial());
		}
		return serials;
	}

	private static String text(View row, int id) {
		// Reads the text of a TextView found in the given row or screen.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
