/*
 * Backend replacement (stand-in): the app's own HTTP backend can't be had, so this small working
 * replacement answers its endpoints on 127.0.0.1:80 and, for the https calls, on :443 (TLS, the
 * keystore stubs/backend.jks). State is in memory, seeded from backend/seed.json; no users at start.
 * Every answer is {"code", "msg", "data"}; code 1 is success. The sign parameter is not checked.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    /** One endpoint: answers a request with a JSON element, a String or raw bytes. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A request's path and its parameters, from the query string and a form body together. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    /** The whole state: the seed data, and what requests have added to it. */
    public static JsonObject data;
    /** SMS codes sent by Msg/sendMsg, by phone number, where a test can read them. */
    public static final Map<String, String> smsCodes = new HashMap<>();
    private static HttpServer http;
    private static HttpsServer https;

    /** Starts the servers once, on 127.0.0.1:80 and :443, with the state seeded anew. */
    public static synchronized void start() throws Exception {
        reset();
        // A test runner may load this class again in another class loader: whichever copy started
        // last serves the ports, and a copy that finds another one serving takes the ports over.
        HttpServer[] serving = (HttpServer[]) System.getProperties().get("backend.servers");
        if (serving != null && serving[0] == http) {
            return;
        }
        if (serving != null) {
            for (HttpServer server : serving) {
                server.stop(0);
            }
        }
        if (ROUTES.isEmpty()) {
            Endpoints.registerAll();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", Backend::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", Backend::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.getProperties().put("backend.servers", new HttpServer[]{http, https});
    }

    /** Seeds the state anew from backend/seed.json. */
    public static synchronized void reset() {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("backend/seed.json", e);
        }
        smsCodes.clear();
    }

    public static void route(String name, Handler handler) {
        ROUTES.put(name, handler);
    }

    public static JsonObject answer(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject ok(Object data) {
        return answer(1, "成功", data);
    }

    public static JsonObject fail(int code, String msg) {
        return answer(code, msg, "");
    }

    /** The array under a key of the state, made when missing. */
    public static JsonArray list(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** The object under a key of the state, made when missing. */
    public static JsonObject table(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonObject());
        }
        return data.getAsJsonObject(key);
    }

    private static void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Request request = new Request(path);
            parse(ex.getRequestURI().getRawQuery(), request.params);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(body);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType == null || !contentType.contains("json")) {
                parse(body.toString(StandardCharsets.UTF_8), request.params);
            }
            Handler handler = find(path);
            Object result;
            synchronized (Backend.class) {
                result = handler == null ? fail(404, "no such endpoint: " + path) : handler.handle(request);
            }
            byte[] bytes;
            String type = "application/json; charset=utf-8";
            if (result instanceof byte[]) {
                bytes = (byte[]) result;
                type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else if (result instanceof String) {
                bytes = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                bytes = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** The handler for "Controller/action" (the path's last two parts), else for its last part. */
    private static Handler find(String path) {
        String[] parts = path.replaceAll("/+$", "").split("/");
        if (parts.length >= 2) {
            Handler h = ROUTES.get(parts[parts.length - 2] + "/" + parts[parts.length - 1]);
            if (h != null) {
                return h;
            }
        }
        return parts.length > 0 ? ROUTES.get(parts[parts.length - 1]) : null;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        String file = System.getProperty("javax.net.ssl.trustStore", "../stubs/backend.jks");
        try (InputStream in = new java.io.FileInputStream(file)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
