/*
 * Drives the contact edit screen: it deletes or updates a contact, first in the local store and
 * then on the backend, reports whether the signed-in user is an admin and what their id is, puts
 * camera launch behind a permission check, and loads an avatar into the view. The access token and
 * own id are read once in the constructor and reused by the backend calls and the avatar URL. In
 * each Rx chain the store and network work runs on the io scheduler, and the chain switches to the
 * main thread before it touches the view. The backend step starts only after the database step has
 * emitted.
 */
package com.braririo.android.kiwigarden.contact.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.braririo.android.kiwigarden.PushConstants;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.ImageLoader;
import com.braririo.android.kiwigarden.data.database.Condition;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.eventbus.EventBusDispatcher;
import com.braririo.android.kiwigarden.eventbus.PushManagerEvent;
import com.braririo.android.kiwigarden.utils.ContactUtils;
import com.braririo.android.kiwigarden.utils.PermissionHelper;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.DeleteResponse;
import com.braririo.lib.miboserviceclient.model.user.SingleUserResponse;
import com.braririo.lib.miboserviceclient.model.user.User;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.util.Logger;
import com.braririo.pushNotification.PushMessageFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * mView and isViewAttached are inherited from the contract's presenter base, and the two are used
 * interchangeably below as the "view still present" check.
 */
public class EditContactPresenter extends EditContactContract.Presenter {
    private static final String TAG = "EditContactPresenter";

    private AppProperties mAppProperties;
    private RxDataStore mDataStore;
    private ImageLoader mImageLoader;
    private ConnectionManager mConnectionManager;
    private MiboServiceClient mMiboServiceClient;
    private PermissionHelper mPermissionHelper;

    /**
     * Cached at construction, so later changes to the stored authorization or id are not seen by
     * this instance.
     */
    private String mAccessToken;
    private String mMiboId;

    public EditContactPresenter(AppProperties appProperties,
                         RxDataStore dataStore,
                         ImageLoader imageLoader,
                         ConnectionManager connectionManager,
                         MiboServiceClient miboServiceClient,
                         PermissionHelper permissionHelper) {
        mAppProperties = appProperties;
        mDataStore = dataStore;
        mImageLoader = imageLoader;
        mConnectionManager = connectionManager;
        mMiboServiceClient = miboServiceClient;
        mPermissionHelper = permissionHelper;
        // The AUTHORIZATION property must already be set, because calling getAccess_token on a
        // null result throws during construction.
        mAccessToken = appProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        // Kept as a string and parsed with Long.parseLong at each backend call, so a non-numeric
        // value fails there and not here.
        mMiboId = appProperties.getProperty(PropertyKey.MIBO_ID);
    }

