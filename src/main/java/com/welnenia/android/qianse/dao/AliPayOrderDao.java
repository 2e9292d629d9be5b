/*
 * Builds payment-order requests for the server and maps the JSON replies onto ResponseAliPayOrder:
 * one call places a new order, the other fetches payment details again for an existing order
 * serial. Like the address DAO, it is a process-wide singleton that keeps the first Context, reads
 * base_url once, adds a token_rand word and its derived token to every form, and POSTs through
 * HttpUtils_2. A failed request or unreadable reply is printed and yields null.
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;

import com.welnenia.android.qianse.AppException;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.ResponseAliPayOrder;
import com.welnenia.android.qianse.utility.HttpUtils_2;
import com.welnenia.android.qianse.utility.SecurityUtils;

import java.io.IOException;
import java.util.HashMap;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class AliPayOrderDao {
    private ObjectMapper objectMapper = null;
    private Context context;
    private String baseUrl;
    private static AliPayOrderDao aliPayOrderDao;
    private AliPayOrderDao(Context context) {
        this.context = context;
        objectMapper = new ObjectMapper();
        objectMapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        baseUrl = this.context.getString(R.string.base_url);
    }
    
    /**
     * Synchronized lazy creation; Context arguments after the first call are ignored.
     */
    public static synchronized AliPayOrderDao getInstance(Context context){
        if(aliPayOrderDao == null){
            aliPayOrderDao = new AliPayOrderDao(context);
        }
        return aliPayOrderDao;
    }
    
    /**
     * Unlike AddressManageDao, most fields are put even when null or empty; only order_message and
     * use_coupon_id are dropped when null or empty, and HashMap accepts the null values.
     */
    public ResponseAliPayOrder getAliPayOrder(
    		String member_id,String goods_ids,String goods_nums,String types,String rec_name,
    		String rec_mobile,String rec_address,String pay_style,String order_message,
    		String total_money,String pay_money,String use_coupon,String use_coupon_id){
    	HashMap<String, String> requestParam = new HashMap<String, String>();
    	
    	requestParam.put("member_id", member_id);
    	requestParam.put("goods_ids", goods_ids);
    	requestParam.put("goods_nums", goods_nums);
    	requestParam.put("types", types);
    	requestParam.put("rec_name", rec_name);
    	requestParam.put("rec_mobile", rec_mobile);
    	requestParam.put("rec_address", rec_address);
    	requestParam.put("pay_style", pay_style);
    	String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
    	
    	// The equals call is made on the literal, so a null order_message does not throw before
    	// the null check is reached.
    	if(!"".equals(order_message)&&null != order_message){
    		requestParam.put("order_message", order_message);
    	}
    	
    	requestParam.put("total_money", total_money);
    	requestParam.put("pay_money", pay_money);
    	requestParam.put("use_coupon", use_coupon);
    	
    	if(!"".equals(use_coupon_id)&&null != use_coupon_id){
    		
    		requestParam.put("use_coupon_id", use_coupon_id);
    	}
    	
    	ResponseAliPayOrder responseAliPayOrder = null;
    	
    	// Parse errors are caught inside and AppException from the POST outside; both leave the
    	// result null.
    	try {
			String jsonString = HttpUtils_2.post(baseUrl + context.getString(R.string.get_alipay_order), requestParam);
			if (jsonString != null) {
				try {
					responseAliPayOrder = objectMapper.readValue(jsonString, ResponseAliPayOrder.class);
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
    	return responseAliPayOrder;
    }
    
    /**
     * Only order_serial and the token pair are sent, and the reply uses the same model as
     * getAliPayOrder, so callers can handle a new order and a repayment alike.
     */
    public ResponseAliPayOrder getRePayInfo(String order_serial){
    	HashMap<String, String> requestParam = new HashMap<String, String>();
    	
    	requestParam.put("order_serial", order_serial);
    	
    	String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
    	
    	ResponseAliPayOrder responseAliPayOrder = null;
    	
    	try {
			String jsonString = HttpUtils_2.post(baseUrl + context.getString(R.string.get_repay_info), requestParam);
			if (jsonString != null) {
				try {
					responseAliPayOrder = objectMapper.readValue(jsonString, ResponseAliPayOrder.class);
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
    	
    	return responseAliPayOrder;
    }

}
