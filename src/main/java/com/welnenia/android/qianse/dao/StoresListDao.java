/*
 * Sends store-related requests to the server and turns each JSON reply into a response model. One
 * shared instance, built on first use of getInstance, holds the Context, a Jackson ObjectMapper
 * set to ignore unknown JSON fields, and the base URL read from resources. Every public method
 * follows the same steps: gather optional parameters, add a fresh token_rand and token pair, POST
 * to the base URL plus an endpoint resource string, then parse the reply. Any failure is printed
 * and the method returns null, so callers must treat null as "no data".
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;
import android.util.Log;

import com.welnenia.android.qianse.AppException;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.ResponseGetMapCityList;
import com.welnenia.android.qianse.model.ResponseNearShop;
import com.welnenia.android.qianse.model.ResponseSearchStoresList;
import com.welnenia.android.qianse.model.ResponseStoresList;
import com.welnenia.android.qianse.utility.HttpUtils_2;
import com.welnenia.android.qianse.utility.SecurityUtils;
import com.welnenia.android.qianse.utility.StringUtils;

import java.io.IOException;
import java.util.HashMap;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class StoresListDao {
	
	/**
	 * The single shared instance; stays null until getInstance first runs.
	 */
	private static StoresListDao storesListDao;
	/**
	 * Context of the first caller, kept for the life of the instance and used to read the endpoint
	 * strings on every request.
	 */
	private Context context;
	/**
	 * One mapper shared by all requests; it is configured once in the constructor.
	 */
	private ObjectMapper objectMapper = null;
	// base_url
	private String baseUrl;
	
	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private StoresListDao(Context context) {
		this.context = context;
		objectMapper = new ObjectMapper();
		// With FAIL_ON_UNKNOWN_PROPERTIES off, the reply may carry fields the model classes lack;
		// with it on, readValue would throw JsonMappingException and the method would return null.
		objectMapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Read once, so the base URL stays fixed for as long as the instance lives.
		this.baseUrl = context.getString(R.string.base_url);
	}
	
	// 单例
	public synchronized static StoresListDao getInstance(Context context) {
		// The method is synchronized on the class, so two threads calling at once still build only
		// one instance; a Context passed after the first call is ignored.
		if(storesListDao==null) {
			storesListDao = new StoresListDao(context);
		}
		return storesListDao;
	}

	/**
	 * 按城市名称获取门店信息
	 * @param    cityName
	 * @return   ResponseStoresList
	 */
	public ResponseStoresList getStoresListByCityName(String cityName) {
		
		// Stays null unless a reply arrives and parses.
		ResponseStoresList responseModel = null;
		HashMap<String, String> requestParam = new HashMap<String, String>();
		
		// When StringUtils.isEmpty reports the name empty, the city_name key is left out entirely
		// rather than sent blank.
		if(!StringUtils.isEmpty(cityName)) requestParam.put("city_name", cityName);
		
		// 加密字符串
		String tokenRand = SecurityUtils.generateWord();
		// A new random word is made on each call, the token is derived from it, and both go in the
		// request, so every request carries its own pair.
		String token = SecurityUtils.getToken(tokenRand);
		requestParam.put("token", token);
		requestParam.put("token_rand", tokenRand);
		
		// JsonParseException and JsonMappingException are subclasses of IOException, so they must
		// be caught before it or the later catch blocks will not compile; all four paths only log
		// and leave responseModel null.
		try {
			// The URL is the plain concatenation of baseUrl and the endpoint string with no
			// separator added, so one of the two strings must supply the slash.
			String response = HttpUtils_2.post(baseUrl+context.getString(R.string.get_shop_list), requestParam);
			// A null reply skips parsing, and the method returns null just as it does on a
			// failure.
			if (response != null) {
				responseModel = objectMapper.readValue(response, ResponseStoresList.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			// AppException is logged under the tag "exception" before its stack trace is printed.
			Log.i("exception", e.getMessage());
			e.printStackTrace();
		}
		// Null here means no reply, a parse error or a request failure alike; callers cannot tell
		// these apart.
		return responseModel;
	}
	
	/**
	 * 附近门店信息
	 * @param    longitude 经度
	 * @param    latitude  纬度
	 * @return   ResponseStoresList
	 */
	public ResponseStoresList getStoresList(String longitude, String latitude) {
		
		ResponseStoresList responseModel = null;
		HashMap<String, String> requestParam = new HashMap<String, String>();
		
		// Each coordinate is added or left out on its own; with both empty, only the token pair is
		// sent.
		if(!StringUtils.isEmpty(longitude)) requestParam.put("longitude", longitude);
		if(!StringUtils.isEmpty(latitude))  requestParam.put("latitude", latitude);
		
		// 加密字符串
		String tokenRand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(tokenRand);
		requestParam.put("token", token);
		requestParam.put("token_rand", tokenRand);
		
		try {
			// Posts to the same get_shop_list endpoint as getStoresListByCityName; only the
			// parameter keys differ (longitude and latitude instead of city_name).
			String response = HttpUtils_2.post(baseUrl+context.getString(R.string.get_shop_list), requestParam);
			if (response != null) {
				responseModel = objectMapper.readValue(response, ResponseStoresList.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			Log.i("exception", e.getMessage());
			e.printStackTrace();
		}
		return responseModel;
	}
	
	/**
	 * 门店搜索
	 * @param    search_name
	 * @return   ResponseSearchStoresList
	 */
	public ResponseSearchStoresList searchShop(String search_name) {
		
		ResponseSearchStoresList responseModel = null;
		HashMap<String, String> requestParam = new HashMap<String, String>();
		
		// search_name is sent exactly as given, with no trimming here.
		if(!StringUtils.isEmpty(search_name)) requestParam.put("search_name", search_name);
		
		// 加密字符串
		String tokenRand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(tokenRand);
		requestParam.put("token", token);
		requestParam.put("token_rand", tokenRand);
		
		try {
			// Uses the search_shop endpoint and parses into ResponseSearchStoresList, a different
			// model from the store-list calls.
			String response = HttpUtils_2.post(baseUrl+context.getString(R.string.search_shop), requestParam);
			if (response != null) {
				responseModel = objectMapper.readValue(response, ResponseSearchStoresList.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			Log.i("exception", e.getMessage());
			e.printStackTrace();
		}
		return responseModel;
	}
	
	/**
	 * 获取门店城市列表
	 * @return   ResponseGetMapCityList
	 */
	public ResponseGetMapCityList getMapCityList() {
		
		ResponseGetMapCityList responseModel = null;
		// There are no query parameters, so the request holds only the token pair.
		HashMap<String, String> requestParam = new HashMap<String, String>();
		
		// 加密字符串
		String tokenRand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(tokenRand);
		requestParam.put("token", token);
		requestParam.put("token_rand", tokenRand);
		
		try {
			// Uses the get_mapcitylist endpoint; the reply parses into ResponseGetMapCityList.
			String response = HttpUtils_2.post(baseUrl+context.getString(R.string.get_mapcitylist), requestParam);
			if (response != null) {
				responseModel = objectMapper.readValue(response, ResponseGetMapCityList.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			Log.i("exception", e.getMessage());
			e.printStackTrace();
		}
		return responseModel;
	}

	/**
	 * 地图模式获取附近网点
	 * @param    longitude 经度
	 * @param    latitude  纬度
	 * @return   ResponseNearShop
	 */
	public ResponseNearShop getNearShop(String longitude, String latitude) {
		
		ResponseNearShop responseModel = null;
		HashMap<String, String> requestParam = new HashMap<String, String>();
		
		// This endpoint takes the keys lng and lat, while getStoresList sends the same values as
		// longitude and latitude; keep each method's keys as they are when editing.
		if(!StringUtils.isEmpty(longitude)) requestParam.put("lng", longitude);
		if(!StringUtils.isEmpty(latitude))  requestParam.put("lat", latitude);
		
		// 加密字符串
		String tokenRand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(tokenRand);
		requestParam.put("token", token);
		requestParam.put("token_rand", tokenRand);
		
		try {
			// Uses the get_nearshop endpoint and parses into ResponseNearShop rather than
			// ResponseStoresList.
			String response = HttpUtils_2.post(baseUrl+context.getString(R.string.get_nearshop), requestParam);
			if (response != null) {
				responseModel = objectMapper.readValue(response, ResponseNearShop.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			Log.i("exception", e.getMessage());
			e.printStackTrace();
		}
		return responseModel;
	}
	

}
