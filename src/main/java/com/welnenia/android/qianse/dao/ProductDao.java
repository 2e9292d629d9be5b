/*
 * Fetches one page of the low-price product list from the server. A single shared instance, built
 * on the first getInstance call, keeps that Context to read the base URL and endpoint path, plus
 * one Jackson mapper. getProductsByP posts the page value with a fresh token pair, parses the
 * reply and returns its info list only when the reply code is "1".
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;

import com.welnenia.android.qianse.AppException;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.Product;
import com.welnenia.android.qianse.model.ResponseProduct;
import com.welnenia.android.qianse.utility.HttpUtils_2;
import com.welnenia.android.qianse.utility.SecurityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class ProductDao {
	private Context context;
	private static ProductDao productDao;

	private ObjectMapper objectMapper = null;

	private String baseUrl;

	private ProductDao(Context context) {

		super();

		this.context = context;
		this.objectMapper = new ObjectMapper();
		// Unknown JSON fields are skipped instead of making readValue throw, so extra fields in a
		// reply do not break parsing.
		this.objectMapper
				.getDeserializationConfig()
				.set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
		this.baseUrl = this.context.getString(R.string.base_url);
	}

	/**
	 * Only the first caller's Context is kept; later calls return the same instance and ignore
	 * their argument.
	 */
	public static synchronized ProductDao getInstance(Context context) {

		if (productDao == null) {
			productDao = new ProductDao(context);
		}

		return productDao;
	}
	
	public List<Product> getProductsByP(String p) {
		HashMap<String, String> requestParam = new HashMap<String, String>();
		requestParam.put("p", p);
		// Each request gets a new random word, sent as token_rand, and the token is computed from
		// that same word.
		String randomNum = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(randomNum);
		requestParam.put("token", token);
		requestParam.put("token_rand", randomNum);
		// Starts empty, so a network error, a null body, a parse failure or a code other than "1"
		// all give an empty list rather than null.
		List<Product> products = new ArrayList<Product>();
		
		String url = this.baseUrl + this.context.getString(R.string.get_Lowprice_list);
		try {
			String json = HttpUtils_2.post(url, requestParam);
			if (json != null) {
				try {
					ResponseProduct responseProduct = objectMapper.readValue(
							json, ResponseProduct.class);
					if (responseProduct.getCode().equals("1")) {
						products = responseProduct.getData().getInfo_list();
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (AppException e) {
			e.printStackTrace();
		}

		
		return products;
	}

}
