/*
 * Runs one synchronous HTTP request against the gallery service and turns the reply into a typed
 * result. A subclass supplies the URL, optional extra query parameters, an optional JSON body and
 * a response handler. execute() adds token and clientId to the query, opens a connection with
 * headers from HostParam, writes the body, reads the reply and hands it to
 * OpenGalleryResponse.parse. When parse signals a redirect, the same method and body are resent to
 * the new location, up to the redirect limit and never from https to another scheme. The
 * connection lives in a field that each attempt replaces.
 */
package com.braririo.lib.gallery.xiaomi;

import android.text.TextUtils;

import com.braririo.lib.gallery.xiaomi.exception.GalleryException;
import com.braririo.lib.gallery.xiaomi.exception.GalleryRequestParamException;
import com.braririo.lib.gallery.xiaomi.exception.GeneralExceptionWrapper;
import com.braririo.lib.gallery.xiaomi.exception.XMRedirectException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public abstract class OpenGalleryRequestBase<T> {

    private static final String TAG = "OpenGalleryRequestBase";

    private final WebMethod webMethod;
    /**
     * Set by makeConn on each attempt, including every redirect. updateRedirectCount and the read
     * and write steps in doRequestWithRedirect act on whichever connection was opened last.
     */
    private HttpURLConnection conn;
    protected final HostParam mParam;

    protected OpenGalleryRequestBase(HostParam openGalleryConfig, WebMethod webMethod) {
        this.mParam = openGalleryConfig;
        this.webMethod = webMethod;
    }

    /**
     * Builds the query from the required parameters first and then the extra ones, so an extra
     * parameter named token or clientId replaces the required one. getBody is called once, before
     * any connection opens, and its result is reused on every redirect. An IOException from URL
     * parsing, connecting or streaming is wrapped as GeneralExceptionWrapper.
     */
    public final T execute() throws GalleryException, InterruptedException {

        EasyUrlParams params = new EasyUrlParams();

        addRequiredUrlParams(params, mParam);
        EasyUrlParams extraParams = getExtraUrlParams();
        if (extraParams != null) {
            params.putAll(extraParams);
        }

        String url = getUrl();
        url = addParamsToUrl(url, params);

        try {
            OpenGalleryResponse response = doRequestWithRedirect(url, getBody(), 0);
            return handleResponse(response);

        } catch (IOException e) {
            throw new GeneralExceptionWrapper(e);
        }
    }

    /**
     * redirectCnt counts the redirects already followed; it is 0 on the first attempt.
     */
    private OpenGalleryResponse doRequestWithRedirect(String url, EasyBody body, int redirectCnt)
            throws GalleryException, IOException {

        makeConn(url);

        updateRedirectCount(redirectCnt);

        // EasyBody is a JSONObject, so an empty one still serializes to "{}" and is written; only
        // a null body skips output.
        if (body != null && !TextUtils.isEmpty(body.toString())) {
            conn.setDoOutput(true);
        }

        conn.connect();

        String bodyString = null;
        if (body != null) {
            bodyString = body.toString();
        }

        if (bodyString != null && !TextUtils.isEmpty(bodyString)) {
            OutputStream os = conn.getOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(os);
            try {
                byte[] bs = bodyString.getBytes(OpenGalleryConstants.USED_CHAR_SET);
                bos.write(bs);

            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }

        int responseCode;
        String responseText;
        InputStream is = null;
        try {
            // Non-200 replies are read from the error stream so the server's error text reaches
            // parse; a missing stream leaves responseText empty.
            responseCode = conn.getResponseCode();

            // if response code = 200 gets the input stream,
            // otherwise returns error data
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
            } else {
                is = conn.getErrorStream();
            }

            // read response string
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] byteArray = new byte[1024];
            int length;
            if (is != null) {
                while ((length = is.read(byteArray)) != -1) {
                    baos.write(byteArray, 0, length);
                }
            }
            byte[] byteResponse = baos.toByteArray();
            responseText = new String(byteResponse, OpenGalleryConstants.USED_CHAR_SET);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            // The connection is closed before parsing, so parse works only on the code and text
            // already read.
            conn.disconnect();
        }

        try {
            return OpenGalleryResponse.parse(responseCode, responseText);

        } catch (XMRedirectException redirectException) {
            // Example: the fifteenth redirect moves redirectCnt from 14 to 15 and is followed; one
            // more redirect makes it 16, which exceeds MAX_REDIRECT_COUNT and rethrows the
            // XMRedirectException to the caller.
            redirectCnt++;
            if (redirectCnt > OpenGalleryConstants.MAX_REDIRECT_COUNT
                    || isSchemeDowngrade(url, redirectException.location)) {
                throw redirectException;
            } else {
                return doRequestWithRedirect(redirectException.location, body, redirectCnt);
            }
        }
    }

    /**
     * True only for a move from https to a non-https scheme, such as https to http. An unparsable
     * URL throws MalformedURLException, an IOException that execute wraps.
     */
    private static boolean isSchemeDowngrade(String fromUrl, String toUrl) throws IOException {
        return "https".equalsIgnoreCase(new URL(fromUrl).getProtocol())
                && !"https".equalsIgnoreCase(new URL(toUrl).getProtocol());
    }

    /**
     * Automatic redirects are off, so doRequestWithRedirect decides whether to follow, driven by
     * XMRedirectException from parse. The later Content-Type call replaces the form-encoded value,
     * so requests go out as application/json.
     */
    protected void makeConn(String url) throws IOException {
        URL requestUrl = new URL(url);
        if (requestUrl.getProtocol().equals("https")) {
            conn = (HttpsURLConnection) requestUrl.openConnection();
        } else {
            conn = (HttpURLConnection) requestUrl.openConnection();
        }
        conn.setRequestMethod(newRequest(webMethod));
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(OpenGalleryConstants.CONNECT_TIMEOUT);
        conn.setReadTimeout(OpenGalleryConstants.CONNECT_TIMEOUT);
        conn.setUseCaches(false);
        conn.setRequestProperty(OpenGalleryConstants.CONTENT_TYPE,
                "application/x-www-form-urlencoded");
        conn.setInstanceFollowRedirects(false);
        conn.setRequestProperty(OpenGalleryConstants.ARG_X_XIAOMI_SUPPORT_REDIRECT,
                "true");
        conn.setRequestProperty(OpenGalleryConstants.ARG_X_XIAOMI_USER_COUNTRY,
                mParam.country);
        conn.setRequestProperty(OpenGalleryConstants.ORIGIN, mParam.origin);
        conn.setRequestProperty(OpenGalleryConstants.CONTENT_TYPE,
                "application/json");
        conn.setRequestProperty(OpenGalleryConstants.USER_AGENT, mParam.userAgent);
    }

    /**
     * Maps the enum to the HTTP method name; a null webMethod makes the switch throw
     * NullPointerException.
     */
    private String newRequest(WebMethod webMethod) {
        String method = "";
        switch (webMethod) {
            case POST:
                method = "POST";
                break;
            case GET:
                method = "GET";
                break;
            case PUT:
                method = "PUT";
                break;
            case DELETE:
                method = "DELETE";
                break;
            default:
                throw new IllegalArgumentException();
        }
        return method;
    }

    private static String addParamsToUrl(String urlWithoutParams, EasyUrlParams params)
            throws GalleryRequestParamException {
        try {
            StringBuilder builder = new StringBuilder(urlWithoutParams);
            if (!urlWithoutParams.contains("?")) {
                builder.append("?");
            }
            int cnt = 0;
            for (Map.Entry<String, String> pair : params.entrySet()) {
                if (cnt != 0) {
                    builder.append("&");
                }
                String argName = pair.getKey();
                Object argValue = pair.getValue();
                builder.append(argName);
                builder.append("=");
                builder.append(URLEncoder.encode(argValue.toString(),
                        OpenGalleryConstants.USED_CHAR_SET));
                ++cnt;
            }
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            throw new GalleryRequestParamException(e);
        }
    }

    /**
     * Must follow makeConn, because it writes to the connection just opened; a count of 0 adds no
     * header.
     */
    public void updateRedirectCount(int cnt) {
        if (cnt > 0) {
            conn.setRequestProperty(OpenGalleryConstants.ARG_X_XIAOMI_REDIRECT_COUNT, String.valueOf(cnt));
        }
    }

    /**
     * clientId goes through EasyMap's long overload and is stored as its decimal string.
     */
    private void addRequiredUrlParams(EasyUrlParams params, HostParam config) {
        params.put(OpenGalleryConstants.ARG_TOKEN, config.accessToken);
        params.put(OpenGalleryConstants.ARG_CLIENT_ID, config.clientId);
    }

    protected abstract String getUrl() throws GalleryRequestParamException;

    /**
     * Returns null by default, meaning no parameters beyond token and clientId.
     */
    protected EasyUrlParams getExtraUrlParams() {
        return null;
    }

    /**
     * Receives the parsed reply after the connection has closed; its return value is what execute
     * returns.
     */
    protected abstract T handleResponse(OpenGalleryResponse response)
            throws InterruptedException, GalleryException;

    /**
     * Returns null by default, so nothing is written, as with the GET request in ImageRequestor.
     */
    protected EasyBody getBody() throws InterruptedException, GalleryException {
        return null;
    }

    public enum WebMethod {
        GET,
        POST,
        PUT,
        DELETE,
    }

    public static class EasyBody extends JSONObject {
    }

    public static class EasyUrlParams extends EasyMap {
    }

    /**
     * A String-valued map whose extra put overload stores a long as its decimal text.
     */
    public static class EasyMap extends HashMap<String, String> {

        public void put(String key, long value) {
            put(key, String.valueOf(value));
        }
    }
}
