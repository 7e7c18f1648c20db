/*
 * Builds one outgoing message through chained calls and hands it to a ConnectionManager over a
 * given Connection. Targets pile up in a list and typed parameters in a JSON content object. An
 * optional file path switches delivery from sendMessage to sendFile. start assembles the root JSON
 * object and reports through a SendResultCallback. startRx wraps the same path in an Observable
 * that emits progress values, completes on success and errors on failure.
 */
package com.braririo.lib.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendHandlerImpl implements SendHandler {
    private static final String TAG = "SendHandler";
    private final ConnectionManager mManager;
    private final Connection mConnection;
    private final List<String> mTargets;
    private final Gson mGson;
    /**
     * Every withParam overload writes here; putting an existing key again replaces its earlier
     * value.
     */
    private final JSONObject mContent;
    private static final String KEY_MESSAGE_ID = "msg_id";
    private static final String KEY_TARGETS = "targets";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_APPEND_FILE_PATH = "append_file_path";

    public SendHandlerImpl(ConnectionManager manager, Connection connection) {
        mManager = manager;
        mConnection = connection;
        mTargets = new ArrayList<>();
        mGson = new Gson();
        mContent = new JSONObject();
    }

    @Override
    public SendHandler withTarget(String target) {
        mTargets.add(target);
        return this;
    }

    @Override
    public SendHandler withParam(String key, String value) {
        // A JSONException, for example from a null key, is logged and swallowed, so the chain goes
        // on without that entry.
        try {
            mContent.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "withParam: failed to add (" + key + ", " + value + ")", e);
        }
        return this;
    }

    @Override
    public SendHandler withParam(String key, boolean value) {
        try {
            mContent.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "withParam: failed to add (" + key + ", " + value + ")", e);
        }
        return this;
    }

    @Override
    public SendHandler withParam(String key, int value) {
        try {
            mContent.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "withParam: failed to add (" + key + ", " + value + ")", e);
        }
        return this;
    }

    @Override
    public SendHandler withParam(String key, long value) {
        try {
            mContent.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "withParam: failed to add (" + key + ", " + value + ")", e);
        }
        return this;
    }

    @Override
    public SendHandler withParam(String key, double value) {
        // org.json rejects NaN and infinite doubles with JSONException, so such a value is logged
        // and left out of the content.
        try {
            mContent.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "withParam: failed to add (" + key + ", " + value + ")", e);
        }
        return this;
    }

    @Override
    public SendHandler setFile(File file) {
        // getAbsolutePath is called without a check, so a null file fails here with
        // NullPointerException.
        return setFilePath(file.getAbsolutePath());
    }

    @Override
    public SendHandler setFilePath(String path) {
        mFilePath = path;
        return this;
    }

    /**
     * Stays null until setFile or setFilePath is called; start reads it to choose sendFile over
     * sendMessage.
     */
    private String mFilePath;

    /**
     * Serializes the targets to a JSON array string, so targets a and b give ["a","b"]; an empty
     * list throws instead.
     */
    private String getFlattenTargetList() {
        if (mTargets.isEmpty()) {
            throw new IllegalArgumentException("No target is specified");
        }
        Type type = new TypeToken<List<String>>() {}.getType();
        return mGson.toJson(mTargets, type);
    }

    @Override
    public void start(ConnectionManager.SendResultCallback callback) {
        // Runs first, so a handler with no target throws IllegalArgumentException even when its
        // content is also empty.
        String targetsInJson = getFlattenTargetList();
        try {
            JSONObject rootObj = new JSONObject();
            // Each call draws a new id from the identity hash of a throwaway object, with no
            // sequence kept between messages.
            rootObj.put(KEY_MESSAGE_ID, new Object().hashCode());
            // Stored as a string value, not a nested array, so targets a and b appear in the
            // output as "targets":"[\"a\",\"b\"]".
            rootObj.put(KEY_TARGETS, targetsInJson);

            // This early return invokes no callback method at all.
            if (mContent.length() == 0) {
                Log.w(TAG, "start: no content is intended to be sent, so ignore this start request");
                return;
            }

            rootObj.put(KEY_CONTENT, mContent);
            if (mFilePath != null) {
                // The path travels both inside the JSON header and as a separate argument to
                // sendFile.
                rootObj.put(KEY_APPEND_FILE_PATH, mFilePath);
                mManager.sendFile(mConnection, mFilePath, rootObj.toString(), callback);
            } else {
                mManager.sendMessage(mConnection, rootObj.toString(), callback);
            }
        } catch (JSONException e) {
            Log.e(TAG, "start: unexpected error occurred", e);
        }
    }


    @Override
    public Observable<Double> startRx() {
        return Observable.create(new ObservableOnSubscribe<Double>() {
            @Override
            public void subscribe(final ObservableEmitter<Double> e) throws Exception {

                // Maps each callback method onto the emitter: progress goes to onNext, success to
                // onComplete and failure to onError.
                ConnectionManager.SendResultCallback callback = new ConnectionManager.SendResultCallback() {
                    @Override
                    public void onSuccess() throws Exception {
                        e.onComplete();
                    }

                    @Override
                    public void onProgress(double progress) {
                        e.onNext(progress);
                    }

                    @Override
                    public void onFail(Throwable throwable) throws Exception {
                        e.onError(throwable);
                    }
                };
                // With targets but no content, start would return without calling the callback, so
                // the stream completes here instead. With no targets, start throws, and
                // Observable.create passes that exception to onError.
                if (!mTargets.isEmpty() && mContent.length() == 0) {
                    e.onComplete();
                    return;
                }
                start(callback);
            }
        });
    }
}
