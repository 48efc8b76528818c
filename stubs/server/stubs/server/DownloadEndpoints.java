// Server stand-in (test side): the update check of the installed apps (the app lookup a download
// starts from is DetailEndpoints' detail/2).
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POST https://m.store.example/api/software2/getlistbyschemesrom/2 (schemes = ",pkg,pkg...", rom,
 * resolution): one entry for each given package the data set holds (id = soft id, n = name,
 * i, sc, si, vc, vs, hs = size text, du, rc = downloads, s = score out of 100, ex); the app
 * compares the version codes itself.
 */
final class DownloadEndpoints {

    static void register() {
        StandInServer.route("m.store.example", "/api/software2/getlistbyschemesrom/2", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                JSONArray list = new JSONArray();
                for (String scheme : String.valueOf(call.param("schemes")).split(",")) {
                    for (JSONObject app : store.apps) {
                        if (!scheme.isEmpty() && app.optString("packageName").equals(scheme)) {
                            list.put(update(app));
                        }
                    }
                }
                call.sendJson(list, store);
            }
        });
    }

    static JSONObject update(JSONObject app) throws Exception {
        JSONObject entry = new JSONObject();
        entry.put("id", app.getString("id"));
        entry.put("n", app.getString("name"));
        entry.put("i", app.getString("icon"));
        entry.put("sc", app.getString("packageName"));
        entry.put("si", String.valueOf(app.getInt("size")));
        entry.put("vc", String.valueOf(app.getInt("versionCode")));
        entry.put("vs", app.getString("versionName"));
        entry.put("hs", String.format(java.util.Locale.ROOT, "%.2fK", app.getInt("size") / 1024.0));
        entry.put("du", app.getString("apk"));
        entry.put("rc", String.valueOf(app.optInt("downloads")));
        entry.put("s", (int) Math.round(app.optDouble("score") * 20));
        entry.put("ex", app.optString("summary"));
        return entry;
    }
}
