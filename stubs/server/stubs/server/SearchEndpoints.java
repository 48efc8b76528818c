// Server stand-in (test side): hot words, suggestions and search results of the app-store server stand-in.
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * From the store's apps, most downloaded first:
 * GET http://m.search.example/dev/android_cps_hot.json: every app name as a JSON array of strings
 * (the search screen shows them ten a page).
 * GET http://m.search.example/api/search/suggest/2/PREFIX.json: {"list":[{"n":NAME}]}, the names
 * of the apps with a word starting with PREFIX (any case), at most ten.
 * GET http://m.apps.example/api/search/result/2/2/KEYWORD_PAGE_SIZE_TYPE.json: the apps whose name
 * or package holds KEYWORD (any case), page PAGE (1-based) of SIZE; TYPE "app" or "0" gives apps,
 * "game" or "1" games, anything else both. {"count","page","sequ","orderby","cpage","list"}.
 */
final class SearchEndpoints {

    static final int SUGGESTIONS = 10;

    static void register() {
        StandInServer.route("m.search.example", "/dev/android_cps_hot.json", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                JSONArray words = new JSONArray();
                for (JSONObject app : Store.byDownloads(store.apps)) {
                    words.put(app.optString("name"));
                }
                call.sendJson(words, store);
            }
        });
        StandInServer.route("m.search.example", "/api/search/suggest/2/", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String prefix = lower(stripJson(call.path().substring("/api/search/suggest/2/".length())));
                JSONArray list = new JSONArray();
                for (JSONObject app : Store.byDownloads(store.apps)) {
                    String name = app.optString("name");
                    if (list.length() < SUGGESTIONS && !prefix.trim().isEmpty() && wordStarts(lower(name), prefix)) {
                        list.put(new JSONObject().put("n", name));
                    }
                }
                call.sendJson(new JSONObject().put("list", list), store);
            }
        });
        StandInServer.route("m.apps.example", "/api/search/result/2/2/", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                // KEYWORD_PAGE_SIZE_TYPE: the keyword may hold "_" itself, so the last three parts
                // are split off from the right. URLEncoder writes spaces as "+".
                String[] parts = stripJson(call.path().substring("/api/search/result/2/2/".length())).split("_");
                if (parts.length < 4) {
                    call.sendError(404, "no such search");
                    return;
                }
                StringBuilder joined = new StringBuilder(parts[0]);
                for (int i = 1; i < parts.length - 3; i++) {
                    joined.append('_').append(parts[i]);
                }
                String keyword = lower(joined.toString().replace('+', ' ')).trim();
                int page = Math.max(1, number(parts[parts.length - 3], 1));
                int size = Math.max(1, number(parts[parts.length - 2], 20));
                String type = parts[parts.length - 1];
                List<JSONObject> hits = new ArrayList<JSONObject>();
                for (JSONObject app : Store.byDownloads(store.apps)) {
                    boolean typed = type.equals("app") || type.equals("0") ? "app".equals(app.optString("type"))
                            : type.equals("game") || type.equals("1") ? "game".equals(app.optString("type")) : true;
                    if (typed && !keyword.isEmpty() && (lower(app.optString("name")).contains(keyword)
                            || lower(app.optString("packageName")).contains(keyword))) {
                        hits.add(app);
                    }
                }
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) {
                    list.put(entry(hits.get(i), store));
                }
                JSONObject reply = new JSONObject()
                        .put("count", hits.size())
                        .put("page", page)
                        .put("sequ", "desc")
                        .put("orderby", "downloads")
                        .put("cpage", (hits.size() + size - 1) / size)
                        .put("list", list);
                call.sendJson(reply, store);
            }
        });
    }

    /**
     * One result row under the names SearchFetcher reads: "t" the soft id, "ver" the name (the
     * row's title), "is" the icon (the row's image), "scr" the score out of 100, "tg" the number of
     * ratings, "lu" the number of comments, "a" the size text, "sc" the package and "rt" the
     * version code (the row button's installed check); the single download's fields for the row's
     * button (Store.download).
     */
    static JSONObject entry(JSONObject app, Store store) throws Exception {
        int comments = 0;
        for (JSONObject comment : store.comments) {
            if (comment.optString("appId").equals(app.optString("id"))) {
                comments++;
            }
        }
        String sizeText = (app.optInt("size") + 1023) / 1024 + " KB";
        return Store.download(new JSONObject(), app)
                .put("t", app.optString("id"))
                .put("ver", app.optString("name"))
                .put("is", app.optString("icon"))
                .put("scr", (int) Math.round(app.optDouble("score") * 20))
                .put("tg", String.valueOf(comments))
                .put("lu", String.valueOf(comments))
                .put("a", sizeText)
                .put("fs", sizeText)
                .put("rt", String.valueOf(app.optInt("versionCode")))
                .put("py", app.optString("type"))
                .put("platform", "android");
    }


    private static boolean wordStarts(String name, String prefix) {
        for (int at = -1; ; at = name.indexOf(' ', at + 1)) {
            if (name.startsWith(prefix, at + 1)) {
                return true;
            }
            if (name.indexOf(' ', at + 1) < 0) {
                return false;
            }
        }
    }

    private static String stripJson(String name) {
        return name.endsWith(".json") ? name.substring(0, name.length() - ".json".length()) : name;
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String lower(String text) {
        return text.toLowerCase(Locale.ROOT);
    }
}
