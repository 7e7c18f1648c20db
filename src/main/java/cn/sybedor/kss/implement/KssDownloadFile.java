/*
 * Downloads a file described by a server response to a local path, and fetches the list of
 * download proxy hosts from the gallery service. getDownloadProxyHelper calls getProxies, which
 * sends a signed, encrypted GET through getFromXiaomi and addRetryParameters, makes up to three
 * attempts while honouring a server-given delay, and hands the returned host list to MasterHelper
 * for parsing. downloadFile parses the response into download info, pairs an HttpClientDownload
 * with the proxy helper and the current network class, and writes through a
 * KPDownloadTransControl. Only constants are shared, so the calls need no set order.
 */
package cn.sybedor.kss.implement;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.sybedor.kss.KssDef.KssAPIResult;
import cn.sybedor.kss.KssDef.NetState;
import cn.sybedor.kss.KssDef.OnUpDownload;
import cn.sybedor.kss.appmaster.MasterHelper;
import cn.sybedor.kss.appmaster.RequestDownloadParse;
import cn.sybedor.kss.utils.KssUtility;

import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;
import com.xiaomi.micloudsdk.CloudConfig;
import com.xiaomi.micloudsdk.exception.CloudServerException;
import com.xiaomi.micloudsdk.request.CloudRequestHelper;
import com.xiaomi.micloudsdk.utils.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KssDownloadFile {

    /**
     * Total number of request attempts in getProxies, first attempt included, so the attempt index
     * runs 0, 1, 2.
     */
    public final static int MAX_RETRY_TIMES = 3;

    public final static String HTTPHOST_GALLERY_V1 = CloudConfig.URL_GALLERY_BASE + "/mic/v1/gallery";

    public final static String JSON_TAG_SIGNATURE = "signature";
    public final static String JSON_TAG_CODE = "code";
    public final static String JSON_TAG_DATA = "data";
    public final static String JSON_TAG_RETRY_TIME = "retry";
    public final static String JSON_TAG_NEED_RE_REQUEST = "needReRequest";
    public final static String JSON_TAG_RETRY_AFTER = "retryAfter";
    public final static String JSON_TAG_TYPE = "type";

    public final static int CODE_OK = 0;

    /**
     * Sent encrypted as the "type" parameter to ask for download proxies.
     */
    public static final int GET_PROXIES_TYPE_DOWNLOAD = 2;

	public KssAPIResult downloadFile(Context context,HttpClientProxyHelper ph,OnUpDownload notify,JSONObject response, String saveTo) {
        return downloadFile(context,ph,notify,response, new File(saveTo));
    }

    /**
     * Returns whatever hcd.download reports; any exception while parsing, setting up or
     * downloading becomes KssAPIResult.Error instead of propagating. The finally block still
     * closes the control and terminates the downloader after a successful return, for whichever of
     * the two was created.
     */
    public KssAPIResult downloadFile(Context context,HttpClientProxyHelper ph,OnUpDownload notify,
    								JSONObject response, File saveTo) {
        HttpClientDownload hcd = null;
        KPDownloadTransControl control = null;
        KssAPIResult result = KssAPIResult.Error;
        try {
            RequestDownloadParse result2 = new RequestDownloadParse();
            result2.parseRequestDownloadInfo(response.toString());
            hcd = new HttpClientDownload(NetworkUtils.getHttpClient(),ph);
            
            // getNetState returns null when no active connection exists, and that null is passed
            // on unchanged.
            hcd.init(result2, notify,getNetState(context));

            control = new KPDownloadTransControl();
            control.init(saveTo, true);
            
            return hcd.download(control);
        } catch (FileNotFoundException e2) {
            result = KssAPIResult.Error;
            return result;
        } catch (Exception e) {
            result = KssAPIResult.Error;
            return result;
        } finally {
            if (control != null) {
                control.close();
            }

            if (hcd != null) {
                hcd.terminal();
            }
        }
    }
    
    /**
     * Reduces connectivity to three values: null without a connected active network, Wifi when
     * Wi-Fi is connected or connecting, and otherwise MN3G for a 3G or 4G class and MN2G for
     * everything else. For example, a 4G cellular link gives MN3G and an unrecognised class gives
     * MN2G.
     */
    private static NetState getNetState(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null || connMgr.getActiveNetworkInfo() == null
				|| !connMgr.getActiveNetworkInfo().isConnected()) {
			return null;
		}

		NetworkInfo.State wifiState = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (wifiState == NetworkInfo.State.CONNECTED
				|| wifiState == NetworkInfo.State.CONNECTING) {
			return NetState.Wifi;
		}

		NetState net = KssUtility.getNetworkClass(context);
		if (net == NetState.MN2G) {
			return NetState.MN2G;
		} else if (net == NetState.MN3G || net == NetState.MN4G) {
			return NetState.MN3G;
		} else {
			return NetState.MN2G;
		}
	}
    
    /**
     * Returns null when the server lists no proxies; request, crypto and JSON failures propagate
     * to the caller.
     */
    public static HttpClientProxyHelper getDownloadProxyHelper(Context context,String gid, ExtendedAuthToken xmAuthToken) throws IllegalBlockSizeException,
            BadPaddingException, JSONException, IOException, URISyntaxException, CloudServerException {
    	
        String[] proxies = getProxies(context,gid, xmAuthToken, GET_PROXIES_TYPE_DOWNLOAD);
        if (proxies.length == 0) {
            return null;
        } else {
        	HttpClientProxyHelper ph = new HttpClientProxyHelper();
        	ph.init(proxies);
        	return ph;
        }
    }
    
    private static String[] getProxies(Context context,
    		String gid,
            ExtendedAuthToken authToken,
            int type) throws IllegalBlockSizeException, BadPaddingException, JSONException, IOException,
            URISyntaxException, CloudServerException {

        // For gid "123" this gives the base URL followed by "/user/123/proxies".
        String url = String.format(HTTPHOST_GALLERY_V1 + "/user/%s/proxies", gid);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // The type value is encrypted with the token's security key together with the URL; this
        // list is built once and copied for each attempt.
        params.add(new BasicNameValuePair(JSON_TAG_TYPE, CloudRequestHelper.encodeData(url, authToken.security, Integer.toString(type))));

        JSONObject response = null;
        for (int retryTime = 0; retryTime < MAX_RETRY_TIMES; retryTime++) {
            // A fresh copy is passed each time because getFromXiaomi appends retry and signature
            // entries to the list it receives, so reusing params would pile up a signature from
            // every earlier attempt.
            response = getFromXiaomi(url, new ArrayList<NameValuePair>(params), gid, authToken, retryTime, false);

            if (!checkXMResultCode(context, response)) {
            	
                // Delay in milliseconds from data.retryAfter; when it is absent or zero, the next
                // attempt follows at once.
                long retryAfter = 0;
                if (response != null && response.has(JSON_TAG_DATA)) {
                    JSONObject data = response.getJSONObject(JSON_TAG_DATA);
                    if(data.has(JSON_TAG_RETRY_AFTER)){
                    	retryAfter = data.getLong(JSON_TAG_RETRY_AFTER);
                    } 
                }
                if (retryAfter > 0) {
                    try {
                        Thread.sleep(retryAfter);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupted wait goes straight on to the next attempt.
                        continue;
                    }
                }
            } else {
                break;
            }
        }
        
        // Wraps the data.list array as {"stat":"OK","proxies":[...]} for MasterHelper to parse.
        // When all three attempts fail, the last response is still used here, and one without a
        // data object makes getJSONObject throw JSONException.
        return MasterHelper.parseKssProxiesInfo(
        		new JSONObject().put("stat", "OK")
        			.put("proxies", response.getJSONObject("data").getJSONArray("list")).toString()
        );
    }
    
    /**
     * True only when the response exists and its code is 0; a null response or a missing code
     * counts as failure.
     */
    private static boolean checkXMResultCode(Context context, JSONObject response) throws JSONException {
        if (response == null) {
            return false;
        }
        if (!response.has("code")) {
            return false;
        }
        return response.getInt("code") == CODE_OK ? true : false;
    }
    
    /**
     * Retry parameters are added before signing so that the signature covers them, and the
     * signature itself is appended last. The reply is decoded with the same security key, and the
     * cookies are built from gid and the token.
     */
    private static JSONObject getFromXiaomi(String url, ArrayList<NameValuePair> params, String gid, ExtendedAuthToken authToken, int retryTime, boolean needReRequest)
            throws IllegalBlockSizeException, BadPaddingException, JSONException, IOException, URISyntaxException, CloudServerException {
        if (params == null) {
            params = new ArrayList<NameValuePair>();
        }
        addRetryParameters(url,params, retryTime, needReRequest, authToken);
        String signature = NetworkUtils.getSignature(NetworkUtils.HttpMethod.GET, url, params, authToken.security);
        params.add(new BasicNameValuePair(JSON_TAG_SIGNATURE, signature));
        String result = CloudRequestHelper.httpGetRequestWithDecodeData(NetworkUtils.appendUrl(url, params),
	            NetworkUtils.getCookies(gid, authToken), authToken.security);
            return new JSONObject(result);
    }
    
    /**
     * The retry count is sent only from the second attempt onward (retryTime 1 and 2), encrypted
     * in the same way as type; needReRequest adds an encrypted "true" flag.
     */
    private static void addRetryParameters(String url, ArrayList<NameValuePair> params, int retryTime, boolean needReRequest, ExtendedAuthToken authToken)
            throws IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        if (retryTime > 0) {
            params.add(new BasicNameValuePair(JSON_TAG_RETRY_TIME, CloudRequestHelper.encodeData(url, authToken.security, Integer.toString(retryTime))));
        }
        if (needReRequest) {
            params.add(new BasicNameValuePair(JSON_TAG_NEED_RE_REQUEST, CloudRequestHelper.encodeData(url, authToken.security, String.valueOf(needReRequest))));
        }
    }
}
