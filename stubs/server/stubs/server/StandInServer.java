// Server stand-in (test side): the app-store servers the app talks to, run in-process on
// 127.0.0.1:80 (http) and 127.0.0.1:443 (https) for the *.example hosts of stubs/hosts.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Start with StandInServer.start() (idempotent; a test calls it in @BeforeClass, the app's start
 * class calls it before launching). The JVM reaches it through settings only: -Djdk.net.hosts.file
 * (stubs/hosts) and -Djavax.net.ssl.trustStore (stubs/server/truststore.p12, password "standin").
 *
 * Requests are dispatched by host and path prefix: the longest matching prefix registered with
 * route(host, prefix, endpoint) answers; none gives 404. To add endpoints, write an Endpoint and
 * register it in register() below (or call route() before the first request). Endpoints run one
 * at a time under the store's lock. Files are read from stubs/server (or -Dstubs.server.dir).
 */
public final class StandInServer {

    public static final String PASSWORD = "standin";

    private static final List<Object[]> routes = new ArrayList<Object[]>();
    private static Store store;
    private static boolean started;

    /** The data directory: data/store.json, data/img, and the key stores. */
    public static File dir() {
        return new File(System.getProperty("stubs.server.dir", "stubs/server"));
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        store = new Store(new File(dir(), "data/store.json"));
        register();
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        };
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", handler);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", handler);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        } catch (BindException e) {
            // Another class loader of this JVM (a second test sandbox) already runs the stand-in.
            if (!listening(80) || !listening(443)) {
                throw e;
            }
        }
        started = true;
    }

    /**
     * Takes the servers down (every request fails with 503) or brings them back, for the app's
     * failure and retry paths. A system property, so every test sandbox's class loader sees it.
     */
    public static void setAvailable(boolean available) {
        System.setProperty("stubs.server.down", String.valueOf(!available));
    }

    /** Adds an endpoint for requests to host whose path starts with prefix. */
    public static synchronized void route(String host, String prefix, Endpoint endpoint) {
        routes.add(new Object[] { host, prefix, endpoint });
    }

    private static void register() throws Exception {
        FileEndpoints.register();
        AccountEndpoints.register();
        PushEndpoints.register();
        SearchEndpoints.register();
        RecommendEndpoints.register();
        DetailEndpoints.register();
        CategoryEndpoints.register();
        RankEndpoints.register();
        DownloadEndpoints.register();
        OpenAccountEndpoints.register();
        PersonalEndpoints.register();
        UpdateEndpoints.register();
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Call call = null;
        try {
            call = new Call(exchange);
            if (Boolean.getBoolean("stubs.server.down")) {
                call.sendError(503, "stand-in is down");
                return;
            }
            Endpoint endpoint = find(call.host(), call.path());
            if (endpoint == null) {
                call.sendError(404, "no endpoint for " + call.host() + call.path());
                return;
            }
            synchronized (store) {
                endpoint.serve(call, store);
            }
            if (!call.answered()) {
                call.sendError(500, "no answer");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (call == null || !call.answered()) {
                exchange.sendResponseHeaders(500, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private static synchronized Endpoint find(String host, String path) {
        Endpoint best = null;
        int bestLength = -1;
        for (Object[] route : routes) {
            String prefix = (String) route[1];
            if (route[0].equals(host) && path.startsWith(prefix) && prefix.length() > bestLength) {
                best = (Endpoint) route[2];
                bestLength = prefix.length();
            }
        }
        return best;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(new File(dir(), "server.p12"));
        try {
            keys.load(in, PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static boolean listening(int port) {
        try {
            new Socket("127.0.0.1", port).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
