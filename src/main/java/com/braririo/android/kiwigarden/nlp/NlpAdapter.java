/*
 * Bridges the app to an NLP engine obtained from NlpManager. init builds a Config, creates the
 * engine, and registers the auth, response and error callbacks before starting it; postRequest
 * then sends a query with the SKU, a trace id and a module list. Replies arrive in
 * mResponseCallback, which logs and drops errors and routes results by module name, acting only on
 * the intent module. An intent with confident value 1 and id 901 has the payload of its first
 * instruction forwarded as JSON to the housekeeper package over an available connection. Every
 * property lookup uses the context stored by init, so init must run first.
 */
package com.braririo.android.kiwigarden.nlp;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.model.nlp.Instructions;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.net.Connection;
import com.braririo.service.nlp.Config;
import com.braririo.service.nlp.Engine;
import com.braririo.service.nlp.NlpManager;
import com.braririo.service.nlp.api.nlp.Request;
import com.braririo.service.nlp.api.nlp.Response;
import com.braririo.service.nlp.callbackable.ErrorCallback;
import com.braririo.service.nlp.callbackable.ResponseCallback;
import com.braririo.service.nlp.model.nuwa.callback.NuwaAuthCallback;
import com.braririo.service.nlp.model.nuwa.error.NuwaNlpErrorCode;
import com.braririo.service.nlp.model.nuwa.response.NuwaNlpResponse;
import com.braririo.service.nlp.model.nuwa.response.v3.NlpIntentResponse;
import com.braririo.service.nlp.model.nuwa.response.v3.NlpIntentResult;
import com.braririo.service.nlp.model.nuwa.response.v3.NlpModuleInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NlpAdapter {
    private static final String TAG = NlpAdapter.class.getSimpleName();
    public static final String HOUSE_KEEPER_PACKAGE_NAME = "com.braririo.app.housekeeper";
    public static final String HOUSE_KEEPER_EXTRA = "payload";

    /**
     * Eagerly created singleton, so every caller of getInstance shares one engine and one stored
     * context.
     */
    private static final NlpAdapter ourInstance = new NlpAdapter();
    /**
     * Held weakly so the long-lived singleton does not keep the passed context alive. Each
     * property lookup casts its application context to KGApplication, so the app's Application
     * class must be KGApplication.
     */
    private WeakReference<Context> mWeakReference;
    /**
     * Null until init runs, and it stays null when createEngine returns null; postRequest and
     * release use it as it is.
     */
    private Engine mEngine;

    public static NlpAdapter getInstance() {
        return ourInstance;
    }

    /**
     * Returns false only when NlpManager cannot create an engine. The context is stored and the
     * manager is initialised in either case.
     */
    public boolean init(Context context) {
        mWeakReference = new WeakReference<>(context);
        NlpManager.getInstance().init(context);
        Config config = new Config();
        config.putBoolean("req_token_and_mibo_id_by_sdk", false);
        config.putString("product", "kebbi");
        config.putString("lang", "en");
        config.putInt("timeout", 10000);
        config.putString("engine.name", "xxx_NuwaNlpEngine");
        config.putString("nuwa.env", "prod");
        mEngine = NlpManager.getInstance().createEngine(config);
        if (mEngine != null) {
            // All three callbacks are registered before start so they are in place once the engine
            // runs.
            mEngine.registerCallback(mAuthCallback);
            mEngine.registerCallback(mResponseCallback);
            mEngine.registerCallback(mErrorCallback);
            mEngine.start();
            return true;
        }
        return false;
    }

    /**
     * Hands the engine created by init back to NlpManager and returns its result; the stored
     * context is kept.
     */
    public boolean release() {
        return NlpManager.getInstance().releaseEngine(mEngine);
    }

    /**
     * With useGuid set, the dashed UUID text is returned. Otherwise both 64-bit halves are printed
     * as hex and joined. Long.toHexString drops leading zeros, so the id has no dashes and at most
     * 32 digits; for example, halves 0x00000000000000ff and 0x1 give "ff1".
     */
    private String randomRequestId(boolean useGuid) {
        UUID guid = UUID.randomUUID();
        if (useGuid) {
            return guid.toString();
        } else {
            long mostSigBits = guid.getMostSignificantBits();
            long leastSigBits = guid.getLeastSignificantBits();
            return Long.toHexString(mostSigBits) + Long.toHexString(leastSigBits);
        }
    }

    /**
     * The body carries the SKU_ID property as "sku", a fresh dash-free trace id, and a module_list
     * that asks only for the intent module. A JSONException is logged, and the request is still
     * posted with whatever fields were set before it.
     */
    public void postRequest(String query) {
        JSONObject postParams = new JSONObject();
        try {
            postParams.put("sku", ((KGApplication) mWeakReference.get().getApplicationContext()).getAppProperties().getProperty(PropertyKey.SKU_ID));
            postParams.put("x-trace-id", randomRequestId(false));

            // ---------------- module_list ---------------
            JSONObject moduleList = new JSONObject();

            // [ nuwa_intent ]
            moduleList.put("nuwa_intent", 1);

            postParams.put("module_list", moduleList);
        } catch (JSONException e) {
            Log.e(TAG, "postParams with exception " + e);
        }

        mEngine.postRequest(new RequestImpl().setQuery(query).setPostParameters(postParams));
    }

    /**
     * Parses the result and requires confident exactly 1 and a first intent with id 901, then uses
     * only the first instruction of that first intent. The instruction is turned back into JSON
     * and parsed as Instructions, and its payload is serialised again, so the housekeeper receives
     * it as a JSON string under the payload extra.
     */
    private void moduleIntent(String mJsonResult) {
        Log.d(TAG, "moduleIntent: " + mJsonResult);
        NlpIntentResult nlpIntentResult = new Gson().fromJson(mJsonResult, NlpIntentResult.class);
        if (1 == nlpIntentResult.getConfident()) {
            List<NlpIntentResponse.Intent> intents = nlpIntentResult.getIntent();
            if (intents != null && !intents.isEmpty()
                    && 901 == intents.get(0).getIntentid()) {
                List<JsonObject> instructionsList = intents.get(0).getInstructions();
                String instructionsJson = new Gson().toJson(instructionsList.get(0));
                Instructions instructionsEntity = new Gson().fromJson(instructionsJson, Instructions.class);
                String payloadJson = new Gson().toJson(instructionsEntity.getPayload());

                // Sending runs on the io scheduler and reports on the main thread. A success
                // result is ignored and a failure is only logged, so nothing is retried.
                Connection connection = AutoConnectHelper.getInstance().getAvailableConnection();
                ((KGApplication) mWeakReference.get().getApplicationContext()).getConnectionManager()
                        .sendOver(connection)
                        .withTarget(HOUSE_KEEPER_PACKAGE_NAME)
                        .withParam(HOUSE_KEEPER_EXTRA, payloadJson)
                        .startRx()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> { }, throwable -> Log.e(TAG, "send to housekeeper failed " + throwable));
            }
        }
    }


    /**
     * Maps the module name case-insensitively and handles only NUWA_INTENT; other modules are
     * ignored. Any exception from the lookup or from moduleIntent is caught and printed here, so
     * it does not reach onResponse.
     */
    private void processJsonResultWithV3(String mModuleName, String mJsonResult) {
        try {
            switch (NlpModuleInfo.NlpModuleName.valueOfIgnoreCase(mModuleName)) {
                case NUWA_INTENT:
                    moduleIntent(mJsonResult);
                    break;
                default: {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final ResponseCallback mResponseCallback = new ResponseCallback() {
        @Override
        public void onResponse(Response response) {
            // A response that is not a NuwaNlpResponse is logged as null and ignored.
            NuwaNlpResponse nuwaResponse = (response instanceof NuwaNlpResponse) ? ((NuwaNlpResponse)response) : null;
            Log.d(TAG, "" + (nuwaResponse != null ? "module = " + nuwaResponse.getModuleName() + ", mJsonResult = " + nuwaResponse.getJsonResult() : null));
            if (nuwaResponse == null) {
                return;
            }

            // A response that carries an error is logged with a message for its code and then
            // dropped, so its result is never processed.
            if (nuwaResponse.getError() != null) {
                final int errorCode = nuwaResponse.getError().getErrorCode();
                final String errorMsg = nuwaResponse.getError().getErrorMsg();
                Log.d(TAG, "errorCode = " + errorCode + ", errorMsg = " + errorMsg);

                switch (errorCode) {
                    case NuwaNlpErrorCode.MODULE_NO_RESPONSE: {
                        Log.d(TAG, "Target module no response");
                        break;
                    }
                    case NuwaNlpErrorCode.BACKEND_TIMEOUT: {
                        Log.d(TAG, "Backend response timeout");
                        break;
                    }
                    case NuwaNlpErrorCode.UNAUTHORIZED: {
                        Log.d(TAG, "Access token or Mibo Id is wrong");
                        break;
                    }
                    case NuwaNlpErrorCode.TEMP_UNAUTHORIZED: {
                        Log.d(TAG, "Too frequently request and locked by server in 5 mins");
                        break;
                    }
                    case NuwaNlpErrorCode.CONNECT_FAIL: {
                        Log.d(TAG, "Network connect fail");
                        break;
                    }
                    case NuwaNlpErrorCode.MODULE_INTERNAL_ERROR: {
                        Log.d(TAG, "Module internal error with errorMsg " + errorMsg);
                        break;
                    }
                    default:
                        break;
                }
                return;
            }

            // Support for version 4 is only logged; processing continues with v3 in every case.
            if (nuwaResponse.getSupportedVersionList().contains(4)) {
                Log.d(TAG, "Current Response supported but we don't care, do nothing");
            }

            Log.d(TAG, "Default is v3");
            try {
                processJsonResultWithV3(nuwaResponse.getModuleName(), nuwaResponse.getJsonResult());
            } catch (Exception e) {
                Log.d(TAG, "Neither v3 or v4 isn't supported, shouldn't be happen");
                e.printStackTrace();
                Log.d(TAG, "do default response here");
            }
        }
    };

    /**
     * Engine errors are only logged.
     */
    private final ErrorCallback mErrorCallback = new ErrorCallback() {
        @Override
        public void onError(com.braririo.service.nlp.error.Error error) {
            Log.d(TAG, "" + error);
        }
    };

    /**
     * Both methods read app properties on every call, MIBO_ID and the access token of
     * AUTHORIZATION, so updated values are picked up without calling init again.
     */
    private final NuwaAuthCallback mAuthCallback = new NuwaAuthCallback() {
        @Override
        public String onGetMiboId() {
            return ((KGApplication) mWeakReference.get().getApplicationContext())
                    .getAppProperties().getProperty(PropertyKey.MIBO_ID);
        }

        @Override
        public String onGetAccessToken(boolean isFreshToken) {
            return ((KGApplication) mWeakReference.get().getApplicationContext())
                    .getAppProperties().getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        }
    };

    /**
     * Plain holder for a query and its post parameters. The setters return this so postRequest can
     * chain them.
     */
    private static class RequestImpl implements Request {

        String query;
        JSONObject jsonObject;

        @Override
        public Request setQuery(String query) {
            this.query = query;
            return this;
        }

        @Override
        public String getQuery() {
            return query;
        }

        @Override
        public Request setPostParameters(JSONObject params) {
            this.jsonObject = params;
            return this;
        }

        @Override
        public JSONObject getPostParameters() {
            return jsonObject;
        }
    }
}
