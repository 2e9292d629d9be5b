/*
 * Sends the Hong Kong order requests to the server: listing, deleting and viewing orders, and
 * loading and submitting returns. One shared instance, built from the first Context it is given,
 * holds the base URL and a Jackson mapper. Each method fills a string map with its non-empty
 * arguments plus a fresh token pair, posts it to the base URL joined with a path read from string
 * resources, and maps the JSON reply into a model class. Any failure in the post or the parse is
 * printed and swallowed, so a null return is how callers learn that a request failed.
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;
import android.util.Log;

import com.welnenia.android.qianse.AppException;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.ResponseData;
import com.welnenia.android.qianse.model.ResponseHKOrder;
import com.welnenia.android.qianse.model.ResponseHKOrderDetail;
import com.welnenia.android.qianse.model.ResponseReturnGoods;
import com.welnenia.android.qianse.model.ResponseReturnGoodsGetCorAddr;
import com.welnenia.android.qianse.utility.HttpUtils_2;
import com.welnenia.android.qianse.utility.SecurityUtils;
import com.welnenia.android.qianse.utility.StringUtils;

import java.io.IOException;
import java.util.HashMap;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class HKOrderDao {
	
	private Context context;
	/**
	 * Created lazily by getInstance and then kept in this static field, so every caller shares one
	 * mapper and one base URL.
	 */
	private static HKOrderDao hKOrderDao;
	private String  baseUrl=null;
	private ObjectMapper objectMapper = null;

	private HKOrderDao(Context context) {
		this.context = context;
		objectMapper = new ObjectMapper();
		
		// With FAIL_ON_UNKNOWN_PROPERTIES off, reply fields that the model classes lack are
		// dropped instead of raising JsonMappingException.
		objectMapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Read once, here; each method appends its own path resource to this value rather than
		// reading base_url again.
		baseUrl = this.context.getString(R.string.base_url);
	}

	/**
	 * Synchronized so two threads cannot both see null and build two instances. The context
	 * argument is used only on the first call; later calls return the existing instance and ignore
	 * the context they pass.
	 */
	public synchronized static HKOrderDao getInstance(Context context) {
		
		if (hKOrderDao == null) {
			hKOrderDao = new HKOrderDao(context);
		}
		return hKOrderDao;
	}

	/**
	 * 获取香港订单列表
	 */
	
	public ResponseHKOrder getHKOrder(String member_id) {
		
		// A key is put only when its argument is non-empty by StringUtils.isEmpty; with an empty
		// member_id the request carries just the two token fields.
		HashMap<String, String> requestParam = new HashMap<String, String>();
		
		//请求参数变量替换真实数据
		if (!StringUtils.isEmpty(member_id)) {
			requestParam.put("member_id", member_id);//会员ID
		}
		
		//Token数据处理
		String token_rand = SecurityUtils.generateWord();
		// A new random word is drawn for each request and passed to getToken, and both the word
		// and the token made from it are sent together as one matching pair.
		String token = SecurityUtils.getToken(token_rand);
		requestParam.put("token", token);
		requestParam.put("token_rand", token_rand);
    	
		ResponseHKOrder responseModel = null;//模型类
		String url = null;
		// The two Jackson exceptions are caught before IOException because they extend it; listing
		// IOException first would make the later catches unreachable and fail to compile.
		try {
			url = baseUrl+context.getString(R.string.get_hk_order);
			// post may throw AppException or IOException, or return null; on null no parsing is
			// tried and the method returns null.
			String result = HttpUtils_2.post(url, requestParam);
			if(result!=null){
				responseModel = objectMapper.readValue(result,ResponseHKOrder.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e){
			// Logged at info level under the tag exception, and the stack trace is printed as
			// well.
			Log.i("exception",e.getMessage());
			e.printStackTrace();
		}
		// Null here covers no reply, an unparseable reply and a failed request alike, so callers
		// must check it before use.
		return responseModel;
	}
	
	/**
	 * 删除所选香港订单
	 */
	public ResponseData delHkOrder(String member_id,String order_serial){
		
		//POST提交参数参数名和参数值
		HashMap<String, String> requestParam = new HashMap<String, String>();
		
		//请求参数变量替换真实数据
		if(!StringUtils.isEmpty(member_id)){
			requestParam.put("member_id", member_id);//member_id
		}		
		if(!StringUtils.isEmpty(order_serial)){
			requestParam.put("order_serial", order_serial);//订单序列号
		}
		
		//Token数据处理
		String token_rand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(token_rand);
		requestParam.put("token", token);
		requestParam.put("token_rand", token_rand);
		
		ResponseData responseModel = null;//模型类
		String url = null;
		try {
			// Only the path resource and the reply type, the generic ResponseData, differ from
			// getHKOrder; request building and error handling follow the same steps.
			url = baseUrl+context.getString(R.string.del_hk_order);
			String result = HttpUtils_2.post(url, requestParam);
			if(result!=null){
				responseModel = objectMapper.readValue(result,ResponseData.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e){
			Log.i("exception",e.getMessage());
			e.printStackTrace();
		}
		return responseModel;
	}
	
	/**
	 * 获取香港订单详情
	 */
	public ResponseHKOrderDetail getHKOrderDetail(String member_id,String order_serial){
		
		//POST提交参数参数名和参数值
		HashMap<String, String> requestParam = new HashMap<String, String>();
		
		//请求参数变量替换真实数据
		if(!StringUtils.isEmpty(order_serial)){
			requestParam.put("order_serial", order_serial);//订单序列号
		}
		if(!StringUtils.isEmpty(member_id)){
			requestParam.put("member_id", member_id);//member_id
		}		
		
		//Token数据处理
		String token_rand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(token_rand);
		requestParam.put("token", token);
		requestParam.put("token_rand", token_rand);
    	
		String url = null;
		ResponseHKOrderDetail responseModel = null;//模型类
		try {
			url = baseUrl + context.getString(R.string.get_hk_order_detail);
			String result = HttpUtils_2.post(url, requestParam);
			if(result!=null){
				responseModel = objectMapper.readValue(result,ResponseHKOrderDetail.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e){
			Log.i("exception",e.getMessage());
			e.printStackTrace();
		}
		return responseModel;
	}
	
	/**
	 * 获取退货页面信息
	 */	
	public ResponseReturnGoods getReturnGoodsInfo(String member_id,String order_serial){
		//POST提交参数参数名和参数值
		HashMap<String, String> requestParam = new HashMap<String, String>();
		
		//请求参数变量替换真实数据
		
		if(!StringUtils.isEmpty(order_serial)){
			requestParam.put("order_serial", order_serial);//订单序列号
		}
		if(!StringUtils.isEmpty(member_id)){
			requestParam.put("member_id", member_id);//会员ID
		}
		
		//Token数据处理
		String token_rand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(token_rand);
		requestParam.put("token", token);
		requestParam.put("token_rand", token_rand);
		
		String url = null;
		ResponseReturnGoods responseModel = null;//模型类
		try {
			// Same flow as getHKOrderDetail, with the return-goods path and the
			// ResponseReturnGoods model.
			url = baseUrl + context.getString(R.string.returngoods_getinfo);
			String result = HttpUtils_2.post(url, requestParam);
			if(result!=null){
				responseModel = objectMapper.readValue(result,ResponseReturnGoods.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e){
			Log.i("exception",e.getMessage());
			e.printStackTrace();
		}
		return responseModel;
	}

	/**
	 * 获取退货信息表单部分赋值
	 */
	public ResponseReturnGoodsGetCorAddr getReturnGoodsGetCorAddr(){
		// Takes no arguments, so the request holds only the token pair.
		HashMap<String, String> requestParam = new HashMap<String, String>();
		
		//Token数据处理
		String token_rand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(token_rand);
		requestParam.put("token", token);
		requestParam.put("token_rand", token_rand);
		
		String url = null;
		ResponseReturnGoodsGetCorAddr responseModel = null;
		try {
			url = baseUrl + context.getString(R.string.returngoods_coraddr);
			String result = HttpUtils_2.post(url, requestParam);
			if(result!=null){
				responseModel = objectMapper.readValue(result,ResponseReturnGoodsGetCorAddr.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e){
			Log.i("exception",e.getMessage());
			e.printStackTrace();
		}
		return responseModel;
	}
	/*
	 * 香港订单退货请求
	 */
	public ResponseHKOrderDetail returnGoods(String order_serial, String member_id, String goods_ids, String goods_nums, String refund_money) {	//POST提交参数参数名和参数值
		// Each of the five values is added only when non-empty, so a missing goods_ids, goods_nums
		// or refund_money is absent from the request rather than sent blank; the strings go out
		// unchanged, with no parsing or checking of the amount here.
		HashMap<String, String> requestParam = new HashMap<String, String>();
		
		//请求参数变量替换真实数据
		
		if(!StringUtils.isEmpty(order_serial)){
			requestParam.put("order_serial", order_serial);//订单序列号
		}
		if(!StringUtils.isEmpty(member_id)){
			requestParam.put("member_id", member_id);//会员ID
		}
		if(!StringUtils.isEmpty(goods_ids)){
			requestParam.put("goods_ids", goods_ids);//退货的商品
		}
		if(!StringUtils.isEmpty(goods_nums)){
			requestParam.put("goods_nums", goods_nums);//商品的件数
		}
		if(!StringUtils.isEmpty(refund_money)){
			requestParam.put("refund_money", refund_money);//退货的金额
		}
		
		
		//Token数据处理
		String token_rand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(token_rand);
		requestParam.put("token", token);
		requestParam.put("token_rand", token_rand);
		
		String url = null;
		ResponseHKOrderDetail responseModel = null;//模型类
		try {
			url = baseUrl + context.getString(R.string.returngoods);
			String result = HttpUtils_2.post(url, requestParam);
			if(result!=null){
				// The reply is mapped into ResponseHKOrderDetail, the same type getHKOrderDetail
				// returns.
				responseModel = objectMapper.readValue(result,ResponseHKOrderDetail.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e){
			Log.i("exception",e.getMessage());
			e.printStackTrace();
		}
		return responseModel;
	}

}
