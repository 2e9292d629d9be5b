package com.welnenia.android.qianse.utility;

import android.text.TextUtils;
import android.util.Log;

import com.welnenia.android.qianse.AppException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Every call builds its own DefaultHttpClient. Any IOException comes back as AppException.network.
 */
public class HttpUtils_2 {
	
	/**
	 * Tag
	 */
	private static final String TAG = "HttpUtils";
	
	//connection timeout in milliseconds 
	private static final int connectionTimeout = 30000;
	//Socket timeout in milliseconds
	private static final int socketConnectionTimeout = 30000;
	
	private static final String userAgent = "Android";
	
	/**
	 * get 方法根据给出 URL 从服务器拿到数据
	 * @param url 
	 * @return HTTP 应答的文本内容
	 * @throws AppException
	 */
	public static String get(String url) throws AppException {
		return get(url, null);
	}
	
	/**
	 * Returns the body only for a 200 status; any other status returns null. Non-empty params
	 * become a query string.
	 */
	public static String get(String url, Map<String, String> params) throws AppException {
		
		if(params != null){
			Log.d(TAG, params.toString());
		} else {
			Log.d(TAG, "null");
		}
			
		try {
			String content = null;
			//Create a DefaultHttpClient instance with timeouts
            HttpParams my_httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(my_httpParams,connectionTimeout);
            HttpConnectionParams.setSoTimeout(my_httpParams,socketConnectionTimeout);
            DefaultHttpClient httpClient = new DefaultHttpClient(my_httpParams);
            
            //Setting user agent
			httpClient.getParams().setParameter("http.useragent", userAgent);
			
			if(params != null && !params.isEmpty()){
			//add all the parameters
			List<NameValuePair> getParams = new ArrayList<NameValuePair>();
			for(Map.Entry<String, String> param : params.entrySet()){
				getParams.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
			//format all the parameters
			String getParamsString = URLEncodedUtils.format(getParams, HTTP.UTF_8);
			if(!TextUtils.isEmpty(getParamsString)) {
				// "?" is always added, so url must not already carry a query. Pairs are
				// form-encoded in UTF-8 in map iteration order. Example: {a=1, b="x y"} gives
				// "?a=1&b=x+y".
				url = url + "?" + getParamsString;
			}
			}//params != null, handle parameters END
			
			Log.i(TAG, url);
			//Using to query the server for wanted information
			HttpGet request = new HttpGet(url);
			
			HttpResponse response = httpClient.execute(request);
			
			//Get information from server
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity httpEntity = response.getEntity();
				// UTF-8 is used only when the response does not declare its own charset.
				content = EntityUtils.toString(httpEntity, HTTP.UTF_8);
				Log.d(TAG, content);
			}
			
			return content;
			
		}catch (IOException e) {
		   throw AppException.network(e);
		}	
	}
	
	/**
	 * find out if the response of get request URL is 200 OK
	 * @param url
	 * @return boolean true is ok; false is not ok
	 * @throws AppException
	 */
	public static boolean isResponseOK(String url) throws AppException {
		try {
			//Create a DefaultHttpClient instance
            DefaultHttpClient httpClient = new DefaultHttpClient();
            
			Log.i(TAG, url);
			//Using to query the server for wanted information
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpClient.execute(request);
			//get the response from server
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				return true;
			}
		}catch (IOException e) {
			   throw AppException.network(e);
		}	
		
