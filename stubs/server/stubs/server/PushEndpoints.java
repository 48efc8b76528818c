// Server stand-in (test side): the push servers of the app-store server stand-in.
package stubs.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Push: GET push.example/push/appmarket/?lastappid=ID answers {"pushresult":[next]} with the push
 * that follows ID in data/push.json, or an empty list when none does. A push id is "N_SOFT":
 * its place N in the list, then the soft id ("android" for the store itself).
 * Flash push: GET push.example/api/software2/flashpush?status=0&device=D (with the login cookie)
 * answers {"result":2} without a known session, {"result":0,"appid":"a,b"} with the apps queued
 * for the user (then forgets them), else waits up to a second for one and answers {"result":1}.
 * status=1 records a stop report of the device.
 * For tests: POST push.example/stand-in/flashpush/queue (user, appid) queues an app (appid "-3"
 * is the server's forced stop); GET push.example/stand-in/flashpush/reports?device=D gives
 * {"stops":n}.
 */
final class PushEndpoints {

    private static final Map<String, List<String>> queues = new HashMap<String, List<String>>();
    private static final Map<String, Integer> stops = new HashMap<String, Integer>();

    static void register() throws Exception {
        final JSONArray pushes = new JSONObject(new String(Files.readAllBytes(
                new File(StandInServer.dir(), "data/push.json").toPath()), StandardCharsets.UTF_8)).getJSONArray("pushes");
        StandInServer.route("push.example", "/push/appmarket", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String last = String.valueOf(call.param("lastappid"));
                int after = last.indexOf('_') > 0 ? Integer.parseInt(last.substring(0, last.indexOf('_'))) : 0;
                JSONArray result = new JSONArray();
                if (after < pushes.length()) {
                    JSONObject push = pushes.getJSONObject(after);
                    String soft = push.getString("soft");
                    JSONObject app = store.app(soft);
                    String content = app == null ? push.optString("content") : app.getString("name") + ": " + app.getString("summary");
                    result.put(new JSONObject().put("appid", (after + 1) + "_" + soft).put("content", content));
                }
                call.sendJson(new JSONObject().put("pushresult", result), store);
            }
        });
        StandInServer.route("push.example", "/api/software2/flashpush", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                if ("1".equals(call.param("status"))) {
                    String device = String.valueOf(call.param("device"));
                    stops.put(device, stops.containsKey(device) ? stops.get(device) + 1 : 1);
                    call.sendJson(new JSONObject().put("result", 0), store);
                    return;
                }
                String key = store.userKey(call);
                if (key == null || !key.startsWith("user:")) {
                    call.sendJson(new JSONObject().put("result", 2), store);
                    return;
                }
                List<String> queue = queue(key.substring(5));
                if (queue.isEmpty()) {
                    // Dispatch holds the store's lock: waiting on it lets the queue call in.
                    store.wait(1000);
                }
                if (queue.isEmpty()) {
                    call.sendJson(new JSONObject().put("result", 1), store);
                } else {
                    StringBuilder ids = new StringBuilder();
                    for (String id : queue) {
                        ids.append(ids.length() == 0 ? "" : ",").append(id);
                    }
                    queue.clear();
                    call.sendJson(new JSONObject().put("result", 0).put("appid", ids.toString()), store);
                }
            }
        });
        StandInServer.route("push.example", "/stand-in/flashpush/queue", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                queue(String.valueOf(call.param("user"))).add(String.valueOf(call.param("appid")));
                store.notifyAll();
                call.sendJson(new JSONObject().put("result", 0), store);
            }
        });
        StandInServer.route("push.example", "/stand-in/flashpush/reports", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                Integer count = stops.get(String.valueOf(call.param("device")));
                call.sendJson(new JSONObject().put("stops", count == null ? 0 : count), store);
            }
        });
    }

    private static List<String> queue(String user) {
        List<String> queue = queues.get(user);
        if (queue == null) {
            queue = new ArrayList<String>();
            queues.put(user, queue);
        }
        return queue;
    }
}
