package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub backend's orders endpoints, standing in for the backend's
 * Hong Kong goods orders and address book: each member's orders (seeded from orders.json, created
 * by ShopApi) with list, detail and deletion of an unpaid one; returns of a paid order's goods to
 * the stored return address; and each member's delivery addresses with one default.
 */
class OrderApi implements Api {

	private Store store;

	@Override
	public void register(StubServer server) {
		store = server.store;
		server.on("/get_hk_order", p -> {
			String memberId = member(p);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> order : store.all("orders", "member_id", memberId)) {
				if ("0".equals(text(order, "is_del"))) {
					rows.add(order);
				}
			}
			rows.sort(Comparator.comparingLong((Map<String, Object> row) -> Long.parseLong(text(row, "gen_time"))).reversed());
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> order : rows) {
				list.add(hkOrder(order));
			}
			return StubServer.ok("获取成功", list);
		});
		server.on("/del_hk_order", p -> {
			Map<String, Object> order = order(p);
			if (!"0".equals(text(order, "pay_status"))) {
				throw new StubServer.Fail("已支付订单不能删除");
			}
			order.put("is_del", "1");
			order.put("mod_time", now());
			Map<String, Object> coupon = store.find("coupons", "id", text(order, "coupon_id"));
			if (coupon != null) {
				coupon.put("status", "0");
			}
			return StubServer.ok("删除成功", null);
		});
		server.on("/get_hk_order_detail", p -> StubServer.ok("获取成功", detail(order(p))));
		server.on("/returngoods_getinfo", p -> {
			Map<String, Object> order = paidOrder(p);
			List<Map<String, Object>> left = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> goods : goods(order)) {
				int num = Integer.parseInt(text(goods, "num")) - returned(order, text(goods, "id"));
				if (num > 0) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(goods);
					row.put("num", String.valueOf(num));
					left.add(row);
				}
			}
			return StubServer.ok("获取成功", left);
		});
		server.on("/returngoods_coraddr", p -> StubServer.ok("获取成功", store.row("returnaddress")));
		server.on("/returngoods", p -> {
			Map<String, Object> order = paidOrder(p);
			String[] ids = p.need("goods_ids").split(",");
			String[] nums = p.need("goods_nums").split(",");
			double refund;
			try {
				refund = Double.parseDouble(p.need("refund_money"));
			} catch (NumberFormatException e) {
				throw new StubServer.Fail("参数错误");
			}
			if (ids.length != nums.length) {
				throw new StubServer.Fail("参数错误");
			}
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			double sum = 0;
			for (int i = 0; i < ids.length; i++) {
				Map<String, Object> goods = null;
				for (Map<String, Object> row : goods(order)) {
					if (text(row, "id").equals(ids[i])) {
						goods = row;
					}
				}
				if (goods == null || !nums[i].matches("\\d+")) {
					throw new StubServer.Fail("参数错误");
				}
				int num = Integer.parseInt(nums[i]);
				if (num < 1 || num > Integer.parseInt(text(goods, "num")) - returned(order, ids[i])) {
					throw new StubServer.Fail("退货数量不符");
				}
				sum += Double.parseDouble(text(goods, "per_price")) * num;
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("id", ids[i]);
				item.put("num", String.valueOf(num));
				items.add(item);
			}
			if (Math.abs(sum - refund) > 0.01) {
				throw new StubServer.Fail("退款金额不符");
			}
			Map<String, Object> record = new LinkedHashMap<String, Object>();
			record.put("time", now());
			record.put("refund_money", money(refund));
			record.put("goods", items);
			returns(order).add(record);
			order.put("status", "退货中");
			order.put("mod_time", now());
			return StubServer.ok("退货申请已提交", detail(order));
		});
		server.on("/add_address_url", p -> {
			String memberId = member(p);
			List<Map<String, Object>> own = store.all("addresses", "member_id", memberId);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", store.nextId("addresses"));
			row.put("member_id", memberId);
			row.put("username", p.need("username"));
			row.put("mobile", p.need("mobile"));
			row.put("address", p.need("address"));
			row.put("post_code", orEmpty(p.get("post_code")));
			row.put("receive_time", orEmpty(p.get("receive_time")));
			row.put("is_default", "0");
			store.table("addresses").add(row);
			if ("1".equals(p.get("is_default")) || own.isEmpty()) {
				makeDefault(row);
			}
			return StubServer.ok("添加成功", addressInfo(row));
		});
		server.on("/select_address_url", p -> StubServer.ok("获取成功", addresses(member(p))));
		server.on("/delete_address_url", p -> {
			Map<String, Object> row = address(p);
			store.table("addresses").remove(row);
			String memberId = text(row, "member_id");
			List<Map<String, Object>> own = store.all("addresses", "member_id", memberId);
			if ("1".equals(text(row, "is_default")) && !own.isEmpty()) {
				makeDefault(Collections.min(own, Comparator.comparingLong((Map<String, Object> a) -> Long.parseLong(text(a, "id")))));
			}
			return StubServer.ok("删除成功", addresses(memberId));
		});
		server.on("/update_address_url", p -> {
			Map<String, Object> row = address(p);
			String username = p.need("username");
			String mobile = p.need("mobile");
			String address = p.need("address");
			row.put("username", username);
			row.put("mobile", mobile);
			row.put("address", address);
			row.put("post_code", orEmpty(p.get("post_code")));
			row.put("receive_time", orEmpty(p.get("receive_time")));
			if ("1".equals(p.get("is_default"))) {
				makeDefault(row);
			}
			return StubServer.ok("修改成功", addresses(text(row, "member_id")));
		});
		server.on("/setdefault_address_url", p -> {
			Map<String, Object> row = address(p);
			makeDefault(row);
			return StubServer.ok("设置成功", addresses(text(row, "member_id")));
		});
	}

	private static String text(Map<String, Object> row, String key) {
		return row.get(key) == null ? "" : String.valueOf(row.get(key));
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static String money(double value) {
		return String.format("%.2f", value);
	}

	/** The member_id param of an existing member. */
	private String member(StubServer.Params p) {
		String memberId = p.need("member_id");
		if (store.find("members", "member_id", memberId) == null) {
			throw new StubServer.Fail("用户不存在");
		}
		return memberId;
	}

	/** The member's order (not deleted) named by order_serial. */
	private Map<String, Object> order(StubServer.Params p) {
		String memberId = member(p);
		Map<String, Object> order = store.find("orders", "order_serial", p.need("order_serial"));
		if (order == null || !memberId.equals(text(order, "member_id")) || !"0".equals(text(order, "is_del"))) {
			throw new StubServer.Fail("订单不存在");
		}
		return order;
	}

	private Map<String, Object> paidOrder(StubServer.Params p) {
		Map<String, Object> order = order(p);
		if (!"1".equals(text(order, "pay_status"))) {
			throw new StubServer.Fail("订单未支付");
		}
		return order;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> goods(Map<String, Object> order) {
		return (List<Map<String, Object>>) order.get("goods");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> returns(Map<String, Object> order) {
		return (List<Map<String, Object>>) order.get("returns");
	}

	/** How many of this goods id the order's returns took back. */
	private static int returned(Map<String, Object> order, String goodsId) {
		int count = 0;
		for (Map<String, Object> record : returns(order)) {
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> items = (List<Map<String, Object>>) record.get("goods");
			for (Map<String, Object> item : items) {
				if (goodsId.equals(text(item, "id"))) {
					count += Integer.parseInt(text(item, "num"));
				}
			}
		}
		return count;
	}

	/** An order as the app's HKOrder. */
	private static Map<String, Object> hkOrder(Map<String, Object> order) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "id", "order_serial", "total_money", "pay_status", "pay_time", "pay_style", "order_message",
				"member_id", "gen_time", "pay_money", "off_record", "rec_name", "rec_mobile", "rec_email", "rec_time", "rec_address",
				"rec_post_code", "mod_time", "status", "is_del", "order_img" }) {
			row.put(key, text(order, key));
		}
		return row;
	}

	/** An order as the app's HKOrderDetail. */
	private static Map<String, Object> detail(Map<String, Object> order) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("order_serial", text(order, "order_serial"));
		info.put("order_time", text(order, "gen_time"));
		info.put("pay_style", text(order, "pay_style"));
		info.put("order_status", text(order, "status"));
		info.put("travel_num", String.valueOf(goods(order).size()));
		info.put("over", "已收货".equals(text(order, "status")) ? "1" : "0");
		info.put("pay_status", text(order, "pay_status"));
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : goods(order)) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "id", "title", "pic", "per_price", "num" }) {
				item.put(key, text(row, key));
			}
			goods.add(item);
		}
		Map<String, Object> rec = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "rec_name", "rec_mobile", "rec_address", "rec_time" }) {
			rec.put(key, text(order, key));
		}
		Map<String, Object> price = new LinkedHashMap<String, Object>();
		price.put("allGoodPrice", text(order, "total_money"));
		price.put("activityDiscount", text(order, "off_record"));
		price.put("real_repayment", text(order, "pay_money"));
		Map<String, Object> detail = new LinkedHashMap<String, Object>();
		detail.put("order_info", info);
		detail.put("goods_info", goods);
		detail.put("rec_info", rec);
		detail.put("price_info", price);
		return detail;
	}

	/** The address named by the id param. */
	private Map<String, Object> address(StubServer.Params p) {
		Map<String, Object> row = store.find("addresses", "id", p.need("id"));
		if (row == null) {
			throw new StubServer.Fail("地址不存在");
		}
		return row;
	}

	/** This address becomes its owner's only default. */
	private void makeDefault(Map<String, Object> row) {
		for (Map<String, Object> other : store.all("addresses", "member_id", text(row, "member_id"))) {
			other.put("is_default", "0");
		}
		row.put("is_default", "1");
	}

	/** The member's addresses as AddressInfo, default first, then by id. */
	private List<Map<String, Object>> addresses(String memberId) {
		List<Map<String, Object>> rows = store.all("addresses", "member_id", memberId);
		rows.sort(Comparator.comparing((Map<String, Object> row) -> !"1".equals(text(row, "is_default")))
				.thenComparingLong(row -> Long.parseLong(text(row, "id"))));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			list.add(addressInfo(row));
		}
		return list;
	}

	private static Map<String, Object> addressInfo(Map<String, Object> row) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "id", "username", "mobile", "address", "post_code", "receive_time", "is_default" }) {
			info.put(key, text(row, key));
		}
		return info;
	}
}
