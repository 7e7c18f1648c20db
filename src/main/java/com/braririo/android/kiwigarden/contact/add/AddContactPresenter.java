/*
 * Presenter for adding a contact. saveContact first sends the contact to the backend through
 * MiboServiceClient and then writes it to the local RxDataStore. On the main thread it then either
 * posts a family-added push event and reports success, or shows an error dialog. Around that, it
 * loads and shows the chosen avatar through ImageLoader, asks PermissionHelper before opening the
 * camera, and delegates symbol checks to ContactUtils. The access token and mibo id are read from
 * AppProperties on every save.
 */
package com.braririo.android.kiwigarden.contact.add;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.GardenDialogEx;
import com.braririo.android.kiwigarden.PushConstants;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.ImageLoader;
import com.braririo.android.kiwigarden.data.ImageSource;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.errorhandle.ErrorHandleUtil;
import com.braririo.android.kiwigarden.errorhandle.GenericAdapter1;
import com.braririo.android.kiwigarden.eventbus.EventBusDispatcher;
import com.braririo.android.kiwigarden.utils.ContactUtils;
import com.braririo.android.kiwigarden.utils.PermissionHelper;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.ErrorResponse;
import com.braririo.lib.miboserviceclient.model.user.AddUserResponse;
import com.braririo.lib.miboserviceclient.model.user.User;
import com.braririo.lib.miboserviceclient.util.ErrorParser;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AddContactPresenter extends AddContactContract.Presenter {

    private final static String TAG = "AddContactPresenter";
    private RxDataStore mDataStore;
    private AppProperties mAppProperties;
    private ImageLoader mImageLoader;
    private MiboServiceClient mMiboServiceClient;
    private MiboServiceClient mMiboServiceClient2;
    private ConnectionManager mConnectionManager;
    private PermissionHelper mPermissionHelper;

    /**
     * Written from ImageLoader's file callback; volatile makes that write visible to other threads
     * without locking.
     */
    private volatile File mCachedAvatar;
    /**
     * Disposed and cleared in onDestroy whenever it is non-null.
     */
    private Disposable mDownloadAvatarDisposable;

    public AddContactPresenter(RxDataStore dataStore, AppProperties appProperties, ImageLoader imageLoader, MiboServiceClient miboServiceClient, MiboServiceClient miboServiceClient2, ConnectionManager connectionManager, PermissionHelper helper) {
        mDataStore = dataStore;
        mAppProperties = appProperties;
        mImageLoader = imageLoader;
        mMiboServiceClient = miboServiceClient;
        mMiboServiceClient2 = miboServiceClient2;
        mConnectionManager = connectionManager;
        mPermissionHelper = helper;
    }


    /**
     * Returns the store's add Observable with subscription moved to the io scheduler. saveContact
     * chains it after the backend call, so the local write happens only after the backend has
     * returned a response.
     */
    private Observable<Contact> saveContactToPersistence(Contact contact) {
        return mDataStore.where(Contact.class)
                .add(contact)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void loadAvatar(final Context context, String filePath) {
        // One load can fire two callbacks: onFileReady caches the file and onDrawableReady pushes
        // the image to the view. onFail does nothing, so a failed load never reaches the view.
        mImageLoader.startLoading(filePath, new ImageLoader.OnLoadImageCallback() {
            @Override
            public void onFileReady(File file) {
                Logger.v("File: " + file.getName());
                mCachedAvatar = file;
            }

            @Override
            public void onDrawableReady(Drawable drawable) {
                Logger.v("Drawable ready");
                mView.showAvatar(drawable);
            }

            @Override
            public void onFail(Throwable ex) {
            }
        });
    }

    @Override
    public void fetchImageByIntentData(Context context, ImageSource source, Intent data, ImageLoader.OnFetchImageCallback callback) {
        mImageLoader.fetchImageByIntentData(source, data, callback);
    }

    @Override
    public void requestLaunchCamera() {
        // The camera UI is shown only from onGranted. A denial is only logged, and nothing is
        // shown to the user.
        mPermissionHelper.checkPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                mView.showCameraUi();
            }

            @Override
            public void onDenied() {
                Logger.e("Permission denied!");
            }
        });
    }

    @Override
    public boolean isSpecialSymbols(String str) {
        // Both symbol checks delegate entirely to ContactUtils, which decides which characters
        // count.
        return ContactUtils.isSpecialSymbols(str);
    }

    @Override
    public boolean isSpecialSymbolsCanSpace(String str) {
        return ContactUtils.isSpecialSymbolsCanSpace(str);
    }

    @Override
    public void saveContact(final Contact contact, final SaveContactCallback callback) {
        // Only the error consumer below hides this loading indicator.
        if (isViewAttached())
            mView.showLoading();

        // updateContactToBackend runs as soon as this statement runs, so a non-numeric mibo id
        // throws NumberFormatException out of saveContact itself, after showLoading, instead of
        // reaching the error consumer. The 10-second timeout sits before flatMap, so it watches
        // the backend response rather than the database write.
        updateContactToBackend(contact)
                .timeout(10, TimeUnit.SECONDS)
                .flatMap(new Function<AddUserResponse, ObservableSource<Contact>>() {
                    @Override
                    public ObservableSource<Contact> apply(AddUserResponse add) throws Exception {
                        Logger.v("Add user to backend successfully, id: " + add.getUserId());
                        // The backend's user id replaces the contact's id only when
                        // ContactUtils.isFakeNuwaId accepts it; otherwise the contact keeps the id
                        // it already had.
                        if (ContactUtils.isFakeNuwaId(add.getUserId()))
                            contact.setId(add.getUserId());

                        return saveContactToPersistence(contact);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Contact>() {
                    @Override
                    public void accept(Contact contact) throws Exception {
                        Logger.v("Finished all adding for " + contact.getId());

                        // The push event carries the id of the stored contact, which after the
                        // step above may be the backend's id.
                        EventBusDispatcher.getInstance().postPushEvent(PushConstants.PUSH_TYPE_FAMILY, PushConstants.PUSH_EVENT_ADD_FAMILY, contact.getId());

                        callback.onSuccess(contact);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure in the chain lands here on the main thread, whether it is a
                        // timeout, a backend error or a database error.
                        Log.e(TAG, "accept: ", throwable);

                        if (isViewAttached())
                            mView.hideLoading();
                        // Parsing and dialog building share one try block. If ErrorParser cannot
                        // parse the throwable, or any later step throws, the exception is printed
                        // and no dialog appears.
                        try {
                            ErrorResponse err = ErrorParser.parse(throwable);
                            String errorCode = err.getStatus().getCode();
                            // Code 50305 gets its own one-button dialog built from the
                            // contact_combine_error strings, then returns early so the generic
                            // handler below is skipped.
                            if ("50305".equals(errorCode)) {
                                Context context = mView.getContext();
                                String title = context.getString(R.string.contact_combine_error_title);
                                String msg = context.getString(R.string.contact_combine_error_message);
                                String label = context.getString(R.string.contact_combine_error_button);
                                final GardenDialogEx gardenDialog = new GardenDialogEx();
                                gardenDialog.setAdapter(new GenericAdapter1(context, title, msg, label));
                                gardenDialog.setOnActionListener(new GardenDialog.OnActionListener1() {
                                    @Override
                                    public void onOk(GardenDialog dialog) {
                                        // OK only dismisses the dialog; no retry or navigation
                                        // follows.
                                        gardenDialog.dismiss();
                                    }
                                });
                                // Both dialog paths use the same errDlg tag in the view's child
                                // fragment manager.
                                gardenDialog.show(mView.getChildFragmentManager(), "errDlg");
                                return;
                            } else if("50005".equals(errorCode)){
                                Toast.makeText(getView().getContext(), errorCode, Toast.LENGTH_SHORT).show();
                            }
                            // This runs for every other parsed error, including code "50005" above.
                            // It shows the generic handler's dialog under the same "errDlg" tag.
                            ErrorHandleUtil.handle(mView.getContext(), err).show(mView.getChildFragmentManager(), "errDlg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        /** Do nothing */
                    }
                });

    }

    private Observable<AddUserResponse> updateContactToBackend(Contact contact) {
        // The token and mibo id are read again on every save. The contact is converted with the
        // mibo id parsed as a long, and addMiboUser parses the same string again with
        // Long.valueOf.
        String accessToken = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        String miboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);
        return addMiboUser(accessToken, miboId, ContactUtils.contactToUser(contact, Long.parseLong(miboId)));
    }

    private Observable<AddUserResponse> addMiboUser(String accessToken, String miboId, User user) {
        // The client call is subscribed on io and carries its own 10-second timeout, separate from
        // the one saveContact adds.
        return mMiboServiceClient
                .addMiboUserRx(accessToken, Long.valueOf(miboId), user)
                .subscribeOn(Schedulers.io())
                .timeout(10, TimeUnit.SECONDS);
    }

    @Override
    public void onDestroy() {
        // The null check and the reset to null make repeated onDestroy calls do nothing after the
        // first dispose.
        if (mDownloadAvatarDisposable != null) {
            mDownloadAvatarDisposable.dispose();
            mDownloadAvatarDisposable = null;
        }
    }
}
