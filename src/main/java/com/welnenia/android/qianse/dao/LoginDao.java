/*
 * Sends account requests to the server: login, quick registration with an SMS code, password
 * recovery and leaving a message. Each call builds a map of its non-empty arguments plus a fresh
 * token pair, posts it to the base URL joined with a path from string resources, and maps the JSON
 * reply into ResponseLogin or ResponseData through one shared Jackson mapper. Passwords are not
 * sent as typed: getLogin, regQuick and findPwd replace them with the MD5 hex of the password plus
 * a fixed suffix, so all three must keep hashing the same way for a registered or reset password
 * to log in later. Failures come back as null.
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;
import android.util.Log;

import com.welnenia.android.qianse.AppException;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.ResponseData;
import com.welnenia.android.qianse.model.ResponseLogin;
import com.welnenia.android.qianse.utility.HttpUtils_2;
import com.welnenia.android.qianse.utility.SecurityUtils;
import com.welnenia.android.qianse.utility.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class LoginDao {

	private Context context;
	/**
	 * Set once by getInstance and shared by every caller afterwards.
	 */
	private static LoginDao loginDao;
	private String baseUrl;
	private ObjectMapper objectMapper = null;

	private LoginDao(Context context) {
		this.context = context;
		objectMapper = new ObjectMapper();
		// Reply fields with no matching property in the model are skipped rather than raising
		// JsonMappingException.
		objectMapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		baseUrl = this.context.getString(R.string.base_url);
	}

	/**
	 * Synchronized so only one instance is ever built; the context is used on the first call only
	 * and ignored on later calls.
	 */
	public synchronized static LoginDao getInstance(Context context) {
		if (loginDao == null)
			loginDao = new LoginDao(context);
		return loginDao;
	}

	/**
	 * 登录
	 * 
	 * @param tel
	 * @param pwd
	 * @return
	 */
	public ResponseLogin getLogin(String tel, String pwd) {
		// tel is left out when empty, and so is pwd, in which case it is not hashed either.
		HashMap<String, String> requestParam = new HashMap<String, String>();

		if (!StringUtils.isEmpty(tel))
			requestParam.put("tel", tel);
		if (!StringUtils.isEmpty(pwd)) {
			// Salted with a fixed suffix and hashed to lowercase hex; regQuick and findPwd do
			// exactly the same, so a password set through either yields the same string as one
			// entered here.
			pwd = getMD5Str(pwd + "colors");
			requestParam.put("pwd", pwd);
		}
		// Token数据处理
		String token_rand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(token_rand);
		requestParam.put("token", token);
		requestParam.put("token_rand", token_rand);

		String url = null;
		ResponseLogin responseModel = null;
		// The Jackson exceptions extend IOException, so they have to be caught before it or the
		// later catches would not compile.
		try {
			url = baseUrl + context.getString(R.string.login_url);
			// A null result skips parsing and the method returns null; exceptions from the post
			// and from parsing are caught below and also lead to null.
			String result = HttpUtils_2.post(url, requestParam);
			if (result != null)
				responseModel = objectMapper.readValue(result,
						ResponseLogin.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			// Logged at info level under the tag exception, then the stack trace is printed.
			Log.i("exception", e.getMessage());
			e.printStackTrace();
		}
		return responseModel;
	}

	/**
	 * 注册短信验证
	 * 
	 * @param tel
	 * @return
	 */
	public ResponseLogin regQuickGetSms(String tel) {
		// Only the phone number and the token pair are sent.
		HashMap<String, String> requestParam = new HashMap<String, String>();

		if (!StringUtils.isEmpty(tel))
			requestParam.put("tel", tel);
		// Token数据处理
		String token_rand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(token_rand);
		requestParam.put("token", token);
		requestParam.put("token_rand", token_rand);

		String url = null;
		ResponseLogin responseModel = null;
		try {
			// The reply uses the same ResponseLogin type as getLogin.
			url = baseUrl + context.getString(R.string.regquickgetsms_url);
			String result = HttpUtils_2.post(url, requestParam);
			if (result != null)
				responseModel = objectMapper.readValue(result,
						ResponseLogin.class);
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
		return responseModel;
	}

	/**
	 * 快速注册校验
	 * 
	 * @param tel
	 * @param valicode
	 * @return
	 */
	public ResponseLogin regQuickConfirm(String tel, String valicode) {
		HashMap<String, String> requestParam = new HashMap<String, String>();

		if (!StringUtils.isEmpty(tel))
			requestParam.put("tel", tel);
		// The code is sent unchanged; unlike a password it is not hashed.
		if (!StringUtils.isEmpty(valicode))
			requestParam.put("valicode", valicode);

		// Token数据处理
		String token_rand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(token_rand);
		requestParam.put("token", token);
		requestParam.put("token_rand", token_rand);

		String url = null;
		ResponseLogin responseModel = null;
		try {
			url = baseUrl + context.getString(R.string.regquickconfirm_url);
			String result = HttpUtils_2.post(url, requestParam);
			if (result != null)
				responseModel = objectMapper.readValue(result,
						ResponseLogin.class);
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
		return responseModel;
	}

	/**
	 * 注册
	 * 
	 * @param tel
	 * @param nickname
	 * @param pwd
	 * @return
	 */
	public ResponseLogin regQuick(String tel, String nickname, String pwd) {
		// nickname is sent as typed; only pwd is hashed.
		HashMap<String, String> requestParam = new HashMap<String, String>();
		if (!StringUtils.isEmpty(tel))
			requestParam.put("tel", tel);
		if (!StringUtils.isEmpty(nickname))
			requestParam.put("nickname", nickname);
		if (!StringUtils.isEmpty(pwd)) {
			// Must match the hashing in getLogin, or the new account could not log in with the
			// password chosen here.
			pwd = getMD5Str(pwd + "colors");
			requestParam.put("pwd", pwd);
		}

		// Token数据处理
		String token_rand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(token_rand);
		requestParam.put("token", token);
		requestParam.put("token_rand", token_rand);

		String url = null;
		ResponseLogin responseModel = null;
		try {
			url = baseUrl + context.getString(R.string.regquick_url);
			String result = HttpUtils_2.post(url, requestParam);
			if (result != null)
				responseModel = objectMapper.readValue(result,
						ResponseLogin.class);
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
		return responseModel;
	}

	/**
	 * 找回密码发送验证码
	 * 
	 * @param tel
	 * @return
	 */
	public ResponseData findPwdSms(String tel) {
		// The three password-recovery calls map their replies into ResponseData rather than
		// ResponseLogin.
		HashMap<String, String> requestParam = new HashMap<String, String>();
		if (!StringUtils.isEmpty(tel))
			requestParam.put("tel", tel);

		// Token数据处理
		String token_rand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(token_rand);
		requestParam.put("token", token);
		requestParam.put("token_rand", token_rand);

		String url = null;
		ResponseData responseModel = null;
		try {
			url = baseUrl + context.getString(R.string.find_Pwd_Sms);
			String result = HttpUtils_2.post(url, requestParam);
			if (result != null)
				responseModel = objectMapper.readValue(result,
						ResponseData.class);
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
		return responseModel;
	}

	/**
	 * 找回密码信息确认
	 * 
	 * @param tel
	 * @param valicode
	 * @return
	 */
	public ResponseData findPwdSmsConfirm(String tel, String valicode) {
		HashMap<String, String> requestParam = new HashMap<String, String>();
		if (!StringUtils.isEmpty(tel))
			requestParam.put("tel", tel);
		// Both values go out unchanged and are dropped from the map when empty.
		if (!StringUtils.isEmpty(valicode))
			requestParam.put("valicode", valicode);

		// Token数据处理
		String token_rand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(token_rand);
		requestParam.put("token", token);
		requestParam.put("token_rand", token_rand);

		String url = null;
		ResponseData responseModel = null;
		try {
			url = baseUrl + context.getString(R.string.find_Pwd_SmsConfirm);
			String result = HttpUtils_2.post(url, requestParam);
			if (result != null)
				responseModel = objectMapper.readValue(result,
						ResponseData.class);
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
		return responseModel;
	}

	/**
	 * 设置新密码
	 * 
	 * @param tel
	 * @param pwd
	 * @return
	 */
	public ResponseData findPwd(String tel, String pwd) {
		HashMap<String, String> requestParam = new HashMap<String, String>();
		if (!StringUtils.isEmpty(tel))
			requestParam.put("tel", tel);
		if (!StringUtils.isEmpty(pwd)) {
			// Same salted hash as getLogin, so the reset password matches what a later login
			// sends.
			pwd = getMD5Str(pwd + "colors");
			requestParam.put("pwd", pwd);
		}

		// Token数据处理
		String token_rand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(token_rand);
		requestParam.put("token", token);
		requestParam.put("token_rand", token_rand);

		String url = null;
		ResponseData responseModel = null;
		try {
			url = baseUrl + context.getString(R.string.find_Pwd);
			String result = HttpUtils_2.post(url, requestParam);
			if (result != null)
				responseModel = objectMapper.readValue(result,
						ResponseData.class);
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
		return responseModel;
	}

	/**
	 * 留言
	 * 
	 * @param member_id
	 * @param content
	 * @return
	 */
	public ResponseData leaveMessage(String member_id, String content) {
		// An empty content is left out, so the request then carries only member_id and the token
		// pair.
		HashMap<String, String> requestParam = new HashMap<String, String>();
		if (!StringUtils.isEmpty(member_id))
			requestParam.put("member_id", member_id);
		if (!StringUtils.isEmpty(content))
			requestParam.put("content", content);

		// Token数据处理
		String token_rand = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(token_rand);
		requestParam.put("token", token);
		requestParam.put("token_rand", token_rand);

		String url = null;
		ResponseData responseModel = null;
		try {
			// Same post, parse and null-on-failure handling as the other calls in this class.
			url = baseUrl + context.getString(R.string.leave_mess);
			String result = HttpUtils_2.post(url, requestParam);
			if (result != null)
				responseModel = objectMapper.readValue(result,
						ResponseData.class);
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
		return responseModel;
	}

	/**
	 * MD5加密
	 * 
	 * @param text
	 * @return
	 */
	private String getMD5Str(String text) {
		MessageDigest msgDigest = null;

		try {
			// A new digest instance is fetched on each call, so no digest state is shared between
			// threads.
			msgDigest = MessageDigest.getInstance("MD5");
			msgDigest.reset();
			// Encoding as UTF-8 gives the same bytes, and so the same hash, for non-ASCII
			// passwords whatever the device's default charset is.
			msgDigest.update(text.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			// If MD5 is not available the whole process exits with status -1 instead of returning.
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// MD5 always produces 16 bytes.
		byte[] byteArray = msgDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// Each byte is masked to 0..255 and written as two hex digits; toHexString drops a
			// leading zero, so a one-digit result gets a 0 in front. Example: byte 10 gives a and
			// is written 0a; byte -1 masks to 255 and is written ff.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		// 16 bytes at two digits each give a 32-character lowercase hex string.
		return md5StrBuff.toString();
	}

}
