/*
 * Drives the add-contact screen of the setup flow. It loads and keeps an avatar, asks for camera
 * permission, asks the connected robot to open its family code, and saves the contact being added.
 * Saving fills in the contact's provider entries, then pushes the contact to the backend through
 * one of two Rx chains, picked by the stored product value and the QR-code flag; ids starting with
 * "7" first go through an id exchange that replaces the contact's id with the user id from the
 * stored profile. Only after the backend call succeeds is the contact written to the local store
 * and sent to the robot, and the view moved to home or recognition. Network and store work is
 * subscribed on io threads, and results that touch the view are observed on the main thread.
 */
package com.braririo.android.kiwigarden.oobe.contact.add;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.GardenDialogEx;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.ImageLoader;
import com.braririo.android.kiwigarden.data.ImageSource;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.errorhandle.ErrorHandleUtil;
import com.braririo.android.kiwigarden.errorhandle.GenericAdapter1;
import com.braririo.android.kiwigarden.eventbus.EventBusDispatcher;
import com.braririo.android.kiwigarden.eventbus.PushManagerEvent;
import com.braririo.android.kiwigarden.utils.ContactUtils;
import com.braririo.android.kiwigarden.utils.NetworkUtils;
import com.braririo.android.kiwigarden.utils.PermissionHelper;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.EmptyResponse;
import com.braririo.lib.miboserviceclient.model.ErrorResponse;
import com.braririo.lib.miboserviceclient.model.Role;
import com.braririo.lib.miboserviceclient.model.user.AddUserResponse;
import com.braririo.lib.miboserviceclient.model.user.FamilyCodeResponse;
import com.braririo.lib.miboserviceclient.model.user.NewUserId;
import com.braririo.lib.miboserviceclient.model.user.SingleUserResponse;
import com.braririo.lib.miboserviceclient.model.user.TargetUserId;
import com.braririo.lib.miboserviceclient.model.user.User;
import com.braririo.lib.miboserviceclient.util.ErrorParser;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.SendHandler;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaData;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaIdentify;
import com.braririo.lib.util.Logger;
import com.braririo.pushNotification.PushMessageFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

/**
 * Presenter for the add-contact contract; mView and getView() come from the base presenter and are
 * used both for UI calls and to reach the application's service clients, so most methods need an
 * attached view when they start.
 */
public class AddContactPresenter extends AddContactContract.Presenter {
    private final static String TAG = AddContactPresenter.class.getSimpleName();

    /**
     * Collaborators handed in by the constructor and kept for the presenter's lifetime.
     */
    private PermissionHelper mPermissionHelper;
    private RxDataStore mDataStore;
    private AppProperties mAppProperties;
    private ImageLoader mImageLoader;
    private ConnectionManager mConnectionManager;

    /**
     * Holds the latest avatar file: set straight away for local paths in loadAvatar and replaced
     * when the loader reports a file; volatile so a write from any thread is seen by others.
     */
    private volatile File mCachedAvatar;

    /**
     * Read once in the constructor, so a token or id stored later is not seen by this presenter;
     * every backend call below sends these two values.
     */
    private String mAccessToken;
    private String mMiboId;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread after the current
     * message.
     */
    private Handler mHandler;
    /**
     * Holds the runnable from the latest showFamilyCode call; each call replaces it.
     */
    private Runnable mFamilyCodeRunnable;

