/*
 * Fetches the promotions of a category and the detail of one promotion from the server. The single
 * shared instance keeps the first Context, used to read the base URL and both endpoint paths, and
 * one Jackson mapper. Both methods post their key together with a fresh random word and a token
 * computed from it, parse the reply, and return its data only when the code is "1".
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;

import com.welnenia.android.qianse.AppException;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.Promote;
import com.welnenia.android.qianse.model.PromoteDetail;
import com.welnenia.android.qianse.model.ResponsePromote;
import com.welnenia.android.qianse.model.ResponsePromoteDetail;
import com.welnenia.android.qianse.utility.HttpUtils_2;
import com.welnenia.android.qianse.utility.SecurityUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class PromoteDao {
	private Context context;
	private static PromoteDao promoteDao;

	private ObjectMapper objectMapper = null;

	private String baseUrl;

	private PromoteDao(Context context) {

		super();
		this.context = context;
		this.objectMapper = new ObjectMapper();
		// Unknown fields in replies are skipped instead of making readValue throw.
		this.objectMapper
				.getDeserializationConfig()
				.set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
		this.baseUrl = this.context.getString(R.string.base_url);
	}

	public static synchronized PromoteDao getInstance(Context context) {

		if (promoteDao == null) {
			promoteDao = new PromoteDao(context);
		}

		return promoteDao;
	}

	public List<Promote> getPromoteByCatId(String catId) {
		HashMap<String, String> requestParam = new HashMap<String, String>();
		requestParam.put("cat_id",catId);
		String randomNum = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(randomNum);
		requestParam.put("token", token);
		requestParam.put("token_rand", randomNum);
		// Unlike the product list, this starts as null, so callers get null on a network error, a
		// null body, a parse failure or a code other than "1".
		List<Promote> promotes = null;
		String url = this.baseUrl
				+ this.context.getString(R.string.get_promote);
		try {
			String json = HttpUtils_2.post(url, requestParam);
			if (json != null) {
				try {
					// JsonParseException and JsonMappingException are both IOExceptions in Jackson
					// 1, so they must be caught before IOException; each is only printed and
					// leaves promotes null.
					ResponsePromote responsePromote = objectMapper.readValue(
							json, ResponsePromote.class);
					if (responsePromote.getCode().equals("1")) {
						promotes = responsePromote.getData();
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

		return promotes;
	}
	public PromoteDetail getPromoteDetailById(String id) {
		HashMap<String, String> requestParam = new HashMap<String, String>();
		requestParam.put("id",id);
		String randomNum = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(randomNum);
		requestParam.put("token", token);
		requestParam.put("token_rand", randomNum);
		// Null unless a reply with code "1" arrives; the id is sent as given, with no check on its
		// form.
		PromoteDetail promoteDetail = null;
		String url = this.baseUrl
				+ this.context.getString(R.string.get_promote_detail);
		try {
			String json = HttpUtils_2.post(url, requestParam);
			if (json != null) {
				try {
					// The same three parse failures as above are printed and leave promoteDetail
					// null.
					ResponsePromoteDetail responsePromoteDetail = objectMapper.readValue(
							json, ResponsePromoteDetail.class);
					if (responsePromoteDetail.getCode().equals("1")) {
						promoteDetail = responsePromoteDetail.getData();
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

		return promoteDetail;
	}

}
