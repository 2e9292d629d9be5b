package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub backend's stores endpoints, standing in for the backend's
 * shop directory: the city's shops by district and those near a position, the nearest shop, a
 * search by name and the cities list, all computed from the shops and cities of stores.json.
 */
class StoreApi implements Api {

	/** Shops within this many km of the position form the near_shop group. */
	static final double NEAR_KM = 5;

	private Store store;

	@Override
	public void register(StubServer server) {
		store = server.store;
		server.on("/get_shop_list", this::shopList);
		server.on("/get_nearshop", p -> {
			List<Map<String, Object>> shops = byDistance(number(p.need("lat")), number(p.need("lng")));
			if (shops.isEmpty()) {
				throw new StubServer.Fail("没有门店");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("shop_info", storeInfo(shops.get(0)));
			return StubServer.ok("获取成功", data);
		});
		server.on("/search_shop", p -> {
			String name = p.get("search_name");
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> shop : store.table("shops")) {
				if (name == null || String.valueOf(shop.get("shop_name")).toLowerCase().contains(name.toLowerCase())) {
					found.add(storeInfo(shop));
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("search_count", String.valueOf(found.size()));
			data.put("shop_info", found);
			return StubServer.ok("获取成功", data);
		});
		server.on("/get_mapcitylist", p -> StubServer.ok("获取成功", store.table("cities")));
	}

	/** By city_name when given, else by position: the city of the nearest shop and the shops near. */
	private Object shopList(StubServer.Params p) {
		String city = p.get("city_name");
		List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
		if (city == null || city.isEmpty()) {
			if (p.get("latitude") == null || p.get("longitude") == null) {
				throw new StubServer.Fail("没有门店");
			}
			double lat = number(p.get("latitude"));
			double lng = number(p.get("longitude"));
			List<Map<String, Object>> shops = byDistance(lat, lng);
			if (shops.isEmpty()) {
				throw new StubServer.Fail("没有门店");
			}
			city = String.valueOf(shops.get(0).get("city_name"));
			for (Map<String, Object> shop : shops) {
				if (distance(lat, lng, shop) <= NEAR_KM) {
					near.add(storeInfo(shop));
				}
			}
		}
		Map<String, List<Object>> districts = new LinkedHashMap<String, List<Object>>();
		for (Map<String, Object> shop : store.all("shops", "city_name", city)) {
			String district = String.valueOf(shop.get("district_name"));
			if (!districts.containsKey(district)) {
				districts.put(district, new ArrayList<Object>());
			}
			districts.get(district).add(storeInfo(shop));
		}
		if (districts.isEmpty()) {
			throw new StubServer.Fail("没有门店");
		}
		List<Object> districtInfo = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> entry : districts.entrySet()) {
			Map<String, Object> district = new LinkedHashMap<String, Object>();
			district.put("district_name", entry.getKey());
			district.put("district_count", String.valueOf(entry.getValue().size()));
			district.put("district_shop_info", entry.getValue());
			districtInfo.add(district);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("city_name", city);
		data.put("district_info", districtInfo);
		data.put("near_shop", near);
		return StubServer.ok("获取成功", data);
	}

	/** Every shop, nearest to (lat, lng) first. */
	private List<Map<String, Object>> byDistance(final double lat, final double lng) {
		List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>(store.table("shops"));
		Collections.sort(shops, Comparator.comparingDouble(shop -> distance(lat, lng, shop)));
		return shops;
	}

	/** Haversine distance in km from (lat, lng) to the shop. */
	static double distance(double lat, double lng, Map<String, Object> shop) {
		double lat2 = ((Number) shop.get("latitude")).doubleValue();
		double lng2 = ((Number) shop.get("longitude")).doubleValue();
		double dLat = Math.toRadians(lat2 - lat);
		double dLng = Math.toRadians(lng2 - lng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The shop as the app's StoreInfo: id, name, address, hours, phone, coordinates (numbers). */
	static Map<String, Object> storeInfo(Map<String, Object> shop) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "id", "shop_name", "address", "open_time", "close_time", "call", "latitude",
				"longitude" }) {
			info.put(key, shop.get(key));
		}
		return info;
	}

	private static double number(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new StubServer.Fail("参数错误");
		}
	}
}
