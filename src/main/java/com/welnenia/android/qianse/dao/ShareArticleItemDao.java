/*
 * Fetches one page of the articles under a share category from the server. The shared instance
 * keeps the first Context, which supplies the base URL and endpoint, and a Jackson mapper that
 * ignores unknown fields. getShareArticleItemsByIdAndP sends the category id as "ci" and the page
 * as "p" with a fresh token pair. ShareItemDao calls it once per category, always for page "1".
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;

import com.welnenia.android.qianse.AppException;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.ResponseShareArticleItem;
import com.welnenia.android.qianse.model.ShareArticleItem;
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

public class ShareArticleItemDao {
	private Context context;
	private static ShareArticleItemDao shareArticleItemDao;

	private ObjectMapper objectMapper = null;

	private String baseUrl;

	private ShareArticleItemDao(Context context) {

		super();
		this.context = context;
		this.objectMapper = new ObjectMapper();
		this.objectMapper
				.getDeserializationConfig()
				.set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
		this.baseUrl = this.context.getString(R.string.base_url);
	}

	/**
	 * Later Context arguments are ignored once the instance exists.
	 */
	public static synchronized ShareArticleItemDao getInstance(Context context) {

		if (shareArticleItemDao == null) {
			shareArticleItemDao = new ShareArticleItemDao(context);
		}

		return shareArticleItemDao;
	}
	
	public List<ShareArticleItem> getShareArticleItemsByIdAndP(String id ,String p){
		HashMap<String, String> requestParam = new HashMap<String, String>();
		// Starts empty, so any request or parse failure yields an empty list; on code "1" it is
		// replaced by the reply's info list.
		List<ShareArticleItem> shareArticleItems = new ArrayList<ShareArticleItem>() ;
		requestParam.put("ci",id);
		requestParam.put("p",p);
		// A new random word per call, sent as token_rand, with the token computed from it.
		String randomNum = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(randomNum);
		requestParam.put("token", token);
		requestParam.put("token_rand", randomNum);
		
		String url = this.baseUrl + this.context.getString(R.string.get_beauty_share_list);
		
		try {
			String json = HttpUtils_2.post(url, requestParam);
			if (json != null) {
				try {
					ResponseShareArticleItem responseShareArticleItem = objectMapper
							.readValue(json,ResponseShareArticleItem.class);
					// Only code "1" counts as success; any other code leaves the list empty.
					if (responseShareArticleItem.getCode().equals("1")) {
						shareArticleItems = responseShareArticleItem.getData().getInfo_list();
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

		
		return shareArticleItems;
	}

}
