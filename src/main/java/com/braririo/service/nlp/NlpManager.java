/*
 * Process-wide registry that creates and caches NLP engines by name. init must run first to
 * capture a Context. createEngine then reads Engine.NAME from the Config and either reuses a
 * cached engine of that name or builds a new one. releaseEngine drops an engine from the cache
 * before releasing it.
 */
package com.braririo.service.nlp;

import android.content.Context;

import com.braririo.service.nlp.model.nuwa.NuwaNlpEngine;
import com.braririo.utils.Debug;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class NlpManager {
    private static final String TAG = "xxx_NlpManager";
    private static final NlpManager ourInstance = new NlpManager();
    /**
     * Held weakly so the manager does not keep the Context alive; each engine gets whatever get()
     * returns at the moment it is created.
     */
    private WeakReference<Context> mWeakReference;
    private boolean mIsInit;
    private final Map<String, Engine> mEngineMap;

    public static NlpManager getInstance() {
        return ourInstance;
    }

    public NlpManager() {
        mIsInit = false;
        mEngineMap = new HashMap<>();
    }

    /**
     * Should be call in application level.
     * */
    public NlpManager init(Context context) {
        // Only the first call stores a context; later calls keep the original and just return this
        // for chaining.
        if (!mIsInit) {
            mWeakReference = new WeakReference<>(context);
            mIsInit = true;
        }

        return this;
    }

    /**
     * @param config settings for engine creation
     * */
    public Engine createEngine(Config config) {
        if (config == null) {
            throw new IllegalArgumentException("config shouldn't be null");
        }

        String engineName = config.getString(Engine.NAME);

        // This check comes after the config null check, so a null config throws even before init,
        // while a missing init only logs and returns null.
        if (!mIsInit) {
            Debug.logE(TAG, "please call NlpManager.getInstance().init(getApplicationContext()) in advance.");
            return null;
        }

        if (engineName == null) {
            Debug.logE(TAG, "value of " + Engine.NAME + " shouldn't be null in your config");
            return null;
        }

        Engine engine = getEngine(engineName);

        // A cached engine for this name is returned as is, so the config passed on this call is
        // not applied to it.
        if (engine == null) {
            switch (engineName) {
                case NuwaNlpEngine.NAME:
                    engine = new NuwaNlpEngine(mWeakReference.get(), config);
                    break;
                default:
                    Debug.logD(TAG, "not a supported nlp engineName " + engineName);
                    break;
            }
        }

        if (engine != null) {
            mEngineMap.put(engineName, engine);
        }

        return engine;
    }

    /**
     * @param engine Engine object you want to release
     * */
    public boolean releaseEngine(Engine engine) {
        for (String name: mEngineMap.keySet()) {
            // Matches by identity, not equals; a null engine never matches, so the call returns
            // false.
            if (engine != null && engine == mEngineMap.get(name)) {
                // Returning right after the removal avoids continuing to iterate a HashMap key set
                // that was just modified.
                mEngineMap.remove(name);
                engine.release();
                return true;
            }
        }

        return false;
    }

    private Engine getEngine(String engineName) {

        if (engineName == null) {
            throw new IllegalArgumentException("engineName shouldn't be null");
        }

        for (String name: mEngineMap.keySet()) {
            if (name.equals(engineName)) {
                return mEngineMap.get(name);
            }
        }

        return null;
    }
}
