/*
 * Wraps the appointment endpoints of the server as blocking calls. Each public method builds a map
 * of form parameters and adds a random word plus a token made from it by SecurityUtils. It then
 * posts the map with HttpUtils_2 to base_url followed by an endpoint string resource, and maps the
 * JSON reply into a response model with the one shared ObjectMapper. A single instance is shared
 * through getInstance, and the first Context passed in supplies the base URL and every endpoint
 * path. When a caught exception occurs, a method prints it and returns null, so callers must check
 * for null.
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;
import android.util.Log;

import com.welnenia.android.qianse.AppException;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.ResponseAppointBeauty;
import com.welnenia.android.qianse.model.ResponseAppointBeautyDetail;
import com.welnenia.android.qianse.utility.HttpUtils_2;
import com.welnenia.android.qianse.utility.SecurityUtils;
import com.welnenia.android.qianse.utility.StringUtils;

import java.io.IOException;
import java.util.HashMap;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 预约管理Dao<br>
 */

public class AppointBeautyDao {
    /**
     * Process-wide instance, created on the first getInstance call and never replaced afterwards.
     */
    private static AppointBeautyDao appointBeautyDao;
    /**
     * One mapper, configured once in the constructor and reused by every request of this instance.
     */
    private ObjectMapper objectMapper = null;
    private Context context;
    /**
     * Read once from resources at construction; each request URL is this value with an endpoint
     * path appended directly, with no separator added, so one of the two strings must supply any
     * slash.
     */
    private String baseUrl;

