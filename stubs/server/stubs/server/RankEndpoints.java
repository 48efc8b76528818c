// Server stand-in (test side): the download rankings of the app-store server stand-in.
package stubs.server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GET http://api.appcenter.example/api/software2/top_download_list/2/TYPE/PAGE/SIZE: page PAGE
 * (1-based) of SIZE rows of the store's apps of TYPE ("app" or "game"), most downloaded first,
 * each {"sid": id, "id": icon, "i": name, "ver": version name, "rc": update time (millis),
 * "tg": type, "si": size text, "pg": PAGE, "hs": downloads, "rt": score in stars (the row's
 * rating bar), "t": id} with the single download's fields (Store.download). A page past the end
 * or an unknown type gives []; a page or size that is not a positive number gives 400.
 * (The field names are the ones the app reads: AppKeys.ID, NAME, ICON, ... of its source.)
 */
final class RankEndpoints {

    private static final String PREFIX = "/api/software2/top_download_list/2/";

    static void register() {
        StandInServer.route("api.appcenter.example", PREFIX, new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String[] parts = call.path().substring(PREFIX.length()).split("/");
                int page = parts.length == 3 ? CategoryEndpoints.positive(parts[1]) : -1;
                int size = parts.length == 3 ? CategoryEndpoints.positive(parts[2]) : -1;
                if (page < 1 || size < 1) {
                    call.sendError(400, "expected TYPE/PAGE/SIZE");
                    return;
                }
                List<JSONObject> apps = Store.byDownloads(store.appsOfType(parts[0]));
                JSONArray answer = new JSONArray();
                for (int i = (page - 1) * size; i < apps.size() && i < page * size; i++) {
                    JSONObject app = apps.get(i);
                    answer.put(Store.download(new JSONObject(), app)
                            .put("sid", app.optString("id"))
                            .put("id", app.optString("icon"))
                            .put("i", app.optString("name"))
                            .put("ver", app.optString("versionName"))
                            .put("rc", String.valueOf(CategoryEndpoints.millis(app.optString("updated"))))
                            .put("tg", app.optString("type"))
                            .put("si", (app.optInt("size") + 1023) / 1024 + "K")
                            .put("pg", page)
                            .put("hs", String.valueOf(app.optLong("downloads")))
                            .put("rt", Math.round(app.optDouble("score")))
                            .put("t", app.optString("id")));
                }
                call.sendJson(answer, store);
            }
        });
    }
}
