/*
 * Runs the family-code step of contact setup. It loads an avatar preview, turns the edited Contact
 * into a backend User, and creates or updates that user on the service, first exchanging the id or
 * combining users when the ids call for it. It then keeps the contact in AppProperties, stores it
 * in RxDataStore and sends it to a connected robot before the view moves on to the home or
 * recognition screen. mCachedAvatar links loadAvatar to saveContact, which copies that file into
 * the photo directory before syncing. Network chains run on the io scheduler with ten-second
 * timeouts and report on the main thread, and each result callback checks isViewAttached before
 * hiding the loading indicator.
 */
package com.braririo.android.kiwigarden.oobe.contact.familyCode;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.GardenDialogEx;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.ImageLoader;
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
import com.braririo.android.kiwigarden.utils.FileUtils;
import com.braririo.android.kiwigarden.utils.NetworkUtils;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.EmptyResponse;
import com.braririo.lib.miboserviceclient.model.ErrorResponse;
import com.braririo.lib.miboserviceclient.model.Role;
import com.braririo.lib.miboserviceclient.model.user.AddUserResponse;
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
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

/**
 * Presenter for the family-code screen. It drives the inherited mView and keeps no state between
 * saves apart from mCachedAvatar and the last posted family-code runnable.
 */
public class FamilyCodePresenter extends FamilyCodeContract.Presenter {
    private static final String TAG = FamilyCodePresenter.class.getSimpleName();
    private ImageLoader mImageLoader;
    private ConnectionManager mConnectionManager;
    /**
     * Read once in the constructor. Every backend call passes it through Long.parseLong or
     * Long.valueOf, so it must hold a decimal number.
     */
    private String mMiboId;
    /**
     * Used for fetching and updating a single user. mMiboServiceClient2 below handles adding,
     * combining and exchanging ids.
     */
    private MiboServiceClient mMiboServiceClient;
    private MiboServiceClient mMiboServiceClient2;
    private RxDataStore mDataStore;
    /**
     * Read once in the constructor and reused for every service call and for avatar URLs on the
     * backend.
     */
    private String mAccessToken;
    private AppProperties mAppProperties;
    /**
     * Volatile so that a write from the image loader's callback is seen by saveContact, whichever
     * thread each of them runs on.
     */
    private volatile File mCachedAvatar;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    private Handler mHandler;
    /**
     * Holds the most recent runnable posted by showFamilyCode.
     */
    private Runnable mFamilyCodeRunnable;

