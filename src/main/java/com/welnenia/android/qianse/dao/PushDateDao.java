/*
 * Turns a JSON string into a PushDate using one shared Jackson mapper that ignores unknown fields;
 * no Context or network is involved.
 */
package com.welnenia.android.qianse.dao;

import com.welnenia.android.qianse.model.PushDate;
import com.welnenia.android.qianse.utility.StringUtils;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class PushDateDao {
	private static PushDateDao pushDateDao;

	private ObjectMapper objectMapper = null;

	private PushDateDao() {

		super();
		this.objectMapper = new ObjectMapper();
		this.objectMapper
				.getDeserializationConfig()
				.set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);

	}

	/**
	 * Created lazily on first call and reused afterward; synchronized so two threads cannot build
	 * two instances.
	 */
	public static synchronized PushDateDao getInstance() {

		if (pushDateDao == null) {
			pushDateDao = new PushDateDao();
		}

		return pushDateDao;
	}

	public PushDate toPushDate(String content) {
		PushDate pushDate = null;
		// Content that StringUtils.isEmpty reports as empty, and any parse failure, both give
		// null, so callers must check the result.
		if (!StringUtils.isEmpty(content)) {

			try {
				pushDate = objectMapper.readValue(content, PushDate.class
						);
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return pushDate;
	}
}
