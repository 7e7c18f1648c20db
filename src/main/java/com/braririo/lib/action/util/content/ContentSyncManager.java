/*
 * Queues content requests and answers each one either from a local store, through the saver, or by
 * fetching paged JSON over HTTP with an authorization header. It fetches when the request forces a
 * sync or the stored copy has expired. Requests run one at a time: process takes the oldest queued
 * request and sets mIsProcessing. That request's callback fires before the flag is cleared and the
 * next request is taken. A network fetch starts a new task for each page while the response
 * carries an offset, collecting each page's raw text in the param's jsonList. Callers turn that
 * list into objects with parseList or parseMap, which also store it when every record parses.
 */
package com.braririo.lib.action.util.content;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.braririo.utils.Debug;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ContentSyncManager {
    private static final String TAG = "ContentSyncManager";

    /**
     * Created eagerly, but init must run before any request, because the queue, saver and Gson
     * stay null until then.
     */
    private static final ContentSyncManager ourInstance = new ContentSyncManager();

    public static ContentSyncManager getInstance() {
        return ourInstance;
    }

    private final String TEST_DOMAIN_NAME = "airtable.com";
    private final String HEADER_NAME = "Authorization";
    private final String HEADER_VALUE = "Bearer ";

    private Context mContext;
    private ContentSaver mContentSaver;

    private Vector<ContentParam> mParamVector;
    private volatile boolean mIsProcessing = false;
    private Gson mGson;

    private ContentSyncManager() {
    }

    /**
     * Every call installs a new empty queue, so anything still queued from an earlier init is
     * dropped; returns this so calls can be chained.
     */
    public ContentSyncManager init(Context context, ContentSaver contentSaver) {
        mContext = context;
        mContentSaver = contentSaver;
        mParamVector = new Vector<>();
        mGson = new Gson();
        return this;
    }

    /**
     * The lock covers only the request entry points; process is also reached from onPostExecute,
     * which runs outside this lock.
     */
    synchronized public void request(ContentParam param) {
        Debug.logD(TAG, "request.param.name = " + param.name);
        mParamVector.add(param);
        process();
    }

    /**
     * The whole collection is queued before a single process call, so its requests run in
     * iteration order; an empty collection just reaches process, which returns at once if nothing
     * is queued.
     */
    synchronized public void request(Collection<ContentParam> paramList) {
        for (ContentParam param : paramList) {
            Debug.logD(TAG, "request.param.name = " + param.name);
            mParamVector.add(param);
        }
        process();
    }

    public int deleteAllCatch() {
        return mContentSaver.deleteAll();
    }

    private void process() {
        if (mParamVector.isEmpty()) {
            Debug.logD(TAG, "process.mParamVector.isEmpty()");
            return;
        }

        // While a request is in flight, newly queued ones wait until its completion calls process
        // again.
        if (mIsProcessing) {
            Debug.logD(TAG, "process.mIsProcessing: return");
            return;
        }
        mIsProcessing = true;
        // Taking index 0 keeps the queue first-in, first-out.
        ContentParam param = mParamVector.remove(0);

        // For example, isForceSync false with an unexpired store serves locally; either flag being
        // true goes to the network.
        boolean isGetFromInternet = param.isForceSync || mContentSaver.isExpired(param.name);

        if (!isGetFromInternet) {
            Debug.logD(TAG, "process" + param.name + ": Get from local");
            //receive local data & return onSync callback
            String json = mContentSaver.load(param.name);
            // When nothing is stored, jsonList keeps whatever the param already held, and the
            // callback's first argument reports true if it is null or empty.
            if (json != null) {
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                param.jsonList = new Gson().fromJson(json, type);
            }
            if (param.contentSyncCallback != null) {
                Debug.logD(TAG, "onPostExecute.onSync: " + param.jsonList);
                param.contentSyncCallback.onSync(param.jsonList == null || param.jsonList.isEmpty(), param, param.jsonList);
            }
            // The flag is cleared before recursing so the next request is not turned away;
            // recursion continues until the queue is empty or a network fetch starts.
            mIsProcessing = false;
            process();
        } else {
            Debug.logD(TAG, "process " + param.name + ": Get from internet");
            // mIsProcessing stays set until this task's final onPostExecute clears it.
            new GetAsyncTask(param).execute();
        }
    }

    // performs an HTTP GET on the param url and reports the result through the sync callback
    private class GetAsyncTask extends AsyncTask {
        private ContentParam mParam;
        private boolean mIsError = false;
        /**
         * Set in the background step and read in onPostExecute to decide whether another page must
         * be fetched.
         */
        private boolean mIsContinue = false;
        private String mJsonString = null;

        public GetAsyncTask(ContentParam param) {
            mParam = param;
        }

        // fetches one page of records; sets mIsContinue when the response carries an offset
        @Override
        protected Object doInBackground(Object... params) {
            Debug.logD(TAG, "doInBackground: " + mParam.name);
            // A missing url or key, or a failed connectivity check, marks an error, so
            // onPostExecute falls back to stored data.
            if (mParam.url == null || mParam.apiKey == null || mContext == null || !isNetworkConnected(mContext) || !isInternetAvailable()) {
                Debug.logD(TAG, "doInBackground.error: network");
                mIsError = true;
                return null;
            }

            //send request
            HttpParams httpParameters = new BasicHttpParams();
            // Allows 3000 ms to connect and 5000 ms of waiting for data on the socket.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpGet getRequest = null;
            // The offset from the previous page is sent as a query parameter, so a url "u" with
            // offset "x" requests "u?offset=x".
            if (mParam.offset != null) {
                String mUrl = mParam.url + "?offset=" + mParam.offset;
                getRequest = new HttpGet(mUrl);
            } else {
                getRequest = new HttpGet(mParam.url);
            }
            // Every source takes the default branch, so all sources get the same request.
            switch (mParam.source) {
                case AIRTABLE:
                default:
                    break;
            }
            // Sends the header as "Authorization: Bearer " followed by the key.
            getRequest.setHeader(HEADER_NAME, HEADER_VALUE + mParam.apiKey);

            //get response
            HttpResponse response = null;
            try {
                response = httpclient.execute(getRequest);
            } catch (IOException e) {
                e.printStackTrace();
                mIsError = true;
                Debug.logD(TAG, "doInBackground.error: IOException");
            }

            //parse response
            if (response != null) {
                // The body is read whatever the status code; a failure is detected only through
                // the JSON checks below.
                HttpEntity responseEntity = response.getEntity();
                try {
                    mJsonString = EntityUtils.toString(responseEntity);
                } catch (IOException e) {
                    e.printStackTrace();
                    mIsError = true;
                    Debug.logD(TAG, "doInBackground.error: IOException");
                }
            }

            // Covers both a failed execute and a failed body read, since either leaves the string
            // null.
            if (mJsonString == null) {
                mIsError = true;
                Debug.logD(TAG, "doInBackground.error: mJsonString = null");
                return null;
            }

            JsonObject jsonObj = null;
            try {
                // Malformed JSON or a body that is not an object throws here and leaves jsonObj
                // null, which counts as an error.
                jsonObj = new JsonParser().parse(mJsonString).getAsJsonObject();
            } catch (RuntimeException e) {
                Debug.logD(TAG, "doInBackground.error: " + e.toString());
            }
            if (jsonObj == null || jsonObj.has("error")) {
                mIsError = true;
                Debug.logD(TAG, "doInBackground.error: json return error");
            }

            // The offset is read even when an error key was found, but onPostExecute clears it
            // again on error.
            if (jsonObj != null && jsonObj.has("offset")) {
                mIsContinue = true;
                mParam.offset = jsonObj.get("offset").getAsString();
                Debug.logD(TAG, "mParam.offset = " + mParam.offset);
            } else {
                mParam.offset = null;
            }

            return null;
        }


        // collects the fetched page, then either fetches the next page or reports the result
        @Override
        protected void onPostExecute(Object result) {
            Debug.logD(TAG, "onPostExecute.mParam.name = " + mParam.name);
            super.onPostExecute(result);

            if (!mIsError) {
                // Pages are appended to the existing list, so a multi-page fetch accumulates its
                // pages in order.
                mParam.jsonList.add(mJsonString);
            } else { //fall back to local data
                // On error, pages already fetched are discarded and the list is replaced by the
                // stored copy, or left empty if nothing is stored.
                mIsContinue = false;
                mParam.offset = null;
                mParam.jsonList.clear();
                String json = mContentSaver.load(mParam.name);
                if (json != null) {
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    mParam.jsonList = new Gson().fromJson(json, type);
                }
            }

            //return onSync callback
            if (!mIsContinue) {
                // The callback fires only after the last page or an error.
                if (mParam.contentSyncCallback != null) {
                    Debug.logD(TAG, "onPostExecute.onSync: " + mParam.jsonList);
                    mParam.contentSyncCallback.onSync((mParam.jsonList == null || mParam.jsonList.isEmpty()), mParam, mParam.jsonList);
                }
                mIsProcessing = false;
                process();
            } else {
                // A new task is started for each page because an AsyncTask instance executes only
                // once; it shares the same param, so the offset and collected pages carry over.
                new GetAsyncTask(mParam).execute();
            }
        }
    }

    /**
     * Each string is one page object holding a records array, and each record's fields object
     * becomes one T. The first record that fails to convert makes the method return null without
     * saving. On success, the raw pages are stored under param.name, so later local loads return
     * the same data; an empty jsonList yields an empty list and stores an empty array.
     */
    public <T> List<T> parseList(ContentParam param, List<String> jsonList, Class<T> type) {
        if (param == null || jsonList == null || type == null) {
            Debug.logD(TAG, "parseList.null, return null");
            return null;
        }

        boolean isSuccess = true;
        List<T> list = new ArrayList<T>();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();

        for (String jsonString : jsonList) {
            // A page that is not valid JSON throws outside the try and reaches the caller.
            JsonObject jsonObj = parser.parse(jsonString).getAsJsonObject();
            JsonArray recordsArray = jsonObj.getAsJsonArray("records");

            for (JsonElement recordsArrayElements : recordsArray) {
                try {
                    JsonObject record = recordsArrayElements.getAsJsonObject();
                    T t = gson.fromJson(record.getAsJsonObject("fields"), type);
                    list.add(t);
                } catch (Exception e) {
                    Debug.logD(TAG, "parseList.Exception = " + e.toString());
                    isSuccess = false;
                }
                // Returning on the first failure means isSuccess is still true whenever the loops
                // finish.
                if (!isSuccess) {
                    return null;
                }
            }
        }

        if (isSuccess) {
            saveContent(param.name, jsonList);
        }

        return list;
    }

    /**
     * Works like parseList but keys each value by the record's id; when two records share an id,
     * the later one wins.
     */
    public <T> Map<String, T> parseMap(ContentParam param, List<String> jsonList, Class<T> type) {
        if (param == null || jsonList == null || type == null) {
            Debug.logD(TAG, "parseMap.null, return null");
            return null;
        }

        boolean isSuccess = true;
        Map<String, T> map = new HashMap<>();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();

        for (String jsonString : jsonList) {
            JsonObject jsonObj = parser.parse(jsonString).getAsJsonObject();
            JsonArray recordsArray = jsonObj.getAsJsonArray("records");

            for (JsonElement recordsArrayElements : recordsArray) {
                try {
                    JsonObject record = recordsArrayElements.getAsJsonObject();
                    T t = gson.fromJson(record.getAsJsonObject("fields"), type);
                    map.put(record.get("id").getAsString(), t);
                } catch (Exception e) {
                    Debug.logD(TAG, "parseMap.Exception = " + e.toString());
                    isSuccess = false;
                }
                if (!isSuccess) {
                    return null;
                }
            }
        }
        if (isSuccess) {
            saveContent(param.name, jsonList);
        }
        return map;
    }

    private void saveContent(String name, List<String> jsonList) {
        Debug.logD(TAG, "saveContent");
        // Stores the pages as a JSON array of strings, the shape that process and onPostExecute
        // decode back into a string list.
        mContentSaver.save(name, mGson.toJson(jsonList));
    }

    private boolean isNetworkConnected(Context context) {
        // True whenever any active network exists, whether or not it reaches the internet.
        boolean isConnected = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
        Debug.logD(TAG, "isNetworkConnected: " + isConnected);
        return isConnected;
    }

    private boolean isInternetAvailable() {
        try {
            // A successful DNS lookup of the test host gives true; an unknown host or any other
            // exception gives false.
            boolean isAvailable = !InetAddress.getByName(TEST_DOMAIN_NAME).equals("");
            Debug.logD(TAG, "isInternetAvailable: " + isAvailable);
            return isAvailable;
        } catch (Exception e) {
            Debug.logD(TAG, "isInternetAvailable: false");
            return false;
        }
    }
}
