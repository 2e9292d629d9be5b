package com.alipay.sdk.app;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;

/**
 * Stand-in for the payment SDK, which can't be had here: answers "not paid" (the user
 * cancelled) unless a test has called {@link #setPaid(boolean) setPaid(true)}; then it tells
 * the notify_url of the order info (form POST of out_trade_no, total_fee and
 * trade_status=TRADE_SUCCESS) that the order is paid and answers "paid" (resultStatus 9000).
 * Blocks, so callers call {@link #pay} on a worker thread.
 */
public class PayTask {

	private static volatile boolean paid;
	private static volatile String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		lastOrderInfo = orderInfo;
		if (!paid) {
			return "resultStatus={6001};memo={用户取消};result={}";
		}
		Map<String, String> info = parse(orderInfo);
		try {
			notifyPaid(info.get("notify_url"), "out_trade_no=" + encode(info.get("out_trade_no"))
					+ "&total_fee=" + encode(info.get("total_fee")) + "&trade_status=TRADE_SUCCESS");
		} catch (IOException e) {
			return "resultStatus={4000};memo={" + e + "};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	/** Test side: whether later payments succeed (default false). */
	public static void setPaid(boolean paid) {
		PayTask.paid = paid;
	}

	/** Test side: the order info of the last {@link #pay} call. */
	public static String getLastOrderInfo() {
		return lastOrderInfo;
	}

	/** key="value"&key="value"... -> map (quotes dropped). */
	private static Map<String, String> parse(String orderInfo) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				map.put(pair.substring(0, eq), value);
			}
		}
		return map;
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	private static void notifyPaid(String notifyUrl, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[1024];
			while (in.read(buffer) != -1) {
			}
			in.close();
		} finally {
			conn.disconnect();
		}
	}
}
