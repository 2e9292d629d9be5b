package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub backend's shop endpoints, standing in for the backend's
 * low-price products and their ordering: the product list in pages of 8 and a product's detail
 * (seeded from shop.json), the unpaid order a checkout creates (priced from the product data, with
 * the member's coupon marked used), the pay info to pay an unpaid order again, and the payment
 * service's notice that an order was paid (POST /alipay_notify).
 */
class ShopApi implements Api {

	private static final int PAGE_SIZE = 8;

	private Store store;
	private int serialCounter = 0;

	@Override
	public void register(StubServer server) {
		store = server.store;
		server.on("/get_Lowprice_list", p -> {
			int page = number(p.need("p"));
			if (page < 1) {
				throw new StubServer.Fail("参数错误");
			}
			List<Map<String, Object>> products = store.table("products");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, products.size()); i++) {
				Map<String, Object> product = products.get(i);
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				for (String key : new String[] { "id", "title", "pic_list", "promote_price", "price" }) {
					item.put(key, product.get(key));
				}
				list.add(item);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("info_list", list);
			data.put("curent_page", String.valueOf(page));
			return StubServer.ok("获取成功", data);
		});
		server.on("/get_product_detail", p -> {
			Map<String, Object> product = product(p.need("id"));
			Map<String, Object> detail = new LinkedHashMap<String, Object>();
			detail.put("id", Long.parseLong(text(product, "id")));
			detail.put("title", text(product, "title"));
			detail.put("picList", pictures(product));
			detail.put("promote_price", new BigDecimal(text(product, "promote_price")));
			detail.put("price", new BigDecimal(text(product, "price")));
			detail.put("group_num", text(product, "group_num"));
			detail.put("start_time", text(product, "start_time"));
			detail.put("end_time", text(product, "end_time"));
			detail.put("url", StubServer.pageUrl("product", text(product, "id")));
			return StubServer.ok("获取成功", detail);
		});
		server.on("/get_alipay_order", p -> {
			String memberId = p.need("member_id");
			if (store.find("members", "member_id", memberId) == null) {
				throw new StubServer.Fail("用户不存在");
			}
			String[] ids = p.need("goods_ids").split(",");
			String[] nums = p.need("goods_nums").split(",");
			String recName = p.need("rec_name");
			String recMobile = p.need("rec_mobile");
			String recAddress = p.need("rec_address");
			String payStyle = p.need("pay_style");
			String useCoupon = p.need("use_coupon");
			if (ids.length != nums.length) {
				throw new StubServer.Fail("参数错误");
			}
			List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
			BigDecimal total = BigDecimal.ZERO;
			for (int i = 0; i < ids.length; i++) {
				Map<String, Object> product = product(ids[i]);
				int num = number(nums[i]);
				if (num < 1) {
					throw new StubServer.Fail("参数错误");
				}
				BigDecimal perPrice = new BigDecimal(text(product, "promote_price"));
				total = total.add(perPrice.multiply(BigDecimal.valueOf(num)));
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("id", text(product, "id"));
				item.put("title", text(product, "title"));
				item.put("pic", first(product));
				item.put("per_price", money(perPrice));
				item.put("num", String.valueOf(num));
				goods.add(item);
			}
			Map<String, Object> coupon = null;
			BigDecimal off = BigDecimal.ZERO;
			if ("1".equals(useCoupon)) {
				coupon = store.find("coupons", "id", p.get("use_coupon_id"));
				if (coupon == null || !memberId.equals(text(coupon, "member_id")) || !"0".equals(text(coupon, "status"))
						|| Long.parseLong(text(coupon, "expire_time")) < System.currentTimeMillis() / 1000
						|| "2".equals(text(coupon, "use_for")) || new BigDecimal(text(coupon, "min_money")).compareTo(total) > 0) {
					throw new StubServer.Fail("优惠券不可用");
				}
				off = new BigDecimal(text(coupon, "money"));
			}
			BigDecimal pay = total.subtract(off).max(BigDecimal.ZERO);
			String now = String.valueOf(System.currentTimeMillis() / 1000);
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			order.put("order_serial", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
					+ String.format("%04d", ++serialCounter % 10000));
			order.put("id", store.nextId("orders"));
			order.put("member_id", memberId);
			order.put("goods", goods);
			order.put("total_money", money(total));
			order.put("pay_money", money(pay));
			order.put("off_record", money(off));
			order.put("coupon_id", coupon == null ? "" : text(coupon, "id"));
			order.put("pay_style", payStyle);
			order.put("pay_status", "0");
			order.put("pay_time", "");
			order.put("gen_time", now);
			order.put("mod_time", now);
			order.put("status", "没发货");
			order.put("is_del", "0");
			order.put("order_message", p.get("order_message") == null ? "" : p.get("order_message"));
			order.put("order_img", goods.get(0).get("pic"));
			order.put("rec_name", recName);
			order.put("rec_mobile", recMobile);
			order.put("rec_address", recAddress);
			order.put("rec_time", "");
			order.put("returns", new ArrayList<Map<String, Object>>());
			store.table("orders").add(order);
			if (coupon != null) {
				coupon.put("status", "1");
			}
			return StubServer.ok("下单成功", payData(order));
		});
		server.on("/get_repay_info", p -> {
			Map<String, Object> order = store.find("orders", "order_serial", p.need("order_serial"));
			if (order == null || !"0".equals(text(order, "is_del"))) {
				throw new StubServer.Fail("订单不存在");
			}
			if (!"0".equals(text(order, "pay_status"))) {
				throw new StubServer.Fail("订单已支付");
			}
			return StubServer.ok("获取成功", payData(order));
		});
		server.onUnchecked("/alipay_notify", p -> {
			Map<String, Object> order = store.find("orders", "order_serial", p.get("out_trade_no"));
			if (order == null || !"TRADE_SUCCESS".equals(p.get("trade_status")) || !"0".equals(text(order, "pay_status"))) {
				return "fail";
			}
			String now = String.valueOf(System.currentTimeMillis() / 1000);
			order.put("pay_status", "1");
			order.put("pay_time", now);
			order.put("mod_time", now);
			return "success";
		});
	}

	private static String text(Map<String, Object> row, String key) {
		return row.get(key) == null ? "" : String.valueOf(row.get(key));
	}

	private static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A whole number param, or Fail("参数错误"). */
	private static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new StubServer.Fail("参数错误");
		}
	}

	private Map<String, Object> product(String id) {
		Map<String, Object> product = store.find("products", "id", id);
		if (product == null) {
			throw new StubServer.Fail("商品不存在");
		}
		return product;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> pictures(Map<String, Object> product) {
		return product.get("pic_list") == null ? new ArrayList<Object>() : (List<Object>) product.get("pic_list");
	}

	private static String first(Map<String, Object> product) {
		List<Object> pictures = pictures(product);
		return pictures.isEmpty() ? "" : String.valueOf(pictures.get(0));
	}

	/** {order_serial, pay_info} for paying this unpaid order. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> payData(Map<String, Object> order) {
		List<Map<String, Object>> goods = (List<Map<String, Object>>) order.get("goods");
		String serial = text(order, "order_serial");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("order_serial", serial);
		data.put("pay_info", "out_trade_no=\"" + serial + "\"&subject=\"" + text(goods.get(0), "title") + "\"&total_fee=\""
				+ text(order, "pay_money") + "\"&notify_url=\"" + StubServer.BASE + "/alipay_notify\"");
		return data;
	}
}
