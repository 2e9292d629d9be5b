package stubserver;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub backend's data, in memory: named tables of rows (String keys, JSON values), seeded from
 * the seed files, one per area, each an object of table name -> array of rows.
 */
public class Store {

	static final String[] SEED_FILES = { "home.json", "account.json", "stores.json", "booking.json", "shop.json", "orders.json",
			"content.json" };

	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();

	static Store load() throws Exception {
		Store store = new Store();
		ObjectMapper json = new ObjectMapper();
		for (String name : SEED_FILES) {
			InputStream in = Store.class.getResourceAsStream("/seed/" + name);
			Map<String, List<Map<String, Object>>> seed = json.readValue(in,
					new TypeReference<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
					});
			in.close();
			store.tables.putAll(seed);
		}
		return store;
	}

	/** Puts the seed data back, dropping every change (tests start from it). */
	public synchronized void reseed() throws Exception {
		tables.clear();
		tables.putAll(load().tables);
	}

	/** The folder the seed pictures (/Upload/...) are served from. */
	static File seedFolder() throws Exception {
		return new File(Store.class.getResource("/seed/" + SEED_FILES[0]).toURI()).getParentFile();
	}

	/** The rows of a table (created empty when missing); changes to the list change the store. */
	public List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The only row of a one-row table (the update record, the return address). */
	public Map<String, Object> row(String name) {
		return table(name).get(0);
	}

	/** The first row whose key has this value (compared as text), or null. */
	public Map<String, Object> find(String table, String key, Object value) {
		for (Map<String, Object> row : table(table)) {
			if (row.get(key) != null && String.valueOf(row.get(key)).equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	/** Every row whose key has this value (compared as text). */
	public List<Map<String, Object>> all(String table, String key, Object value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table)) {
			if (row.get(key) != null && String.valueOf(row.get(key)).equals(String.valueOf(value))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** One more than the largest numeric id in the table, as text. */
	public String nextId(String table) {
		long max = 0;
		for (Map<String, Object> row : table(table)) {
			max = Math.max(max, Long.parseLong(String.valueOf(row.get("id"))));
		}
		return String.valueOf(max + 1);
	}
}
