// Server stand-in (test side): the app detail page's endpoints of the app-store server stand-in.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * On api.appcenter.example (field names are the values of the app's AppKeys):
 * GET /api/software2/detail/2/ID and /api/software2/appinfo/2/ID: the app's detail, {} for an
 * unknown id. GET /api/software2/recommend/2: the apps by downloads, whole pages of 5.
 * GET /usapi/appcomment/2 (appid, page, pagesize, limit, [comid]): the app's comments newest
 * first, the asking user's own under "myComment". GET /usapi/mycomment/2 and /usapi/myscore/2.
 * POST /api/usercenter/comment (appid, source, score, content): stores the user's comment and
 * score of the app (one each per user and app; the app's rating is the mean of the scores) and
 * marks it had (source 3) or wanted (source 4); a second post within a second is "fast".
 * POST /api/usercenter/upcomment (comid): once per user. GET /api/usercenter/hasall (appid).
 * POST /api/usercenter/delown (appid). The user is the session cookie's, else "passport"/"uid";
 * "state" values as in AccountEndpoints, 4 = already done.
 */
final class DetailEndpoints {

    static final int ALREADY = 4;
    static final String HOST = "api.appcenter.example";

    static void register() {
        StandInServer.route(HOST, "/api/software2/detail/2/", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                call.sendJson(detail(store, lastSegment(call)), store);
            }
        });
        StandInServer.route(HOST, "/api/software2/appinfo/2/", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                call.sendJson(detail(store, lastSegment(call)), store);
            }
        });
        StandInServer.route(HOST, "/api/software2/recommend/2", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                List<JSONObject> apps = Store.byDownloads(store.apps);
                JSONArray list = new JSONArray();
                for (JSONObject app : apps.subList(0, apps.size() - apps.size() % 5)) {
                    list.put(new JSONObject().put("softid", app.getString("id")).put("detail", app.optString("summary"))
                            .put("ei", app.optString("summary")).put("ty", type(app)).put("n", app.optString("name"))
                            .put("i", app.optString("icon")));
                }
                call.sendJson(list, store);
            }
        });
        StandInServer.route(HOST, "/usapi/appcomment/2", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String appId = String.valueOf(call.param("appid"));
                String key = store.userKey(call);
                List<JSONObject> all = comments(store, appId);
                List<JSONObject> others = new ArrayList<JSONObject>();
                JSONArray mine = new JSONArray();
                int total = 0;
                int scored = 0;
                for (JSONObject comment : all) {
                    if (comment.optInt("score") > 0) {
                        scored++;
                    }
                    if (comment.optString("content").isEmpty()) {
                        continue;
                    }
                    total++;
                    if (key != null && key.equals(owner(comment))) {
                        mine.put(view(store, comment, key));
                    } else {
                        others.add(comment);
                    }
                }
                int size = Math.max(0, Math.min(call.intParam("pagesize", 10), call.intParam("limit", 10)));
                int start = Math.max(0, call.intParam("page", 1) - 1) * call.intParam("pagesize", 10);
                String after = call.param("comid");
                for (int i = 0; after != null && i < others.size(); i++) {
                    if (others.get(i).optString("id").equals(after)) {
                        start = i + 1;
                    }
                }
                JSONArray hot = new JSONArray();
                for (int i = start; i < others.size() && i < start + size; i++) {
                    hot.put(view(store, others.get(i), key));
                }
                boolean first = start == 0;
                call.sendJson(new JSONObject().put("totalCount", total).put("scoreCount", scored).put("hotComments", hot)
                        .put("myComment", first ? mine : new JSONArray()), store);
            }
        });
        StandInServer.route(HOST, "/usapi/mycomment/2", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                JSONObject own = own(store, store.userKey(call), String.valueOf(call.param("appid")));
                JSONObject reply = new JSONObject();
                if (own != null) {
                    reply.put("content", own.optString("content")).put("score", String.valueOf(own.optInt("score")));
                }
                call.sendJson(reply, store);
            }
        });
        StandInServer.route(HOST, "/usapi/myscore/2", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                JSONObject own = own(store, store.userKey(call), String.valueOf(call.param("appid")));
                call.sendJson(new JSONObject().put("score", own == null ? "0" : String.valueOf(own.optInt("score"))), store);
            }
        });
        StandInServer.route(HOST, "/api/usercenter/comment", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                post(call, store);
            }
        });
        StandInServer.route(HOST, "/api/usercenter/upcomment", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String key = store.userKey(call);
                JSONObject comment = null;
                for (JSONObject each : store.comments) {
                    if (each.optString("id").equals(call.param("comid"))) {
                        comment = each;
                    }
                }
                // refusals carry no "msg": the app then shows its own failure text
                if (key == null || !key.startsWith("user:")) {
                    call.sendJson(new JSONObject().put("state", AccountEndpoints.NO_USER), store);
                } else if (comment == null) {
                    call.sendJson(new JSONObject().put("state", AccountEndpoints.NO_APP), store);
                } else if (ups(comment).toString().contains("\"" + key + "\"")) {
                    call.sendJson(new JSONObject().put("state", ALREADY), store);
                } else {
                    ups(comment).put(key);
                    store.changed();
                    call.sendJson(AccountEndpoints.state(AccountEndpoints.OK, "ok").put("comId", comment.getString("id"))
                            .put("upNum", String.valueOf(ups(comment).length())), store);
                }
            }
        });
        StandInServer.route(HOST, "/api/usercenter/hasall", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String key = store.userKey(call);
                String appId = String.valueOf(call.param("appid"));
                if (key == null) {
                    call.sendJson(AccountEndpoints.state(AccountEndpoints.NO_USER, "not logged in"), store);
                } else if (store.app(appId) == null) {
                    call.sendJson(AccountEndpoints.state(AccountEndpoints.NO_APP, "no such app"), store);
                } else {
                    JSONObject own = own(store, key, appId);
                    call.sendJson(AccountEndpoints.state(AccountEndpoints.OK, "ok")
                            .put("haswant", store.marks(store.wants, key).contains(appId))
                            .put("hasown", store.marks(store.owns, key).contains(appId))
                            .put("hasscore", own != null && own.optInt("score") > 0), store);
                }
            }
        });
        StandInServer.route(HOST, "/api/usercenter/delown", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String key = store.userKey(call);
                String appId = call.param("appid");
                if (key == null) {
                    call.sendJson(AccountEndpoints.state(AccountEndpoints.NO_USER, "not logged in"), store);
                } else if (store.app(appId) == null) {
                    call.sendJson(AccountEndpoints.state(AccountEndpoints.NO_APP, "no such app"), store);
                } else if (store.marks(store.owns, key).remove(appId)) {
                    store.changed();
                    call.sendJson(AccountEndpoints.state(AccountEndpoints.OK, "ok"), store);
                } else {
                    call.sendJson(AccountEndpoints.state(AccountEndpoints.NOT_LISTED, "not in the list"), store);
                }
            }
        });
    }

    /**
     * Answer {"result","comment","wantOrOwn","score"}: each "success", "failed" or "none" (nothing
     * of that kind sent); result "ok", "fast" or "failed" (no user, unknown app).
     */
    private static void post(Call call, Store store) throws Exception {
        String key = store.userKey(call);
        String appId = String.valueOf(call.param("appid"));
        JSONObject reply = new JSONObject().put("comment", "failed").put("wantOrOwn", "failed").put("score", "failed");
        if (!"POST".equals(call.method()) || key == null || store.app(appId) == null) {
            call.sendJson(reply.put("result", "failed"), store);
            return;
        }
        JSONObject own = own(store, key, appId);
        long now = System.currentTimeMillis();
        if (own != null && now - own.optLong("posted") < 1000) {
            call.sendJson(reply.put("result", "fast"), store);
            return;
        }
        String content = call.param("content") == null ? "" : call.param("content").trim();
        int score = call.intParam("score", 0);
        if (own == null && (content.length() > 0 || score > 0)) {
            int id = 0;
            for (JSONObject comment : store.comments) {
                id = Math.max(id, comment.optInt("id"));
            }
            own = new JSONObject().put("id", String.valueOf(id + 1)).put("appId", appId).put("user", key.startsWith("user:") ? key.substring(5) : key)
                    .put("content", "").put("score", 0);
            store.comments.add(own);
        }
        reply.put("result", "ok");
        if (content.length() > 2000) {
            reply.put("comment", "failed");
        } else if (content.length() > 0) {
            own.put("content", content).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)));
            reply.put("comment", "success");
        } else {
            reply.put("comment", "none");
        }
        if (score > 0 && score <= 5) {
            own.put("score", score);
            reply.put("score", "success");
        } else {
            reply.put("score", score == 0 ? "none" : "failed");
        }
        String source = String.valueOf(call.param("source"));
        Set<String> mark = "3".equals(source) ? store.marks(store.owns, key) : "4".equals(source) ? store.marks(store.wants, key) : null;
        if (mark != null) {
            mark.add(appId);
            // had and wanted exclude each other
            ("3".equals(source) ? store.marks(store.wants, key) : store.marks(store.owns, key)).remove(appId);
            reply.put("wantOrOwn", "success");
        } else {
            reply.put("wantOrOwn", "none");
        }
        if (own != null) {
            own.put("posted", now);
        }
        store.changed();
        call.sendJson(reply, store);
    }

    static JSONObject detail(Store store, String id) throws Exception {
        JSONObject app = store.app(id);
        JSONObject detail = new JSONObject();
        if (app == null) {
            return detail;
        }
        double sum = 0;
        int scores = 0;
        for (JSONObject comment : comments(store, id)) {
            if (comment.optInt("score") > 0) {
                sum += comment.optInt("score");
                scores++;
            }
        }
        double rating = scores == 0 ? app.optDouble("score") : sum / scores;
        JSONArray shots = app.optJSONArray("screenshots") == null ? new JSONArray() : app.getJSONArray("screenshots");
        return Store.download(detail, app).put("id", app.getString("id")).put("i", app.optString("icon"))
                .put("ty", type(app)).put("rt", String.valueOf(Math.round(rating * 10) / 10.0))
                .put("ss", String.valueOf(app.optInt("versionCode"))).put("gl", shots).put("dl", shots)
                .put("hs", app.optString("description")).put("vc", app.optString("versionName"))
                .put("ver", app.optString("versionName")).put("si", String.valueOf(app.optInt("size")))
                .put("a", app.optString("author"))
                .put("pt", new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(app.optString("updated", "2013-01-01")).getTime());
    }

    private static String type(JSONObject app) {
        return "game".equals(app.optString("type")) ? "1" : "0";
    }

    private static String lastSegment(Call call) {
        String path = call.path();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The app's comments (and bare scores), newest first. */
    private static List<JSONObject> comments(Store store, String appId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject comment : store.comments) {
            if (comment.optString("appId").equals(appId)) {
                list.add(comment);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int byTime = b.optString("time").compareTo(a.optString("time"));
                return byTime != 0 ? byTime : Integer.compare(b.optInt("id"), a.optInt("id"));
            }
        });
        return list;
    }

    private static String owner(JSONObject comment) {
        String user = comment.optString("user");
        return user.startsWith("uid:") ? user : "user:" + user;
    }

    private static JSONObject own(Store store, String key, String appId) {
        for (JSONObject comment : store.comments) {
            if (key != null && comment.optString("appId").equals(appId) && key.equals(owner(comment))) {
                return comment;
            }
        }
        return null;
    }

    private static JSONArray ups(JSONObject comment) throws Exception {
        if (comment.optJSONArray("ups") == null) {
            comment.put("ups", new JSONArray());
        }
        return comment.getJSONArray("ups");
    }

    private static JSONObject view(Store store, JSONObject comment, String key) throws Exception {
        JSONObject user = store.users.get(comment.optString("user"));
        return new JSONObject().put("id", comment.optString("id")).put("sort", comment.optString("time").replaceAll("\\D", ""))
                .put("bigPhotoUrl", user == null ? "" : user.optString("logo"))
                .put("nickName", user == null ? comment.optString("user") : user.optString("nickname"))
                .put("score", String.valueOf(comment.optInt("score"))).put("upNum", String.valueOf(ups(comment).length()))
                .put("isComUped", String.valueOf(key != null && ups(comment).toString().contains("\"" + key + "\"")))
                .put("content", comment.optString("content")).put("commentTime", comment.optString("time"));
    }
}
