/*
 * Checks the app's network path against the stub backend. First, the update DAO's parsed answer
 * matches the stored update row. Second, raw posts to the update endpoint are refused with code
 * "0", both with a wrong token and with no token. A post to an unknown path yields null.
 */
package com.welnenia.android.qianse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnenia.android.qianse.dao.AndroidUpdateDao;
import com.welnenia.android.qianse.model.ResponseAndroidUpdate;
import com.welnenia.android.qianse.utility.HttpUtils_2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** A DAO's answer comes from the stub backend through HttpUtils_2 and Jackson; a wrong token is refused. */
public class BackendTest extends TestSupport {

	@Test
	public void updateCheckAnswersTheStoredVersion() {
		// The expected values are read from the reseeded store rather than written out, so the
		// check follows whatever the seed holds.
		Map<String, Object> update = server.store.row("update");
		ResponseAndroidUpdate answer = AndroidUpdateDao.getInstance(RuntimeEnvironment.getApplication()).checkAndroidUpdate();
		// Code "1" is the success code here; the refusals below carry "0".
		assertEquals("1", answer.getCode());
		assertEquals(update.get("versionCode"), answer.getData().getVersionCode());
		assertEquals(update.get("apk_path"), answer.getData().getApk_path());
	}

	@Test
	public void wrongTokenIsRefused() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token_rand", "abc");
		// The token has a valid-looking form of 32 hex digits but does not match token_rand, so
		// only the token check can refuse it.
		params.put("token", "0123456789abcdef0123456789abcdef");
		String body = HttpUtils_2.post(StubServer.BASE + "/check_android_update", params);
		// A refusal must carry all three parts: code "0", the token error message and a null data
		// field. The body is passed as the assertion message so a failure shows it.
		assertTrue(body, body.contains("\"code\":\"0\"") && body.contains("令牌错误") && body.contains("\"data\":null"));
		params.remove("token");
		// With the token removed the request is refused the same way.
		assertTrue(HttpUtils_2.post(StubServer.BASE + "/check_android_update", params).contains("\"code\":\"0\""));
		// For a path the stub does not serve, the test expects post to give null rather than a
		// body.
		assertNull(HttpUtils_2.post(StubServer.BASE + "/no_such_path", params));
	}
}
