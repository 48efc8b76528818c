// Server stand-in (test side): images and APK downloads of the app-store server stand-in.
package stubs.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Images: http://m.store.example/img/... from stubs/server/data/img. The icon service
 * http://s.cimg.example/i/HOST/PATH.WxH[.50].auto.jpg gives the image HOST/PATH names (one
 * size for all). APKs: http://m.store.example/download/ID.apk, a file of the app's "size" bytes,
 * with HEAD, Content-Length and single byte ranges (206, or 416 outside the file).
 */
final class FileEndpoints {

    static void register() {
        StandInServer.route("m.store.example", "/img/", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                sendImage(call, call.path().substring("/img/".length()));
            }
        });
        StandInServer.route("s.cimg.example", "/i/", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String original = call.path().substring("/i/".length()).replaceFirst("\\.\\d+x\\d+(\\.\\d+)?\\.auto\\.jpg$", "");
                String prefix = "m.store.example/img/";
                if (!original.startsWith(prefix)) {
                    call.sendError(404, "no such image");
                    return;
                }
                sendImage(call, original.substring(prefix.length()));
            }
        });
        StandInServer.route("m.store.example", "/download/", new Endpoint() {
            @Override
            public void serve(Call call, Store store) throws Exception {
                String name = call.path().substring("/download/".length());
                JSONObject app = name.endsWith(".apk") ? store.app(name.substring(0, name.length() - 4)) : null;
                if (app == null) {
                    call.sendError(404, "no such file");
                    return;
                }
                sendRange(call, "application/vnd.android.package-archive", apk(app));
            }
        });
    }

    private static void sendImage(Call call, String name) throws Exception {
        File file = new File(StandInServer.dir(), "data/img/" + name);
        if (name.contains("..") || !file.isFile()) {
            call.sendError(404, "no such image");
            return;
        }
        call.send(200, "image/png", Files.readAllBytes(file.toPath()));
    }

    /** The APK stand-in: its package and version line repeated up to the app's size. */
    static byte[] apk(JSONObject app) {
        byte[] line = ("APK stand-in " + app.optString("packageName") + " " + app.optString("versionName") + "\n")
                .getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[app.optInt("size")];
        for (int i = 0; i < body.length; i++) {
            body[i] = line[i % line.length];
        }
        return body;
    }

    /** Answers "Range: bytes=FIRST-[LAST]" or "bytes=-SUFFIX" with 206, else the whole body. */
    static void sendRange(Call call, String type, byte[] body) throws Exception {
        call.setHeader("Accept-Ranges", "bytes");
        String range = call.header("Range");
        // A Range with several parts, a unit other than bytes, or a number that does not parse
        // gets the whole body with 200 and no multipart/byteranges answer; HTTP allows a server to
        // ignore Range this way, while a server that serves several ranges answers them with one
        // 206.
        if (range == null || !range.startsWith("bytes=") || range.contains(",")) {
            call.send(200, type, body);
            return;
        }
        String spec = range.substring("bytes=".length()).trim();
        int dash = spec.indexOf('-');
        long first;
        long last;
        try {
            if (dash == 0) {
                first = Math.max(0, body.length - Long.parseLong(spec.substring(1)));
                last = body.length - 1;
            } else {
                first = Long.parseLong(spec.substring(0, dash));
                last = dash == spec.length() - 1 ? body.length - 1 : Math.min(body.length - 1, Long.parseLong(spec.substring(dash + 1)));
            }
        } catch (RuntimeException e) {
            call.send(200, type, body);
            return;
        }
        if (first >= body.length || first > last) {
            call.setHeader("Content-Range", "bytes */" + body.length);
            call.send(416, null, null);
            return;
        }
        byte[] part = new byte[(int) (last - first + 1)];
        System.arraycopy(body, (int) first, part, 0, part.length);
        call.setHeader("Content-Range", "bytes " + first + "-" + last + "/" + body.length);
        call.send(206, type, part);
    }
}
