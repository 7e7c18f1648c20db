/*
 * Drives one face-recognition round for a Contact and picks which result screen the view shows.
 * startRecognition stores the contact and hands it to the FaceRecognizer. The outcome arrives
 * later as an EventBus StartPresenterEvent whose "finish" or "cancel" value updates the contact
 * and persists it through RxDataStore off the main thread; the presenter then picks a success or
 * fail UI in its OOBE or normal form. startRecognition must run before that event or
 * cancelRecognition, since both use mContact.
 */
package com.braririo.android.kiwigarden.recognition;

import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.eventbus.StartPresenterEvent;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.net.Message;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;

public class RecognizePresenter extends RecognitionContract.Presenter {

    public static final String CLASS_NAME = "com.braririo.android.kiwigarden.recognition.StartPresenter";
    private static final String TAG = "StartRecogPresenter";
    private final MiboServiceClient mMiboServiceClient;
    private final AppProperties mAppProperties;
    private final RxDataStore mDataStore;
    private final FaceRecognizer mFaceRecognizer;
    /**
     * True while ALREADY_OOBE is unset. It is read only in the constructor, so a later
     * finishRecognition that sets the property does not change the screens this instance picks.
     */
    private boolean mIsOobe;
    private Contact mContact;
    /**
     * Set by the finish event and cleared by both cancel paths. It chooses between the success and
     * fail screens after the database write.
     */
    private boolean mIsRecognitionSuccess;
    /**
     * Lets cancelRecognition call cancel() only after a start, and not again after a cancel or
     * finish has cleared it.
     */
    private boolean mStarted;

    public RecognizePresenter(FaceRecognizer faceRecognizer, MiboServiceClient miboServiceClient,
                              AppProperties appProperties, RxDataStore dataStore) {
        mFaceRecognizer = faceRecognizer;
        mMiboServiceClient = miboServiceClient;
        mAppProperties = appProperties;
        mDataStore = dataStore;
        mIsOobe = !mAppProperties.getProperty(PropertyKey.ALREADY_OOBE);
    }

    @Override
    public void startRecognition(Contact contact) {
        Logger.v("Recognize contact=" + contact.toString());
        mStarted = true;
        mContact = contact;
        mFaceRecognizer.recognize(contact);
    }

    @Override
    public void cancelRecognition() {
        mIsRecognitionSuccess = false;
        // The fail UI is shown at once, before the recognizer is told to stop and without waiting
        // for any event.
        if(mIsOobe) {
            Logger.v("Show OOBE recognize fail UI");
            mView.showOobeRecognizeFailUi(mContact);
        } else {
            Logger.v("Show recognize fail UI");
            mView.showRecognizeFailUi(mContact);
        }
        if(mStarted) {
            mFaceRecognizer.cancel();
        }
        mStarted = false;
    }

    @Override
    public void finishRecognition() {
        mStarted = false;
        // The first finish before OOBE is recorded marks OOBE done and goes home, and later
        // finishes go to the contact list. The flag is written even when no view is attached.
        if(mAppProperties.getProperty(PropertyKey.ALREADY_OOBE)) {
            if(isViewAttached()) {
                Logger.v("Show contact list UI");
                mView.showContactListUi();
            }
        } else {
            mAppProperties.setProperty(PropertyKey.ALREADY_OOBE, true);
            if(isViewAttached()) {
                Logger.v("Show home UI");
                mView.showHomeUi();
            }
        }
    }

    @Override
    public boolean isRobotConnected() {
        return mFaceRecognizer.isRobotConnected();
    }

    @Override
    public boolean isRecognitionSuccess() {
        return mIsRecognitionSuccess;
    }

    @Subscribe
    public void onEvent(StartPresenterEvent event) {
        Message msg = event.getMessage();
        // The "mibo recognition" parameter selects the branch. Any other value leaves all state
        // untouched.
        String func = msg.getStringParam("mibo recognition");
        if ("finish".equals(func)) {
            Long faceId = msg.getLongParam("FaceId");
            // A non-positive id keeps the contact's existing face id; for example, a FaceId of 0
            // changes nothing.
            if (faceId > 0) {
                mContact.setFaceId(faceId);
            }
            mContact.setRecognized(true);
            mIsRecognitionSuccess = true;

            Logger.v("Updating to app settings");
            // Settings are written synchronously before the asynchronous database update, so the
            // stored user changes even if the database write later fails.
            updateToAppSettings(mContact);

            Logger.v("Updating to database");
            updateToDatabase(mContact);
        } else if ("cancel".equals(func)) {
            Logger.v("cancel to recognition");
            mIsRecognitionSuccess = false;
            mContact.setRecognized(false);
            updateToDatabase(mContact);
        }
    }

    private void updateToAppSettings(Contact contact) {
        // Replaces the stored USER only when the ids match, so recognizing any other contact
        // leaves the current user as it was.
        if(mAppProperties.getProperty(PropertyKey.USER).getId().equals(contact.getId())) {
            mAppProperties.setProperty(PropertyKey.USER, contact);
        }
    }

    private void updateToDatabase(Contact contact) {
        // The update runs on the io scheduler and its result comes back on the main thread, where
        // the view calls are made. Loading is shown on subscribe and hidden on both success and
        // error.
        mDataStore.where(Contact.class).update(contact)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // mView can be null if the view detaches while the write is pending, so
                        // each callback checks it.
                        if (mView != null) {
                            mView.showLoading();
                        }
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (mView != null) {
                            mView.hideLoading();
                        }
                    }
                })
                .subscribe(new Consumer<Contact>() {
                    @Override
                    public void accept(Contact contact) throws Exception {
                        if (mView != null) {
                            Logger.v("Show contact list");
                            // The OOBE and success flags together pick one of four screens; for
                            // example, OOBE with a "cancel" event gives the OOBE fail UI.
                            if(mIsOobe && mIsRecognitionSuccess) {
                                Logger.v("Show OOBE recognize success UI");
                                mView.showOobeRecognizeSuccessUi(contact);
                            } else if(mIsOobe && !mIsRecognitionSuccess) {
                                Logger.v("Show OOBE recognize fail UI");
                                mView.showOobeRecognizeFailUi(contact);
                            } else if(mIsRecognitionSuccess) {
                                mView.showRecognizeSuccessUi(contact);
                            } else {
                                mView.showRecognizeFailUi(mContact);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error only a log entry is written and no result screen is shown,
                        // though doOnTerminate still hides the loading indicator.
                        Logger.e("Failed to update to database", throwable);
                    }
                });
    }
}
