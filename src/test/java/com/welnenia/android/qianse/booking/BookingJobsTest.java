/*
 * Drives the booking screens end to end under Robolectric against the stub server, with a member
 * logged in before each test. Each test launches a screen, taps its views, takes the intent that
 * screen started and launches it as the next screen. Control passes this way from the home, orders
 * or detail screens to the booking form, store picker, note editor, reservation list and detail
 * screen. Saved results are read back from the server's bookings table. That table starts with
 * bookings 1 to 3, so a new booking gets id 4.
 */
package com.welnenia.android.qianse.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.TestSupport;
import com.welnenia.android.qianse.activity.AppointmentBeautyActivity;
import com.welnenia.android.qianse.activity.LeaveMessageActivity;
import com.welnenia.android.qianse.activity.MainActivity;
import com.welnenia.android.qianse.activity.MyReservationActivity;
import com.welnenia.android.qianse.activity.OrderActivity;
import com.welnenia.android.qianse.activity.ReservationDetailActivity;
import com.welnenia.android.qianse.activity.StoresListActivity;
import com.welnenia.android.qianse.adapter.StoresListAdapter;
import com.welnenia.android.qianse.widget.wheelweek.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/** Booking: book an appointment, my reservations, detail, cancel, complete, book again. */
public class BookingJobsTest extends TestSupport {

	/**
	 * Each test runs as this member, whose id "1" is the member_id a new booking must carry.
	 */
	@Before
	public void logInMember() {
		logIn("1", "小美", "13800000001");
	}

	/**
	 * Robolectric records the latest popup on the application, so this returns whichever window
	 * the last tap opened, such as the time wheels or the party size choices.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Taps a view inside a popup's content rather than the activity, then idles the main looper so
	 * work the tap posted runs before the next assertion.
	 */
	static void clickIn(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a fresh row with no recycled view, so the text is what the adapter renders for that
	 * position whether or not the list was laid out.
	 */
	static TextView row(ListView list, int position, int id) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/** My reservations, loaded. */
	static ListView reservations(final Activity activity) {
		// The adapter is set only once the reservations have loaded, so after this wait callers
		// can read rows straight away.
		final ListView list = (ListView) activity.findViewById(R.id.my_reserv_list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Detail of one booking, loaded. */
	static ReservationDetailActivity detail(String id) {
		// The booking id travels as the "id" extra, and the screen counts as ready once the order
		// number field is filled.
		final ReservationDetailActivity detail = launch(ReservationDetailActivity.class,
				new Intent().putExtra("id", id).setClassName("com.welnenia.android.qianse", ReservationDetailActivity.class.getName()));
		waitFor(() -> text(detail, R.id.detail_orderid).length() > 0);
		return detail;
	}

	@Test
	public void bookAnAppointment() {
		// near 千色南京东路店, Shanghai
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// A last known GPS fix close to one store lets the form fill in that store as the nearest
		// before the user picks one.
		here.setLatitude(31.2380);
		here.setLongitude(121.4800);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.appointmentbeauty);
		final AppointmentBeautyActivity book = launch(AppointmentBeautyActivity.class, nextStarted(main));
		assertEquals("预约体验", text(book, R.id.header_main));
		// The nearest store fills in asynchronously, so the test waits for the name rather than
		// reading it right after launch.
		waitFor(() -> "千色南京东路店".equals(text(book, R.id.appoint_stores)));

		// store row -> stores by district, nearby first -> pick 千色徐家汇店
		click(book, R.id.appointment_stores);
		// Kept so the picker's result can be delivered back against the same request intent.
		Intent pickStore = nextStarted(book);
		final StoresListActivity stores = launch(StoresListActivity.class, pickStore);
		final ExpandableListView list = (ExpandableListView) stores.findViewById(R.id.stores_list);
		waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals("上海", text(stores, R.id.loca_city));
		// Group 0 is the nearby stores and districts follow, so group 2, child 0 is the store
		// picked here, which the server later records as shop_id "3".
		assertEquals("附近门店", ((StoresListAdapter) list.getExpandableListAdapter()).getGroup(0).getDistrict_name());
		list.expandGroup(2);
		// A child's flat list position exists only after its group is expanded, which is why
		// expandGroup comes first.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
		// The picker finishes once a store is picked, and its result intent is then handed to the
		// form through receiveResult.
		assertTrue(stores.isFinishing());
		shadowOf(book).receiveResult(pickStore, Activity.RESULT_OK, shadowOf(stores).getResultIntent());
		assertEquals("千色徐家汇店", text(book, R.id.appoint_stores));

		// time: the day after tomorrow, 11:00
		click(book, R.id.appointment_time);
		View times = popup().getContentView();
		assertTrue(popup().isShowing());
		((WheelView) times.findViewById(R.id.week)).setCurrentItem(2);
		((WheelView) times.findViewById(R.id.house)).setCurrentItem(3);
		// Index 2 on the day wheel is the day after tomorrow and index 3 on the hour wheel is
		// 11:00. Confirming copies that time into the form.
		clickIn(times, R.id.popu_time_ok);
		// The expected time is today plus two days at 11:00:00. Milliseconds are left as they are
		// and disappear in both the formatted text and the division by 1000 below.
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DATE, 2);
		when.set(Calendar.HOUR_OF_DAY, 11);
		when.set(Calendar.MINUTE, 0);
		when.set(Calendar.SECOND, 0);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when.getTime()), text(book, R.id.appoint_time));

