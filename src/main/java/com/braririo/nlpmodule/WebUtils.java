package com.braririo.nlpmodule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP helpers of the NLP tasks and the search page scraping.
 */
public class WebUtils {
    /**
     * Setting: a base URL such as "http://127.0.0.1:8080" that replaces the scheme and host of
     * every server URL, so that the NLP hosts are reached on this machine.
     */
    public static final String SERVER_PROPERTY = "kiwigarden.backend";

    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    public static String encodeStringForURL(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    public static String getHtmlByLink(String link) throws IOException {
        return getHtmlByLink_forGoogle(link, null, 5000);
    }

    public static String getHtmlByLink_forGoogle(String link, String language, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(link)).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        if (language != null) {
            conn.setRequestProperty("Accept-Language", language);
        }
        try {
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Posts the JSON body and returns the connection to read the answer from, or null when the
     * request could not be sent.
     */
    public static HttpURLConnection postWithUrl_http(String urlString, String postJsonString, String authToken, int timeout) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (authToken != null) {
                conn.setRequestProperty("Authorization", authToken);
            }
            try (OutputStream os = conn.getOutputStream()) {
                os.write(postJsonString.getBytes("UTF-8"));
            }
            return conn;
        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            return null;
        }
    }

    /**
     * The error body of a failed request, or null when there is none.
     */
    public static String getErrorResult(HttpURLConnection conn) {
        if (conn == null || conn.getErrorStream() == null) {
            return null;
        }
        try {
            return read(conn.getErrorStream());
        } catch (IOException e) {
            return null;
        }
    }

    private static String read(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = is.read(buffer)) > 0; ) {
            bos.write(buffer, 0, n);
        }
        is.close();
        return bos.toString("UTF-8");
    }
}
