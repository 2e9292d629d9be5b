/*
 * Builds the share category list, each category filled with the first page of its articles.
 * getShareItems posts a token pair to fetch the categories, then calls ShareArticleItemDao once
 * per category, so N categories cost N + 1 requests. The shared instance keeps the first Context
 * and one Jackson mapper.
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;
import android.util.Log;

import com.welnenia.android.qianse.AppException;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.ResponseShareItem;
import com.welnenia.android.qianse.model.ShareArticleItem;
import com.welnenia.android.qianse.model.ShareItem;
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

public class ShareItemDao {
	private Context context;
	private static ShareItemDao shareItemDao;
	/**
	 * Set on the first getShareItems call that gets a valid category list, not in the constructor.
	 */
	private ShareArticleItemDao shareArticleItemDao;
	private ObjectMapper objectMapper = null;

	private String baseUrl;

	private ShareItemDao(Context context) {

		super();
		this.context = context;
		this.objectMapper = new ObjectMapper();
		this.objectMapper
				.getDeserializationConfig()
				.set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
		this.baseUrl = this.context.getString(R.string.base_url);
	}

	public static synchronized ShareItemDao getInstance(Context context) {

		if (shareItemDao == null) {
			shareItemDao = new ShareItemDao(context);
		}

		return shareItemDao;
	}
	public List<ShareItem> getShareItems() {
		List<ShareItem> shareItems = new ArrayList<ShareItem>();
		// The list actually returned; only categories whose article lookup gave a non-null list
		// are added to it.
		List<ShareItem> newshareItems = new ArrayList<ShareItem>();
		HashMap<String, String> requestParam = new HashMap<String, String>();
		String randomNum = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(randomNum);
		requestParam.put("token", token);
		requestParam.put("token_rand", randomNum);
		String url = this.baseUrl + this.context.getString(R.string.get_beauty_share_catlist);
		ResponseShareItem responseShareItem = null;
		// All parse and request failures are caught together and leave responseShareItem null,
		// which the check below turns into an empty result.
		try {
			String json = HttpUtils_2.post(url, requestParam);
			if (json != null) {
					responseShareItem = objectMapper
							.readValue(json,ResponseShareItem.class);
					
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
		// No response, an unparsable response or a failure code: nothing to list
		if (responseShareItem == null || !"1".equals(responseShareItem.getCode())) {
			return newshareItems;
		}
		shareItems = responseShareItem.getData().getCat_list();
		shareArticleItemDao = ShareArticleItemDao.getInstance(context);
		List<ShareArticleItem> shareArticleItems = new ArrayList<ShareArticleItem>();
		
		// Example: categories with ids 4, 7 and 9 lead to requests with ci "4", "7" and "9", each
		// for page "1"; a category whose lookup fails still gets a non-null empty list and is
		// kept.
		for(ShareItem shareItem : shareItems){
			int id = shareItem.getId();
			shareArticleItems = shareArticleItemDao.getShareArticleItemsByIdAndP(id+"","1");
			if(shareArticleItems!=null){
				shareItem.setShareArticleItems(shareArticleItems);
				newshareItems.add(shareItem);
			}
		}
	return newshareItems;
	}

}
