/*
 * Deletes a batch of photos through the service client by collecting their ids into one request.
 * The request runs on the io scheduler and the outcome reaches the listener on the main thread.
 * Each subscription is kept in mDisposables so stop() can cancel pending requests. If no MIBO_ID
 * property is stored, nothing is sent and the listener is never called.
 */
package com.braririo.android.kiwigarden.album;

import android.content.Context;
import android.util.Log;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.DeleteResponse;
import com.braririo.lib.miboserviceclient.model.photo.DeletePhoto;
import com.braririo.lib.miboserviceclient.model.photo.Photo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PhotoHelper {
    private String TAG = "PhotoHelper";
    private Context mContext;

    //MIBO
    private MiboServiceClient mMiboServiceClient;
    private AppProperties mAppProperties;

    /**
     * Subscriptions started by deletePhotos, held until stop() disposes them and empties the list.
     */
    private List<Disposable> mDisposables = new ArrayList<>();


    /**
     * Callback for the outcome of deletePhotos; deletePhotos calls only onSuccess or onFail, and
     * it calls them on the main thread.
     */
    interface EventListener {
        void onUpdate(int progress, int total);
        void onSuccess();
        void onFail();
    }


    PhotoHelper(Context context) {
        mContext = context;

        //MIBO
        mAppProperties = ((KGApplication) mContext.getApplicationContext()).getAppProperties();
        mMiboServiceClient = ((KGApplication) mContext.getApplicationContext()).getMiboServiceClient();
    }


    /**
     * Cancels every outstanding delete, and a disposed request reports neither onSuccess nor
     * onFail; a second call finds an empty list and does nothing.
     */
    public void stop() {
        for (Disposable disposable : mDisposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        mDisposables.clear();
    }

    public void deletePhotos(List<Photo> photos, EventListener listener) {
        // MIBO to delete photo
        Log.d(TAG, "deletePhoto: ");
        // Without a stored id the request has no target album, so the else branch only logs and
        // the listener gets no callback.
        String miboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);
        if (miboId != null && !miboId.isEmpty()) {
            DeletePhoto deletePhoto = new DeletePhoto();
            // One id per photo in list order; an empty list still sends a request, just with no
            // ids.
            List<String> ids = new ArrayList<String>();
            for (Photo photo : photos) {
                ids.add(photo.getPhotoId());
            }
            deletePhoto.setIds(ids);

            // The id is read again and parsed as a long; a non-numeric value throws
            // NumberFormatException here, before any subscription exists.
            Disposable disposable = mMiboServiceClient.deleteMiboPhotosRx(mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token(),
                    Long.parseLong(mAppProperties.getProperty(PropertyKey.MIBO_ID)), deletePhoto)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<DeleteResponse>() {
                        @Override
                        public void accept(DeleteResponse res) throws Exception {
                            Log.d(TAG, "delete success");
                            listener.onSuccess();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.d(TAG, "fail:" + throwable.toString());
                            listener.onFail();
                        }
                    });
            // Completed requests stay in the list until stop() clears it.
            mDisposables.add(disposable);
        } else {
            Log.d(TAG, "deletePhoto: miboId:" + miboId + " miboId.isEmpty():" + (miboId != null && miboId.isEmpty()));
        }
    }

}
