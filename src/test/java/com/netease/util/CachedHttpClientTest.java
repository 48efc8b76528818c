/*
 * Verifies CachedHttpClient's conditional GET caching against StandInServer. setUp initialises the
 * cache and the client before each test. A first fetch goes out without conditions. A repeat
 * carries If-Modified-Since and, on a 304, returns the stored body. A change made on the server
 * brings back a full new body. The login supplies the NTES_SESS cookie that the user-info endpoint
 * needs.
 */
package com.netease.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CachedHttpClientTest {

	private static final String USER_INFO = "http://api.appcenter.example/usapi/userinfo/2?platform=2";

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		CachedHttpClient.initCache(context);
		CachedHttpClient.getHttpClient(new BasicHttpParams());
	}

	/**
	 * A new request for each fetch, so the header checks see only what that fetch added.
	 */
	private HttpGet userInfo(String cookie) {
		HttpGet get = new HttpGet(USER_INFO);
		get.setHeader("Cookie", "NTES_SESS=" + cookie);
		return get;
	}

	@Test
	public void secondFetchRevalidatesAndGetsCachedBodyOn304() throws Exception {
		String cookie = (String) HttpClient.login("alice@163.com", "alice123", context).get("login_cookie");
		HttpGet first = userInfo(cookie);
		String body = CachedHttpClient.fetch(first, context);
		// fetch adds headers to the request it is given; with nothing cached yet, the first
		// request gets no If-Modified-Since.
		assertNull(first.getFirstHeader("If-Modified-Since"));
		assertEquals(2, new JSONObject(body).getJSONObject("userinfo").getInt("wantCount"));

		HttpGet second = userInfo(cookie);
		assertEquals(body, CachedHttpClient.fetch(second, context));
		assertNotNull(second.getFirstHeader("If-Modified-Since"));

		// A change on the server makes the revalidation answer in full again.
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("appid", "1008"));
		// Removing app 1008 from the want list drops wantCount from 2 to 1, so the third fetch
		// must return the new body rather than the cached one.
		HttpClient.post(form, "http://api.appcenter.example/api/usercenter/delwant", cookie, context);
		String changed = CachedHttpClient.fetch(userInfo(cookie), context);
		assertEquals(1, new JSONObject(changed).getJSONObject("userinfo").getInt("wantCount"));
	}

	@Test
	public void statusOtherThan200Or304GivesRestNotOk() {
		// An unknown path gives "rest_not_ok", and a null request gives null instead of an
		// exception.
		assertEquals("rest_not_ok", CachedHttpClient.fetch(new HttpGet("http://m.store.example/no/such/path"), context));
		assertNull(CachedHttpClient.fetch(null, context));
	}
}
