// Server stand-in (test side): the personal centre of the app-store server stand-in (lists, merge,
// delete, installed-package upload) and the portal's account info after a login.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Whose lists: the session cookie's user, else "passport" (a session, or else the device id of a
 * user not logged in), else "uid". States as in AccountEndpoints.
 * GET /usapi/own/2, /usapi/want/2 (page, pagesize): {"count","page","pageSize","list":[app]}.
 * GET /usapi/comment/2 (page, pagesize; login only): the user's comments, newest first.
 * GET /api/usercenter/combineall?uid= (login only): moves the device's lists into the user's.
 * POST /api/usercenter/addownbyschemerom (schemes): adds the apps of these packages to the own list.
 * (delown is DetailEndpoints', oauthapi13/user/info/2 OpenAccountEndpoints'.)
 */
final class PersonalEndpoints {

    static final String K_ID = "sid";
    static final String K_NAME = "id";
    static final String K_ICON = "i";
    static final String K_UPDATE_TIME = "rc";
    static final String K_SIZE = "si";
    static final String K_CREATE_TIME = "ct";
    static final String K_SOURCE = "src";
    static final String K_CATEGORY = "cat";
    static final String K_TAG = "tg";
    static final String K_DESCRIPTION = "hs";
    static final String K_DOWNLOAD_COUNT = "rt";

    static void register() {
        StandInServer.route("api.appcenter.example", "/usapi/own/2", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                sendMarks(call, store, store.owns);
            }
        });
        StandInServer.route("api.appcenter.example", "/usapi/want/2", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                sendMarks(call, store, store.wants);
            }
        });
        StandInServer.route("api.appcenter.example", "/usapi/comment/2", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String key = userKey(call, store);
                if (key == null || !key.startsWith("user:")) {
                    call.sendJson(AccountEndpoints.state(AccountEndpoints.NO_USER, "not logged in"), store);
                    return;
                }
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (JSONObject comment : store.comments) {
                    if (comment.optString("user").equals(key.substring(5))) {
                        mine.add(0, comment);
                    }
                }
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject comment : mine) {
                    JSONObject app = store.app(comment.optString("appId"));
                    rows.add(new JSONObject()
                            .put(K_ID, comment.optString("appId"))
                            .put(K_NAME, app == null ? "" : app.optString("name"))
                            .put(K_ICON, comment.optString("time"))
                            .put("comment", comment.optString("content")));
                }
                call.sendJson(page(call, rows), store);
            }
        });
        StandInServer.route("api.appcenter.example", "/api/usercenter/combineall", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String user = store.userKey(call);
                String uid = call.param("uid");
                if (user == null || !user.startsWith("user:") || uid == null || uid.isEmpty()) {
                    call.sendJson(AccountEndpoints.state(AccountEndpoints.NO_USER, "not logged in"), store);
                    return;
                }
                store.marks(store.owns, user).addAll(store.marks(store.owns, "uid:" + uid));
                store.marks(store.wants, user).addAll(store.marks(store.wants, "uid:" + uid));
                store.owns.remove("uid:" + uid);
                store.wants.remove("uid:" + uid);
                store.changed();
                call.sendJson(AccountEndpoints.state(AccountEndpoints.OK, "ok"), store);
            }
        });
        StandInServer.route("api.appcenter.example", "/api/usercenter/addownbyschemerom", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String key = store.userKey(call);
                if (key == null || !"POST".equals(call.method())) {
                    call.sendJson(AccountEndpoints.state(AccountEndpoints.NO_USER, "not logged in"), store);
                    return;
                }
                Set<String> owns = store.marks(store.owns, key);
                int added = 0;
                for (String scheme : String.valueOf(call.param("schemes")).split(",")) {
                    for (JSONObject app : store.apps) {
                        if (app.optString("packageName").equals(scheme.trim()) && owns.add(app.optString("id"))) {
                            added++;
                        }
                    }
                }
                if (added > 0) {
                    store.changed();
                }
                call.sendJson(AccountEndpoints.state(AccountEndpoints.OK, "ok").put("added", added), store);
            }
        });
    }

    /** The request's user key; a "passport" that is no session is the device id of a guest. */
    static String userKey(Call call, Store store) {
        String key = store.userKey(call);
        String passport = call.param("passport");
        if (key == null && passport != null && !passport.isEmpty()) {
            key = "uid:" + passport;
        }
        return key;
    }

    private static void sendMarks(Call call, Store store, java.util.Map<String, Set<String>> kind) throws Exception {
        String key = userKey(call, store);
        if (key == null) {
            call.sendJson(AccountEndpoints.state(AccountEndpoints.NO_USER, "no user"), store);
            return;
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (String id : store.marks(kind, key)) {
            JSONObject app = store.app(id);
            if (app != null) {
                rows.add(0, row(app));
            }
        }
        call.sendJson(page(call, rows), store);
    }

    /** One list entry; it also carries the download fields the list's download button reads. */
    private static JSONObject row(JSONObject app) throws Exception {
        return Store.download(new JSONObject(), app)
                .put(K_ID, app.optString("id"))
                // The list binds K(NAME) to the row's image and K(ICON) to its title.
                .put(K_NAME, app.optString("icon"))
                .put(K_ICON, app.optString("name"))
                .put(K_UPDATE_TIME, String.valueOf(millis(app.optString("updated"))))
                .put(K_SIZE, app.optInt("size"))
                .put(K_CREATE_TIME, millis(app.optString("created")))
                .put(K_SOURCE, app.optString("type"))
                .put(K_CATEGORY, app.optString("categoryId"))
                .put(K_TAG, "")
                .put(K_DESCRIPTION, app.optString("summary"))
                // The app's list code calls this field keyScore and binds it to the row's rating bar.
                .put(K_DOWNLOAD_COUNT, (int) Math.round(app.optDouble("score")))
                .put("t", app.optString("id"));
    }

    /** Page "page" (1-based) of "pagesize" rows (25 if not given). */
    private static JSONObject page(Call call, List<JSONObject> rows) throws Exception {
        int page = Math.max(1, call.intParam("page", 1));
        int size = Math.max(1, call.intParam("pagesize", 25));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            list.put(rows.get(i));
        }
        return new JSONObject().put("count", rows.size()).put("page", page).put("pageSize", size).put("list", list);
    }

    private static long millis(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.parse(date).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }
}
