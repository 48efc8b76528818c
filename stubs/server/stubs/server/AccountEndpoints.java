// Server stand-in (test side): login and the user center of the app-store server stand-in.
package stubs.server;

import java.util.Set;

import org.json.JSONObject;

/**
 * Login: POST https://api.portal.example/passport/login (username, password). Right: cookies
 * NTES_SESS (the session; the app keeps its value as its login cookie), P_INFO and S_INFO, and
 * {"retCode":200,"username":NAME}. Wrong: {"retCode":460,"msg":...} and no cookie.
 * User center on api.appcenter.example (the user is the session cookie's, else "uid"):
 * "state" 0 is success, 1 no user, 2 unknown app, 3 app not in the list.
 * GET /usapi/userinfo/2: {"state","msg","userinfo":{"replyCount","ownCount","wantCount","nickname"}}.
 * POST /api/usercenter/delwant (appid): removes the app from the user's want list.
 */
final class AccountEndpoints {

    static final int OK = 0;
    static final int NO_USER = 1;
    static final int NO_APP = 2;
    static final int NOT_LISTED = 3;

    static void register() {
        StandInServer.route("api.portal.example", "/passport/login", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String name = String.valueOf(call.param("username"));
                JSONObject user = store.users.get(name);
                JSONObject reply = new JSONObject();
                if (!"POST".equals(call.method()) || user == null || !user.getString("password").equals(call.param("password"))) {
                    reply.put("retCode", 460).put("msg", "wrong user name or password");
                    call.sendJson(reply, store);
                    return;
                }
                long now = System.currentTimeMillis() / 1000;
                String session = store.newSession(name);
                call.setHeader("Set-Cookie", "NTES_SESS=" + session + "; Path=/");
                call.setHeader("Set-Cookie", "P_INFO=" + name + "|" + now + "; Path=/");
                call.setHeader("Set-Cookie", "S_INFO=" + now + "|" + session.substring(0, 8) + "; Path=/");
                reply.put("retCode", 200).put("username", name);
                call.sendJson(reply, store);
            }
        });
        StandInServer.route("api.appcenter.example", "/usapi/userinfo/2", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String key = store.userKey(call);
                if (key == null) {
                    call.sendJson(state(NO_USER, "not logged in"), store);
                    return;
                }
                int replies = 0;
                String name = key.startsWith("user:") ? key.substring(5) : null;
                for (JSONObject comment : store.comments) {
                    if (comment.optString("user").equals(name)) {
                        replies++;
                    }
                }
                JSONObject info = new JSONObject()
                        .put("replyCount", replies)
                        .put("ownCount", store.marks(store.owns, key).size())
                        .put("wantCount", store.marks(store.wants, key).size())
                        .put("nickname", name == null ? "" : store.users.get(name).optString("nickname"));
                call.sendJson(state(OK, "ok").put("userinfo", info), store);
            }
        });
        StandInServer.route("api.appcenter.example", "/api/usercenter/delwant", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String key = store.userKey(call);
                String appId = call.param("appid");
                if (key == null) {
                    call.sendJson(state(NO_USER, "not logged in"), store);
                } else if (store.app(appId) == null) {
                    call.sendJson(state(NO_APP, "no such app"), store);
                } else {
                    Set<String> wants = store.marks(store.wants, key);
                    if (wants.remove(appId)) {
                        store.changed();
                        call.sendJson(state(OK, "ok"), store);
                    } else {
                        call.sendJson(state(NOT_LISTED, "not in the list"), store);
                    }
                }
            }
        });
    }

    static JSONObject state(int state, String message) throws Exception {
        return new JSONObject().put("state", state).put("msg", message);
    }
}
