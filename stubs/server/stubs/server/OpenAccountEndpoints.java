// Server stand-in (test side): the portal's open-account calls (http://api.portal.example/oauthapi13/):
// sign-in with a sign-in service token, binding share accounts to a user, nickname and avatar.
package stubs.server;

import com.netease.weibo.WeiboLoginActivity;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Account types 1 (the portal's own: only the user's own name binds as it; no login/2 with it), 3,
 * 4 and 5. A user's bound accounts are kept in the user's
 * entry of the store: "bound" {type: {"id" account, "nn" nickname, "ph" picture, "tk" token}},
 * "seen" {type: the account last signed in with}, "ls"/"ns" the types whose picture/name the user
 * shows (0 none). A user of data/store.json starts with its own account bound as type 1.
 * The account of a token is WeiboLoginActivity.accountOf(token); its nickname is the account and
 * its picture one of data/img/logo.
 * All POST forms, the user is the session cookie's (or "passport"); without one: {"st":-1}.
 * - login/2 (accesstoken, type): the user that has the account bound, else a new user with it;
 *   sets the session cookies like /passport/login; {"st":1,"un",...info}; a bad token {"st":0}.
 * - user/info/2, refresh/2: info = {"st":1,"rs":{type:{"nn","ph","tk"}},"ls","ns","un","up","code"}
 *   (user/info/2 as a GET with "type": that type only; refresh/2 "st" 0 when nothing is bound).
 * - check/binded (type): 11 bound to this user (rs: id, un, up of the account), 10 the account this
 *   user last signed in with is bound to another user (rs: id = the account, un = that user), else 0.
 * - binding/cookie/2 (accesstoken, type, force): binds the token's account; bound to another user
 *   and force not 1: {"st":2,"code":account}; a bad token {"st":0}; else st 1 and info.
 * - binding/binded (ouid): moves the account ouid, which this user signed in with, from the user
 *   it is bound to, to this user: st 1 and info; else st 0.
 * - unbinding/2 (type): st 1 and info, or st 0 when not bound.
 * - setln (nametype, logotype), setname (type, name?), setlogo (type, logo?): show that bound
 *   account's name/picture (or the one given): {"st":1,"rs":...}; st 0 when the type is not
 *   bound or the name is another user's nickname.
 */
final class OpenAccountEndpoints {

