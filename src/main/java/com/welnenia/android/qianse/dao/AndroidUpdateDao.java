/*
 * Asks the server whether a newer Android build is available and maps the reply onto
 * ResponseAndroidUpdate. It is a process-wide singleton holding the first Context and the base_url
 * read at construction; each check POSTs only a fresh token_rand and the token SecurityUtils
 * derives from it through HttpUtils_2.
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;

import com.welnenia.android.qianse.AppException;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.ResponseAndroidUpdate;
import com.welnenia.android.qianse.utility.HttpUtils_2;
import com.welnenia.android.qianse.utility.SecurityUtils;

import java.io.IOException;
import java.util.HashMap;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class AndroidUpdateDao {
    private ObjectMapper objectMapper = null;
    private Context context;
    private String baseUrl;
    private static AndroidUpdateDao androidUpdateDao;
    private AndroidUpdateDao(Context context) {
        this.context = context;
        objectMapper = new ObjectMapper();
        // Unknown JSON fields are ignored so fields added on the server side do not break the
        // parse.
        objectMapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        baseUrl = this.context.getString(R.string.base_url);
    }
    
    public static synchronized AndroidUpdateDao getInstance(Context context){
        if(androidUpdateDao == null){
            androidUpdateDao = new AndroidUpdateDao(context);
        }
        return androidUpdateDao;
    }
    
    /**
     * Returns null when the POST fails with AppException, the reply is null, or the JSON cannot be
     * read, so callers must treat null as no answer rather than as no update.
     */
    public ResponseAndroidUpdate checkAndroidUpdate(){
    	HashMap<String, String> requestParam = new HashMap<String, String>();
    	String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
    	ResponseAndroidUpdate responseAndroidUpdate = null;
    	try {
			String jsonString = HttpUtils_2.post(baseUrl + context.getString(R.string.check_android_update), requestParam);
			if (jsonString != null) {
				try {
					responseAndroidUpdate = objectMapper.readValue(jsonString, ResponseAndroidUpdate.class);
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

    	return responseAndroidUpdate;
    }
}