    private AppointBeautyDao(Context context) {
        this.context = context;
        objectMapper = new ObjectMapper();
        // Lets replies carry JSON fields the model classes do not declare: such fields are skipped
        // instead of making readValue throw JsonMappingException.
        objectMapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        baseUrl = this.context.getString(R.string.base_url);
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances; the Context given
     * on later calls is ignored and only the first one is kept.
     */
    public static synchronized AppointBeautyDao getInstance(Context context) {
        if (appointBeautyDao == null) {
            appointBeautyDao = new AppointBeautyDao(context);
        }
        return appointBeautyDao;
    }

    /**
     * @param member_id 用户已注册id
     * @param shop_id   产品Id
     * @param be_time   预定时间
     * @param people    预约数量
     * @param type      预约类型
     * @param words     留言
     * @Description 新增预约
     */
    public ResponseAppointBeauty addAppoint(String member_id, String shop_id, String be_time,
                                            String people, String type, String words) {
        // Stays null unless a non-null reply body parses, which is how callers tell failure from
        // success.
        ResponseAppointBeauty responseAppoint = null;
        HashMap<String, String> requestParam = new HashMap<String, String>();
        // Any argument that StringUtils.isEmpty treats as empty is left out of the map rather than
        // sent, so the server sees that key missing instead of blank.
        if (!StringUtils.isEmpty(member_id))
            requestParam.put("member_id", member_id);
        if (!StringUtils.isEmpty(shop_id))
            requestParam.put("shop_id", shop_id);
        if (!StringUtils.isEmpty(be_time))
            requestParam.put("be_time", be_time);
        if (!StringUtils.isEmpty(people))
            requestParam.put("people", people);
        if (!StringUtils.isEmpty(type))
            requestParam.put("type", type);
        if (!StringUtils.isEmpty(words))
            requestParam.put("words", words);
        //加入随机生成字符串以及签名
        String token_rand = SecurityUtils.generateWord();
        // The word from generateWord is used twice, as input to getToken and as token_rand itself,
        // so both puts must use the same variable; a fresh word is made for each request.
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
        try {
            String jsonString = HttpUtils_2.post(baseUrl + context.getString(R.string.add_bespeak_url), requestParam);
            // A null body skips parsing, and the method returns null just as it does on failure.
            if (jsonString != null)
                responseAppoint = objectMapper.readValue(jsonString, ResponseAppointBeauty.class);

        } catch (JsonParseException e) {
            // JsonParseException and JsonMappingException extend IOException in Jackson, so they
            // must be caught before IOException or the code will not compile; all three are only
            // printed and the result stays null.
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AppException e) {
            // Failure reported by the HTTP layer; it is logged under the tag exception and
            // printed, and the result stays null.
            Log.i("exception", e.getMessage());
            e.printStackTrace();
        }
        return responseAppoint;
    }

    /**
     * @param id 预约id
     * @Description 获得预约信息详情
     */
    public ResponseAppointBeauty getAppointDetail(String id) {
        // Posts to the same select_bespeak_url resource as selectAppoint, but keyed by id rather
        // than member_id, and parses into the same ResponseAppointBeauty type.
        ResponseAppointBeauty responseAppoint = null;
        HashMap<String, String> requestParam = new HashMap<String, String>();
        if (!StringUtils.isEmpty(id))
            requestParam.put("id", id);
        //加入随机生成字符串以及签名
        String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
        try {

            String jsonString = HttpUtils_2.post(baseUrl + context.getString(R.string.select_bespeak_url), requestParam);
            if (jsonString != null)
                responseAppoint = objectMapper.readValue(jsonString, ResponseAppointBeauty.class);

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
        return responseAppoint;
    }

    /**
     * @param member_id 用户Id
     * @Description 获得预约列表
     */
    public ResponseAppointBeauty selectAppoint(String member_id) {
        ResponseAppointBeauty responseAppoint = null;
        HashMap<String, String> requestParam = new HashMap<String, String>();
        if (!StringUtils.isEmpty(member_id))
            requestParam.put("member_id", member_id);
        //加入随机生成字符串以及签名
        String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
        try {
            // Same endpoint as getAppointDetail; only the parameter key differs, here member_id.
            String jsonString = HttpUtils_2.post(baseUrl + context.getString(R.string.select_bespeak_url), requestParam);
            if (jsonString != null)
                responseAppoint = objectMapper.readValue(jsonString, ResponseAppointBeauty.class);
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
        return responseAppoint;
    }

    /**
     * @param appointId 预约id
     * @Description 获得预约详情
     */
    public ResponseAppointBeautyDetail selectAppointDetail(String appointId) {
        // Unlike the methods above, this one posts to select_bespeak_detail_url and maps into
        // ResponseAppointBeautyDetail, while the appointment id still goes under the key id.
        ResponseAppointBeautyDetail responseAppoint = null;
        HashMap<String, String> requestParam = new HashMap<String, String>();
        if (!StringUtils.isEmpty(appointId))
            requestParam.put("id", appointId);
        //加入随机生成字符串以及签名
        String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
        try {
            String jsonString = HttpUtils_2.post(baseUrl + context.getString(R.string.select_bespeak_detail_url), requestParam);
            if (jsonString != null)
                responseAppoint = objectMapper.readValue(jsonString, ResponseAppointBeautyDetail.class);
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
        return responseAppoint;
    }


    /**
     * @param id     预约Id
     * @param status 状态
     * @Description 更新预约状态
     */
    public ResponseAppointBeauty updateAppoint(String id, String status) {
        ResponseAppointBeauty responseAppoint = null;
        HashMap<String, String> requestParam = new HashMap<String, String>();
        // id and status are each omitted when empty, so a call with an id and an empty status
        // posts no status key at all.
        if (!StringUtils.isEmpty(id))
            requestParam.put("id", id);
        if (!StringUtils.isEmpty(status))
            requestParam.put("status", status);
        //加入随机生成字符串以及签名
        String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
        try {

            String jsonString = HttpUtils_2.post(baseUrl + context.getString(R.string.update_bespeak_status_url), requestParam);
            if (jsonString != null)
                responseAppoint = objectMapper.readValue(jsonString, ResponseAppointBeauty.class);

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
        return responseAppoint;
    }
}