    private static final String PREFIX = "/oauthapi13/";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        route("login/2", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                int type = call.intParam("type", -1);
                String token = call.param("accesstoken");
                String account = WeiboLoginActivity.accountOf(token);
                if (!"POST".equals(call.method()) || account == null || !isType(type) || type == 1) {
                    call.sendJson(new JSONObject().put("st", 0), store);
                    return;
                }
                JSONObject user = owner(store, type, account);
                if (user == null) {
                    user = newUser(store, type, account, token);
                }
                user.getJSONObject("seen").put(String.valueOf(type), account);
                user.getJSONObject("bound").getJSONObject(String.valueOf(type)).put("tk", token);
                String name = user.getString("name");
                String session = store.newSession(name);
                long now = System.currentTimeMillis() / 1000;
                call.setHeader("Set-Cookie", "NTES_SESS=" + session + "; Path=/");
                call.setHeader("Set-Cookie", "P_INFO=" + name + "|" + now + "; Path=/");
                call.setHeader("Set-Cookie", "S_INFO=" + now + "|" + session.substring(0, 8) + "; Path=/");
                store.changed();
                call.sendJson(info(user, 0), store);
            }
        });
        route("user/info/2", new UserEndpoint() {
            @Override
            void serve(Call call, Store store, JSONObject user) throws Exception {
                call.sendJson(info(user, call.intParam("type", 0)), store);
            }
        });
        route("refresh/2", new UserEndpoint() {
            @Override
            void serve(Call call, Store store, JSONObject user) throws Exception {
                JSONObject info = info(user, 0);
                call.sendJson(info.put("st", bound(user).length() > 0 ? 1 : 0), store);
            }
        });
        route("check/binded", new UserEndpoint() {
            @Override
            void serve(Call call, Store store, JSONObject user) throws Exception {
                String type = String.valueOf(call.intParam("type", -1));
                JSONObject mine = bound(user).optJSONObject(type);
                String seen = user.getJSONObject("seen").optString(type, null);
                JSONObject other = seen == null ? null : owner(store, Integer.parseInt(type), seen);
                if (mine != null) {
                    call.sendJson(new JSONObject().put("st", 11).put("rs", new JSONObject()
                            .put("id", mine.getString("id")).put("un", mine.getString("nn"))
                            .put("up", mine.getString("ph"))), store);
                } else if (other != null && other != user) {
                    call.sendJson(new JSONObject().put("st", 10).put("rs", new JSONObject()
                            .put("id", seen).put("un", other.getString("name"))
                            .put("up", other.optString("logo"))), store);
                } else {
                    call.sendJson(new JSONObject().put("st", 0), store);
                }
            }
        });
        route("binding/cookie/2", new UserEndpoint() {
            @Override
            void serve(Call call, Store store, JSONObject user) throws Exception {
                int type = call.intParam("type", -1);
                String token = call.param("accesstoken");
                String account = WeiboLoginActivity.accountOf(token);
                if (account == null || !isType(type) || type == 1 && !account.equals(user.getString("name"))) {
                    call.sendJson(new JSONObject().put("st", 0).put("code", ""), store);
                    return;
                }
                user.getJSONObject("seen").put(String.valueOf(type), account);
                store.changed();
                JSONObject other = owner(store, type, account);
                if (other != null && other != user && call.intParam("force", 0) != 1) {
                    call.sendJson(new JSONObject().put("st", 2).put("code", account), store);
                    return;
                }
                if (other != null) {
                    unbind(other, type);
                }
                bound(user).put(String.valueOf(type), profile(account, token));
                call.sendJson(info(user, 0), store);
            }
        });
        route("binding/binded", new UserEndpoint() {
            @Override
            void serve(Call call, Store store, JSONObject user) throws Exception {
                String account = call.param("ouid");
                JSONObject seen = user.getJSONObject("seen");
                for (Iterator<?> it = seen.keys(); account != null && it.hasNext();) {
                    String type = (String) it.next();
                    JSONObject other = owner(store, Integer.parseInt(type), account);
                    if (account.equals(seen.getString(type)) && other != null) {
                        JSONObject moved = bound(other).getJSONObject(type);
                        unbind(other, Integer.parseInt(type));
                        bound(user).put(type, moved);
                        store.changed();
                        call.sendJson(info(user, 0), store);
                        return;
                    }
                }
                call.sendJson(new JSONObject().put("st", 0).put("code", ""), store);
            }
        });
        route("unbinding/2", new UserEndpoint() {
            @Override
            void serve(Call call, Store store, JSONObject user) throws Exception {
                int type = call.intParam("type", -1);
                if (!bound(user).has(String.valueOf(type))) {
                    call.sendJson(new JSONObject().put("st", 0), store);
                    return;
                }
                unbind(user, type);
                store.changed();
                call.sendJson(info(user, 0), store);
            }
        });
        route("setln", new UserEndpoint() {
            @Override
            void serve(Call call, Store store, JSONObject user) throws Exception {
                JSONObject name = bound(user).optJSONObject(call.param("nametype"));
                JSONObject logo = bound(user).optJSONObject(call.param("logotype"));
                if (name == null || logo == null || taken(store, user, name.getString("nn"))) {
                    call.sendJson(new JSONObject().put("st", 0), store);
                    return;
                }
                show(store, user, "ns", call.intParam("nametype", 0), "nickname", name.getString("nn"));
                show(store, user, "ls", call.intParam("logotype", 0), "logo", logo.getString("ph"));
                call.sendJson(new JSONObject().put("st", 1).put("rs", new JSONObject()
                        .put("n", name.getString("nn")).put("l", logo.getString("ph"))), store);
            }
        });
        route("setname", new UserEndpoint() {
            @Override
            void serve(Call call, Store store, JSONObject user) throws Exception {
                JSONObject account = bound(user).optJSONObject(call.param("type"));
                String name = call.param("name") != null ? call.param("name")
                        : account == null ? null : account.getString("nn");
                if (account == null || name.trim().isEmpty() || taken(store, user, name)) {
                    call.sendJson(new JSONObject().put("st", 0).put("rs", "name refused"), store);
                    return;
                }
                show(store, user, "ns", call.intParam("type", 0), "nickname", name);
                call.sendJson(new JSONObject().put("st", 1).put("rs", name), store);
            }
        });
        route("setlogo", new UserEndpoint() {
            @Override
            void serve(Call call, Store store, JSONObject user) throws Exception {
                JSONObject account = bound(user).optJSONObject(call.param("type"));
                if (account == null) {
                    call.sendJson(new JSONObject().put("st", 0).put("rs", "not bound"), store);
                    return;
                }
                String logo = call.param("logo") != null ? call.param("logo") : account.getString("ph");
                show(store, user, "ls", call.intParam("type", 0), "logo", logo);
                call.sendJson(new JSONObject().put("st", 1).put("rs", logo), store);
            }
        });
    }

    /** An endpoint for the logged-in user; {"st":-1} without one. */
    abstract static class UserEndpoint implements Endpoint {
        @Override
        public void serve(Call call, Store store) throws Exception {
            String key = store.userKey(call);
            JSONObject user = key != null && key.startsWith("user:") ? store.users.get(key.substring(5)) : null;
            if (user == null) {
                call.sendJson(new JSONObject().put("st", -1), store);
            } else {
                serve(call, store, state(user));
            }
        }

        abstract void serve(Call call, Store store, JSONObject user) throws Exception;
    }

    private static void route(String path, Endpoint endpoint) {
        StandInServer.route("api.portal.example", PREFIX + path, endpoint);
    }

    private static boolean isType(int type) {
        return type == 1 || type == 3 || type == 4 || type == 5;
    }

    /** The user's entry with its account state, added the first time it is needed. */
    static JSONObject state(JSONObject user) throws Exception {
        if (!user.has("bound")) {
            user.put("bound", new JSONObject().put("1", new JSONObject().put("id", user.getString("name"))
                    .put("nn", user.optString("nickname")).put("ph", user.optString("logo")).put("tk", "")));
            user.put("seen", new JSONObject().put("1", user.getString("name")));
            user.put("ls", 1).put("ns", 1);
        }
        return user;
    }

    private static JSONObject bound(JSONObject user) throws Exception {
        return user.getJSONObject("bound");
    }

    /** The user that has the account bound as this type, or null. */
    private static JSONObject owner(Store store, int type, String account) throws Exception {
        for (JSONObject user : store.users.values()) {
            JSONObject bound = bound(state(user)).optJSONObject(String.valueOf(type));
            if (bound != null && bound.getString("id").equals(account)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject profile(String account, String token) throws Exception {
        String logo = "http://m.store.example/img/logo/" + (1 + (account.hashCode() & 1)) + ".png";
        return new JSONObject().put("id", account).put("nn", account).put("ph", logo).put("tk", token);
    }

    /** A user for an account nobody has bound: named after it, with a password nobody knows. */
    private static JSONObject newUser(Store store, int type, String account, String token) throws Exception {
        String name = account + "@open" + type;
        for (int i = 2; store.users.containsKey(name); i++) {
            name = account + "@open" + type + "." + i;
        }
        JSONObject accountInfo = profile(account, token);
        JSONObject user = new JSONObject().put("name", name)
                .put("password", String.format("%016x", RANDOM.nextLong()))
                .put("nickname", accountInfo.getString("nn")).put("logo", accountInfo.getString("ph"))
                .put("bound", new JSONObject().put(String.valueOf(type), accountInfo))
                .put("seen", new JSONObject()).put("ls", type).put("ns", type);
        store.users.put(name, user);
        return user;
    }

    private static void unbind(JSONObject user, int type) throws Exception {
        bound(user).remove(String.valueOf(type));
        if (user.getInt("ls") == type) {
            user.put("ls", 0);
        }
        if (user.getInt("ns") == type) {
            user.put("ns", 0);
        }
    }

    /** Whether another user shows this nickname. */
    private static boolean taken(Store store, JSONObject user, String name) {
        for (JSONObject other : store.users.values()) {
            if (other != user && other.optString("nickname").equalsIgnoreCase(name.trim())) {
                return true;
            }
        }
        return false;
    }

    private static void show(Store store, JSONObject user, String typeField, int type, String field, String value)
            throws Exception {
        user.put(typeField, type).put(field, value);
        store.changed();
    }

    /** The user's bound accounts (only the given type when it is not 0) and choices. */
    private static JSONObject info(JSONObject user, int onlyType) throws Exception {
        JSONObject rs = new JSONObject();
        List<String> types = new ArrayList<String>();
        for (Iterator<?> it = bound(user).keys(); it.hasNext();) {
            types.add((String) it.next());
        }
        Collections.sort(types);
        for (String type : types) {
            if (onlyType == 0 || String.valueOf(onlyType).equals(type)) {
                JSONObject account = bound(user).getJSONObject(type);
                rs.put(type, new JSONObject().put("nn", account.getString("nn"))
                        .put("ph", account.getString("ph")).put("tk", account.getString("tk")));
            }
        }
        return new JSONObject().put("st", 1).put("rs", rs).put("ls", user.getInt("ls")).put("ns", user.getInt("ns"))
                .put("un", user.getString("name")).put("up", user.optString("logo")).put("code", "");
    }
}
