/*
 * Installs bundled JSON assets into the Realm-backed data store, on the IntentService worker
 * thread. onHandleIntent walks the map of asset paths to model classes. Each asset is read as a
 * JSON array, each element is converted to the mapped class with Gson, and the resulting list is
 * added to the store. The PRELOAD_ASSETS_INSTALLED property is set only when no asset threw while
 * reading, parsing or calling addAll.
 */
package com.braririo.android.kiwigarden.data;

import android.app.IntentService;
import android.content.Intent;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.util.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InstallAssetService extends IntentService {
    private static final String NAME = InstallAssetService.class.getSimpleName();

    /**
     * Maps an asset file path to the model class its JSON elements are parsed into.
     */
    private static final Map<String, Class> PRELOAD_ASSETS_MAP = new ArrayMap<>();

    private RxDataStore mDataStore;
    private Gson mGson;
    /**
     * Set when any asset fails. It is never cleared, so it stays set for the rest of this service
     * instance.
     */
    private boolean mInstallFailed;

    private AppProperties mProperties;

    public InstallAssetService() {
        super(NAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mProperties = ((KGApplication) getApplication()).getAppProperties();
        mDataStore = new RealmDataStore();
        mGson = new Gson();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        for (Map.Entry<String, Class> entry : PRELOAD_ASSETS_MAP.entrySet()) {
            Logger.d("Install " + entry.getValue().getSimpleName() + " from " + entry.getKey());
            installAsset(entry.getKey(), entry.getValue());
        }

        if (!mInstallFailed) {
            mProperties.setProperty(PropertyKey.PRELOAD_ASSETS_INSTALLED, true);
        }
    }

    private <T> void installAsset(String assetPath, Class<T> clazz) {
        List<T> models = null;

        try {
            models = loadAssetModels(assetPath, clazz);
            installAssetModels(models, clazz);
        } catch (Exception e) {
            Logger.e("Failed to install " + clazz.getSimpleName(), e);
            mInstallFailed = true;
        }
    }

    private <T> List<T> loadAssetModels(String assetPath, Class<T> clazz) throws Exception {
        InputStream inputStream = getBaseContext().getAssets().open(assetPath);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        List<T> models = new ArrayList<>();
        // The root must be a JSON array; any other root makes getAsJsonArray throw, which
        // installAsset catches. An empty array gives an empty list.
        JsonArray jsonArray = new JsonParser().parse(reader).getAsJsonArray();
        for (JsonElement elem : jsonArray) {
            T model = mGson.fromJson(elem, clazz);
            models.add(model);
        }

        reader.close();

        return models;
    }

    private <T> void installAssetModels(List<T> models, Class<T> clazz) throws Exception {
        // Failures delivered to the subscriber are only logged and do not set mInstallFailed.
        mDataStore.where(clazz).addAll(models)
                .subscribe(objectList -> {
                    Logger.d("Loaded " + objectList.size() + " " + clazz.getSimpleName() + "s");
                }, throwable -> {
                    Logger.e("Failed to install models for " + clazz.getSimpleName(), throwable);
                });
    }


}
