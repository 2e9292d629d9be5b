/*
 * Sends the address-book requests (add, list, delete, update and set default) to the server and
 * maps each JSON reply onto a response model. Every method follows the same path: copy each
 * non-empty argument into a form map, add a token_rand word and the token SecurityUtils derives
 * from it, POST to base_url plus an endpoint string resource through HttpUtils_2, and read the
 * reply with the shared ObjectMapper. One instance serves the whole process and keeps the first
 * Context it was given. Any transport, AppException or parse failure is printed and turns into a
 * null result, so callers must check for null.
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;
import android.util.Log;

import com.welnenia.android.qianse.AppException;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.ResponseAddAddressManage;
import com.welnenia.android.qianse.model.ResponseAddressManage;
import com.welnenia.android.qianse.utility.HttpUtils_2;
import com.welnenia.android.qianse.utility.SecurityUtils;
import com.welnenia.android.qianse.utility.StringUtils;

import java.io.IOException;
import java.util.HashMap;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class AddressManageDao {
    /**
     * Shared by all methods and set to skip JSON fields the response classes do not declare, so
     * extra server fields do not fail the parse.
     */
    private ObjectMapper objectMapper = null;
    private Context context;
    private static AddressManageDao addressManageDao;

    /**
     * Read once at construction from the first Context; each call appends its endpoint path
     * resource to it.
     */
    private String baseUrl;

    private AddressManageDao(Context context) {
        this.context = context;

        objectMapper = new ObjectMapper();

        // 当存在未知属性时,选择忽略
        objectMapper.getDeserializationConfig().set(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // getString throws for an unknown resource id, so a missing base_url fails the first
        // getInstance call.
        baseUrl = this.context.getString(R.string.base_url);

    }

    /**
     * Synchronized so only one instance is built; the context passed on later calls is ignored,
     * and the first one stays held by the static field.
     */
    public static synchronized AddressManageDao getInstance(Context context) {
        if (null == addressManageDao) {
            addressManageDao = new AddressManageDao(context);
        }
        return addressManageDao;
    }

    /**
     * Arguments that StringUtils.isEmpty reports as empty are left out of the form rather than
     * sent blank, so the server sees those fields as absent.
     */
    public ResponseAddAddressManage addAddress(String member_id,String username,
    		String mobile,String address,String post_code,String receive_time,String is_default){
    	
    	HashMap<String, String> requestParam = new HashMap<String, String>();

        if (!StringUtils.isEmpty(member_id)) {
            requestParam.put("member_id", member_id);
        }

        if (!StringUtils.isEmpty(username)) {
            requestParam.put("username", username);
        }
        
        if (!StringUtils.isEmpty(mobile)) {
            requestParam.put("mobile", mobile);
        }
        
        if (!StringUtils.isEmpty(address)) {
            requestParam.put("address", address);
        }
        
        if (!StringUtils.isEmpty(post_code)) {
            requestParam.put("post_code", post_code);
        }
        
        if (!StringUtils.isEmpty(receive_time)) {
            requestParam.put("receive_time", receive_time);
        }
        
        if (!StringUtils.isEmpty(is_default)) {
            requestParam.put("is_default", is_default);
        }
        // A new token_rand is made for each request and token is computed from it; both go in the
        // same form.
        String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
        ResponseAddAddressManage responseAddAddressManage = null;

        // The Jackson exceptions are caught before IOException because they extend it; every
        // failure path leaves the result null.
        try {
            String jsonString = HttpUtils_2.post(
                    baseUrl + context.getString(R.string.add_address_url),requestParam);

            // A null reply from HttpUtils_2.post skips parsing and leaves the result null.
            if (jsonString != null) {
            	responseAddAddressManage = objectMapper.readValue(jsonString, ResponseAddAddressManage.class);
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
    	return responseAddAddressManage;
    }
    
    /**
     * With an empty member_id the request carries only the token pair.
     */
    public ResponseAddressManage selectAddress(String member_id){
    	
    	HashMap<String, String> requestParam = new HashMap<String, String>();

        if (!StringUtils.isEmpty(member_id)) {
            requestParam.put("member_id", member_id);
        }
        String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
        ResponseAddressManage responseAddressManage = null;

        try {
            String jsonString = HttpUtils_2.post(
                    baseUrl + context.getString(R.string.select_address_url),requestParam);

            if (jsonString != null) {
            	responseAddressManage = objectMapper.readValue(jsonString, ResponseAddressManage.class);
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
    	return responseAddressManage;
    }
    
    /**
     * The id is sent under the key id, and the reply reuses the ResponseAddressManage model used
     * for listing.
     */
    public ResponseAddressManage deleteAddress(String addr_id){
    	HashMap<String, String> requestParam = new HashMap<String, String>();

        if (!StringUtils.isEmpty(addr_id)) {
            requestParam.put("id", addr_id);
        }
        String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
        ResponseAddressManage responseAddressManage = null;

        try {
            String jsonString = HttpUtils_2.post(
                    baseUrl + context.getString(R.string.delete_address_url),requestParam);

            if (jsonString != null) {
            	responseAddressManage = objectMapper.readValue(jsonString, ResponseAddressManage.class);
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

    	return responseAddressManage;
    }
    
    /**
     * Same optional-field rule as addAddress, but the address is identified by id instead of
     * member_id, and the reply maps to ResponseAddressManage.
     */
    public ResponseAddressManage updateAddress(String addr_id,String username,
    		String mobile,String address,String post_code,String receive_time,String is_default){
    	
    	HashMap<String, String> requestParam = new HashMap<String, String>();

        if (!StringUtils.isEmpty(addr_id)) {
            requestParam.put("id", addr_id);
        }

        if (!StringUtils.isEmpty(username)) {
            requestParam.put("username", username);
        }
        
        if (!StringUtils.isEmpty(mobile)) {
            requestParam.put("mobile", mobile);
        }
        
        if (!StringUtils.isEmpty(address)) {
            requestParam.put("address", address);
        }
        
        if (!StringUtils.isEmpty(post_code)) {
            requestParam.put("post_code", post_code);
        }
        
        if (!StringUtils.isEmpty(receive_time)) {
            requestParam.put("receive_time", receive_time);
        }
        
        if (!StringUtils.isEmpty(is_default)) {
            requestParam.put("is_default", is_default);
        }
        String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
        ResponseAddressManage responseAddressManage = null;

        try {
            String jsonString = HttpUtils_2.post(
                    baseUrl + context.getString(R.string.update_address_url),requestParam);

            if (jsonString != null) {
            	responseAddressManage = objectMapper.readValue(jsonString, ResponseAddressManage.class);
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
    	
    	return responseAddressManage;
    } 
    
    /**
     * Sends only id plus the token pair to the set-default endpoint.
     */
    public ResponseAddressManage setDefaultAddress(String addr_id){
    	HashMap<String, String> requestParam = new HashMap<String, String>();

        if (!StringUtils.isEmpty(addr_id)) {
            requestParam.put("id", addr_id);
        }
        String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
        ResponseAddressManage responseAddressManage = null;

        try {
            String jsonString = HttpUtils_2.post(
                    baseUrl + context.getString(R.string.setdefault_address_url),requestParam);

            if (jsonString != null) {
            	responseAddressManage = objectMapper.readValue(jsonString, ResponseAddressManage.class);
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
    	
    	return responseAddressManage;
    }

}