    /**
     * Reads the authorization property and the robot id once; the authorization property must be
     * present, since getAccess_token() is called on it directly.
     */
    public AddContactPresenter(ImageLoader imageLoader, AppProperties appProperties, ConnectionManager connectionManager, RxDataStore rxDataStore, PermissionHelper permissionHelper) {
        mImageLoader = imageLoader;
        mPermissionHelper = permissionHelper;
        mAppProperties = appProperties;
        mConnectionManager = connectionManager;
        mDataStore = rxDataStore;
        mAccessToken = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        mMiboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);
        mHandler = new Handler(Looper.getMainLooper());
        mFamilyCodeRunnable = null;
    }

    @Override
    public void loadAvatar(String avatarUrl) {
        Logger.v("loadAvatar: " + avatarUrl);
        if (!avatarUrl.startsWith("http")) {
            mCachedAvatar = new File(avatarUrl);
        } else if (UrlUtils.isBackendUrl(mView.getContext(), avatarUrl)) {
            avatarUrl = avatarUrl + "?token=" + mAccessToken;
        }
        // The loader receives the local path, the token-appended url or the plain url, and reports
        // back through the three callbacks below.
        mImageLoader.startLoading(avatarUrl, new ImageLoader.OnLoadImageCallback() {
            @Override
            public void onFileReady(File file) {
                Logger.v("File: " + file.getName());
                // Replaces the file set for a local path, so the kept avatar is whatever the
                // loader produced last.
                mCachedAvatar = file;
            }

            @Override
            public void onDrawableReady(Drawable placeHolderDrawable) {
                Logger.v("Drawable ready");
                // The callback can arrive after the view has gone, so the null check keeps it from
                // touching a detached view.
                if (mView != null) {
                    mView.showAvatar(placeHolderDrawable);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                // Failure is only logged; the view keeps whatever avatar it showed before.
                Logger.e("Failed to load avatar", throwable);
            }
        });
    }

    @Override
    public void fetchImageByIntentData(Context context, ImageSource imageSource, Intent data, ImageLoader.OnFetchImageCallback onFetchImageCallback) {
        mImageLoader.fetchImageByIntentData(imageSource, data, onFetchImageCallback);
    }


    @Override
    public void requestLaunchCamera() {

        mPermissionHelper.checkPermissions(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (isViewAttached()) {
                            mView.showCameraUi();
                        }
                    }

                    @Override
                    public void onDenied() {
                        //Do nothing by default
                    }
                });

    }

    @Override
    public void showFamilyCode() {
        mFamilyCodeRunnable = new Runnable() {
            @Override
            public void run() {
                sendFamilyCode();
            }
        };

        mHandler.post(mFamilyCodeRunnable);
    }

    @Override
    public void saveContact(Contact contact, Contact pickContact, boolean isContactQRCode) {

        Logger.d("contact="+contact+",pick="+pickContact);

        //if contact is un-recognized, use the pick contact's faceId when the pick contact is recognized
        if(!contact.isRecognized() && pickContact.isRecognized()){
            Logger.d("contact use pick contact faceId = "+pickContact.getFaceId());
            contact.setFaceId(pickContact.getFaceId());
        }

        // A picked id starting with "7" must be all digits here, since it is parsed to a long
        // right below.
        if(pickContact.getId().startsWith("7") && contact.isAdmin()){

            // Loading is shown for the combine call; combineAsAdminUser hides it, and the save
            // that follows shows it again.
            mView.showLoading();

            TargetUserId targetUserId = new TargetUserId();
            targetUserId.setTargetUserId(Long.parseLong(pickContact.getId()));
            combineAsAdminUser(contact, targetUserId, pickContact, isContactQRCode);
        }else{
           saveContact(contact, isContactQRCode);
        }
    }

    @Override
    public void saveContact(Contact contact, boolean isContactQRCode) {
        mView.showLoading();


        List<NuwaIdentify> identityList = mAppProperties.getProperty(PropertyKey.USER_PROFILE).getData().getIdentities();
        // The profile needs at least one identity; get(0) throws on an empty list, and only the
        // first identity is ever used.
        NuwaIdentify info = identityList.get(0);

        // set providerInfoList to update the right nuwaIdentify
        if (contact.isAdmin()) {

            boolean already_have_nuwa_id = false;

            List<Contact.ProviderInfo> providerInfoList = contact.getProviderInfoList();
            for(Contact.ProviderInfo providerInfo : providerInfoList){
                if(providerInfo.getProvider().equals(info.getProvider())){
                    already_have_nuwa_id = true;
                    break;
                }
            }

            if(!already_have_nuwa_id){
                providerInfoList.add(new Contact.ProviderInfo(info.getProvider(), info.getUserId()));
            }

            contact.setProviderInfoList(providerInfoList);

        } else {
            List<Contact.ProviderInfo> providerInfoList = new ArrayList<>();
            providerInfoList.add(new Contact.ProviderInfo(info.getProvider(), info.getUserId()));
            contact.setProviderInfoList(providerInfoList);
        }
        // The MAC is read through the view's context, so the view must still be attached here.
        contact.setPhoneWifiMac(NetworkUtils.getWifiMacAddress(mView.getContext()));


        Logger.d("Check contact: " + contact.toString());


        String product = mAppProperties.getProperty(PropertyKey.PRODUCT);

        // The same two product values make isKebbiAir return false, so that method and this branch
        // choice agree.
        if(TextUtils.equals(product,"DANNY_CN")||TextUtils.equals(product,"KEBBI_TW")) {

            // subscribeOn puts the backend calls on an io thread; observeOn brings both consumers
            // back to the main thread so they can touch the view.
            syncContactToBackend(contact)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                                   @Override
                                   public void accept(Object response) throws Exception {
                                       Logger.v("saved contact=" + contact.toString());
                                       //用户信息数据保存
                                       mAppProperties.setProperty(PropertyKey.USER, contact);

                                       // A detached view skips syncContact as well as navigation,
                                       // so the contact reaches neither the local store nor the
                                       // robot in that case.
                                       if (!isViewAttached()) {
                                           Logger.w("View has been detached");
                                           return;
                                       }
                                       mView.hideLoading();
                                       // This runs only after the backend call succeeded, so for
                                       // ids starting with "7" the contact already carries the
                                       // exchanged id when it is stored locally and sent to the
                                       // robot. It runs before ALREADY_OOBE is set below, so the
                                       // robot message keeps the task and contact params.
                                       syncContact(contact);

                                       // A recognized contact ends the setup flow, with
                                       // ALREADY_OOBE set once the home screen is requested;
                                       // otherwise the contact goes on to the recognition screen
                                       // and the flag stays unset.
                                       if (contact.isRecognized()) {
                                           Logger.v("The contact has recognized, go to home page directly");
                                           mView.showHomeUi();
                                           mAppProperties.setProperty(PropertyKey.ALREADY_OOBE, true);
                                       } else {
                                           Logger.v("Need to recognize the contact, go to recognition page");
                                           mView.showRecognitionUi(contact);
                                       }
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Errors from any step of the backend chain, including the id
                                    // exchange, land here.
                                    Logger.e("Failed to sync contact to robot and backend", throwable);
                                    if (isViewAttached()) {
                                        mView.hideLoading();
                                        // Any exception while parsing the error or building the
                                        // dialog is caught and printed, so in that case the
                                        // loading indicator is hidden and no dialog appears.
                                        try {
                                            ErrorResponse errorResponse = ErrorParser.parse(throwable);
                                            //show error messages after fail
                                            if("50305".equals(errorResponse.getStatus().getCode())) {
                                                Context context = mView.getContext();
                                                String title = context.getString(R.string.contact_combine_error_title);
                                                String message = context.getString(R.string.contact_combine_error_message);
                                                String button = context.getString(R.string.contact_combine_error_button);

                                                GardenDialogEx gardenDialogEx = new GardenDialogEx();
                                                GenericAdapter1 genericAdapter = new GenericAdapter1(context, title, message, button);
                                                gardenDialogEx.setAdapter(genericAdapter);
                                                gardenDialogEx.setOnActionListener(new GardenDialog.OnActionListener1() {
                                                    @Override
                                                    public void onOk(GardenDialog dialog) {
                                                        gardenDialogEx.dismiss();
                                                    }
                                                });
                                                // Every error dialog in this presenter is shown
                                                // under the same "errDlg" tag in the view's child
                                                // fragment manager.
                                                gardenDialogEx.show(mView.getChildFragmentManager(),"errDlg");
                                                return;
                                            }
                                            ErrorHandleUtil.handle(mView.getContext(), errorResponse).show(mView.getChildFragmentManager(), "errDlg");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
        }else if(isContactQRCode) {//old interface
            // Same chain and handlers as the branch above; reached for products outside the two
            // listed values when the contact came from a QR code.
            syncContactToBackend(contact)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                                   @Override
                                   public void accept(Object response) throws Exception {
                                       Logger.v("saved contact=" + contact.toString());
                                       //用户信息数据保存
                                       mAppProperties.setProperty(PropertyKey.USER, contact);

                                       if (!isViewAttached()) {
                                           Logger.w("View has been detached");
                                           return;
                                       }
                                       mView.hideLoading();
                                       // As above, this runs only once the backend has accepted
                                       // the contact, so the stored and robot copies carry any
                                       // exchanged id.
                                       syncContact(contact);

                                       if (contact.isRecognized()) {
                                           Logger.v("The contact has recognized, go to home page directly");
                                           mView.showHomeUi();
                                           mAppProperties.setProperty(PropertyKey.ALREADY_OOBE, true);
                                       } else {
                                           Logger.v("Need to recognize the contact, go to recognition page");
                                           mView.showRecognitionUi(contact);
                                       }
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Logger.e("Failed to sync contact to robot and backend", throwable);
                                    if (isViewAttached()) {
                                        mView.hideLoading();
                                        try {
                                            ErrorResponse errorResponse = ErrorParser.parse(throwable);
                                            //show error messages after fail
                                            if("50305".equals(errorResponse.getStatus().getCode())) {
                                                Context context = mView.getContext();
                                                String title = context.getString(R.string.contact_combine_error_title);
                                                String message = context.getString(R.string.contact_combine_error_message);
                                                String button = context.getString(R.string.contact_combine_error_button);

                                                GardenDialogEx gardenDialogEx = new GardenDialogEx();
                                                GenericAdapter1 genericAdapter = new GenericAdapter1(context, title, message, button);
                                                gardenDialogEx.setAdapter(genericAdapter);
                                                gardenDialogEx.setOnActionListener(new GardenDialog.OnActionListener1() {
                                                    @Override
                                                    public void onOk(GardenDialog dialog) {
                                                        gardenDialogEx.dismiss();
                                                    }
                                                });
                                                gardenDialogEx.show(mView.getChildFragmentManager(),"errDlg");
                                                return;
                                            }
                                            ErrorHandleUtil.handle(mView.getContext(), errorResponse).show(mView.getChildFragmentManager(), "errDlg");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
        }else{//new interface
            // Reached for products outside the two listed values when the contact did not come
            // from a QR code; only the chain differs, and the handlers match the two branches
            // above, so a change to one handler has to be repeated in all three.
            syncContactToBackendV2(contact)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                                   @Override
                                   public void accept(Object response) throws Exception {
                                       Logger.v("saved contact=" + contact.toString());
                                       //用户信息数据保存
                                       mAppProperties.setProperty(PropertyKey.USER, contact);

                                       if (!isViewAttached()) {
                                           Logger.w("View has been detached");
                                           return;
                                       }
                                       mView.hideLoading();
                                       // Runs before ALREADY_OOBE is set below, as in the other
                                       // two branches.
                                       syncContact(contact);

                                       if (contact.isRecognized()) {
                                           Logger.v("The contact has recognized, go to home page directly");
                                           mView.showHomeUi();
                                           mAppProperties.setProperty(PropertyKey.ALREADY_OOBE, true);
                                       } else {
                                           Logger.v("Need to recognize the contact, go to recognition page");
                                           mView.showRecognitionUi(contact);
                                       }
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Logger.e("Failed to sync contact to robot and backend", throwable);
                                    if (isViewAttached()) {
                                        mView.hideLoading();
                                        try {
                                            ErrorResponse errorResponse = ErrorParser.parse(throwable);
                                            //show error messages after fail
                                            if("50305".equals(errorResponse.getStatus().getCode())) {
                                                Context context = mView.getContext();
                                                String title = context.getString(R.string.contact_combine_error_title);
                                                String message = context.getString(R.string.contact_combine_error_message);
                                                String button = context.getString(R.string.contact_combine_error_button);

                                                GardenDialogEx gardenDialogEx = new GardenDialogEx();
                                                GenericAdapter1 genericAdapter = new GenericAdapter1(context, title, message, button);
                                                gardenDialogEx.setAdapter(genericAdapter);
                                                gardenDialogEx.setOnActionListener(new GardenDialog.OnActionListener1() {
                                                    @Override
                                                    public void onOk(GardenDialog dialog) {
                                                        gardenDialogEx.dismiss();
                                                    }
                                                });
                                                gardenDialogEx.show(mView.getChildFragmentManager(),"errDlg");
                                                return;
                                            }
                                            ErrorHandleUtil.handle(mView.getContext(), errorResponse).show(mView.getChildFragmentManager(), "errDlg");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
        }

    }


    @Override
    public boolean isSpecialSymbols(String character){
        return ContactUtils.isSpecialSymbols(character);
    }

    @Override
    public boolean isSpecialSymbolsCanSpace(String character){
        return ContactUtils.isSpecialSymbolsCanSpace(character);
    }

    @Override
    public boolean isKebbiAir() {
        String product = mAppProperties.getProperty(PropertyKey.PRODUCT);
        if(TextUtils.equals(product,"DANNY_CN")||TextUtils.equals(product,"KEBBI_TW")){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Takes whatever connection AutoConnectHelper currently offers; with none it logs and returns,
     * and nothing retries. Otherwise it asks the home service on the robot to run the
     * "OPEN_FAMILY_CODE" task, and start(null) passes no callback, so the result is not observed.
     */
    private void sendFamilyCode() {
        Connection connection = AutoConnectHelper.getInstance().getAvailableConnection();
        if (connection == null) {
            Logger.w("No available connection");
            return;
        }

        mConnectionManager.sendOver(connection)
                .withTarget("com.braririo.service.home.HomeService")
                .withParam("task", "OPEN_FAMILY_CODE")
                .start(null);
        Logger.d("sendFamilyCode");

    }

    /**
     * concatWith subscribes to the robot send only after the local save completes, so a failed
     * save means nothing is sent to the robot. Both Observables are built when this method is
     * called, so the robot connection and the ALREADY_OOBE check in sendContactToRobot are taken
     * at that moment, not when the save finishes. Errors are only logged, since the UI has already
     * moved on.
     */
    private void syncContact(Contact contact) {
        saveContactToPersistence(contact)
                .concatWith(syncContactToRobot(contact))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                               @Override
                               public void accept(Object response) throws Exception {
                                   Logger.e("sync contact to robot and db success");
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.e("Failed to sync contact to robot", throwable);
                            }
                        });
    }

    /**
     * With no connection this returns an empty Observable, so the concatenation in syncContact
     * completes after the local save without an error.
     */
    private Observable syncContactToRobot(Contact contact) {
        Connection connection = AutoConnectHelper.getInstance().getAvailableConnection();
        if (connection == null) {
            return Observable.empty();
        }

        return sendContactToRobot(connection, contact)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Logger.v("Contact sent to robot");
                    }
                });
    }

    /**
     * Builds the message for the robot's home service: the avatar path is attached as a file when
     * set, and the task, the contact as Gson JSON and needWorkaround are added only while
     * ALREADY_OOBE is false. Once setup is marked done, the message carries just the target and
     * any file.
     */
    private Observable sendContactToRobot(Connection connection, Contact contact) {
        SendHandler sendHandler = mConnectionManager.sendOver(connection);

        if (contact.getAvatarPath() != null) {
            sendHandler.setFilePath(contact.getAvatarPath());
        }

        sendHandler.withTarget("com.braririo.service.home.HomeService");

        if (!TextUtils.isEmpty(contact.getAvatarPath())) {
            sendHandler.setFilePath(contact.getAvatarPath());
        }

        if (!mAppProperties.getProperty(PropertyKey.ALREADY_OOBE)) {
            sendHandler.withParam("task", "UPDATE_CONTACT_INFO")
                    .withParam("contact", new Gson().toJson(contact))
                    .withParam("needWorkaround", true);
        }

        // startRx only describes the send; nothing goes out until syncContact subscribes.
        return sendHandler.startRx();
    }

    private Observable saveContactToPersistence(Contact contact) {
        // Adds the contact to the Rx data store on an io thread; each emitted item is logged.
        return mDataStore.where(Contact.class)
                .add(contact)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Contact>() {
                    @Override
                    public void accept(Contact contact) throws Exception {
                        Logger.v("contact saved");
                    }
                });
    }

    /**
     * Needs an attached view to reach the service client. For an id starting with "7": exchange
     * the id, post a contact-exchange event, write the new id into the contact, build the backend
     * user and update it. For other ids: build the user, look it up on the backend and add it or
     * update it. Example: contact "7123" with profile user id "456" exchanges 7123 for 456, posts
     * the event with (456, 7123), sets the contact id to "456" and updates user 456.
     */
    private Observable syncContactToBackend(Contact contact) {
        MiboServiceClient miboServiceClient = ((KGApplication) getView().getActivity().getApplication()).getMiboServiceClient();

        if (contact.getId().startsWith("7")) {
            return exchangeRealNuwaId(contact).concatMap(new Function<String, ObservableSource<User>>() {
                @Override
                public ObservableSource<User> apply(String nuwaId) throws Exception {
                    // The event is built before setId, so it still carries the old "7" id next to
                    // the new one.
                    PushManagerEvent pushManagerEvent = PushMessageFactory.createContactExchangeEvent(nuwaId, contact.getId());
                    EventBusDispatcher.getInstance().postPushEvent(pushManagerEvent);
                    // This changes the caller's contact object, so everything later in saveContact
                    // sees the exchanged id.
                    contact.setId(nuwaId);
                    return createBackendUserData(contact);
                }
            }).concatMap(new Function<User, ObservableSource<SingleUserResponse>>() {
                @Override
                public ObservableSource<SingleUserResponse> apply(User user) throws Exception {
                    return updateUserToBackend(user);
                }
            });
        } else {
            return createBackendUserData(contact).concatMap(new Function<User, ObservableSource<?>>() {
                @Override
                public ObservableSource<?> apply(final User user) throws Exception {

                    // The contact id must parse as a long. A looked-up user whose userId is null
                    // means the backend has no such user, so it is added; any other result is
                    // updated in place.
                    return miboServiceClient.getMiboUserRx(mAccessToken, Long.parseLong(mMiboId), Long.valueOf(contact.getId()))
                            .concatMap(new Function<SingleUserResponse, ObservableSource<?>>() {
                                @Override
                                public ObservableSource<?> apply(SingleUserResponse response) throws Exception {
                                    User targetUser = response.getUser();
                                    Logger.v("Get user result: " + targetUser.toString());

                                    if (targetUser.getUserId() == null) {
                                        return addUserToBackend(user);
                                    } else {
                                        return updateUserToBackend(user);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Same shape as syncContactToBackend, except that the "7" path first fetches the family code
     * for this robot with the V2 client and passes it into the V2 id exchange. Lookup, add and
     * update all still go through the first client, and the non-"7" path matches the one in
     * syncContactToBackend.
     */
    private Observable syncContactToBackendV2(Contact contact) {
        MiboServiceClient miboServiceClientV2 = ((KGApplication) getView().getActivity().getApplication()).getMiboServiceClientV2();

        MiboServiceClient miboServiceClient = ((KGApplication) getView().getActivity().getApplication()).getMiboServiceClient();

        if (contact.getId().startsWith("7")) {

            return miboServiceClientV2.getFamilyCodeRx(mAccessToken, Long.valueOf(mMiboId))
                    .concatMap(new Function<FamilyCodeResponse, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(FamilyCodeResponse familyCodeResponse) throws Exception {
                            Logger.v("Get family code to backend successfully" +
                                    " msg: miboId = " + familyCodeResponse.getMiboId() +
                                    ", familyCode = " + familyCodeResponse.getFamilyCode() +
                                    ", expireAt = " + familyCodeResponse.getExpireAt());
                            // Only the family code is used; the logged miboId and expiry are not
                            // checked before the exchange.
                            String familyCode = familyCodeResponse.getFamilyCode();

                            return exchangeRealNuwaIdV2(contact, familyCode).concatMap(new Function<String, ObservableSource<User>>() {
                                @Override
                                public ObservableSource<User> apply(String nuwaId) throws Exception {
                                    // As in syncContactToBackend, the event pairs the new id with
                                    // the old one before the contact is changed.
                                    PushManagerEvent pushManagerEvent = PushMessageFactory.createContactExchangeEvent(nuwaId, contact.getId());
                                    EventBusDispatcher.getInstance().postPushEvent(pushManagerEvent);
                                    contact.setId(nuwaId);
                                    return createBackendUserData(contact);
                                }
                            }).concatMap(new Function<User, ObservableSource<SingleUserResponse>>() {
                                @Override
                                public ObservableSource<SingleUserResponse> apply(User user) throws Exception {
                                    return updateUserToBackend(user);
                                }
                            });

                        }
                    });

        } else {

            return createBackendUserData(contact).concatMap(new Function<User, ObservableSource<?>>() {
                @Override
                public ObservableSource<?> apply(final User user) throws Exception {

                    return miboServiceClient.getMiboUserRx(mAccessToken, Long.parseLong(mMiboId), Long.valueOf(contact.getId()))
                            .concatMap(new Function<SingleUserResponse, ObservableSource<?>>() {
                                @Override
                                public ObservableSource<?> apply(SingleUserResponse response) throws Exception {
                                    User targetUser = response.getUser();
                                    Logger.v("Get user result: " + targetUser.toString());

                                    if (targetUser.getUserId() == null) {
                                        return addUserToBackend(user);
                                    } else {
                                        return updateUserToBackend(user);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Observable.create defers the work, so the contact's fields are read at subscription, not
     * when this method is called. Only the first provider entry becomes the user's single
     * identity, and admins get Role.ADMIN while everyone else gets Role.FAMILY. An empty provider
     * list or a non-numeric id throws inside subscribe, which RxJava reports as onError, so it
     * reaches the error handler in saveContact.
     */
    private Observable<User> createBackendUserData(final Contact contact) {
        Logger.d("createBackendUserData: ");

        return Observable.create(new ObservableOnSubscribe<User>() {
            @Override
            public void subscribe(ObservableEmitter<User> emitter) throws Exception {
                Contact.ProviderInfo providerInfo = contact.getProviderInfoList().get(0);

                User user = new User();
                user.setUserId(Long.valueOf(contact.getId()));
                user.setRole(contact.isAdmin() ? Role.ADMIN : Role.FAMILY);
                user.setNickName(contact.getNickName());
                user.setName(contact.getName());
                user.setFaceId(contact.getFaceId());
                user.setBirthday(contact.getBirthday());
                user.setAvatar(contact.getAvatarPath());

                List<User.Identity> identityList = new ArrayList<>();
                User.Identity identity = new User.Identity();
                identity.setProvider(providerInfo.getProvider());
                identity.setProviderUserId(providerInfo.getProviderId());

                identityList.add(identity);
                user.setIdentities(identityList);

                Logger.v("Created backend user data");
                emitter.onNext(user);
                emitter.onComplete();
            }
        });
    }

    private Observable<AddUserResponse> addUserToBackend(User user) {
        // Adds the user under the stored robot id with the first service client; needs an attached
        // view to reach that client.
        return ((KGApplication) getView().getActivity().getApplication()).getMiboServiceClient().addMiboUserRx(mAccessToken, Long.valueOf(mMiboId), user)
                .doOnNext(new Consumer<AddUserResponse>() {
                    @Override
                    public void accept(AddUserResponse addUserResponse) throws Exception {
                        Logger.v("Added contact successfully");
                    }
                });
    }

    /**
     * Combines the admin contact with the target user on the backend, using the first client; both
     * ids must parse as longs. On success it posts a combine event with (contact id, picked id),
     * hides loading and goes on with the normal save. On failure it hides loading and shows a
     * single-button dialog whose text depends on the error type.
     */
    private void combineAsAdminUser(final Contact contact, TargetUserId targetUserId, final Contact  pickContact, final boolean isContactQRCode){
         ((KGApplication) getView().getActivity().getApplication()).getMiboServiceClient()
             .combineAsAdminUserRx(mAccessToken, Long.parseLong(mMiboId), Long.parseLong(contact.getId()), targetUserId)
             .subscribeOn(Schedulers.io())
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe(
                     new Consumer<EmptyResponse>() {
                         @Override
                         public void accept(EmptyResponse emptyResponse) throws Exception {
                                Logger.v("Combine admin contact successfully");

                                //post contactCombineEvent
                                PushManagerEvent pushManagerEvent = PushMessageFactory.createContactCombineEvent(contact.getId(), pickContact.getId());
                                EventBusDispatcher.getInstance().postPushEvent(pushManagerEvent);


                                if (isViewAttached()) {
                                    mView.hideLoading();
                                }

                                // Runs on the main thread, and the normal save shows loading again
                                // and picks its backend chain from the product value and the
                                // QR-code flag.
                                saveContact(contact, isContactQRCode);
                         }
                     },
                     new Consumer<Throwable>() {
                         @Override
                         public void accept(Throwable throwable) throws Exception {
                             Logger.e("Failed to combine the admin and the target user", throwable);
                             // With the view gone, no dialog is built or shown.
                             if (!isViewAttached()) {
                                 return;
                             }

                                 Context context = mView.getContext();
                                 String title = "";
                                 String message = "";
                                 String button = "";

                                 if (isViewAttached()) {
                                     mView.hideLoading();

                                     // A 401 HttpException or an SSLHandshakeException gets the
                                     // timeout text, and other errors get the combine-error text.
                                     if(throwable instanceof  HttpException){
                                         HttpException httpException = (HttpException)throwable;
                                         // response() is the Retrofit response behind the failure;
                                         // its code is the HTTP status, so for example a 403 gets
                                         // the combine-error text and only 401 gets the timeout
                                         // text.
                                         int errorCode = httpException.response().code();
                                         String errorMessage = httpException.response().message();

                                         if(errorCode ==  HttpURLConnection.HTTP_UNAUTHORIZED){
                                             Log.d(TAG, "error code: " + errorCode + ", error message: " + errorMessage);
                                             title = context.getString(R.string.error_handle_timeout_title);
                                             message = context.getString(R.string.error_handle_timeout_message);
                                             button = context.getString(R.string.contact_combine_error_button);
                                         }else {
                                             title = context.getString(R.string.contact_combine_error_title);
                                             message = context.getString(R.string.contact_combine_error_message);
                                             button = context.getString(R.string.contact_combine_error_button);
                                         }
                                     }else if(throwable instanceof SSLHandshakeException){
                                         Log.d(TAG, "SSLHandshakeException: ");
                                         title = context.getString(R.string.error_handle_timeout_title);
                                         message = context.getString(R.string.error_handle_timeout_message);
                                         button = context.getString(R.string.contact_combine_error_button);
                                     }else {
                                         title = context.getString(R.string.contact_combine_error_title);
                                         message = context.getString(R.string.contact_combine_error_message);
                                         button = context.getString(R.string.contact_combine_error_button);
                                     }
                                 }

                             // Whatever the error, the dialog's only action dismisses it; nothing
                             // is retried and the contact is not saved.
                             GardenDialogEx gardenDialogEx = new GardenDialogEx();
                             GenericAdapter1 genericAdapter = new GenericAdapter1(context, title, message, button);
                             gardenDialogEx.setAdapter(genericAdapter);
                             gardenDialogEx.setOnActionListener(new GardenDialog.OnActionListener1() {
                                 @Override
                                 public void onOk(GardenDialog dialog) {
                                     gardenDialogEx.dismiss();
                                 }
                             });
                             gardenDialogEx.show(mView.getChildFragmentManager(),"errDlg");
                         }
                     }
             );
    }

    /**
     * Uses the user's own id as the target id, which in the "7" chains is the exchanged id written
     * into the contact just before.
     */
    private Observable<SingleUserResponse> updateUserToBackend(User user) {
        Logger.v("Update contact to backend");

        return ((KGApplication) getView().getActivity().getApplication()).getMiboServiceClient()
                .updateMiboUserRx(mAccessToken, Long.valueOf(mMiboId), user.getUserId(), user)
                .doOnNext(new Consumer<SingleUserResponse>() {
                    @Override
                    public void accept(SingleUserResponse singleUserResponse) throws Exception {
                        Logger.v("Update contact successfully");
                    }
                });
    }

    /**
     * Reads the stored profile's user id and its first identity, which must exist, and asks the
     * backend to map the contact's "7" id to that user id, with no family code. The response
     * carries no data, so flatMap replaces it with the profile user id, which becomes the
     * contact's new id downstream.
     */
    private Observable<String> exchangeRealNuwaId(Contact contact) {
        MiboServiceClient miboServiceClient = ((KGApplication) getView().getActivity().getApplication()).getMiboServiceClient();
        NuwaData nuwaData = mAppProperties.getProperty(PropertyKey.USER_PROFILE).getData();
        final String nuwaId = nuwaData.getUserId();
        NuwaIdentify identity = nuwaData.getIdentities().get(0);
        NewUserId newUserId = new NewUserId(Long.parseLong(nuwaId), identity.getProvider(), identity.getUserId(), null);

        return miboServiceClient.exchangeMiboUserIdRx(mAccessToken, Long.parseLong(mMiboId), Long.parseLong(contact.getId()), newUserId)
                .doOnNext(new Consumer<EmptyResponse>() {
                    @Override
                    public void accept(EmptyResponse o) throws Exception {
                        Logger.v("Exchange id successfully.");
                    }
                })
                .flatMap(new Function<EmptyResponse, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(EmptyResponse emptyResponse) throws Exception {
                        return Observable.just(nuwaId);
                    }
                });
    }

    /**
     * Same as exchangeRealNuwaId, but calls the V2 client and sends the family code fetched in
     * syncContactToBackendV2; it emits the profile user id once the exchange succeeds.
     */
    private Observable<String> exchangeRealNuwaIdV2(Contact contact , String FamilyCode) {
        MiboServiceClient miboServiceClientV2 = ((KGApplication) getView().getActivity().getApplication()).getMiboServiceClientV2();
        NuwaData nuwaData = mAppProperties.getProperty(PropertyKey.USER_PROFILE).getData();
        final String nuwaId = nuwaData.getUserId();
        NuwaIdentify identity = nuwaData.getIdentities().get(0);

        NewUserId newUserId = new NewUserId(Long.parseLong(nuwaId), identity.getProvider(), identity.getUserId(), FamilyCode);

        return miboServiceClientV2.exchangeMiboUserIdRx(mAccessToken, Long.parseLong(mMiboId), Long.parseLong(contact.getId()), newUserId)
                .doOnNext(new Consumer<EmptyResponse>() {
                    @Override
                    public void accept(EmptyResponse o) throws Exception {
                        Logger.v("Exchange id successfully.");
                    }
                })
                .flatMap(new Function<EmptyResponse, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(EmptyResponse emptyResponse) throws Exception {
                        return Observable.just(nuwaId);
                    }
                });
    }
}
