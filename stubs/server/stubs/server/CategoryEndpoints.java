// Server stand-in (test side): the category lists of the app-store server stand-in.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * On m.store.example, computed from the store's categories and apps:
 * GET /api/software2/category/2/list_2_TYPE.json: the categories of TYPE ("app" or "game"), each
 * {"sid": id, "i": icon (its most downloaded app's), "id": name, "l": [{"id": app name}] (its
 * three most downloaded apps)}.
 * GET /api/software2/hotlist/2/CATEGORY/PAGE/SIZE (by downloads) and .../latestlist/2/... (by
 * update date, newest first): page PAGE (1-based) of SIZE rows of the category's apps, each
 * {"sid": id, "id": icon, "i": name, "rt": score of 100, "hs": scores given, "si": comments,
 * "ver": version name, "t": id} with the single download's fields (Store.download). A page past
 * the end or an unknown category gives []; a page or size that is not a positive number gives 400.
 * (The field names are the ones the app reads: AppKeys.ID, NAME, ICON, ... of its source.)
 */
final class CategoryEndpoints {

    static void register() {
        StandInServer.route("m.store.example", "/api/software2/category/2/list_2_", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String type = call.path().substring("/api/software2/category/2/list_2_".length()).replaceFirst("\\.json$", "");
                JSONArray answer = new JSONArray();
                for (JSONObject category : store.categories) {
                    if (!category.optString("type").equals(type)) {
                        continue;
                    }
                    List<JSONObject> apps = sorted(store, category.optString("id"), "hotlist");
                    JSONArray top = new JSONArray();
                    for (int i = 0; i < apps.size() && i < 3; i++) {
                        top.put(new JSONObject().put("id", apps.get(i).optString("name")));
                    }
                    answer.put(new JSONObject()
                            .put("sid", category.optString("id"))
                            .put("i", apps.isEmpty() ? "" : apps.get(0).optString("icon"))
                            .put("id", category.optString("name"))
                            .put("l", top));
                }
                call.sendJson(answer, store);
            }
        });
        route("hotlist");
        route("latestlist");
    }

    private static void route(final String list) {
        final String prefix = "/api/software2/" + list + "/2/";
        StandInServer.route("m.store.example", prefix, new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String[] parts = call.path().substring(prefix.length()).split("/");
                int page = parts.length == 3 ? positive(parts[1]) : -1;
                int size = parts.length == 3 ? positive(parts[2]) : -1;
                if (page < 1 || size < 1) {
                    call.sendError(400, "expected CATEGORY/PAGE/SIZE");
                    return;
                }
                List<JSONObject> apps = sorted(store, parts[0], list);
                JSONArray answer = new JSONArray();
                for (int i = (page - 1) * size; i < apps.size() && i < page * size; i++) {
                    answer.put(row(store, apps.get(i)));
                }
                call.sendJson(answer, store);
            }
        });
    }

    /** The category's apps, most downloaded first (hotlist) or last updated first (latestlist). */
    static List<JSONObject> sorted(Store store, String categoryId, final String list) {
        List<JSONObject> apps = new ArrayList<JSONObject>();
        for (JSONObject app : store.apps) {
            if (app.optString("categoryId").equals(categoryId)) {
                apps.add(app);
            }
        }
        Collections.sort(apps, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                if ("latestlist".equals(list)) {
                    return b.optString("updated").compareTo(a.optString("updated"));
                }
                return Long.compare(b.optLong("downloads"), a.optLong("downloads"));
            }
        });
        return apps;
    }

    private static JSONObject row(Store store, JSONObject app) throws Exception {
        int comments = 0;
        int scores = 0;
        for (JSONObject comment : store.comments) {
            if (comment.optString("appId").equals(app.optString("id"))) {
                comments++;
                if (comment.optInt("score") > 0) {
                    scores++;
                }
            }
        }
        return Store.download(new JSONObject(), app)
                .put("sid", app.optString("id"))
                .put("id", app.optString("icon"))
                .put("i", app.optString("name"))
                .put("rt", (int) Math.round(app.optDouble("score") * 20))
                .put("hs", scores)
                .put("si", comments)
                .put("ver", app.optString("versionName"))
                .put("t", app.optString("id"));
    }

    /** Milliseconds of a "yyyy-MM-dd" date of the data set (UTC), 0 if it does not parse. */
    static long millis(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static int positive(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
