package stubserver;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub backend's booking endpoints, standing in for the backend's
 * beauty appointments: each member's bookings (seeded from booking.json) with serial, add time and
 * status; new bookings, the list, one booking, and the status changes cancel and complete.
 */
class BookingApi implements Api {

	private Store store;

	@Override
	public void register(StubServer server) {
		store = server.store;
		server.on("/add_bespeak_url", p -> {
			String memberId = p.need("member_id");
			member(memberId);
			Map<String, Object> shop = store.find("shops", "id", p.need("shop_id"));
			if (shop == null) {
				throw new StubServer.Fail("门店不存在");
			}
			String beTime = p.need("be_time");
			String type = p.need("type");
			if (!beTime.matches("\\d+") || !(type.equals("1") || type.equals("2"))) {
				throw new StubServer.Fail("参数错误");
			}
			String people = p.need("people");
			String id = store.nextId("bookings");
			long now = System.currentTimeMillis() / 1000;
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", id);
			row.put("serial", new SimpleDateFormat("yyyyMMdd").format(new Date(now * 1000)) + String.format("%04d", Long.parseLong(id)));
			row.put("member_id", memberId);
			row.put("shop_id", String.valueOf(shop.get("id")));
			row.put("shop_name", shop.get("shop_name"));
			row.put("add_time", String.valueOf(now));
			row.put("be_time", beTime);
			row.put("people", people);
			row.put("type", type);
			row.put("words", p.get("words") == null ? "" : p.get("words"));
			row.put("status", "1");
			store.table("bookings").add(row);
			return StubServer.ok("预约成功", Collections.singletonList(row));
		});
		server.on("/select_bespeak_url", p -> {
			if (p.get("member_id") == null && p.get("id") != null) {
				return StubServer.ok("获取成功", Collections.singletonList(booking(p.get("id"))));
			}
			String memberId = p.need("member_id");
			member(memberId);
			List<Map<String, Object>> rows = store.all("bookings", "member_id", memberId);
			Collections.sort(rows, Comparator.comparingLong((Map<String, Object> row) -> Long.parseLong(String.valueOf(row.get("add_time")))).reversed());
			return StubServer.ok("获取成功", rows);
		});
		server.on("/select_bespeak_detail_url", p -> StubServer.ok("获取成功", booking(p.need("id"))));
		server.on("/update_bespeak_status_url", p -> {
			Map<String, Object> row = booking(p.need("id"));
			String status = p.need("status");
			String old = String.valueOf(row.get("status"));
			if (status.equals("0") && (old.equals("1") || old.equals("2"))) {
				row.put("status", "0");
				return StubServer.ok("预约已取消", Collections.singletonList(row));
			}
			if (status.equals("3") && old.equals("2")) {
				row.put("status", "3");
				return StubServer.ok("预约已完成", Collections.singletonList(row));
			}
			throw new StubServer.Fail("当前状态不能修改");
		});
	}

	private void member(String memberId) {
		if (store.find("members", "member_id", memberId) == null) {
			throw new StubServer.Fail("用户不存在");
		}
	}

	private Map<String, Object> booking(String id) {
		Map<String, Object> row = store.find("bookings", "id", id);
		if (row == null) {
			throw new StubServer.Fail("预约不存在");
		}
		return row;
	}
}
