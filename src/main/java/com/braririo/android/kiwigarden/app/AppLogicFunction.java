/*
 * Runs the app's data-reset sequences: full logout, the clear before a re-login, and the
 * out-of-box (OOBE) clear. Each public sequence chains private step Observables with concatArray
 * so the steps run one after another under a timeout. When the chain ends, it wipes the app's data
 * directory and then reports success or error to the caller's callbacks on the main thread. The
 * steps share the context, data store, app properties and push manager that the singleton's
 * constructor captures once. A failing or timed-out step skips the steps after it, but the wipe
 * still runs.
 */
package com.braririo.android.kiwigarden.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.database.Condition;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.PushNotification;
import com.braririo.android.kiwigarden.data.push.PushManager;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.videocall.SignalingService;
import com.braririo.lib.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AppLogicFunction {

    private static final String TAG = AppLogicFunction.class.getSimpleName();
    private static AppLogicFunction ourInstance;
    private Context mContext;
    private RxDataStore mDataStore;
    private AppProperties mAppProperties;
    private PushManager mPushManager;

    /**
     * Only the context of the first call is kept; contexts passed on later calls are ignored.
     */
    public static AppLogicFunction getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new AppLogicFunction(context);
        }
        return ourInstance;
    }

    private AppLogicFunction(Context context) {
        mContext = context;
        mDataStore = new RealmDataStore();
        // Both lookups cast the application context to KGApplication, so constructing this from
        // any other Application subclass throws ClassCastException.
        mAppProperties = ((KGApplication) mContext.getApplicationContext()).getAppProperties();
        mPushManager = ((KGApplication) mContext.getApplicationContext()).getPushManager();
    }

    /**
     * Logout - log out google (if needed) -> delete call records -> delete contacts -> clear properties
     *          -> clear cookies -> logout signaling server -> delete push notifications
     *          -> disconnect push manager -> disconnect Robot
     */
    public void logout(Action action, Consumer<Throwable> throwableConsumer) {
        // concatArray subscribes to a step only after the previous one completes, and an error
        // stops the chain there. No step emits items, so the 3-second timeout covers the whole
        // chain: if it has not completed by then, the remaining steps are disposed and a
        // TimeoutException arrives as the error. onErrorResumeNext turns any error into an empty
        // completion, so the bare subscribe(), which has no error handler, never receives it.
        Observable.concatArray(
                logoutThirdPart(),
                deleteAllCallRecords(),
                deleteAllContacts(),
                clearAllProperties(),
                clearCookies(),
                logoutSignalingServer(),
                deleteAllPushNotifications(),
                disconnectPushManager(),
                disconnectConnection())
                .subscribeOn(Schedulers.io())
                .timeout(3, TimeUnit.SECONDS)
                // This runs once the chain terminates, before the result reaches the callers.
                .doOnTerminate(new Action() {
                    @Override
                    public void run() {
                        // doOnTerminate fires on completion and on any error, timeout included, so
                        // the wipe runs even after a failed step. Because it sits before
                        // observeOn, the wipe finishes before action or throwableConsumer runs.
                        deleteCache();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(action)
                .doOnError(throwableConsumer)
                .onErrorResumeNext(Observable.empty())
                .subscribe();

    }

    /**
     * Login -> clear all but properties
     * Login(re-login) - log out google (if needed) -> delete call records -> delete contacts
     * -> clear cookies -> logout signaling server -> delete push notifications
     */
    public void loginClear(Action action, Consumer<Throwable> throwableConsumer) {
        // Unlike logout, this leaves the properties, push manager and connection in place, waits
        // up to 10 seconds, and keeps shared_prefs in the final wipe.
        Observable.concatArray(
                logoutThirdPart(),
                deleteAllCallRecords(),
                deleteAllContacts(),
                clearCookies(),
                logoutSignalingServer(),
                deleteAllPushNotifications())
                .subscribeOn(Schedulers.io())
                .timeout(10, TimeUnit.SECONDS)
                .doOnTerminate(new Action() {
                    @Override
                    public void run() {
                        deleteCache(true);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(action)
                .doOnError(throwableConsumer)
                .onErrorResumeNext(Observable.empty())
                .subscribe();

    }

    /**
     * OOBE - log out google (if needed) -> delete call records -> delete contacts -> clear properties
     *          -> clear cookies -> logout signaling server -> delete push notifications
     * */
    public void oobeClear(Action action, Consumer<Throwable> throwableConsumer) {
        // Logout's steps without the push-manager and connection disconnects, with a 10-second
        // timeout; unlike loginClear, properties are cleared and the wipe also removes
        // shared_prefs.
        Observable.concatArray(
                logoutThirdPart(),
                deleteAllCallRecords(),
                deleteAllContacts(),
                clearAllProperties(),
                clearCookies(),
                logoutSignalingServer(),
                deleteAllPushNotifications())
                .subscribeOn(Schedulers.io())
                .timeout(10, TimeUnit.SECONDS)
                .doOnTerminate(new Action() {
                    @Override
                    public void run() {
                        deleteCache();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(action)
                .doOnError(throwableConsumer)
                .onErrorResumeNext(Observable.empty())
                .subscribe();

    }

    /**
     * The builder hands back the condition unchanged, adding no filter to the CallRecord
     * deleteAll; the Contact and PushNotification steps below follow the same pattern.
     */
    private Observable deleteAllCallRecords() {
        return mDataStore.where(CallRecord.class)
                .deleteAll(new Condition.Builder() {
                    @Override
                    public Condition setup(Condition condition) {
                        return condition;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    private Observable deleteAllContacts() {
        return mDataStore.where(Contact.class)
                .deleteAll(new Condition.Builder() {
                    @Override
                    public Condition setup(Condition condition) {
                        return condition;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    private Observable deleteAllPushNotifications() {
        return mDataStore.where(PushNotification.class)
                .deleteAll(new Condition.Builder() {
                    @Override
                    public Condition setup(Condition condition) {
                        return condition;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * A create step runs its body on the subscribing thread and signals only completion. RxJava
     * catches an exception thrown inside and passes it on as onError, which ends the chain.
     */
    private Observable clearAllProperties() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                Logger.v(TAG, "Clear all properties");
                mAppProperties.clear();
                emitter.onComplete();
            }
        });
    }

    private Observable disconnectPushManager() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                Logger.v(TAG, "disconnect PushManager");
                mPushManager.disconnect();
                emitter.onComplete();
            }
        });
    }

    /**
     * This step has no subscribeOn, so it runs on the thread that completed the step before it.
     */
    private Observable disconnectConnection() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                AutoConnectHelper.getInstance().disconnect();
                emitter.onComplete();
            }
        });
    }

    private Observable clearCookies() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                Logger.d(TAG, "Clear cookies");
                // From API 22, removeAllCookies runs asynchronously, and its callback only logs;
                // completion below does not wait for it. Older versions go through
                // CookieSyncManager, removing all cookies, then session cookies, and syncing the
                // result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            Logger.d(TAG, "Cookie cleared");
                        }
                    });
                    CookieManager.getInstance().flush();
                } else {
                    CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mContext);
                    cookieSyncManager.startSync();
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                    cookieManager.removeSessionCookie();
                    cookieSyncManager.stopSync();
                    cookieSyncManager.sync();
                }
                e.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private Observable logoutSignalingServer() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                Logger.d(TAG, "logoutSignalingServer");
                // The logout is only handed to SignalingService as an intent; the step completes
                // once startService returns, not when the service has logged out.
                Intent intent = new Intent(mContext, SignalingService.class);
                intent.setAction("ACTION_SIGNALING_LOGOUT");
                mContext.startService(intent);
                emitter.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    public Observable logoutThirdPart() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // Google sign-out is skipped for the CN product.
                String strProductName = mAppProperties.getProperty(PropertyKey.PRODUCT);
                // An unset PRODUCT property (null) does not equal the string, so Google sign-out
                // still runs.
                if (!TextUtils.equals(strProductName, "DANNY_CN")) {
                    // log out Google
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                            .requestEmail()
                            .build();

                    GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(mContext, gso);
                    // signOut returns a Task that finishes later, and its listener only logs. The
                    // step completes at once, without waiting for the Task or checking its result.
                    googleSignInClient.signOut()
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    Logger.w("Google sign out complete");
                                }
                            });
                }
                emitter.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }


    public void deleteCache() {
        deleteCache(false);
    }

    /**
     * As deleteCache(), and also keeps "shared_prefs" when keepPreferences is set.
     */
    private void deleteCache(boolean keepPreferences) {
        try {
            File dir = mContext.getApplicationContext().getCacheDir();

            // The cache directory's parent is the app's own data directory, so the loop works on
            // all of its top-level entries, not just the cache.
            File rootCache = new File(dir.getParent());
            if (rootCache.exists()) {
                // If list() returns null, the loop throws NullPointerException, which the catch
                // absorbs; nothing more is deleted.
                for (String s : rootCache.list()) {
                    // Example: for entries cache, databases, files, lib and shared_prefs,
                    // keepPreferences=true deletes cache, databases and files. With false,
                    // shared_prefs goes too. lib is always skipped.
                    if (!s.equals("lib") && !(keepPreferences && s.equals("shared_prefs"))) {
                        deleteDir(new File(rootCache, s));
                        Log.i("EEEEEERRRRRRROOOOOOORRRR", "**************** File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed, so the calling chains still report their own result.
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first, children before the directory itself. It returns false for null or a
     * path that is neither a file nor a directory, such as one that no longer exists. It also
     * stops at the first child it cannot delete and leaves the rest in place; deleteCache ignores
     * the result.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

}
