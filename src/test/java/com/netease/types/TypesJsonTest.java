/*
 * Checks that the bind-info types map the server's short JSON keys onto fields. st, ns and un
 * become status, notifyStatus and userName. The entry keyed "1" under rs becomes a BindUserInfo
 * with that id, and CheckBindResultInfo reads id and un from rs.
 */
package com.netease.types;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TypesJsonTest {
	@Test
	public void readsBindInfoFromServerJson() throws Exception {
		AllBindUserInfo all = new AllBindUserInfo();
		all.readFromJson(new JSONObject("{\"st\":1,\"ns\":3,\"ls\":1,\"un\":\"alice\",\"code\":\"ok\","
				+ "\"rs\":{\"1\":{\"nn\":\"Alice\",\"ph\":\"http://img/a.png\",\"tk\":\"t1\"},\"x\":{}}}"));
		assertEquals(1, all.status);
		assertEquals(3, all.notifyStatus);
		assertEquals("alice", all.userName);
		// No top-level ph is present, so userPic stays "".
		assertEquals("", all.userPic);
		// The "x" entry under rs yields no user; only the entry keyed "1" does.
		assertEquals(1, all.bindUsers.size());
		BindUserInfo user = (BindUserInfo) all.bindUsers.get(0);
		assertEquals(1, user.userId);
		assertEquals("Alice", user.nickName);
		assertEquals("t1", user.token);

		CheckBindResultInfo check = new CheckBindResultInfo();
		check.readFromJson(new JSONObject("{\"st\":11,\"rs\":{\"id\":\"42\",\"un\":\"bob\"}}"));
		assertEquals(11, check.status);
		assertEquals("42", check.userId);
		assertEquals("bob", check.userName);
	}
}