		click(book, R.id.appointment_people_num);
		// num2 is the second party size choice. The form shows it as "3-4 人" and the server stores
		// the bare "3-4".
		clickIn(popup().getContentView(), R.id.num2);
		assertEquals("3-4 人", text(book, R.id.appoint_people_num));
		// The beauty type is saved as type "2"; the skin care type in bookAgainFillsTheForm saves
		// as "1".
		click(book, R.id.type_beauty);

		// note row -> the note editor -> back with the note
		click(book, R.id.appointment_message);
		Intent note = nextStarted(book);
		LeaveMessageActivity editor = launch(LeaveMessageActivity.class, note);
		((TextView) editor.findViewById(R.id.leave_message)).setText("靠窗");
		click(editor, R.id.header_right_button);
		shadowOf(book).receiveResult(note, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		assertEquals("靠窗", text(book, R.id.appoint_message));

		// Saving opens the reservation list and adds the fourth booking.
		click(book, R.id.save_appoint);
		Intent next = nextStarted(book);
		assertEquals(MyReservationActivity.class.getName(), next.getComponent().getClassName());
		Map<String, Object> saved = server.store.find("bookings", "id", "4");
		assertEquals("1", saved.get("member_id"));
		assertEquals("3", saved.get("shop_id"));
		// be_time is in whole seconds, so a time of 1700000000123 ms is stored as "1700000000".
		assertEquals(String.valueOf(when.getTimeInMillis() / 1000), saved.get("be_time"));
		assertEquals("3-4", saved.get("people"));
		assertEquals("2", saved.get("type"));
		assertEquals("靠窗", saved.get("words"));

		ListView mine = reservations(launch(MyReservationActivity.class, next));
		// The three seeded bookings plus the new one. Newest first puts the new one in row 0 with
		// the pending status.
		assertEquals(4, mine.getAdapter().getCount());
		assertEquals("千色徐家汇店", row(mine, 0, R.id.beauty_List_name).getText().toString());
		assertEquals("待预约", row(mine, 0, R.id.beauty_List_status).getText().toString());
	}

