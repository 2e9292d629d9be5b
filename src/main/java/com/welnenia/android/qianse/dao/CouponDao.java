/*
 * Loads a member's coupon list from the server. getCouponsByMemberId posts the member id with a
 * random word and its token through HttpUtils_2, maps the JSON reply to ResponseCoupon and returns
 * its data when the code is "1". Any other code, a null body or a caught post or parse exception
 * yields null. The class is a lazily built singleton bound to the first Context it receives.
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;

import com.welnenia.android.qianse.AppException;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.Coupon;
import com.welnenia.android.qianse.model.ResponseCoupon;
import com.welnenia.android.qianse.utility.HttpUtils_2;
import com.welnenia.android.qianse.utility.SecurityUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 优惠券管理Dao<br>
 */

public class CouponDao {
    private static CouponDao couponDao;
    private ObjectMapper objectMapper = null;
    private Context context;
    private String baseUrl;


    private CouponDao(Context context) {
        this.context = context;
        objectMapper = new ObjectMapper();
        // Unknown JSON fields are skipped instead of failing the mapping.
        objectMapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        baseUrl = this.context.getString(R.string.base_url);
    }

    /**
     * Synchronized so only one instance is built; later Contexts are ignored.
     */
    public static synchronized CouponDao getInstance(Context context) {
        if (couponDao == null) {
            couponDao = new CouponDao(context);
        }
        return couponDao;
    }


    /**
     * @param memberId 用户id
     * @Description 获得优惠券列表
     */
    public List<Coupon> getCouponsByMemberId(String memberId) {
        List<Coupon> coupons = null;
        //封装参数
        HashMap<String, String> requestParam = new HashMap<String, String>();
        // m_id is sent as given, with no emptiness check.
        requestParam.put("m_id", memberId);
        //加入随机生成字符串以及签名
        String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
        try {
            String jsonString = HttpUtils_2.post(baseUrl + context.getString(R.string.get_mycoupon), requestParam);
            if (jsonString != null) {
                try {
                    ResponseCoupon responseCoupon = objectMapper.readValue(jsonString, ResponseCoupon.class);
                    // Only code "1" fills coupons; a reply with code "0" leaves the result null.
                    if ("1".equals(responseCoupon.getCode())) {
                        coupons = responseCoupon.getData();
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

        // Null covers both failure and a non-success code; an empty list can come only from a code
        // "1" reply.
        return coupons;
    }

}
