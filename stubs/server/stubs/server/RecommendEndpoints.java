// Server stand-in (test side): the recommend tab's lists of the app-store server stand-in (hot
// lists, headline gallery, special topics and their apps, the must-have list).
package stubs.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * On http://m.apps.example/api/software2/ (see ENDPOINTS.md, recommended apps and topic lists):
 * 2/hotplist2_2_PAGE_SIZE_TYPE.json (apps of a type by downloads, paged), 2/android_mantle_TYPE.json
 * (headlines), subject_list/2/PAGE/SIZE (topics), 2/specialsoft_ID_PAGE_SIZE.json (a topic's apps),
 * subject/android/2/getreclist.json (the must-have list: the first topic's apps by category).
 * Apps come from the store's apps; headlines and topics from the "recommend" part of store.json.
 * An app entry carries its fields under the keys the app reads them by: "t" the soft id, "ver" the
 * name shown, "is" the icon, "scr" the score (0-100), "tg" and "lu" the comment count, "a" the size
 * text ("18K"), "fs" the summary, "sc" the package and "rt" the version code (the row button's
 * installed check); the batch fields "id", "n", "i", "du", "sc", "si" (bytes) and "vc" (version)
 * for "download all"; and the single download's fields (Store.download).
 */
final class RecommendEndpoints {

    private static final String HOST = "m.apps.example";
    private static final String BASE = "/api/software2/";

    private static JSONObject recommend;

    static void register() {
        File data = new File(StandInServer.dir(), "data/store.json");
        try {
            recommend = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8))
                    .getJSONObject("recommend");
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + data, e);
        }
        StandInServer.route(HOST, BASE + "2/hotplist2_2_", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String[] parts = name(call, "2/hotplist2_2_").split("_");
                if (parts.length != 3) {
                    call.sendError(404, "bad hot list");
                    return;
                }
                List<JSONObject> apps = Store.byDownloads(store.appsOfType(parts[2]));
                JSONArray answer = new JSONArray();
                for (JSONObject app : page(apps, parts[0], parts[1])) {
                    answer.put(entry(app, store));
                }
                call.sendJson(answer, store);
            }
        });
        StandInServer.route(HOST, BASE + "2/android_mantle_", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                JSONArray headlines = recommend.getJSONObject("headlines").optJSONArray(name(call, "2/android_mantle_"));
                JSONArray answer = new JSONArray();
                for (int i = 0; headlines != null && i < headlines.length(); i++) {
                    JSONObject headline = headlines.getJSONObject(i);
                    JSONObject item = new JSONObject();
                    item.put("is", headline.getString("image"));
                    item.put("st", headline.getString("st"));
                    if (headline.has("appId")) {
                        item.put("s", entry(store.app(headline.getString("appId")), store));
                    }
                    if (headline.has("topicId")) {
                        JSONObject topic = topic(headline.getString("topicId"));
                        item.put("su", new JSONObject().put("spid", topic.getString("id"))
                                .put("t", topic.getString("name")).put("d", topic.getString("intro")));
                    }
                    if (headline.has("url")) {
                        item.put("u", headline.getString("url"));
                    }
                    answer.put(item);
                }
                call.sendJson(answer, store);
            }
        });
        StandInServer.route(HOST, BASE + "subject_list/2/", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String[] parts = name(call, "subject_list/2/").split("/");
                List<JSONObject> topics = new ArrayList<JSONObject>();
                JSONArray all = recommend.getJSONArray("topics");
                for (int i = 0; i < all.length(); i++) {
                    topics.add(all.getJSONObject(i));
                }
                JSONArray answer = new JSONArray();
                for (JSONObject topic : page(topics, parts[0], parts.length > 1 ? parts[1] : "")) {
                    SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
                    day.setTimeZone(TimeZone.getTimeZone("GMT"));
                    answer.put(new JSONObject().put("t", topic.getString("name"))
                            .put("is", topic.getString("cover")).put("lc", topic.getString("cover"))
                            .put("ver", String.valueOf(topic.getJSONArray("apps").length()))
                            .put("d", topic.getString("intro")).put("ld", topic.getString("url"))
                            .put("spid", topic.getString("id")).put("date", day.parse(topic.getString("date")).getTime()));
                }
                call.sendJson(answer, store);
            }
        });
        StandInServer.route(HOST, BASE + "2/specialsoft_", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String[] parts = name(call, "2/specialsoft_").split("_");
                JSONObject topic = parts.length == 3 ? topic(parts[0]) : null;
                JSONArray list = new JSONArray();
                if (topic != null) {
                    for (JSONObject app : page(apps(topic, store), parts[1], parts[2])) {
                        list.put(entry(app, store));
                    }
                }
                call.sendJson(new JSONObject().put("list", list), store);
            }
        });
        StandInServer.route(HOST, BASE + "subject/android/2/getreclist.json", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
                for (JSONObject app : apps(recommend.getJSONArray("topics").getJSONObject(0), store)) {
                    String category = app.optString("categoryId");
                    JSONObject group = groups.get(category);
                    if (group == null) {
                        group = new JSONObject().put("category", category).put("cname", categoryName(category, store))
                                .put("softs", new JSONArray());
                        groups.put(category, group);
                    }
                    group.getJSONArray("softs").put(entry(app, store));
                }
                call.sendJson(new JSONArray(groups.values()), store);
            }
        });
    }

    /** The rest of the path after BASE + prefix, without ".json". */
    private static String name(Call call, String prefix) {
        String name = call.path().substring((BASE + prefix).length());
        return name.endsWith(".json") ? name.substring(0, name.length() - 5) : name;
    }

    /** Page (1-based) of size items; a page or size that is not a positive number gives none. */
    private static <T> List<T> page(List<T> items, String page, String size) {
        int p;
        int s;
        try {
            p = Integer.parseInt(page);
            s = Integer.parseInt(size);
        } catch (NumberFormatException e) {
            return Collections.emptyList();
        }
        if (p < 1 || s < 1 || (long) (p - 1) * s >= items.size()) {
            return Collections.emptyList();
        }
        return items.subList((p - 1) * s, Math.min(items.size(), p * s));
    }

    private static JSONObject topic(String id) throws Exception {
        JSONArray topics = recommend.getJSONArray("topics");
        for (int i = 0; i < topics.length(); i++) {
            if (topics.getJSONObject(i).getString("id").equals(id)) {
                return topics.getJSONObject(i);
            }
        }
        return null;
    }

    private static List<JSONObject> apps(JSONObject topic, Store store) throws Exception {
        List<JSONObject> apps = new ArrayList<JSONObject>();
        JSONArray ids = topic.getJSONArray("apps");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject app = store.app(ids.getString(i));
            if (app != null) {
                apps.add(app);
            }
        }
        return apps;
    }

    private static String categoryName(String id, Store store) {
        for (JSONObject category : store.categories) {
            if (category.optString("id").equals(id)) {
                return category.optString("name");
            }
        }
        return "";
    }

    /** One app as the recommend, topic and must-have lists carry it (see the class comment). */
    private static JSONObject entry(JSONObject app, Store store) throws Exception {
        int comments = 0;
        for (JSONObject comment : store.comments) {
            if (comment.optString("appId").equals(app.optString("id"))) {
                comments++;
            }
        }
        return Store.download(new JSONObject(), app).put("t", app.getString("id")).put("id", app.getString("id"))
                .put("ver", app.getString("name")).put("vc", app.optString("versionName"))
                .put("is", app.getString("icon")).put("i", app.getString("icon"))
                .put("scr", (int) Math.round(app.optDouble("score") * 20)).put("tg", String.valueOf(comments))
                .put("lu", String.valueOf(comments)).put("a", (app.getInt("size") / 1024) + "K")
                .put("fs", app.optString("summary")).put("rt", String.valueOf(app.getInt("versionCode")))
                .put("si", app.getInt("size"));
    }
}
