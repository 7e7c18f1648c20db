// Stand-in for the cognitive NLP server (/v2/ai/nlp/<module>) and the search pages (/search) the NLP tasks scrape; loopback only.
package com.braririo.stubs.nlp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers each NLP module from the query it gets: an errand "Go to PLACE [and TASK] [to PERSON]"
 * is intent 901 with its instructions payload; anything else has no answer. Search pages list
 * the query. Mount it with {@link #mount(HttpServer)} or run it alone with {@link #start()}.
 */
public class NlpServer implements HttpHandler {
    public static final String NLP_PATH = "/v2/ai/nlp/";
    public static final String SEARCH_PATH = "/search";
    private static final Pattern ERRAND = Pattern.compile("(?i)go to (.+?)(?: and (.+?))?(?: to (.+?))?[.!]?");

    /** Path and body of every request received, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public void mount(HttpServer httpServer) {
        httpServer.createContext(NLP_PATH, this);
        httpServer.createContext(SEARCH_PATH, this);
    }

    /** Starts its own loopback server and returns the base URL to set as kiwigarden.backend. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mount(server);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        requests.add(path + " " + body);
        String answer;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith(SEARCH_PATH)) {
                String q = exchange.getRequestURI().getRawQuery().replaceAll(".*(?:^|&)q=([^&]*).*", "$1");
                answer = "<html><body><h1>" + URLDecoder.decode(q, "UTF-8") + "</h1></body></html>";
                type = "text/html; charset=utf-8";
            } else {
                answer = answer(path.substring(NLP_PATH.length()).split("/")[0], new JSONObject(body)).toString();
            }
        } catch (Exception e) {
            send(exchange, 400, type, "{\"error\":\"bad_request\",\"error_description\":\"" + e.getClass().getSimpleName() + "\"}");
            return;
        }
        send(exchange, 200, type, answer);
    }

    private static JSONObject answer(String module, JSONObject request) throws Exception {
        Object q = request.opt("query");
        String query = q instanceof JSONArray ? ((JSONArray) q).optString(((JSONArray) q).length() - 1) : String.valueOf(q);
        JSONObject result = new JSONObject().put("query", new JSONArray().put(query));
        Matcher m = ERRAND.matcher(query.trim());
        if (("query".equals(module) || "intent".equals(module)) && m.matches()) {
            JSONObject payload = new JSONObject()
                    .put("behavior", new JSONObject().put("action", m.group(2) == null ? JSONObject.NULL : m.group(2)))
                    .put("person", m.group(3) == null ? JSONObject.NULL : m.group(3))
                    .put("place", m.group(1))
                    .put("version", 1);
            JSONObject intent = new JSONObject().put("intentid", 901).put("predict", 1.0)
                    .put("instructions", new JSONArray().put(new JSONObject().put("payload", payload)));
            return result.put("module", "nuwa_intent").put("confident", 1).put("intent", new JSONArray().put(intent));
        }
        if ("intent".equals(module)) {
            return result.put("module", "nuwa_intent").put("confident", 0)
                    .put("intent", new JSONArray().put(new JSONObject().put("intentid", 999).put("predict", 0.0)));
        }
        return result.put("module", "query".equals(module) ? "nuwa_chat" : "nuwa_" + module).put("text", "no_answer");
    }

    private static String read(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = is.read(buffer)) > 0; ) {
            bos.write(buffer, 0, n);
        }
        return bos.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String type, String answer) throws IOException {
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
