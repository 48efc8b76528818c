// Server stand-in (test side): the data and state the app-store server stand-in answers from.
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loaded from data/store.json (categories, apps, users, comments) and changed by requests:
 * sessions, each user's want and own marks, comments. Every change moves lastChange on.
 * Endpoints run one at a time (StandInServer holds the store's lock), so nothing here locks.
 * A "user key" names whose marks are meant: "user:NAME" for a logged-in user, "uid:ID" for a
 * device that sends its id instead.
 */
public final class Store {

    public final List<JSONObject> categories = new ArrayList<JSONObject>();
    public final List<JSONObject> apps = new ArrayList<JSONObject>();
    public final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    public final List<JSONObject> comments = new ArrayList<JSONObject>();
    /** Session cookie value to user name. */
    public final Map<String, String> sessions = new HashMap<String, String>();
    /** User key to the ids of the apps it wants / owns. */
    public final Map<String, Set<String>> wants = new HashMap<String, Set<String>>();
    public final Map<String, Set<String>> owns = new HashMap<String, Set<String>>();

    private final SecureRandom random = new SecureRandom();
    private long lastChange = System.currentTimeMillis();

    Store(File data) throws IOException, JSONException {
        JSONObject root = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        addAll(categories, root.getJSONArray("categories"));
        addAll(apps, root.getJSONArray("apps"));
        addAll(comments, root.getJSONArray("comments"));
        JSONArray userList = root.getJSONArray("users");
        for (int i = 0; i < userList.length(); i++) {
            JSONObject user = userList.getJSONObject(i);
            users.put(user.getString("name"), user);
            wants.put("user:" + user.getString("name"), ids(user.optJSONArray("wants")));
            owns.put("user:" + user.getString("name"), ids(user.optJSONArray("owns")));
        }
    }

    public long lastChange() {
        return lastChange;
    }

    /** Marks the state changed, so conditional GETs answer in full again. */
    public void changed() {
        lastChange = Math.max(System.currentTimeMillis(), lastChange + 1000);
    }

    /** The app with this id, or null. */
    public JSONObject app(String id) {
        for (JSONObject app : apps) {
            if (app.optString("id").equals(id)) {
                return app;
            }
        }
        return null;
    }

    /** Starts a session for the user and gives its cookie value. */
    public String newSession(String userName) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        sessions.put(token.toString(), userName);
        return token.toString();
    }

    /**
     * Whose request this is: the session cookie's user, else the "passport" parameter as a
     * session, else the device id in "uid"; null if none of them.
     */
    public String userKey(Call call) {
        String user = sessions.get(String.valueOf(call.cookie("NTES_SESS")));
        if (user == null) {
            user = sessions.get(String.valueOf(call.param("passport")));
        }
        if (user != null) {
            return "user:" + user;
        }
        String uid = call.param("uid");
        return uid == null || uid.isEmpty() ? null : "uid:" + uid;
    }

    public Set<String> marks(Map<String, Set<String>> kind, String userKey) {
        Set<String> set = kind.get(userKey);
        if (set == null) {
            set = new LinkedHashSet<String>();
            kind.put(userKey, set);
        }
        return set;
    }

    /**
     * Adds the fields a single download reads from a list row's "button" or from the detail answer
     * (SoftDownloadTask: soft id, name, package, APK address, icon, size in bytes, version name).
     */
    static JSONObject download(JSONObject answer, JSONObject app) throws JSONException {
        return answer.put("softid", app.optString("id")).put("n", app.optString("name"))
                .put("sc", app.optString("packageName")).put("du", app.optString("apk"))
                .put("softicon", app.optString("icon")).put("softsize", String.valueOf(app.optInt("size")))
                .put("vs", app.optString("versionName"));
    }

    /** The apps of this type ("app" or "game"), in the data set's order. */
    public List<JSONObject> appsOfType(String type) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject app : apps) {
            if (app.optString("type").equals(type)) {
                list.add(app);
            }
        }
        return list;
    }

    /** A copy of the list, most downloaded first. */
    public static List<JSONObject> byDownloads(List<JSONObject> apps) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(apps);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("downloads"), a.optLong("downloads"));
            }
        });
        return sorted;
    }

    private static Set<String> ids(JSONArray array) {
        Set<String> set = new LinkedHashSet<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            set.add(array.optString(i));
        }
        return set;
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
    }
}
