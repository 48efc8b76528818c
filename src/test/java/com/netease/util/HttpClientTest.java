/*
 * Covers HttpClient against StandInServer. Login returns a map holding the status, the user name
 * and the session cookie, under login_cookie and its own name, plus the other cookies. get and
 * post send that cookie to act as the user. The failure checks pin the values callers test for: ""
 * from get, -1 from getFileSize, and netError-prefixed info when the login host cannot be reached.
 */
package com.netease.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientTest {

	private static final String USER_INFO = "http://api.appcenter.example/usapi/userinfo/2?platform=2";

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void loginCookieCarriesGetsAndFormPosts() throws Exception {
		HashMap<String, Object> login = HttpClient.login("bob", "bob456", context);
		assertEquals("true", login.get("login_status"));
		assertEquals("bob", login.get("login_username"));
		String cookie = (String) login.get("login_cookie");
		// The session cookie appears twice, once under login_cookie and once under NTES_SESS.
		// P_INFO begins with the user name followed by "|".
		assertEquals(cookie, login.get("NTES_SESS"));
		assertTrue(login.get("P_INFO").toString().startsWith("bob|"));
		assertTrue(login.containsKey("S_INFO"));

		// Deleting app 1011 from the want list answers state 0 and drops wantCount from 1 to 0.
		// The same post sent without the cookie answers state 1.
		assertEquals(1, wantCount(cookie));
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("appid", "1011"));
		String url = "http://api.appcenter.example/api/usercenter/delwant";
		assertEquals(0, new JSONObject(HttpClient.post(form, url, cookie, context)).getInt("state"));
		assertEquals(0, wantCount(cookie));
		// Without the cookie the server does not know the user.
		assertEquals(1, new JSONObject(HttpClient.post(form, url, context)).getInt("state"));
	}

	private int wantCount(String cookie) throws Exception {
		return new JSONObject(HttpClient.get(USER_INFO, 30000, cookie, context)).getJSONObject("userinfo").getInt("wantCount");
	}

	@Test
	public void wrongPasswordGivesNoLoginCookie() {
		HashMap<String, Object> login = HttpClient.login("bob", "wrong", context);
		assertEquals("false", login.get("login_status"));
		assertNull(login.get("login_cookie"));
		// A wrong password is an answer from the server, not a network failure: there is no
		// cookie, and the error info does not start with netError.
		assertFalse(login.get("login_error_info").toString().startsWith("netError"));
	}

	@Test
	public void failuresGiveWhatCallersCheckFor() {
		// Both an unknown path and an unlisted host give "" rather than null. getFileSize returns
		// the byte size of a known apk and -1 for a missing one.
		assertEquals("", HttpClient.get("http://m.store.example/no/such/path", 30000, context));
		assertEquals("", HttpClient.get("http://unlisted-host.example/", 30000, context));
		assertEquals(18432, HttpClient.getFileSize("http://m.store.example/download/1001.apk"));
		assertEquals(-1, HttpClient.getFileSize("http://m.store.example/download/999.apk"));
	}

	@Test
	public void unreachableLoginServerReportsNetError() {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("accesstoken", "t"));
		HashMap<String, Object> result = HttpClient.postFormMap(form, "http://unlisted-host.example/login", context);
		// When the host cannot be reached, login_results stays empty and login_error_info carries
		// a netError-prefixed message.
		assertEquals("", result.get("login_results"));
		assertTrue(result.get("login_error_info").toString().startsWith("netError"));
	}
}
