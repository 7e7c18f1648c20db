// Stand-in for the vendor's REST backend (mibo service, account/OAuth, cognitive service, OTA): in memory, on loopback.
package com.braririo.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HTTP server for every backend host of the app. The app reaches it through the setting
 * "kiwigarden.backend" (see BackendClientFactory), which {@link #start(int)} sets to this server.
 * Paths are matched without their version segment ("/v1", "/v2"). Replies use the backend's
 * envelope {"status":{"code":...},"data":...}; a failure is a non-2xx reply with its code.
 * Other stand-ins add their endpoints with {@link #route}, or their own handlers on {@link #httpServer}.
 */
public class BackendServer {
    public static final String OK = "0";
    /** The status code of a missing or unknown access token. */
    public static final String INVALID_TOKEN = "96001";

    private static final Pattern VERSION = Pattern.compile("^/v\\d+(?=/)");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer mServer;
    private final List<Route> mRoutes = new CopyOnWriteArrayList<>();
    private final Map<String, String> mTokenUsers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> mCollections = new ConcurrentHashMap<>();
    private final AtomicLong mIds = new AtomicLong(1000);
    final Gson gson = new Gson();

    /** Handles one request; throw {@link Failure} for an error reply. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private BackendServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in backend");
            thread.setDaemon(true);
            return thread;
        }));
        mServer.createContext("/", this::dispatch);
        new MiboService(this);
        new AccountService(this);
        new CognitiveService(this);
        Catalog.addTo(this);
    }

    /**
     * Starts the server on the given port (0: any free one) and points the app's backend URLs at it.
     */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.mServer.start();
        System.setProperty("kiwigarden.backend", server.url());
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The HTTP server, for stand-ins that add contexts of their own, e.g. NlpServer.mount. */
    public HttpServer httpServer() {
        return mServer;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * Adds an endpoint. pattern is a path without version, e.g. "mibo/{miboId}/users"; each
     * {name} matches one path segment and is read with {@link Call#path}.
     */
    public void route(String method, String pattern, Handler handler) {
        String regex = "/" + pattern.replaceAll("\\{[^/]+}", "([^/]+)");
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{([^/]+)}").matcher(pattern);
        while (m.find()) names.add(m.group(1));
        mRoutes.add(new Route(method, Pattern.compile(regex), names, handler));
    }

    // ---- tokens -----------------------------------------------------------------------------

    /**
     * Issues an access token (a JWT whose subject is "provider|userId") for the account userId.
     */
    public String issueToken(String provider, String userId) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", provider + "|" + userId);
        claims.addProperty("iat", System.currentTimeMillis() / 1000);
        String token = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(randomBytes(32));
        mTokenUsers.put(token, userId);
        return token;
    }

    /** Whether token is an access token this server issued. */
    public boolean isIssued(String token) {
        return mTokenUsers.containsKey(token);
    }

    String randomToken() {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes(24));
    }

    private static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    long newId() {
        return mIds.incrementAndGet();
    }

    // ---- files and collections ------------------------------------------------------------------

    /** Stores a file and returns the URL it is served at. */
    public String putFile(String name, byte[] content) {
        mFiles.put(name, content);
        return url() + "/files/" + name;
    }

    /** Adds an item to a named collection, such as "miboNews" or "miboPet/roles". */
    public void add(String collection, JsonObject item) {
        collection(collection).add(item);
    }

    List<JsonObject> collection(String name) {
        return mCollections.computeIfAbsent(name, key -> new CopyOnWriteArrayList<>());
    }

    // ---- replies -------------------------------------------------------------------------------

    /** A reply: HTTP status, content type and body. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** An error reply: HTTP status and the backend's status code. */
    public static class Failure extends Exception {
        final int status;
        final String code;

        public Failure(int status, String code) {
            super(code);
            this.status = status;
            this.code = code;
        }
    }

    public static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** {"status":{"code":"0"},"data":data} */
    public Reply ok(Object data) {
        JsonObject body = envelope(OK);
        body.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return json(200, body);
    }

    /** One page of items as {"payload":[...],"query":{...}}; extra goes beside them. */
    public Reply paged(List<JsonObject> items, Call call, JsonObject extra) {
        int limit = call.intQuery("limit", 20);
        int page = Math.max(1, call.intQuery("page", 1));
        int totalPages = Math.max(1, (items.size() + limit - 1) / limit);
        JsonArray payload = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(items.size(), page * limit); i++) {
            payload.add(items.get(i));
        }
        JsonObject query = new JsonObject();
        query.addProperty("currentPage", page);
        query.addProperty("totalPages", totalPages);
        query.addProperty("limit", limit);
        query.addProperty("total", items.size());
        JsonObject data = extra == null ? new JsonObject() : extra;
        data.add("payload", payload);
        data.add("query", query);
        return ok(data);
    }

    static JsonObject envelope(String code) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        JsonObject body = new JsonObject();
        body.add("status", status);
        return body;
    }

    // ---- dispatch ------------------------------------------------------------------------------

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = handle(exchange);
        } catch (Failure failure) {
            reply = json(failure.status, envelope(failure.code));
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, envelope("500"));
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        if (reply.contentType != null) exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply handle(HttpExchange exchange) throws Exception {
        String path = VERSION.matcher(exchange.getRequestURI().getPath()).replaceFirst("");
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && path.startsWith("/files/")) {
            byte[] file = mFiles.get(path.substring("/files/".length()));
            if (file == null) throw new Failure(404, "404");
            return new Reply(200, "application/octet-stream", file);
        }
        boolean pathKnown = false;
        for (Route route : mRoutes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(method)) continue;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < route.names.size(); i++) {
                params.put(route.names.get(i), decode(m.group(i + 1)));
            }
            return route.handler.handle(new Call(this, exchange, params));
        }
        throw new Failure(pathKnown ? 405 : 404, pathKnown ? "405" : "404");
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- requests ------------------------------------------------------------------------------

    /** One request: path values, query, headers and body (JSON, form or multipart). */
    public static class Call {
        private final BackendServer mServer;
        private final HttpExchange mExchange;
        private final Map<String, String> mPath;
        private final Map<String, String> mQuery = new LinkedHashMap<>();
        private final Map<String, String> mFields = new LinkedHashMap<>();
        private final Map<String, byte[]> mFiles = new LinkedHashMap<>();
        private byte[] mBody;

        Call(BackendServer server, HttpExchange exchange, Map<String, String> path) throws IOException {
            mServer = server;
            mExchange = exchange;
            mPath = path;
            parsePairs(exchange.getRequestURI().getRawQuery(), mQuery);
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                mBody = out.toByteArray();
            }
            String type = header("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9));
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parsePairs(new String(mBody, StandardCharsets.UTF_8), mFields);
            }
        }

        public String path(String name) {
            return mPath.get(name);
        }

        public String query(String name) {
            return mQuery.get(name);
        }

        public Map<String, String> queries() {
            return mQuery;
        }

        int intQuery(String name, int fallback) {
            String value = mQuery.get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        public String header(String name) {
            return mExchange.getRequestHeaders().getFirst(name);
        }

        /** A text field of a form or multipart body. */
        public String field(String name) {
            return mFields.get(name);
        }

        /** A file part of a multipart body, or null. */
        public byte[] file(String name) {
            return mFiles.get(name);
        }

        public JsonElement json() {
            return JsonParser.parseString(new String(mBody, StandardCharsets.UTF_8));
        }

        /**
         * The account id of the request's bearer token; a missing or unknown token fails with 401.
         */
        public String user() throws Failure {
            String auth = header("authorization");
            String token = auth == null ? null : auth.replaceFirst("^Bearer ", "");
            String user = token == null ? null : mServer.mTokenUsers.get(token);
            if (user == null) throw new Failure(401, INVALID_TOKEN);
            return user;
        }

        private static void parsePairs(String pairs, Map<String, String> into) {
            if (pairs == null || pairs.isEmpty()) return;
            for (String pair : pairs.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) into.put(decode(pair), "");
                else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }

        private void parseMultipart(String boundary) {
            // ISO-8859-1 keeps one char per byte, so part bodies are cut out byte for byte.
            String body = new String(mBody, StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) mFiles.put(name.group(1), bytes);
                else mFields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
