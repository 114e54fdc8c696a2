/*
 * Stand-in for the iOrderFresh backend, which can't be had: the JSON *.svc services, the form-style
 * *.aspx?Op services, the catalogue sync, the /avatars/ images, invoice PDFs, the FAQ and terms pages, the
 * Facebook Graph /me call and the analytics collector. It keeps customers, orders, baskets, invoices,
 * credits and promo codes in memory and answers every call from that state.
 * The app's URLs stay as they are: stubs/hosts points their host names at 127.0.0.1, where this
 * server listens on port 80 (http) and 443 (https, certificate stubs/server.p12).
 * Spec: shared/gaps/api.md; the endpoints it names itself: stubs/server/ENDPOINTS.md.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static stubserver.Util.*;

public final class Server {
    interface Handler { Object handle(Req r) throws Exception; }

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        Resp(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        static Resp text(int status, String type, String body) { return new Resp(status, type, body.getBytes(StandardCharsets.UTF_8)); }
    }

    static final class Req {
        final String method, host, path, key, body;
        final Map<String, String> form = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        private JsonObject json;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            try (InputStream in = ex.getRequestBody()) { body = decode(in.readAllBytes()); }
            key = routeKey(path, query);
            parseForm(query);
            if (!body.trim().startsWith("{")) parseForm(body);
        }

        private void parseForm(String s) {
            if (s == null) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(unescape(pair.substring(0, eq)), unescape(pair.substring(eq + 1)));
            }
        }

        JsonObject json() {
            if (json == null) {
                try { json = GSON.fromJson(body, JsonObject.class); } catch (RuntimeException e) { json = null; }
                if (json == null) json = new JsonObject();
            }
            return json;
        }

        String param(String k) { return form.getOrDefault(k, "").trim(); }
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static boolean started;
    private static boolean log;
    static Store store;

    private Server() {}

    public static void main(String[] args) throws Exception {
        if (System.getProperty("stubserver.log") == null) System.setProperty("stubserver.log", "true");
        start();
        if (store == null) System.exit(1);
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM and returns; quiet when another instance already holds the ports. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        log = Boolean.getBoolean("stubserver.log");
        System.setProperty("java.awt.headless", "true");
        Throwable[] failure = new Throwable[1];
        Thread boot = new Thread(() -> {
            try { boot(); } catch (Throwable t) { failure[0] = t; }
        }, "stubserver-boot");
        boot.setDaemon(true);
        boot.start();
        try { boot.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        if (failure[0] instanceof BindException) {
            store = null;
            if (!otherInstanceRunning()) System.err.println("stubserver: ports in use by something else: " + failure[0].getMessage());
        } else if (failure[0] != null) {
            store = null;
            System.err.println("stubserver: failed to start: " + failure[0]);
        }
    }

    private static void boot() throws Exception {
        Catalog catalog = new Catalog();
        Path catalogFile = Paths.get(System.getProperty("stubserver.catalog", "src/main/assets/databaselocalData.json"));
        if (Files.exists(catalogFile)) catalog.load(catalogFile);
        else System.err.println("stubserver: no catalogue at " + catalogFile.toAbsolutePath() + "; starting with an empty one");
        Store s = new Store(catalog);
        AccountApi.routes(ROUTES, s);
        OrderApi.routes(ROUTES, s);
        GenericsApi.routes(ROUTES, s);
        FormApi.routes(ROUTES, s);
        Extras.routes(ROUTES, s);

        String bind = System.getProperty("stubserver.host", "127.0.0.1");
        int httpPort = Integer.getInteger("stubserver.httpPort", 80);
        int httpsPort = Integer.getInteger("stubserver.httpsPort", 443);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        SSLContext ssl = sslContext();
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, httpPort), 64);
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 64);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        store = s;
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", Server::serve);
            server.setExecutor(pool);
            server.start();
        }
        System.err.println("stubserver: http " + bind + ":" + httpPort + ", https " + bind + ":" + httpsPort + ", catalogue "
                + catalog.rows("ProductsList").size() + " products from " + catalogFile);
    }

    private static SSLContext sslContext() throws Exception {
        Path file = Paths.get(System.getProperty("stubserver.keystore", "stubs/server.p12"));
        char[] pass = System.getProperty("stubserver.keystorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // Sets up the JDK's TLS classes now: in a test JVM Robolectric later puts Conscrypt first among the
        // security providers, and the JDK's TLS, first set up then, fails on Conscrypt's EC parameters.
        ctx.createSSLEngine();
        return ctx;
    }

    private static boolean otherInstanceRunning() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Integer.getInteger("stubserver.httpPort", 80) + "/admin/ping").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("stubserver"); }
        } catch (IOException e) {
            return false;
        }
    }

    private static void serve(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            Object out;
            try {
                synchronized (store) {
                    store.tick();
                    Handler h = ROUTES.get(r.key);
                    if (h == null) h = ROUTES.get(prefixKey(r.path));
                    out = h != null ? h.handle(r)
                            : Resp.text(404, "application/json; charset=utf-8", GSON.toJson(fail("NF", "No such endpoint: " + r.path, null)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                out = fail("FAIL", "Server error: " + e, null);
            }
            Resp resp = out instanceof Resp ? (Resp) out
                    : Resp.text(200, "application/json; charset=utf-8", GSON.toJson((JsonElement) out));
            if (log) System.err.println("stubserver: " + r.method + " " + r.host + r.path + " -> " + resp.status + " " + resp.body.length + "b");
            ex.getResponseHeaders().set("Content-Type", resp.type);
            ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
            if (resp.body.length > 0) ex.getResponseBody().write(resp.body);
        } catch (Exception e) {
            if (log) e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** "/IOFCustomers.svc/GetCustomerUsingId" → "iofcustomers.svc/getcustomerusingid"; "/Api.aspx?GetCustomerInfo" → "aspx?getcustomerinfo". */
    static String routeKey(String path, String query) {
        String p = path.toLowerCase(Locale.ROOT);
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        int svc = p.indexOf(".svc/");
        if (svc >= 0) return p.substring(p.lastIndexOf('/', svc) + 1);
        if (p.endsWith(".aspx")) {
            if (query != null)
                for (String token : query.split("&"))
                    if (!token.isEmpty() && !token.contains("=")) return "aspx?" + token.toLowerCase(Locale.ROOT);
            return p.substring(p.lastIndexOf('/') + 1);
        }
        return p;
    }

    /** Routes that take the rest of the path as an argument: "/avatars/x/y.png" → "/avatars/*". */
    private static String prefixKey(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith("/picture")) return "/*/picture";
        int second = p.indexOf('/', 1);
        return second > 0 ? p.substring(0, second) + "/*" : p;
    }

    private static String decode(byte[] bytes) {
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
    }

    static String unescape(String s) {
        if (!s.contains("%")) return s;
        try { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); } catch (RuntimeException e) { return s; }
    }
}