		return false;
	}
	
	/**
	 * Params go in the body as a UTF-8 form. Null or empty params send a POST with no body. A 200
	 * body is cut at its XML declaration; any other status returns null.
	 */
	public static String post(String url, Map<String, String> params) throws AppException {
		
		if(params != null){
			Log.d(TAG, params.toString());
		}
		
		try {
			String content = null;
			//Create a DefaultHttpClient instance with timeouts
            HttpParams my_httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(my_httpParams,connectionTimeout);
            HttpConnectionParams.setSoTimeout(my_httpParams,socketConnectionTimeout);
            DefaultHttpClient httpClient = new DefaultHttpClient(my_httpParams);
			//Setting user agent
			httpClient.getParams().setParameter("http.useragent", userAgent);
			//Using to query the server for wanted information
			HttpPost request = new HttpPost(url);
			Log.i(TAG, url);
			
			if(params != null && !params.isEmpty()){
				//add all the parameters
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				for(Map.Entry<String, String> param : params.entrySet()){
					postParams.add(new BasicNameValuePair(param.getKey(), param.getValue()));
				}
				
				request.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			}
			
			HttpResponse response = httpClient.execute(request);
			
			//get the response from server
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity httpEntity = response.getEntity();
				content = EntityUtils.toString(httpEntity, HTTP.UTF_8);
				Log.d(TAG, content);
				//drop anything in front of the XML declaration
				content = fixXmlFormatIssue(content);
			}
			
			return content;
			
		}catch (IOException e) {
			throw AppException.network(e);
		}	
	}
	
	/**
	 * params must not be null, because it is logged before any check. A 200 body is returned as
	 * raw bytes, not logged and not trimmed. Any other status gives null.
	 */
	public static byte[] postFile(String url, Map<String, String> params) throws AppException {
		
		Log.d(TAG, params.toString());
		
		try {
			byte[] content = null;
			//Create a DefaultHttpClient instance with timeouts
            HttpParams my_httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(my_httpParams,connectionTimeout);
            HttpConnectionParams.setSoTimeout(my_httpParams,socketConnectionTimeout);
            DefaultHttpClient httpClient = new DefaultHttpClient(my_httpParams);
            
            //Setting user agent
			httpClient.getParams().setParameter("http.useragent", userAgent);
			
			//Using to query the server for wanted information
			HttpPost request = new HttpPost(url);
			Log.i(TAG, url);
			
			if(params != null && !params.isEmpty()){
				//add all the parameters
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				for(Map.Entry<String, String> param : params.entrySet()){
					postParams.add(new BasicNameValuePair(param.getKey(), param.getValue()));
				}
				
				request.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			}
			
			HttpResponse response = httpClient.execute(request);
			
			//get the response from server
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity httpEntity = response.getEntity();
				content = EntityUtils.toByteArray(httpEntity);
			}
			
			return content;
			
		}catch (IOException e) {
			throw AppException.network(e);
		}	
	}
	
	/**
	 * @param url
	 * @param params
	 * @param multipartName names of the params whose values are file paths to upload, e.g. String[]{"name1", "name2"}
	 * @return
	 * @throws AppException
	 */
	public static String postMultipartEntity(String url, Map<String, String> params, String[] multipartName) throws AppException {
		
		Log.d(TAG, params.toString());
		
		try {
			String content = null;
			
			//create an object of DefaultHttpClient
			DefaultHttpClient httpClient = new DefaultHttpClient();
			
			// create an HTTP Post object
			HttpPost request = new HttpPost(url);
			
			// create multipart entity object
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			// Params are only read when the map is non-empty. When they are, multipartName must
			// not be null. With no params, the POST is sent with no entity.
			if(params != null && !params.isEmpty()){
				//add all the parameters
				for(Map.Entry<String, String> param : params.entrySet()){
					// isAdd keeps a key already sent as a file from also being sent as text. A key
					// is matched case-insensitively. It becomes a file part from the path in its
					// value, sent once for each time it appears in multipartName. Other keys
					// become UTF-8 text parts. Null values are left out. Example: names {"avatar"}
					// and params {Avatar=/sdcard/a.jpg, nick=x} give a file part and a text part.
					boolean isAdd = false;
					//multipart
					for(int i = 0; i < multipartName.length; i++) {
						if(param.getKey().equalsIgnoreCase(multipartName[i]) && param.getValue() != null) {
							multipartEntity.addPart(param.getKey(), new FileBody(new File(param.getValue())));
							isAdd = true;
						}
					}
					
					//String
					if(param.getValue() != null && !isAdd) {
						multipartEntity.addPart(param.getKey(), new StringBody(param.getValue(), "text/plain", Charset.forName("UTF-8")));
					}
				}
				
				request.setEntity(multipartEntity);
			}
			
			Log.i(TAG, url);
			HttpResponse response = httpClient.execute(request);
			
			//get the response from server
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity httpEntity = response.getEntity();
				content = EntityUtils.toString(httpEntity, HTTP.UTF_8);
				Log.d(TAG, content);
				//drop anything in front of the XML declaration
				content = fixXmlFormatIssue(content);
			}
			
			return content;
			
		}catch (IOException e) {
			Log.i(TAG, String.valueOf(e.getMessage()));
				throw AppException.network(e);
		}	
		
	}
	
	/**
	 * Drops everything before the first "<?xml". Example: "junk<?xml version=..." becomes "<?xml
	 * version=...". With no declaration, or with null or "", the input comes back unchanged.
	 */
	private static String fixXmlFormatIssue(String xml) {
		if(xml == null || xml.equals("")) return xml;
		
		int start = xml.indexOf("<?xml");
		if(start < 0) start = 0;
		
		return xml.substring(start);
	}
}
