// Server stand-in (test side): the store app's own update description and its APK.
package stubs.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * GET https://m.store.example/api/update/android.json answers the store app's latest release of
 * data/update.json as {"vc": version code, "u": its APK's URL, "d": the release notes}; the app
 * compares vc with its own installed version code. The APK,
 * http://m.store.example/download/update/PACKAGE_VC.apk, is served like the other APKs (HEAD,
 * Content-Length, ranges) for the latest release only; any other name gives 404.
 */
final class UpdateEndpoints {

    static void register() throws Exception {
        final JSONObject release = new JSONObject(new String(Files.readAllBytes(
                new File(StandInServer.dir(), "data/update.json").toPath()), StandardCharsets.UTF_8));
        final String apk = "/download/update/" + release.getString("packageName") + "_" + release.getInt("versionCode") + ".apk";
        StandInServer.route("m.store.example", "/api/update/android.json", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                JSONObject answer = new JSONObject();
                answer.put("vc", String.valueOf(release.getInt("versionCode")));
                answer.put("u", "http://m.store.example" + apk);
                answer.put("d", release.getString("notes"));
                call.sendJson(answer, store);
            }
        });
        StandInServer.route("m.store.example", "/download/update/", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                if (!call.path().equals(apk)) {
                    call.sendError(404, "no such file");
                    return;
                }
                FileEndpoints.sendRange(call, "application/vnd.android.package-archive", FileEndpoints.apk(release));
            }
        });
    }
}