    @Override
    public void deleteContact(final Contact contact) {
        Logger.v("Delete " + contact.getName());
        mView.showLoading();

        // Local delete first, then the backend delete. If the backend step fails after the row was
        // removed locally, the error consumer only hides loading and the row stays deleted.
        deleteFromDatabase(contact)
                .timeout(10, TimeUnit.SECONDS)
                .flatMap(new Function<Boolean, ObservableSource<DeleteResponse>>() {
                    @Override
                    public ObservableSource<DeleteResponse> apply(Boolean deleted) throws Exception {
                        // Long.parseLong inside this call throws within apply, so a bad id reaches
                        // the error consumer and does not crash.
                        return deleteFromBackend(contact);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<DeleteResponse>() {
                            @Override
                            public void accept(DeleteResponse response) throws Exception {
                                Logger.v("Delete contact successfully");
                                // The removal event is posted before the view check, so listeners
                                // are notified even if the screen is already gone.
                                PushManagerEvent event = PushMessageFactory.createContactRemoveEvent(contact.getId());
                                EventBusDispatcher.getInstance().postPushEvent(event);
                                if (isViewAttached()) {
                                    mView.hideLoading();
                                    mView.showContactListUi();
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.e("Failed to delete contact: " + contact.getName(), throwable);
                                if (isViewAttached()) {
                                    mView.hideLoading();
                                }
                            }
                        }
                );
    }

    private Observable<DeleteResponse> deleteFromBackend(Contact contact) {
        // Both the own id and the contact id must parse as longs. The call gets its own 10-second
        // limit, separate from the 10 seconds on the database stage.
        return mMiboServiceClient.deleteMiboUserRx(mAccessToken, Long.parseLong(mMiboId), Long.parseLong(contact.getId()))
                .subscribeOn(Schedulers.io())
                .timeout(10, TimeUnit.SECONDS);
    }

    private Observable<Boolean> deleteFromDatabase(final Contact contact) {
        return mDataStore.where(Contact.class)
                .deleteAll(new Condition.Builder() {
                    @Override
                    public Condition setup(Condition condition) {
                        // Matches rows whose "id" field equals the contact's string id.
                        return condition.equalTo("id", contact.getId());
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    @Override
    public void updateContact(final Contact contact, final boolean isGoBackUiPage) {
        //if user profile change, update to local
        Contact currentContact = mAppProperties.getProperty(PropertyKey.USER);

        // Requires a stored USER property, since its id is read without a null check. If the
        // edited contact is the signed-in user, the property is overwritten right away, before the
        // store or backend write, so it stays changed even if those later fail.
        if (TextUtils.equals(contact.getId(), currentContact.getId())) {
            Logger.v("saved contact=" + contact.toString());
            mAppProperties.setProperty(PropertyKey.USER, contact);
        }

        Logger.v("Update contact to database: " + contact.toString());
        mView.showLoading();
        updateToDatabase(contact)
                .flatMap(new Function<Contact, ObservableSource<SingleUserResponse>>() {
                    @Override
                    public ObservableSource<SingleUserResponse> apply(Contact contact) throws Exception {
                        Logger.d("updateContact apply");
                        return updateToBackend(contact);
                    }
                })
                .timeout(15, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SingleUserResponse>() {
                               @Override
                               public void accept(SingleUserResponse singleUserResponse) throws Exception {
                                   Logger.v("Update contact successfully");
                                   //notify system to refresh data
                                   EventBusDispatcher.getInstance().postPushEvent(PushConstants.PUSH_TYPE_FAMILY, PushConstants.PUSH_EVENT_UPDATE_FAMILY, contact.getId());
                                   if (mView != null) {
                                       mView.hideLoading();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.e("Failed to update contact", throwable);
                                // On failure the user sees a toast, and the screen still leaves
                                // for the contact list when isGoBackUiPage is true.
                                if (mView != null) {
                                    Toast.makeText(mView.getContext(), mView.getContext().getString(R.string.settings_update_cant_message),
                                            Toast.LENGTH_SHORT).show();
                                    mView.hideLoading();
                                    if (isGoBackUiPage)
                                        mView.showContactListUi();
                                }
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                if (mView != null) {
                                    mView.hideLoading();
                                    if (isGoBackUiPage)
                                        mView.showContactListUi();
                                }
                            }
                        });
    }

    private Observable<SingleUserResponse> updateToBackend(Contact contact) {
        Logger.d("start updateToBackend");
        User user = ContactUtils.contactToUser(contact, Long.parseLong(mMiboId));
        // Any avatar value beginning with "http", "https" included, is sent as an empty string, so
        // only non-URL values such as a local path reach the backend.
        if (user.getAvatar() != null && user.getAvatar().startsWith("http")) {
            user.setAvatar("");
        }
        Logger.d("user getAvatar=" + user.getAvatar());
        return mMiboServiceClient.updateMiboUserRx(mAccessToken,
                Long.parseLong(mMiboId),
                Long.parseLong(contact.getId()),
                user)
                .subscribeOn(Schedulers.io())
                .timeout(15, TimeUnit.SECONDS);
    }

    /**
     * Emits the updated Contact that the flatMap in updateContact forwards to the backend step.
     */
    private Observable<Contact> updateToDatabase(Contact contact) {
        return mDataStore.where(Contact.class)
                .update(contact)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public boolean isMyselfAdmin() {
        Contact contact = mAppProperties.getProperty(PropertyKey.USER);
        // False when no user is stored.
        return contact != null && contact.isAdmin();
    }

    @Override
    public String getSelfId() {
        Contact contact = mAppProperties.getProperty(PropertyKey.USER);
        if (contact != null) {
            return contact.getId();
        }
        // Null when no user is stored, so callers must handle a missing id.
        return null;
    }

    @Override
    public void requestLaunchCamera() {
        // Only the granted branch opens the camera, and a denial is only logged. mView is used
        // without a null check when the callback runs.
        mPermissionHelper.checkPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                Log.d(TAG, "showCameraUi: ");
                mView.showCameraUi();
            }

            @Override
            public void onDenied() {
                Logger.e("Permission denied!");
            }
        });
    }

    @Override
    public void loadAvatar(Context context, String avatarPath) {
        // Backend URLs get the token as a query parameter, for example "…/a.png" becomes
        // "…/a.png?token=" followed by the token. Other paths are loaded as given.
        if (UrlUtils.isBackendUrl(context, avatarPath)) {
            avatarPath = avatarPath + "?token=" + mAccessToken;
        }

        mImageLoader.startLoading(avatarPath, new ImageLoader.OnLoadImageCallback() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                Logger.v("Drawable ready");

                // The load finishes asynchronously, so the view may have been released by the time
                // the drawable arrives.
                if (mView == null) {
                    Logger.e("View is destroy");
                    return;
                }
                mView.showAvatar(drawable);
            }

            // A failed load leaves the current avatar in place.
            @Override
            public void onFail(Throwable throwable) {

            }

            @Override
            public void onFileReady(File file) {

            }
        });
    }

}
