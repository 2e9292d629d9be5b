package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welnenia.android.qianse.utility.SecurityUtils;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend server, which can't be had here. It answers the app's endpoints
 * (POST /<endpoint string name>, form encoded) from an in-memory store seeded from stubs/seed/*.json,
 * checks token against token_rand as SecurityUtils makes them, and serves the seed pictures
 * (/Upload/...) and a small HTML page per item (/page/<kind>/<id>). Run alone: see README.
 */
public class StubServer {

	/** The port in res/values/strings.xml base_url. */
	public static final int PORT = 28080;
	public static final String BASE = "http://localhost:" + PORT;

	/** An answer of code "0" with this message. */
	public static class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	public interface Handler {
		/** A Map is sent as JSON, a String as plain text. */
		Object handle(Params params);
	}

	/** Request parameters; a bare name without '=' reads as null. */
	public static class Params {
		final Map<String, String> values;

		Params(Map<String, String> values) {
			this.values = values;
		}

		public String get(String name) {
			return values.get(name);
		}

		/** The value, or Fail("参数错误") when absent or empty. */
		public String need(String name) {
			String value = values.get(name);
			if (value == null || value.isEmpty()) {
				throw new Fail("参数错误");
			}
			return value;
		}
	}

	private static StubServer running;
	private static final ObjectMapper JSON = new ObjectMapper();

	public final Store store;
	private final HttpServer http;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, Boolean> checked = new HashMap<String, Boolean>();

	private StubServer(Store store) throws Exception {
		this.store = store;
		http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		http.createContext("/", this::serve);
		for (Api api : new Api[] { new AccountApi(), new StoreApi(), new BookingApi(), new ShopApi(), new OrderApi(),
				new ContentApi() }) {
			api.register(this);
		}
		on("/check_android_update", p -> ok("", store.row("update")));
	}

	/** Starts the server once per process (seeded anew) and returns it. */
	public static synchronized StubServer start() {
		if (running == null) {
			try {
				running = new StubServer(Store.load());
				running.http.start();
			} catch (Exception e) {
				throw new IllegalStateException("stub server: " + e, e);
			}
		}
		return running;
	}

	public static void main(String[] args) {
		start();
		System.out.println("stub backend listening on " + BASE);
	}

	/** An app endpoint: token checked, JSON answer. */
	public void on(String path, Handler handler) {
		handlers.put(path, handler);
		checked.put(path, true);
	}

	/** A path called by something other than the app (no token). */
	public void onUnchecked(String path, Handler handler) {
		handlers.put(path, handler);
		checked.put(path, false);
	}

	public static Map<String, Object> ok(String msg, Object data) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("code", "1");
		answer.put("msg", msg);
		answer.put("data", data);
		return answer;
	}

	static Map<String, Object> fail(String msg) {
		Map<String, Object> answer = ok(msg, null);
		answer.put("code", "0");
		return answer;
	}

	/** The link of an item's HTML page. */
	public static String pageUrl(String kind, Object id) {
		return BASE + "/page/" + kind + "/" + id;
	}

	private void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			Handler handler = handlers.get(path);
			if (handler != null) {
				Params params = new Params(parse(readAll(exchange.getRequestBody())));
				Object answer;
				if (checked.get(path) && (params.get("token_rand") == null
						|| !SecurityUtils.getToken(params.get("token_rand")).equals(params.get("token")))) {
					answer = fail("令牌错误");
				} else {
					try {
						synchronized (store) {
							answer = handler.handle(params);
						}
					} catch (Fail f) {
						answer = fail(f.getMessage());
					}
				}
				if (answer instanceof String) {
					send(exchange, 200, "text/plain; charset=UTF-8", ((String) answer).getBytes("UTF-8"));
				} else {
					send(exchange, 200, "application/json; charset=UTF-8", JSON.writeValueAsBytes(answer));
				}
			} else if (path.startsWith("/Upload/") && !path.contains("..")) {
				File file = new File(Store.seedFolder(), path);
				if (file.isFile()) {
					send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
				} else {
					send(exchange, 404, "text/plain", new byte[0]);
				}
			} else if (path.startsWith("/page/")) {
				String[] parts = path.split("/");
				Map<String, Object> item = parts.length == 4 ? store.find(parts[2] + "s", "id", parts[3]) : null;
				if (item == null) {
					send(exchange, 404, "text/plain", new byte[0]);
				} else {
					String title = String.valueOf(item.get("title"));
					send(exchange, 200, "text/html; charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
							+ "</title></head><body><h1>" + title + "</h1></body></html>").getBytes("UTF-8"));
				}
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(exchange, 500, "text/plain", new byte[0]);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static String readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	static Map<String, String> parse(String body) throws Exception {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				values.put(URLDecoder.decode(pair, "UTF-8"), null);
			} else {
				values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}
}