    /**
     * AUTHORIZATION and MIBO_ID must already be stored in AppProperties when the presenter is
     * built, because both are read right here.
     */
    public FamilyCodePresenter(ImageLoader imageLoader, AppProperties appProperties,
            ConnectionManager connectionManager,
            MiboServiceClient miboServiceClient, MiboServiceClient miboServiceClient2, RxDataStore dataStore) {
        mImageLoader = imageLoader;
        mAppProperties = appProperties;
        mConnectionManager = connectionManager;
        mMiboServiceClient = miboServiceClient;
        mMiboServiceClient2 = miboServiceClient2;
        mDataStore = dataStore;
        mAccessToken = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        mMiboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);
        mHandler = new Handler(Looper.getMainLooper());
        mFamilyCodeRunnable = null;
    }

    @Override
    public void loadAvatar(final String path) {
        Logger.v("loadAvatar: " + path);
        String src = path;
        if (!src.startsWith("http")) {
            mCachedAvatar = new File(path);
        } else if (UrlUtils.isBackendUrl(mView.getContext(), path)) {
            // Avatars on the app's own backend need the token as a query parameter, e.g.
            // "<url>/a.png" becomes "<url>/a.png?token=<access token>". Other hosts get no token.
            src = path + "?token=" + mAccessToken;
        }
        mImageLoader.startLoading(src, new ImageLoader.OnLoadImageCallback() {
            @Override
            public void onFileReady(File file) {
                Logger.v("File: " + file.getName());
                mCachedAvatar = file;
            }

            @Override
            public void onDrawableReady(Drawable d) {
                Logger.v("Drawable ready");
                // The image can arrive after the screen has gone, so the view is checked before it
                // is used.
                if (mView != null) {
                    mView.showAvatar(d);
                }
            }

            @Override
            public void onFail(Throwable e) {
                Logger.e("Failed to load avatar", e);
            }
        });
    }

    @Override
    public void saveContact(Contact contact, Contact pickContact, String familyCode){
        Logger.d("contact = " + contact + ", pick = "+pickContact);
        //If the contact is returned as not recognized, and the pick contact is recognized,
        //then use the face id of the pick contact
        if (!contact.isRecognized() && pickContact.isRecognized()) {
            Logger.d("contact use pick contact faceId = " + pickContact.getFaceId());
            contact.setFaceId(pickContact.getFaceId());
        }

        //admin to do combine
        if(pickContact.getId().startsWith("7") && contact.isAdmin()){
            mView.showLoading();
            TargetUserId targetUserId = new TargetUserId();
            // Long.parseLong throws NumberFormatException on the calling thread if the picked id
            // has anything but digits.
            targetUserId.setTargetUserId(Long.parseLong(pickContact.getId()));
            combineAsAdminUser(contact, targetUserId, pickContact);
        }else{
            saveContact(contact, familyCode);
        }
    }

    @Override
    public void saveContact(Contact contact, String familyCode){
        Log.d(TAG, "contact = " + contact + ", familyCode = "+familyCode);

        mView.showLoading();
        // Save the avatar to a specific position if it has one
        if (mCachedAvatar != null && ContextCompat.checkSelfPermission(
                getView().getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // The copy is named after the current millisecond count with no extension, so each
            // save writes a new file rather than overwriting an old one.
            File avatarFile = new File(FileUtils.getPhotoDirectory(),
                    String.valueOf(System.currentTimeMillis()));
            String newAvatar = avatarFile.getAbsolutePath();
            // If the copy fails, the contact keeps its previous avatar path and the save goes on.
            try {
                FileUtils.copy(mCachedAvatar, avatarFile);
                Logger.v("Update avatar path: " + newAvatar);
                contact.setAvatarPath(newAvatar);
            } catch (IOException e) {
                Logger.e("Failed to copy avatar to: " + newAvatar, e);
            }
        }

        // Only the first stored identity is used. An empty list throws IndexOutOfBoundsException
        // here, before any network call is made.
        List<NuwaIdentify> identifies = mAppProperties.getProperty(PropertyKey.USER_PROFILE)
                .getData()
                .getIdentities();
        NuwaIdentify nuwaIdentify = identifies.get(0);

        //check if the contact already has this provider
        boolean found = false;
        List<Contact.ProviderInfo> providerInfoList = null;
        // An admin keeps its existing providers, and the local identity is appended only when no
        // entry has the same provider name. Example: [P1] with local P2 gives [P1, P2]. With local
        // P1 the list is unchanged even if the user id differs. A non-admin gets a fresh
        // single-entry list.
        if(contact.isAdmin()) {
            // The returned list must be non-null and mutable, because add may be called on it
            // directly.
            providerInfoList = contact.getProviderInfoList();
            for (Contact.ProviderInfo info : providerInfoList) {
                if(info.getProvider().equals(nuwaIdentify.getProvider())){
                    found = true;
                    break;
                }
            }
            if(!found) {
                providerInfoList.add(new Contact.ProviderInfo(nuwaIdentify.getProvider(), nuwaIdentify.getUserId()));
            }
            contact.setProviderInfoList(providerInfoList);
        } else {
            providerInfoList = new ArrayList<>();
            //use the locally stored identity
            providerInfoList.add(new Contact.ProviderInfo(nuwaIdentify.getProvider(), nuwaIdentify.getUserId()));
            contact.setProviderInfoList(providerInfoList);
        }

        contact.setPhoneWifiMac(NetworkUtils.getWifiMacAddress(mView.getContext()));
        Logger.d("Check contact: " + contact.toString());
        // The ten-second timeout covers the whole backend chain, including any exchange, fetch and
        // add or update. A timeout arrives as an error in the second consumer.
        syncContactToBackend(contact, familyCode)
                .subscribeOn(Schedulers.io())
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object t) throws Exception {
                        Logger.v("saved contact=" + contact.toString());
                        // Save the contact information into app
                        mAppProperties.setProperty(PropertyKey.USER, contact);
                        if (!isViewAttached()) {
                            Logger.w("View has been detached");
                            return;
                        }
                        mView.hideLoading();
                        // Runs independently. Navigation below does not wait for the local store
                        // or the robot send to finish.
                        syncContact(contact);
                        if (contact.isRecognized()) {
                            Logger.v("The contact has recognized, go to home page directly");
                            mView.showHomeUi();
                            // ALREADY_OOBE is set after syncContact has built the robot message,
                            // so the task and contact parameters added in sendContactToRobot are
                            // still included.
                            mAppProperties.setProperty(PropertyKey.ALREADY_OOBE, true);
                        } else {
                            Logger.v("Need to recognize the contact, go to recognition page");
                            mView.showRecognitionUi(contact);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        Logger.e("Failed to sync contact to robot and backend", error);
                        if (!isViewAttached()) {
                            return;
                        }
                        mView.hideLoading();
                        // Failures thrown by ErrorParser.parse or while building a dialog are
                        // caught and only printed. The loading indicator has already been hidden
                        // above.
                        try {
                            ErrorResponse response = ErrorParser.parse(error);
                            String code = response.getStatus().getCode();
                            final String errorTitle;
                            final String errorContent;
                            final String okLabel;
                            // 96013 shows only the family code error. 50305 opens only the combine
                            // dialog. Other codes show the generic ErrorHandleUtil dialog under the
                            // "errDlg" tag.
                            if ("96013".equals(code)) {
                                //show family code error
                                showFamilyCodeError();
                            } else if ("50305".equals(code)) {
                                //combine dialog
                                Context context = mView.getContext();
                                errorTitle = context.getString(R.string.contact_combine_error_title);
                                errorContent = context.getString(R.string.contact_combine_error_message);
                                okLabel = context.getString(R.string.contact_combine_error_button);
                                // The dialog is captured so that its own OK handler can dismiss
                                // it.
                                final GardenDialogEx dialog = new GardenDialogEx();
                                dialog.setAdapter(new GenericAdapter1(context, errorTitle, errorContent, okLabel));
                                dialog.setOnActionListener(new GardenDialog.OnActionListener1() {
                                    @Override
                                    public void onOk(GardenDialog dialog1) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show(mView.getChildFragmentManager(), "errDlg");
                            } else {
                                ErrorHandleUtil.handle(mView.getContext(), response).show(mView.getChildFragmentManager(),"errDlg");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean isSpecialSymbols(String str) {
        return ContactUtils.isSpecialSymbols(str);
    }

    @Override
    public boolean isSpecialSymbolsCanSpace(String str) {
        return ContactUtils.isSpecialSymbolsCanSpace(str);
    }

    @Override
    public void showFamilyCode() {
        mHandler.post(mFamilyCodeRunnable = new Runnable() {
            @Override
            public void run() {
                sendFamilyCode();
            }
        });
    }

    @Override
    public void showFamilyCodeError() {
        mView.showFamilyCodeError();
    }

    private void sendFamilyCode() {
        // With no connection nothing is sent and no error reaches the view. Otherwise the request
        // is started with no callback, so its outcome is not observed.
        Connection connection = AutoConnectHelper.getInstance().getAvailableConnection();
        if (connection == null) {
            Logger.w("No available connection");
            return;
        }
        mConnectionManager.sendOver(connection).withTarget("com.braririo.service.home.HomeService")
                .withParam("task", "OPEN_FAMILY_CODE")
                .start(null);
        Logger.d("sendFamilyCode");
    }

    private void syncContact(final Contact contact) {
        // Storage runs first, then the robot send, which saveContactToPersistence concatenates.
        saveContactToPersistence(contact)
                .subscribeOn(Schedulers.io())
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Logger.e("sync contact to robot and db success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.e("Failed to sync contact to robot", e);
                    }
                });
    }

    private Observable syncContactToRobot(Contact contact) {
        // With no robot connection an empty Observable is returned, so the concatenation in
        // saveContactToPersistence completes after the store step alone.
        Connection connection = AutoConnectHelper.getInstance().getAvailableConnection();
        if (connection == null) {
            return Observable.empty();
        }
        // sendContactToRobot builds its request now, when this method is called, not when the
        // returned Observable is subscribed.
        return sendContactToRobot(connection, contact)
                .subscribeOn(Schedulers.io())
                .timeout(10, TimeUnit.SECONDS)
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Logger.v("Contact sent to robot");
                    }
                });
    }

    private Observable sendContactToRobot(Connection connection, Contact contact) {
        // The avatar path, when set, is attached as a file. If ALREADY_OOBE is already true, only
        // the target and file are set, with no task or contact parameters. Otherwise the whole
        // contact goes along as Gson JSON.
        SendHandler sendBuilder = mConnectionManager.sendOver(connection);
        if (contact.getAvatarPath() != null) {
            sendBuilder.setFilePath(contact.getAvatarPath());
        }
        sendBuilder.withTarget("com.braririo.service.home.HomeService");
        if (!TextUtils.isEmpty(contact.getAvatarPath())) {
            sendBuilder.setFilePath(contact.getAvatarPath());
        }
        if (!mAppProperties.getProperty(PropertyKey.ALREADY_OOBE)) {

            sendBuilder.withParam("task", "UPDATE_CONTACT_INFO")
                    .withParam("contact", new Gson().toJson(contact))
                    .withParam("needWorkaround", true);
        }

        return sendBuilder.startRx();
    }

    private Observable saveContactToPersistence(Contact contact) {
        // concatWith subscribes to the robot send only after the store add completes, and a store
        // error ends the chain before anything is sent. The log runs for each emitted item.
        return mDataStore.where(Contact.class)
                .add(contact)
                .concatWith(syncContactToRobot(contact))
                .subscribeOn(Schedulers.io())
                .timeout(10, TimeUnit.SECONDS)
                .doOnNext(new Consumer<Contact>() {
                    @Override
                    public void accept(Contact contact) throws Exception {
                        Logger.v("contact saved");
                    }
                });
    }

    private Observable syncContactToBackend(final Contact contact, final String familyCode) {
        // Example for the exchange path: contact id "7123" and exchanged id "555". The push event
        // gets ("555", "7123") because it is created before setId. The contact then becomes 555
        // and the backend user 555 is updated. This path never calls add.
        if (contact.getId().startsWith("7")) {
            // Ids starting with 7 are exchanged for the real nuwa id first
            return exchangeRealNuwaId(contact, familyCode)
                    .concatMap(new Function<String, ObservableSource<User>>() {
                        @Override
                        public ObservableSource<User> apply(String newId) throws Exception {
                            PushManagerEvent pushEvent =
                                    PushMessageFactory
                                            .createContactExchangeEvent(newId, contact.getId());
                            EventBusDispatcher.getInstance().postPushEvent(pushEvent);
                            // The id is changed on the caller's Contact object in place, so the
                            // later AppProperties entry and local store both carry the new id.
                            contact.setId(newId);
                            return createBackendUserData(contact, familyCode);
                        }
                    })
                    .concatMap(new Function<User, ObservableSource<SingleUserResponse>>() {
                        @Override
                        public ObservableSource<SingleUserResponse> apply(User user) throws Exception {
                            return updateUserToBackend(user);
                        }
                    });
        }

        // Check whether the contact exists on the backend by its id
        return createBackendUserData(contact, familyCode)
                .concatMap(new Function<User, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(final User user) throws Exception {
                        return mMiboServiceClient
                                .getMiboUserRx(mAccessToken, Long.parseLong(mMiboId), Long.valueOf(contact.getId()))
                                .concatMap(new Function<SingleUserResponse, ObservableSource<?>>() {
                                    @Override
                                    public ObservableSource<?> apply(SingleUserResponse singleUserResponse) throws Exception {
                                        User backendUser = singleUserResponse.getUser();
                                        Logger.v("Get user result: " + backendUser.toString());
                                        if (backendUser.getUserId() == null) {
                                            return addUserToBackend(user);
                                        } else {
                                            return updateUserToBackend(user);
                                        }
                                    }
                                });
                    }
                });
    }

    private Observable<User> createBackendUserData(final Contact contact, final String familyCode) {
        // Observable.create defers the work to subscription, so the fields are read then. In the
        // exchange path this sees the id already replaced by setId. An exception thrown inside,
        // such as a non-numeric id or an empty provider list, is delivered as onError.
        Logger.d("createBackendUserData: ");
        return Observable.create(new ObservableOnSubscribe<User>() {
            @Override
            public void subscribe(ObservableEmitter<User> emitter) throws Exception {
                // Only the first provider entry becomes the user's single identity. saveContact
                // always leaves at least one entry.
                Contact.ProviderInfo info = contact.getProviderInfoList().get(0);
                User user = new User();
                user.setUserId(Long.valueOf(contact.getId()));
                // Admin contacts map to Role.ADMIN and every other contact to Role.FAMILY.
                user.setRole(contact.isAdmin() ? Role.ADMIN : Role.FAMILY);
                user.setNickName(contact.getNickName());
                user.setName(contact.getName());
                user.setFaceId(contact.getFaceId());
                user.setBirthday(contact.getBirthday());
                user.setAvatar(contact.getAvatarPath());
                user.setFamilyCode(familyCode);
                List<User.Identity> identities = new ArrayList<>();
                User.Identity identity = new User.Identity();
                identity.setProvider(info.getProvider());
                identity.setProviderUserId(info.getProviderId());
                identities.add(identity);
                user.setIdentities(identities);
                Logger.v("Created backend user data");
                emitter.onNext(user);
                emitter.onComplete();
            }
        })
                .timeout(10, TimeUnit.SECONDS);
    }

    private Observable<AddUserResponse> addUserToBackend(final User user) {
        // Adds go through the second client's V2 call. The response is only logged, and the chain
        // just passes it on.
        return mMiboServiceClient2
                .addMiboUserRxV2(mAccessToken, Long.valueOf(mMiboId), user)
                .doOnNext(new Consumer<AddUserResponse>() {
                    @Override
                    public void accept(AddUserResponse addUserResponse) throws Exception {
                        Logger.v("Added contact successfully");
                    }
                });
    }

    /**
     * On success the combine event is posted with the admin and picked ids, the loading indicator
     * is hidden, and saveContact runs again with an empty family code, which shows loading once
     * more and starts a new backend sync.
     */
    private void combineAsAdminUser(final Contact adminContact, final TargetUserId targetUserId, final Contact pickContact) {
        mMiboServiceClient2.combineAsAdminUserRx(mAccessToken, Long.parseLong(mMiboId), Long.parseLong(adminContact.getId()), targetUserId)
                .subscribeOn(Schedulers.io())
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EmptyResponse>() {
                    @Override
                    public void accept(EmptyResponse emptyResponse) throws Exception {
                        Logger.v("Combine admin contact successfully");
                        //push combine event
                        PushManagerEvent pushEvent = PushMessageFactory
                                .createContactCombineEvent(adminContact.getId(), pickContact.getId());
                        EventBusDispatcher.getInstance().postPushEvent(pushEvent);

                        if (isViewAttached()) {
                            mView.hideLoading();
                        }
                        saveContact(adminContact, "");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.e("Failed to combine the admin and the target user", e);
                        if (!isViewAttached()) {
                            return;
                        }

                        final String title;
                        final String message;
                        final String okLabel;
                        Context context = mView.getContext();
                        mView.hideLoading();
                        if (e instanceof HttpException) {
                            // Only the HTTP status code is checked. The response body is not
                            // parsed here.
                            int code = ((HttpException) e).response().code();
                            // A 401 reuses the timeout texts. Any other HTTP status shows the
                            // combine error texts.
                            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                Log.d(TAG, "error code: " + code);
                                title = context.getString(R.string.error_handle_timeout_title);
                                message = context.getString(R.string.error_handle_timeout_message);
                                okLabel = context.getString(R.string.contact_combine_error_button);
                            } else {
                                title = context.getString(R.string.contact_combine_error_title);
                                message = context.getString(R.string.contact_combine_error_message);
                                okLabel = context.getString(R.string.contact_combine_error_button);
                            }
                        } else if (e instanceof SSLHandshakeException) {
                            Log.d(TAG, "SSLHandshakeException: ");
                            title = context.getString(R.string.error_handle_timeout_title);
                            message = context.getString(R.string.error_handle_timeout_message);
                            okLabel = context.getString(R.string.contact_combine_error_button);
                        } else {
                            title = context.getString(R.string.contact_combine_error_title);
                            message = context.getString(R.string.contact_combine_error_message);
                            okLabel = context.getString(R.string.contact_combine_error_button);
                        }
                        // The same single-button dialog is used for all three text choices and is
                        // dismissed by its own OK handler.
                        final GardenDialogEx dialog = new GardenDialogEx();
                        dialog.setAdapter(new GenericAdapter1(context, title, message, okLabel));
                        dialog.setOnActionListener(new GardenDialog.OnActionListener1() {
                            @Override
                            public void onOk(GardenDialog dialog1) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show(mView.getChildFragmentManager(), "errDlg");
                    }
                });
    }

    private Observable<SingleUserResponse> updateUserToBackend(User user) {
        // The user's own id is passed as the id to update. In the exchange path that is the new id
        // set just before createBackendUserData ran.
        Logger.v("Update contact to backend");
        return mMiboServiceClient
                .updateMiboUserRx(mAccessToken, Long.valueOf(mMiboId), user.getUserId(), user)
                .doOnNext(new Consumer<SingleUserResponse>() {
                    @Override
                    public void accept(SingleUserResponse singleUserResponse) throws Exception {
                        Logger.v("Update contact successfully");
                    }
                });
    }

    private Observable<String> exchangeRealNuwaId(final Contact contact, String familyCode) {
        // Builds the exchange request from the stored profile: its user id, parsed as a long, plus
        // the first identity's provider, provider user id and the family code. An empty identity
        // list or a non-numeric id throws here, at call time, before any Observable exists.
        NuwaData nuwaData = mAppProperties.getProperty(PropertyKey.USER_PROFILE).getData();
        final String nuwaId = nuwaData.getUserId();
        NuwaIdentify nuwaIdentify = nuwaData.getIdentities().get(0);

        NewUserId newUserId =
                new NewUserId(Long.parseLong(nuwaId), nuwaIdentify.getProvider(), nuwaIdentify.getUserId(), familyCode);

        return mMiboServiceClient2
                .exchangeMiboUserIdRx(mAccessToken, Long.parseLong(mMiboId),
                        Long.parseLong(contact.getId()), newUserId)
                .doOnNext(new Consumer<EmptyResponse>() {
                    @Override
                    public void accept(EmptyResponse response) throws Exception {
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
