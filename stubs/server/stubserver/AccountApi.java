/*
 * Registration and password reset each take three calls in order: the get-code call stores an
 * unconfirmed row for the phone and purpose, the confirm call marks it confirmed if the code
 * matches, and the final call needs that confirmed row and deletes it, so a second registration or
 * reset needs a fresh code. A new member's id is one more than the largest numeric member_id in
 * the table, so with members 1 and 7 the next is 8. A coupon counts as out of date when its
 * expire_time, in seconds, is before the current time.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub backend's account endpoints, standing in for the backend's
 * members: log in, registration and password reset by SMS code (each code made per phone and
 * purpose, handed back in data.code, checked on confirm), customer-service messages, the member's
 * score and coupons. Members and coupons are seeded from account.json; SMS codes (table
 * "sms_codes") and messages (table "messages") live only in memory.
 */
class AccountApi implements Api {

	private static final SecureRandom RANDOM = new SecureRandom();

	private Store store;

	@Override
	public void register(StubServer server) {
		store = server.store;
		server.on("/login_url", p -> {
			Map<String, Object> member = store.find("members", "tel", p.need("tel"));
			if (member == null) {
				throw new StubServer.Fail("该手机号未注册");
			}
			if (!String.valueOf(member.get("pwd")).equals(p.need("pwd"))) {
				throw new StubServer.Fail("密码错误");
			}
			return StubServer.ok("登录成功", login(member));
		});
		server.on("/regquickgetsms_url", p -> {
			String tel = p.need("tel");
			if (store.find("members", "tel", tel) != null) {
				throw new StubServer.Fail("该手机号已注册");
			}
			return StubServer.ok("验证码已发送", newCode(tel, "reg"));
		});
		server.on("/regquickconfirm_url", p -> confirm(p.need("tel"), "reg", p.need("valicode")));
		server.on("/regquick_url", p -> {
			String tel = p.need("tel");
			String nickname = p.need("nickname");
			String pwd = p.need("pwd");
			if (store.find("members", "tel", tel) != null) {
				throw new StubServer.Fail("该手机号已注册");
			}
			Map<String, Object> code = confirmedCode(tel, "reg");
			long max = 0;
			for (Map<String, Object> row : store.table("members")) {
				max = Math.max(max, Long.parseLong(String.valueOf(row.get("member_id"))));
			}
			Map<String, Object> member = new LinkedHashMap<String, Object>();
			member.put("member_id", String.valueOf(max + 1));
			member.put("tel", tel);
			member.put("username", nickname);
			member.put("pwd", pwd);
			member.put("score", "0");
			store.table("members").add(member);
			store.table("sms_codes").remove(code);
			return StubServer.ok("注册成功", login(member));
		});
		server.on("/find_Pwd_Sms", p -> {
			String tel = p.need("tel");
			if (store.find("members", "tel", tel) == null) {
				throw new StubServer.Fail("该手机号未注册");
			}
			return StubServer.ok("验证码已发送", newCode(tel, "pwd"));
		});
		server.on("/find_Pwd_SmsConfirm", p -> confirm(p.need("tel"), "pwd", p.need("valicode")));
		server.on("/find_Pwd", p -> {
			String tel = p.need("tel");
			String pwd = p.need("pwd");
			Map<String, Object> code = confirmedCode(tel, "pwd");
			Map<String, Object> member = store.find("members", "tel", tel);
			member.put("pwd", pwd);
			store.table("sms_codes").remove(code);
			return StubServer.ok("密码修改成功", login(member));
		});
		server.on("/leave_mess", p -> {
			String memberId = p.need("member_id");
			String content = p.need("content");
			if (store.find("members", "member_id", memberId) == null) {
				throw new StubServer.Fail("用户不存在");
			}
			Map<String, Object> message = new LinkedHashMap<String, Object>();
			message.put("member_id", memberId);
			message.put("content", content);
			message.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			store.table("messages").add(message);
			return StubServer.ok("留言成功", null);
		});
		server.on("/get_credit_byphone", p -> {
			Map<String, Object> member = store.find("members", "tel", p.need("tel"));
			if (member == null) {
				throw new StubServer.Fail("用户不存在");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("score", String.valueOf(member.get("score")));
			return StubServer.ok("获取成功", data);
		});
		server.on("/get_mycoupon", p -> {
			String memberId = p.need("m_id");
			if (store.find("members", "member_id", memberId) == null) {
				throw new StubServer.Fail("用户不存在");
			}
			long now = System.currentTimeMillis() / 1000;
			List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : store.all("coupons", "member_id", memberId)) {
				Map<String, Object> coupon = new LinkedHashMap<String, Object>();
				for (String key : new String[] { "id", "money", "min_money", "name", "status" }) {
					coupon.put(key, String.valueOf(row.get(key)));
				}
				coupon.put("is_out_of_date", Long.parseLong(String.valueOf(row.get("expire_time"))) < now ? "1" : "0");
				for (String key : new String[] { "use_for", "serial", "expire_time" }) {
					coupon.put(key, String.valueOf(row.get(key)));
				}
				coupons.add(coupon);
			}
			return StubServer.ok("获取成功", coupons);
		});
	}

	/** data of a log in: {member_id, username}. */
	private static Map<String, Object> login(Map<String, Object> member) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("member_id", String.valueOf(member.get("member_id")));
		data.put("username", String.valueOf(member.get("username")));
		return data;
	}

	/** A new 6-digit code for (tel, purpose), replacing the old one; data {code}. */
	private Map<String, Object> newCode(String tel, String purpose) {
		store.table("sms_codes").remove(code(tel, purpose));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("tel", tel);
		row.put("purpose", purpose);
		row.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
		row.put("confirmed", false);
		store.table("sms_codes").add(row);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("code", row.get("code"));
		return data;
	}

	private Map<String, Object> confirm(String tel, String purpose, String valicode) {
		Map<String, Object> row = code(tel, purpose);
		if (row == null || !row.get("code").equals(valicode)) {
			throw new StubServer.Fail("验证码错误");
		}
		row.put("confirmed", true);
		return StubServer.ok("验证成功", null);
	}

	/** The confirmed code row of (tel, purpose), or Fail("请先验证手机号"). */
	private Map<String, Object> confirmedCode(String tel, String purpose) {
		Map<String, Object> row = code(tel, purpose);
		if (row == null || !Boolean.TRUE.equals(row.get("confirmed"))) {
			throw new StubServer.Fail("请先验证手机号");
		}
		return row;
	}

	private Map<String, Object> code(String tel, String purpose) {
		for (Map<String, Object> row : store.all("sms_codes", "tel", tel)) {
			if (purpose.equals(row.get("purpose"))) {
				return row;
			}
		}
		return null;
	}
}
