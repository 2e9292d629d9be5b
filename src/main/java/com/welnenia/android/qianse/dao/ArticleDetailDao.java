/*
 * Fetches an article's detail and records a like for it, following the same pattern as the other
 * DAOs: a lazily built shared instance, a form map signed with a random word and its token, a POST
 * through HttpUtils_2 and Jackson mapping. getArticleDetailByIdAndMid unwraps the reply and yields
 * data only when the code is "1", while addZan hands back the parsed ResponseCode whatever its
 * code. Both return null when the post fails, the body is null or parsing throws.
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;

import com.welnenia.android.qianse.AppException;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.ArticleDetail;
import com.welnenia.android.qianse.model.ResponseArticleDetail;
import com.welnenia.android.qianse.model.ResponseCode;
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
 * 介绍详情Dao<br>
 */

public class ArticleDetailDao {
    private static ArticleDetailDao articleDetailDao;
    private ObjectMapper objectMapper = null;
    private Context context;
    private String baseUrl;


    private ArticleDetailDao(Context context) {
        this.context = context;
        objectMapper = new ObjectMapper();
        // Unknown JSON fields are skipped rather than causing a mapping failure.
        objectMapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        baseUrl = this.context.getString(R.string.base_url);
    }

    /**
     * Synchronized lazy creation; only the first Context given is ever kept.
     */
    public static synchronized ArticleDetailDao getInstance(Context context) {
        if (articleDetailDao == null) {
            articleDetailDao = new ArticleDetailDao(context);
        }
        return articleDetailDao;
    }

    /**
     * @param id       美人制文章id
     * @param memberId 用户id
     * @Description 获得文章详情
     */
    public ArticleDetail getArticleDetailByIdAndMid(String id, String memberId) {
        ArticleDetail articleDetail = null;
        //封装参数
        HashMap<String, String> requestParam = new HashMap<>();
        // The article id is put without any check, unlike memberId, which is left out when
        // StringUtils.isEmpty says so; a call without a member sends only i and the token pair.
        requestParam.put("i", id);
        if (!StringUtils.isEmpty(memberId))
            requestParam.put("m_id", memberId);
        //加入随机生成字符串以及签名
        String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
        // The outer try handles AppException from the post and the inner one handles parsing, so
        // either failure leaves the result null.
        try {
            String jsonString = HttpUtils_2.post(baseUrl + context.getString(R.string.get_article_detail), requestParam);
            if (jsonString != null) {
                try {
                    ResponseArticleDetail responseArticleDetail = objectMapper.readValue(jsonString, ResponseArticleDetail.class);
                    // Only code "1" counts as success; a reply with code "0" parses fine but still
                    // returns null, so callers cannot tell a refusal by the server from a network
                    // error.
                    if (responseArticleDetail != null && "1".equals(responseArticleDetail.getCode()))
                        articleDetail = responseArticleDetail.getData();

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

        return articleDetail;
    }


    /**
     * @param prettyId 美人制文章id
     * @param memberId 用户已注册id
     * @Description 给美人制评论点赞
     */
    public ResponseCode addZan(String prettyId, String memberId) {
        ResponseCode responseCode = null;
        //封装参数
        HashMap<String, String> requestParam = new HashMap<String, String>();
        // pretty_id is always sent, while member_id is omitted when empty.
        requestParam.put("pretty_id", prettyId);
        if (!StringUtils.isEmpty(memberId))
            requestParam.put("member_id", memberId);
        //加入随机生成字符串以及签名
        String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
        try {
            String jsonString = HttpUtils_2.post(baseUrl + context.getString(R.string.add_zan), requestParam);
            if (jsonString != null) {
                try {
                    // Returned as parsed, whatever code it holds; checking the code is left to the
                    // caller.
                    responseCode = objectMapper.readValue(jsonString, ResponseCode.class);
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

        return responseCode;
    }

}
