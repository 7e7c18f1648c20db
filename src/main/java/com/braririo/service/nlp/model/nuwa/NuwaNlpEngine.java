/*
 * Runs NLP requests on a dedicated background thread and reports results and failures through
 * registered callbacks. postRequest checks connectivity on the caller's thread and queues the
 * request to MsgHandler, whose looper runs on mHandlerThread. handleMessage then calls
 * processRequest, which fetches fresh auth data, builds an NlpModule and delivers the result to
 * the ResponseCallback. Callbacks live in mCallbackMap, one per kind, and should be registered
 * before start and before any request is posted. release stops the thread and clears the auth
 * data.
 */
package com.braririo.service.nlp.model.nuwa;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.braririo.nlpmodule.NlpModule;
import com.braririo.nlpmodule.NlpResult;
import com.braririo.service.nlp.Config;
import com.braririo.service.nlp.Engine;
import com.braririo.service.nlp.api.nlp.Request;
import com.braririo.service.nlp.callbackable.Callbackable;
import com.braririo.service.nlp.callbackable.ErrorCallback;
import com.braririo.service.nlp.callbackable.ResponseCallback;
import com.braririo.service.nlp.error.Error;
import com.braririo.service.nlp.error.ErrorCode;
import com.braririo.service.nlp.model.nuwa.callback.NuwaAuthCallback;
import com.braririo.service.nlp.model.nuwa.error.NuwaNlpError;
import com.braririo.service.nlp.model.nuwa.response.NuwaNlpResponse;
import com.braririo.service.nlp.utils.ConnectivityUtil;
import com.braririo.service.nlp.utils.EnvUtil;
import com.braririo.utils.Debug;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class NuwaNlpEngine extends Engine {
    private static final String TAG = "xxx_NuwaNlpEngine";
    public static final String NAME = TAG;

    /**
     * Keyed by callback kind rather than by instance, so each kind holds at most one callback. It
     * is a concurrent map because registration happens on the caller's thread while the handler
     * thread reads it.
     */
    private final Map<Class<?>, Callbackable> mCallbackMap;
    private final Config mConfig;
    private final MsgHandler mMsgHandler;
    private final HandlerThread mHandlerThread;
    private final Context mContext;
    private String mAccessToken;
    private String mMiboId;

    public NuwaNlpEngine(Context context, Config config) {
        mCallbackMap = new ConcurrentHashMap<>();
        mContext = context;
        mConfig = config;
        // Started here so that its looper exists before MsgHandler is built from it; getLooper on
        // a thread that was never started returns null.
        mHandlerThread = new HandlerThread("NuwaNlp_Thread");
        mHandlerThread.start();
        mMsgHandler = new MsgHandler(mHandlerThread.getLooper());
    }

    @Override
    public boolean postRequest(Request request) {
        if (!ConnectivityUtil.isNetworkConnected(mContext)) {
            Debug.logD(TAG, "network not available");
            // This error callback runs on the caller's thread, unlike errors raised during
            // processing, which run on the handler thread.
            onError(new NuwaNlpError(ErrorCode.NETWORK_NOT_AVAILABLE, "network not available"));
            return false;
        }
        Debug.logD(TAG, "postRequest: request " + request);
        // Queuing keeps the blocking network call off the caller, and the single looper processes
        // requests one at a time in posting order.
        mMsgHandler.obtainMessage(MsgHandler.RECEIVE_REQUEST, request).sendToTarget();
        return true;
    }

    private Callbackable getCallback(Class<?> callbackName) {
        return mCallbackMap.get(callbackName);
    }

    @Override
    public boolean registerCallback(Callbackable callback) {
        // The checks run in this order and the first match wins; registering another callback of
        // the same kind replaces the previous one.
        if (callback instanceof NuwaAuthCallback) {
            mCallbackMap.put(NuwaAuthCallback.class, callback);
            return true;
        } else if (callback instanceof ErrorCallback) {
            mCallbackMap.put(ErrorCallback.class, callback);
            return true;
        } else if (callback instanceof ResponseCallback) {
            mCallbackMap.put(ResponseCallback.class, callback);
            return true;
        }

        Debug.logD(TAG, "unsupported callback + " + callback);
        return false;
    }

    private void onError(Error error) {
        ErrorCallback errorCallback = (ErrorCallback) getCallback(ErrorCallback.class);
        if (errorCallback != null) {
            errorCallback.onError(error);
        }
    }

    @Override
    public boolean start() {
        // Validates auth first, then the response callback; each failure is also sent to the
        // ErrorCallback if one is registered.
        if (getAuthInfoFailed()) {
            return false;
        }

        if (getCallback(ResponseCallback.class) == null) {
            Debug.logD(TAG, "ResponseCallback couldn't be empty");
            onError(new NuwaNlpError(ErrorCode.RESPONSE_CALLBACK_NOT_EXIST, "ResponseCallback couldn't be empty"));
            return false;
        }

        return true;
    }

    @Override
    public boolean release() {
        // Drops queued requests that have not been handled yet, and quitSafely lets a request
        // already being processed finish.
        mMsgHandler.removeCallbacksAndMessages(null);
        mHandlerThread.quitSafely();
        mAccessToken = null;
        mMiboId = null;
        return true;
    }

    private boolean isRequestTokenAndMiboIdBySDK() {
        return mConfig.getBoolean(NuwaNlpConfig.Auth.REQ_TOKEN_AND_MIBO_ID_BY_SDK, true);
    }

    private boolean getAuthInfoFailed() {
        // With the SDK option on, auth always fails; only credentials supplied by the app through
        // the NuwaAuthCallback are accepted.
        if (isRequestTokenAndMiboIdBySDK()) {
            Debug.logD(TAG, "Request Token and Mibo Id by SDK is currently not supported");
            onError(new NuwaNlpError(ErrorCode.NOT_SUPPORTED_CONFIG, "Request Token and Mibo Id by SDK is currently not supported"));
            return true;
        }

        NuwaAuthCallback authCallback = (NuwaAuthCallback) getCallback(NuwaAuthCallback.class);
        if (authCallback == null) {
            Debug.logD(TAG, "AuthCallback couldn't be empty while user choose not request token/mibo id by SDK");
            onError(new NuwaNlpError(ErrorCode.AUTH_CALLBACK_NOT_EXIST, "AuthCallback couldn't be empty while user choose not request token/mibo id by SDK"));
            return true;
        }

        mAccessToken = authCallback.onGetAccessToken(true);
        mMiboId = authCallback.onGetMiboId();

        return false;
    }

    private void processRequest(Request request) {
        synchronized (mMsgHandler) {
            // Auth is fetched again for every request, so a token the callback has renewed is
            // picked up; if auth fails, the request is dropped after the error callback runs.
            if (getAuthInfoFailed()) return;
            // getString returns null for a missing or non-String value, so in either case the
            // defaults apply.
            String product = mConfig.getString(NuwaNlpConfig.PRODUCT) == null ?  "kebbi" : mConfig.getString(NuwaNlpConfig.PRODUCT);
            String lang = mConfig.getString(NuwaNlpConfig.LANG) == null ?  "zh-tw" : mConfig.getString(NuwaNlpConfig.LANG);
            int timeout = mConfig.getInt(NuwaNlpConfig.TIMEOUT, 10000);
            NlpModule nlpModule = new NlpModule(mContext,
                    mMiboId,
                    product,
                    lang,
                    EnvUtil.getPlatformParam(mContext, mConfig),
                    "Bearer " + mAccessToken);

            // Set before process; because the call is static, it applies to NlpModule as a whole
            // rather than to this instance.
            NlpModule.setTimeout(timeout);
            NlpResult nlpResult = null;
            long startTime = 0;
            try {
                startTime = System.currentTimeMillis();
                // Any exception from process leaves nlpResult null, so the failure surfaces as
                // EMPTY_RESPONSE instead of stopping the handler thread.
                nlpResult = nlpModule.process(request.getQuery(), request.getPostParameters());
            } catch (Exception e) {
                // a failed request is reported as an empty result below
            } finally {
                Debug.logD(TAG, "nlpModule.process() spent " + (System.currentTimeMillis() - startTime) + "ms, with timeout = " + timeout);
            }

            if (nlpResult == null) {
                onError(new NuwaNlpError(ErrorCode.EMPTY_RESPONSE, "receive empty Nlp result " + nlpResult));
                return;
            }

            ResponseCallback responseCallback = (ResponseCallback) mCallbackMap.get(ResponseCallback.class);
            // Checked again here because postRequest does not require start to have succeeded.
            if (responseCallback == null) {
                onError(new NuwaNlpError(ErrorCode.RESPONSE_CALLBACK_NOT_EXIST, "ResponseCallback couldn't be empty"));
                return;
            }
            responseCallback.onResponse(NuwaNlpResponse.build(nlpResult));
        }
    }

    /**
     * Handler bound to mHandlerThread's looper; it acts only on RECEIVE_REQUEST and ignores any
     * other message.
     */
    public class MsgHandler extends Handler {
        public static final int RECEIVE_REQUEST = 0;

        MsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECEIVE_REQUEST:
                    processRequest((Request) msg.obj);
                    break;
                default:
            }
        }
    }
}
