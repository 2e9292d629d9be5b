/*
 * Looks up a member's points by phone number. A shared instance built from the first Context holds
 * a Jackson mapper that ignores unknown JSON fields and the base URL; getCreditByPhone posts the
 * phone number and a fresh token pair to a resource-named path and maps the reply into
 * ResponseIntegral, returning null when the post fails, returns nothing or cannot be parsed.
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;

import com.welnenia.android.qianse.AppException;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.ResponseIntegral;
import com.welnenia.android.qianse.utility.HttpUtils_2;
import com.welnenia.android.qianse.utility.SecurityUtils;

import java.io.IOException;
import java.util.HashMap;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class MyIntegralDao {
	
	private Context context;
	private static MyIntegralDao myIntegralDao;
	private String  baseUrl=null;
	private ObjectMapper objectMapper = null;

	private MyIntegralDao(Context context) {
		this.context = context;
		objectMapper = new ObjectMapper();
		
		objectMapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		baseUrl = this.context.getString(R.string.base_url);
	}

	/**
	 * Synchronized lazy creation; the context matters only on the first call.
	 */
	public synchronized static MyIntegralDao getInstance(Context context) {
		
		if (myIntegralDao == null) {
			myIntegralDao = new MyIntegralDao(context);
		}
		return myIntegralDao;
	}

	
	public ResponseIntegral getCreditByPhone(String phoneNum ){
		
		//POST提交参数参数名和参数值
		HashMap<String, String> requestParam = new HashMap<String, String>();
		// Put without an emptiness check, so a null or empty phoneNum is still sent under tel.
		requestParam.put("tel", phoneNum);
		
		
		String token_rand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(token_rand);
		requestParam.put("token", token);
		requestParam.put("token_rand", token_rand);
		
		String result = null;
		ResponseIntegral responseModel = null;
		try {
			String url = baseUrl + context.getString(R.string.get_credit_byphone);
			result = HttpUtils_2.post(url, requestParam);
			if(result!=null){
				// Parse errors are caught in this inner try, so only AppException from the post
				// reaches the outer catch; either way the stack trace is printed and null is
				// returned.
				try {
					responseModel = objectMapper.readValue(result, ResponseIntegral.class);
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
		return responseModel;
	}
	

}
