/*
 * Reads the comment list of an article and posts a new comment to it. For each request it builds a
 * form map signed with a random word and its token, posts it with HttpUtils_2 and maps the JSON
 * reply with a shared ObjectMapper. getCommentsById returns the list only for reply code "1",
 * while addComment returns the parsed ResponseCode as is. Both return null if the post fails, the
 * body is null or parsing throws. One instance is shared via getInstance and bound to the first
 * Context given.
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;

import com.welnenia.android.qianse.AppException;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.Comment;
import com.welnenia.android.qianse.model.ResponseCode;
import com.welnenia.android.qianse.model.ResponseComment;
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
 * 评论Dao<br>
 */

public class CommentDao {
    private static CommentDao commentDao;
    private ObjectMapper objectMapper = null;
    private Context context;
    private String baseUrl;


    private CommentDao(Context context) {
        this.context = context;
        objectMapper = new ObjectMapper();
        // Unknown JSON fields are skipped rather than failing the mapping.
        objectMapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        baseUrl = this.context.getString(R.string.base_url);
    }

    /**
     * Synchronized lazy creation; only the first Context given is kept.
     */
    public static synchronized CommentDao getInstance(Context context) {
        if (commentDao == null) {
            commentDao = new CommentDao(context);
        }
        return commentDao;
    }

    /**
     * @param id 美人制文章id
     * @Description 获得美人制文章的评论
     */
    public List<Comment> getCommentsById(String id) {
        List<Comment> comments = null;
        //封装参数
        HashMap<String, String> requestParam = new HashMap<String, String>();
        // The id is put without any emptiness check, so whatever the caller passes, null included,
        // becomes the value of pretty_id.
        requestParam.put("pretty_id", id);
        //加入随机生成字符串以及签名
        String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
        try {
            String jsonString = HttpUtils_2.post(baseUrl + context.getString(R.string.get_comments), requestParam);
            if (jsonString != null) {
                try {
                    ResponseComment responseComment = objectMapper.readValue(jsonString, ResponseComment.class);
                    // Code "1" is the only success; with any other code, or a reply without data,
                    // the result stays null rather than an empty list, so callers should handle
                    // null.
                    if (responseComment != null && "1".equals(responseComment.getCode()))
                        comments = responseComment.getData();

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

        return comments;
    }


    /**
     * @param prettyId    美人制文章id
     * @param memberId    用户已注册id
     * @param from        来自客户端
     * @param content     回复内容
     * @param commentTime 评论时间
     * @Description 给美人制评论回复
     */
    public ResponseCode addComment(String prettyId, String memberId, String from, String content, String commentTime) {
        ResponseCode responseCode = null;
        //封装参数
        HashMap<String, String> requestParam = new HashMap<String, String>();
        // All five fields go in unconditionally; a null argument is placed in the map as a null
        // value, not skipped.
        requestParam.put("pretty_id", prettyId);
        requestParam.put("member_id", memberId);
        requestParam.put("from", from);
        requestParam.put("content", content);
        requestParam.put("comment_time", commentTime);
        //加入随机生成字符串以及签名
        String token_rand = SecurityUtils.generateWord();
        requestParam.put("token", SecurityUtils.getToken(token_rand));
        requestParam.put("token_rand", token_rand);
        try {
            // AppException from the post is caught by the outer try, and parse errors by the inner
            // one; either leaves responseCode null.
            String jsonString = HttpUtils_2.post(baseUrl + context.getString(R.string.add_comment), requestParam);
            if (jsonString != null) {
                try {
                    // Returned whatever code it holds, so success must be judged by the caller.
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