	@Test
	public void myReservationsOpenTheDetail() {
		OrderActivity orders = launch(OrderActivity.class);
		click(orders, R.id.booking_order);
		MyReservationActivity mine = launch(MyReservationActivity.class, nextStarted(orders));
		assertEquals("我的预约", text(mine, R.id.header_main));
		ListView list = reservations(mine);
		assertEquals(3, list.getAdapter().getCount());
		// newest first: bookings 3, 2, 1
		assertEquals("千色人民广场店", row(list, 0, R.id.beauty_List_name).getText().toString());
		assertEquals("待预约", row(list, 0, R.id.beauty_List_status).getText().toString());
		assertEquals("已预约", row(list, 1, R.id.beauty_List_status).getText().toString());
		assertEquals("已完成", row(list, 2, R.id.beauty_List_status).getText().toString());
		// Times are checked through the same local formats the list shows, so the test does not
		// depend on the time zone.
		assertEquals(new SimpleDateFormat("MM-dd").format(new java.util.Date(1737007200000L)),
				row(list, 0, R.id.beauty_List_data).getText().toString());
		assertEquals(new SimpleDateFormat("HH:mm").format(new java.util.Date(1737007200000L)),
				row(list, 0, R.id.beauty_List_time).getText().toString());

		// Row 1 is booking 2 because the list runs newest first. Its id reaches the detail screen
		// as the "id" extra.
		list.performItemClick(null, 1, 0);
		Intent open = nextStarted(mine);
		assertEquals("2", open.getStringExtra("id"));
		final ReservationDetailActivity detail = launch(ReservationDetailActivity.class, open);
		waitFor(() -> text(detail, R.id.detail_orderid).length() > 0);
		assertEquals("预约详情", text(detail, R.id.header_main));
		assertEquals("202501080002", text(detail, R.id.detail_orderid));
		assertEquals("千色徐家汇店", text(detail, R.id.detail_ordershop));
		assertEquals("美妆", text(detail, R.id.detail_ordertype));
		assertEquals("订单已预约", text(detail, R.id.detail_orderstatus));
		// The appointment time and, on the next line, the order time are both shown as MM-dd
		// HH:mm.
		assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(1736409600000L)), text(detail, R.id.detail_order_apponittime));
		assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(1736300000000L)), text(detail, R.id.detail_ordertime));
	}

	@Test
	public void cancelAReservation() {
		// Booking 3 is pending, so its detail shows the cancel button.
		ReservationDetailActivity detail = detail("3");
		click(detail, R.id.detail_order_cancel);
		waitForToast("预约已取消");
		Intent next = nextStarted(detail);
		// Built with a controller rather than a plain launch so the screen can be paused and
		// resumed below.
		ActivityController<MyReservationActivity> mine = Robolectric.buildActivity(MyReservationActivity.class, next).setup();
		ListView list = reservations(mine.get());
		// Booking 3 stays in row 0 and now reads cancelled.
		assertEquals("已取消", row(list, 0, R.id.beauty_List_status).getText().toString());
		// back on the list once the server lists none: no rows stay
		server.store.table("bookings").clear();
		// Resuming reloads the list. With an empty table the adapter is dropped rather than left
		// holding the old rows.
		mine.pause().resume();
		waitFor(() -> list.getAdapter() == null);
	}

	@Test
	public void completeAReservation() {
		// Booking 2 is the booked one. Completing it turns its row, row 1, to completed.
		ReservationDetailActivity detail = detail("2");
		click(detail, R.id.detail_order_comple);
		waitForToast("预约已完成");
		ListView list = reservations(launch(MyReservationActivity.class, nextStarted(detail)));
		assertEquals("已完成", row(list, 1, R.id.beauty_List_status).getText().toString());
	}

	@Test
	public void bookAgainFillsTheForm() {
		ReservationDetailActivity detail = detail("1");
		// The detail screen passes its own name as "fromActivity". The form fills itself from
		// booking 1 but leaves the time empty, so a new time must be chosen.
		click(detail, R.id.detail_order_again);
		Intent again = nextStarted(detail);
		assertEquals("ReservationDetailActivity", again.getStringExtra("fromActivity"));
		AppointmentBeautyActivity book = launch(AppointmentBeautyActivity.class, again);
		assertEquals("千色南京东路店", text(book, R.id.appoint_stores));
		assertEquals("1-2 人", text(book, R.id.appoint_people_num));
		assertTrue(((RadioButton) book.findViewById(R.id.type_skin)).isChecked());
		assertEquals("想做面部护理", text(book, R.id.appoint_message));
		assertEquals("", text(book, R.id.appoint_time));

		// both wheels start at index 1: tomorrow, 9:00
		click(book, R.id.appointment_time);
		View times = popup().getContentView();
		assertEquals(1, ((WheelView) times.findViewById(R.id.week)).getCurrentItem());
		assertEquals(1, ((WheelView) times.findViewById(R.id.house)).getCurrentItem());
		// Confirming without turning either wheel gives tomorrow at 9:00.
		clickIn(times, R.id.popu_time_ok);
		// a failed save says so: the server fails on a booking id it cannot count on
		Map<String, Object> odd = new java.util.LinkedHashMap<String, Object>();
		odd.put("id", "x");
		server.store.table("bookings").add(odd);
		click(book, R.id.save_appoint);
		waitForToast("预约失败");
		// Removing the odd row lets the second save go through, and the new booking still gets id
		// 4.
		server.store.table("bookings").remove(odd);
		click(book, R.id.save_appoint);
		nextStarted(book);
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DATE, 1);
		when.set(Calendar.HOUR_OF_DAY, 9);
		when.set(Calendar.MINUTE, 0);
		when.set(Calendar.SECOND, 0);
		Map<String, Object> saved = server.store.find("bookings", "id", "4");
		assertEquals(String.valueOf(when.getTimeInMillis() / 1000), saved.get("be_time"));
		assertEquals("1", saved.get("shop_id"));
		assertEquals("1-2", saved.get("people"));
		assertEquals("1", saved.get("type"));
		assertEquals("想做面部护理", saved.get("words"));
	}

	// --- rules the jobs rest on ---

	@Test
	public void emptyStoreOrTimeIsRefused() {
		// no position: no nearest store
		AppointmentBeautyActivity book = launch(AppointmentBeautyActivity.class);
		waitForToast("定位失败");
		// No location fix was set, so the store is empty and saving is refused for the store
		// first.
		click(book, R.id.save_appoint);
		waitForToast("请输入门店");
		click(book, R.id.appointment_stores);
		// A store can come back as "storeName" and "storeId" extras. With a store but no time,
		// saving is refused for the time.
		shadowOf(book).receiveResult(nextStarted(book), Activity.RESULT_OK,
				new Intent().putExtra("storeName", "千色陆家嘴店").putExtra("storeId", "4"));
		click(book, R.id.save_appoint);
		waitForToast("请输入时间");
		// Neither refused save added a booking.
		assertNull(server.store.find("bookings", "id", "4"));
	}

	@Test
	public void buttonsFollowTheStatus() {
		// Copied so the seeded booking 3 stays unchanged. The copy, with status "0", gives a
		// cancelled booking as id 9.
		Map<String, Object> cancelled = new java.util.LinkedHashMap<String, Object>(server.store.find("bookings", "id", "3"));
		cancelled.put("id", "9");
		cancelled.put("status", "0");
		server.store.table("bookings").add(cancelled);
		// Each row holds a booking id, its status text and the buttons expected visible, in
		// cancel, complete, again order and space separated. Empty means no buttons.
		String[][] expected = { { "9", "订单已取消", "" }, { "3", "订单待预约", "cancel" }, { "2", "订单已预约", "cancel comple" },
				{ "1", "订单已完成", "again" } };
		for (String[] row : expected) {
			ReservationDetailActivity detail = detail(row[0]);
			assertEquals(row[1], text(detail, R.id.detail_orderstatus));
			StringBuilder shown = new StringBuilder();
			if (detail.findViewById(R.id.detail_order_cancel).getVisibility() == View.VISIBLE) {
				shown.append("cancel ");
			}
			if (detail.findViewById(R.id.detail_order_comple).getVisibility() == View.VISIBLE) {
				shown.append("comple ");
			}
			if (detail.findViewById(R.id.detail_order_again).getVisibility() == View.VISIBLE) {
				shown.append("again ");
			}
			// trim drops the trailing space left by the last append.
			assertEquals(row[2], shown.toString().trim());
		}
	}
}
