/*
 * Client-side access to a SIM activation service that runs in a separate host package and is
 * reached by binding with the ActivateIntent.ACTION_ACTIVATE_PHONE action. Most operations create
 * an AmTask, which starts and binds the service, makes one remote call once connected, and passes
 * along a response stub. When the service answers through that stub, the FutureTask completes and
 * the binding is released. Callers read the outcome through ActivateManagerFuture.getResult, which
 * turns failures into IOException, CloudServiceFailureException or OperationCancelledException.
 * The static host package is shared by every instance and must be non-null before any binding or
 * prompt. The nested constant classes hold the Bundle keys and the integer codes that pass between
 * caller and service.
 */
package com.xiaomi.accountsdk.activate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ActivateManager {
    /**
     * Controls the Log.d calls in AmTask.unBind and onServiceConnected; as a compile-time constant
     * it is inlined into any class that reads it, so a change needs those classes recompiled.
     */
    public static final boolean DEBUG = true;
    public static final String TAG = "ActivateManager";

    @Deprecated
    public static final int SIM_ID_DEFAULT = 0;

    public static final String URL_ACCOUNT_ACTIVATE_HOST = "ac.account.vendor.example";

    /**
     * The KEY_ constants name entries in Bundles exchanged with the service; no method in this
     * class reads them, so renaming a value changes only what other code looks up.
     */
    public static final String KEY_SIM_INDEX = "sim_index";
    public static final String KEY_RESULT = "supported";
    public static final String KEY_ACTIVATE_XIAOMI_USER_ID = "activate_xiaomi_user_id";
    public static final String KEY_ACTIVATE_XIAOMI_PASS_TOKEN = "activate_xiaomi_pass_token";
    public static final String KEY_ACTIVATE_SIM_USER_ID = "activate_sim_user_id";
    public static final String KEY_ACTIVATE_SIM_PASS_TOKEN = "activate_sim_pass_token";
    public static final String KEY_ACTIVATE_HASHED_SIM_ID  = "activate_hashed_sim_id";
    public static final String KEY_ACTIVATE_PHONE_TICKET = "activate_phone_ticket";
    public static final String KEY_ACTIVATE_PHONE  = "activate_phone";
    public static final String KEY_ACTIVATE_STATUS  = "activate_status";
    public static final String KEY_ACTIVATE_HOST  = "activate_host";
    public static final String KEY_ACTIVATE_HASHED_DEVICE_ID = "activate_hased_device_id";
    public static final String KEY_PROMPT_ACTIVATE_RESULT = "prompt_activate_result";
    public static final String KEY_SIM_INSERTED = "sim_inserted";
    public static final String KEY_USER_CID = "user_cid";
    public static final String KEY_USER_SECURITY = "user_security";
    public static final String KEY_USER_TOKEN = "user_token";

    public static final String ACTIVATION_SMS_PREFIX = "AC/";

    /**
     * Codes the service reports through onError; convertErrorCodeToException gives
     * INVALID_CREDENTIAL, IO_ERROR and six failure codes their own mapping, and any other value
     * becomes a generic failure. Values are not in declaration order
     * (XIAOMI_ACCOUNT_ALREADY_EXISTS is 10), so a new code must be checked against the whole list
     * to avoid a duplicate.
     */
    public static final class ErrorCode {
        public static final int NONE = -1;
        public static final int OK = 0;
        public static final int FAILED = 1;
        public static final int INTERRUPTED = 2;
        public static final int SIM_ABSENT = 3;
        public static final int SIM_UNACTIVATED = 4;
        public static final int IO_ERROR = 6;
        public static final int INVALID_CREDENTIAL = 7;
        public static final int FAILED_CREATE_XIAOMI_ACCOUNT = 9;
        public static final int PHONE_ERROR = 11;
        public static final int NO_XIAOMI_ACCOUNT = 12;
        public static final int NO_DEVICE_ID = 13;
        public static final int NO_VKEY_ON_SERVER = 14;
        public static final int VKEY_EXPIRED = 15;
        public static final int UPLINK_SMS_LIMITATION = 16;
        public static final int FAILED_SEND_SMS = 17;
        public static final int FAILED_RECEIVE_SMS = 18;
        public static final int REACH_DOWNLINK_SMS_LIMITATION = 19;
        public static final int FAILED_GETTING_GATEWAY = 20;
        public static final int XIAOMI_ACCOUNT_ALREADY_EXISTS = 10;
    }

    /**
     * Passed unchanged as the method argument of startActivateSim and blockingActivateSim.
     */
    public static final class ActivateMethod {
        public static final int NONE = 0;
        public static final int AUTO_DOWNLINK = 1;
        public static final int UPLINK = 2;
        public static final int MANUAL_DOWNLINK = 3;
    }

    /**
     * Each single feature is a distinct power of two, so features can be OR-ed into the features
     * argument; MX_AND_VOIP is 1 + 16 = 17, the same as MX | VOIP because the bits do not overlap.
     */
    public static final class ActivateFeature {
        public static final int NONE = 0;
        public static final int MX = 1;
        public static final int VOIP = 16;
        public static final int CALL_LOG_SYNC = 2;
        public static final int MMS_SYNC = 4;
        public static final int FIND_DEVICE = 8;
        public static final int MX_AND_VOIP = MX + VOIP;
        public static final int REGISTER_XIAOMI_ACCOUNT = 32;
        public static final int VERIFY_SIM_TOKEN = 64;
        public static final int CONTINUE_INTERRUPTED_ACTIVATION = 128;
        public static final int LIVE_TALK = 256;
    }

    /**
     * Sent by promptActivate as the extra_activate_reason extra.
     */
    public static final class ActivateReason {
        public static final int MANUAL = 0;
        public static final int NEW_SIM_CARD = 1;
        public static final int REGISTER_ACCOUNT = 2;
        public static final int ACTIVATE_FAILED_SEND_SMS = 3;
        public static final int ACTIVATE_FAILED_QUERY_INFO = 4;
        public static final int ACTIVATE_FAILED_RECEIVE_SMS = 5;
        public static final int ACTIVATE_FAILED_PHONE_ERROR = 6;
        public static final int ACTIVATE_FAILED_SERVER = 7;
        public static final int ACTIVATE_ALL_GATEWAYS_FAILED_SEND_SMS = 8;
        public static final int ACTIVATE_ALL_GATEWAYS_FAILED_QUERY_INFO = 9;
        public static final int ACTIVATE_FAILED_COLLECT_HARDWARD_INFO = 10;
    }

    /**
     * SIM_ABSENT is 0 here but 3 in ErrorCode, so status values and error codes must not be
     * compared with each other.
     */
    public static final class ActivateStatus {
        public static final int SIM_ABSENT = 0;
        public static final int UNACTIVATED = 1;
        public static final int ACTIVATING = 2;
        public static final int ACTIVATED = 3;
    }

    public static final class PromptActivateResult {
        /** successfully activated */
        public static final int OK = 0;
        /** canceled by user */
        public static final int CANCELLED = 1;
        /** already activated */
        public static final int ACTIVATED = 2;
        /** error occurs */
        public static final int ERROR = 3;
    }

    /**
     * Consecutive values from 1 to 28, where each stage's failure states directly follow its start
     * state; inserting a value would shift every later number.
     */
    public static final class ActivateProgress {
        // initial state
        public static final int PROGRESS_NONE = 1;
        // acquire phone number
        public static final int PROGRESS_ACQUIRE_PHONE_NUMBER = 2;
        public static final int PROGRESS_ACQUIRE_PHONE_NUMBER_SERVER_ERROR = 3;
        public static final int PROGRESS_ACQUIRE_PHONE_NUMBER_SERVER_NO_INFO = 4;
        public static final int PROGRESS_CHECKING_XIAOMI_ACCOUNT = 5;
        public static final int PROGRESS_CHECKING_XIAOMI_ACCOUNT_SERVER_ERROR = 6;
        public static final int PROGRESS_FAILED_GETTING_GATEWAY = 7;
        public static final int PROGRESS_GETTING_GATEWAY = 8;
        // activate with specific gateway
        public static final int PROGRESS_PREPARE_SENDING_SMS = 9;
        public static final int PROGRESS_QUERY_ACTIVATION_INFO = 10;
        public static final int PROGRESS_QUERY_ACTIVATION_INFO_DOWNLINK_SMS_ERROR = 11;
        public static final int PROGRESS_QUERY_ACTIVATION_INFO_NO_INFO = 12;
        public static final int PROGRESS_QUERY_ACTIVATION_INFO_SERVER_ERROR = 13;
        // register sim account
        public static final int PROGRESS_REGISTERING_SIM_ACCOUNT = 14;
        public static final int PROGRESS_REGISTERING_SIM_ACCOUNT_SERVER_ERROR = 15;
        // register xiaomi account
        public static final int PROGRESS_REGISTERING_XIAOMI_ACCOUNT = 16;
        public static final int PROGRESS_REGISTERING_XIAOMI_ACCOUNT_SERVER_ERROR = 17;
        // request activation sms
        public static final int PROGRESS_REQUEST_ACTIVATION_SMS = 18;
        public static final int PROGRESS_REQUEST_ACTIVATION_SMS_SERVER_ERROR = 19;
        // sending sms
        public static final int PROGRESS_SENDING_SMS = 20;
        public static final int PROGRESS_SENDING_SMS_FAIL = 21;
        public static final int PROGRESS_SMS_SENT = 22;
        // wait for sms
        public static final int PROGRESS_WAIT_FOR_SMS = 23;
        public static final int PROGRESS_WAIT_FOR_SMS_FAIL = 24;
        public static final int PROGRESS_WAIT_FOR_SMS_SUCCESS = 25;
        public static final int PROGRESS_SUCCESS = 26;
        public static final int PROGRESS_CANCELLED = 27;
        public static final int PROGRESS_GETTING_DEVICE_ID_ERROR = 28;
    }

    /**
      * An interface for cloud service Future
     */
    public interface ActivateManagerFuture<V> {
        boolean isDone();
        /**
         * In AmTask this blocks until the service replies, and it throws IllegalStateException if
         * called on the main looper while the task is still pending.
         */
        V getResult() throws IOException, CloudServiceFailureException, OperationCancelledException;
        V getResult(long timeout, TimeUnit unit) throws IOException, CloudServiceFailureException, OperationCancelledException;
        boolean isCancelled();
        boolean cancel(boolean mayInterruptIfRunning);
    }

    /**
     * Public, mutable and shared by all instances; checkAndFillHostPackage reads it each time an
     * Intent is built, and a null value makes every operation throw IllegalStateException.
     */
    public static String sActivateServiceHostPackage = "com.xiaomi.xmsf";

    /** should be called before any operations of activation */
    public static void setActivateServiceHostPackage(String hostPackage) {
        // Only Intents built after this call use the new package; tasks that are already bound
        // keep their existing connection.
        sActivateServiceHostPackage = hostPackage;
    }

    /**
     * Returns a new instance on every call; instances hold only an application context, so
     * creating many is cheap.
     */
    public static ActivateManager get(Context context) {
        return new ActivateManager(context);
    }

    private Context mContext;

    private ActivateManager(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context should not be null!");
        } else {
            // The application context outlives any Activity, so a pending binding cannot keep an
            // Activity alive; AmTask also binds and unbinds through this same context, which
            // Android requires for unbindService.
            this.mContext = context.getApplicationContext();
        }
    }

    @Deprecated
    /**
     * @deprecated for backward compatibility
     */
    public void startActivateSim(int simId, int method, String phone, boolean sendSms, String cookie) {
        // Passes features 0, which is ActivateFeature.NONE.
        startActivateSim(simId, method, phone, sendSms, cookie, 0);
    }

    @Deprecated
    /**
     * @deprecated for backward compatibility ,use {@link  #startActivateSim(int, int, String, String, int, boolean)}
     * instead
     */
    public void startActivateSim(int simId, int method, String phone, boolean sendSms, String cookie, int features) {
        // Forwards with userConfirmedSmsSending set to false.
        startActivateSim(simId, method, phone, cookie, features, false);
    }

    /**
     * Runs with no result: the service gets a null response object, so the caller learns nothing
     * about success or failure.
     */
    public void startActivateSim(final int simIndex, final int method, final String phone, final String cookie,
            final int features, final boolean userConfirmedSmsSending) {
        // On devices without telephony this returns quietly, whereas AmTask-based calls fail their
        // future inside onServiceConnected.
        if (!hasTelephonyFeature(mContext)) {
            return;
        }
        if (simIndex < 0) {
            throw new IllegalArgumentException("negative sim index is not allowed");
        }
        // A one-shot connection: it makes a single remote call and unbinds itself in finally, so
        // the binding ends whether the call succeeds or throws RemoteException.
        final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IActivateService actService = IActivateService.Stub.asInterface(service);
                try {
                    actService.startActivateSim(simIndex, method, phone, cookie, null, features, userConfirmedSmsSending);
                } catch (RemoteException e) {
                    Log.w(TAG, "startActivateSim() caught RemoteException and will ignore:", e);
                } finally {
                    mContext.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        Intent intent = new Intent(ActivateIntent.ACTION_ACTIVATE_PHONE);
        checkAndFillHostPackage(intent);
        // The service is started before it is bound, so it keeps running after the connection
        // unbinds right after the call.
        mContext.startService(intent);
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Deprecated
    /**
     * @deprecated for backward compatibility
     */
    public ActivateManagerFuture<Bundle> blockingActivateSim(int simId, int method, String phone, boolean sendSms, String cookie) {
        return blockingActivateSim(simId, method, phone, sendSms, cookie, 0);
    }

    @Deprecated
    /**
     * @deprecated for backward compatibility ,use {@link  #blockingActivateSim(int, int, String, String, int, boolean)}
     * instead
     */
    public ActivateManagerFuture<Bundle> blockingActivateSim(int simId, int method, String phone, boolean sendSms, String cookie,
            int features) {
        // Forwards with userConfirmedSmsSending set to false.
        return blockingActivateSim(simId, method, phone, cookie, features, false);
    }

    public ActivateManagerFuture<Bundle> blockingActivateSim(final int simIndex, final int method, final String phone,
            final String cookie, final int features, final boolean userConfirmedSmsSending) {
        if (simIndex < 0) {
            throw new IllegalArgumentException("negative sim index is not allowed");
        }
        // The anonymous AmTask supplies only doWork; start() binds at once and returns the pending
        // future, and the Bundle the service later passes to onResult becomes the result.
        return new AmTask() {
            @Override
            protected void doWork() throws RemoteException {
                getService().startActivateSim(simIndex, method, phone, cookie, getResponse(), features, userConfirmedSmsSending);
            }
        }.start();
    }

    /**
     * The service delivers the token Bundle through the task's response stub; serviceId is passed
     * through unchanged.
     */
    public ActivateManagerFuture<Bundle> getSimAuthToken(final int simIndex, final String serviceId) {
        if (simIndex < 0) {
            throw new IllegalArgumentException("negative sim index is not allowed");
        }
        return new AmTask() {
            @Override
            protected void doWork() throws RemoteException {
                getService().getSimAuthToken(simIndex, serviceId, getResponse());
            }
        }.start();
    }

    /**
     * get activate info of the sim card from the activation service
     * @param simIndex identify sim card
     */
    public ActivateManagerFuture<Bundle> getActivateInfo(final int simIndex) {
        if (simIndex < 0) {
            throw new IllegalArgumentException("negative sim index is not allowed");
        }
        return new AmTask() {
            @Override
            protected void doWork() throws RemoteException {
                getService().getActivateInfo(simIndex, getResponse());
            }
        }.start();
    }

    /**
     * Returns null when the result fails with IOException, CloudServiceFailureException or
     * OperationCancelledException. A negative index, or a call from the main thread before the
     * task is done, still throws IllegalArgumentException or IllegalStateException.
     */
    public Bundle blockingGetActivateInfo(int simIndex) {
        ActivateManagerFuture<Bundle> task = getActivateInfo(simIndex);
        try {
            return task.getResult();
        } catch (IOException e) {
            Log.w(TAG, "blockingGetActivateInfo error and return null:", e);
        } catch (CloudServiceFailureException e) {
            Log.w(TAG, "blockingGetActivateInfo error and return null:", e);
        } catch (OperationCancelledException e) {
            Log.w(TAG, "blockingGetActivateInfo error and return null:", e);
        }
        return null;
    }

    /**
     * Resolves to whatever Bundle the service reports through the response stub.
     */
    public ActivateManagerFuture<Bundle> hasLocalGateway(final int simIndex) {
        if (simIndex < 0) {
            throw new IllegalArgumentException("negative sim index is not allowed");
        }

        return new AmTask() {
            @Override
            protected void doWork() throws RemoteException {
                getService().hasLocalGateway(simIndex, getResponse());
            }
        }.start();
    }

    public ActivateManagerFuture<Bundle> getPhoneTicket(final int simIndex) {
        if (simIndex < 0) {
            throw new IllegalArgumentException("negative sim index is not allowed");
        }
        return new AmTask() {
            @Override
            protected void doWork() throws RemoteException {
                getService().getPhoneTicket(simIndex, getResponse());
            }
        }.start();
    }

    public ActivateManagerFuture<Bundle> getMXPhoneTicket(final int simIndex) {
        if (simIndex < 0) {
            throw new IllegalArgumentException("negative sim index is not allowed");
        }
        return new AmTask() {
            @Override
            protected void doWork() throws RemoteException {
                getService().getMXPhoneTicket(simIndex, getResponse());
            }
        }.start();
    }

    /**
     * No response object goes to the service, so doWork completes the future itself with set(null)
     * right after the call, and set also unbinds; the future is discarded, so the caller cannot
     * observe failures.
     */
    public void invalidatePhoneTicket(final int simIndex) {
        if (simIndex < 0) {
            throw new IllegalArgumentException("negative sim index is not allowed");
        }
        new AmTask() {
            @Override
            protected void doWork() throws RemoteException {
                getService().invalidatePhoneTicket(simIndex);
                set(null);
            }
        }.start();
    }

    /**
     * Follows the same one-way pattern as invalidatePhoneTicket: the task completes itself with
     * set(null), which also unbinds.
     */
    public void invalidateMXPhoneTicket(final int simIndex) {
        if (simIndex < 0) {
            throw new IllegalArgumentException("negative sim index is not allowed");
        }
        new AmTask() {
            @Override
            protected void doWork() throws RemoteException {
                getService().invalidateMXPhoneTicket(simIndex);
                set(null);
            }
        }.start();
    }

    /**
     * Same as the full overload with a null activateIntro.
     */
    public static void promptActivate(Context context, int simIndex, int activateFeatures, int activateReason, String activateSource,
            ActivateServiceResponse listener) {
        promptActivate(context, simIndex, activateFeatures, activateReason, activateSource, null, listener);
    }

    /**
     * Starts an activity in the host package instead of binding; the callback object travels
     * inside the Intent as extra_activate_prompt_extra, so results come back through it rather
     * than through a future. The caller's own context is used and no new-task flag is added, so
     * this is meant to be called with an Activity context.
     */
    public static void promptActivate(Context context, int simIndex, int activateFeatures, int activateReason, String activateSource,
            String activateIntro, ActivateServiceResponse callback) {

        Intent intent = new Intent("com.xiaomi.action.PROMPT_ACTIVATE_SIM");
        checkAndFillHostPackage(intent);
        intent.putExtra("extra_sim_index", simIndex);
        intent.putExtra("extra_activate_feature_index", activateFeatures);
        intent.putExtra("extra_activate_reason", activateReason);
        intent.putExtra("extra_activate_source", activateSource);
        intent.putExtra("extra_activate_prompt_extra", callback);
        intent.putExtra("extra_activate_intro", activateIntro);
        context.startActivity(intent);
    }

    /**
     * Checked before work is sent to the service, both in startActivateSim and in
     * AmTask.onServiceConnected.
     */
    private static boolean hasTelephonyFeature(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Setting the package makes the Intent explicit, which Android requires for startService and
     * bindService from API level 21 on; an implicit service Intent there throws
     * IllegalArgumentException.
     */
    private static void checkAndFillHostPackage(Intent intent) {
        if (sActivateServiceHostPackage == null) {
            throw new IllegalStateException("Please call ActivateManager.setActivateServiceHostPackage()" +
                    " before using any activation features.");
        }
        intent.setPackage(sActivateServiceHostPackage);
    }

    /**
     * Used only inside this class: convertErrorCodeToException creates it for INVALID_CREDENTIAL,
     * and internalGetResult turns it into a CloudServiceFailureException carrying that code, so it
     * never reaches callers.
     */
    private static class InvalidCredentialsException extends Exception {
        public InvalidCredentialsException() {
            super();
        }
    }

    /**
     * The FutureTask is never run; it serves only as a thread-safe result holder that set and
     * setException complete. The task is also its own ServiceConnection, so binding and completion
     * stay tied to one object.
     */
    private abstract class AmTask extends FutureTask<Bundle> implements ActivateManagerFuture<Bundle>, ServiceConnection {

        /**
         * Non-null only from onServiceConnected until onServiceDisconnected; doWork reads it
         * through getService while connected.
         */
        private IActivateService mService;
        /**
         * One stub per task, created in the constructor and handed to the service by doWork, so
         * each reply reaches exactly the task that asked.
         */
        private IActivateServiceResponse mResponse;

        /** bind to an cloud service to create this task */
        protected AmTask() {
            // FutureTask's constructor rejects a null Callable with NullPointerException, so a
            // placeholder is passed.
            super(new Callable<Bundle>() {
                // Never called; the result is set from the service response
                public Bundle call() throws Exception {
                    throw new IllegalStateException("this should never be called");
                }
            });
            mResponse = new IActivateServiceResponseImpl();
        }

        protected IActivateServiceResponse getResponse() {
            return mResponse;
        }

        protected IActivateService getService() {
            return mService;
        }

        /**
         * Returns at once; if binding fails, the returned future has already failed with
         * CloudServiceFailureException.
         */
        public final ActivateManagerFuture<Bundle> start() {
            bind();
            return this;
        }

        /**
         * bindService returns false when the service cannot be found or bound, and the task then
         * fails without waiting for a connection.
         */
        protected void bind() {
            if (!bindToCloudService()) {
                setException(new CloudServiceFailureException());
            }
        }

        /**
         * Called from set and setException, so every completion releases the binding.
         */
        protected void unBind() {
            mContext.unbindService(this);
            if (DEBUG) Log.d(TAG, "service unbinded");
        }

        /**
         * Starting before binding keeps the service alive on its own terms instead of only for as
         * long as this binding lasts.
         */
        protected boolean bindToCloudService() {
            Intent intent = new Intent(ActivateIntent.ACTION_ACTIVATE_PHONE);
            checkAndFillHostPackage(intent);
            mContext.startService(intent);

            return mContext
                    .bindService(intent, this, Context.BIND_AUTO_CREATE);
        }

        abstract protected void doWork() throws RemoteException;

        /**
         * The main-thread check runs only while the task is pending, so a finished result can be
         * read on the UI thread; a null timeout waits without limit. Example: the service calls
         * onError(6), setException stores an IOException, get throws ExecutionException with that
         * cause, and the IOException is rethrown unchanged. A RemoteException from doWork is
         * wrapped in CloudServiceFailureException instead. The finally block cancels on every
         * exit; this does nothing once the task is done, and after a timeout or interrupt it marks
         * the task cancelled so a late reply cannot change the outcome.
         */
        private Bundle internalGetResult(Long timeout, TimeUnit unit) throws IOException, CloudServiceFailureException, OperationCancelledException {
            if (!isDone()) {
                ensureNotOnMainThread();
            }
            try {
                if (timeout == null) {
                    return get();
                }
                return get(timeout, unit);
            } catch (CancellationException e) {
                Log.w(TAG, "internalGetResult caught Exception and will re-throw", e);
            } catch (TimeoutException e) {
                Log.w(TAG, "internalGetResult caught Exception and will re-throw", e);
            } catch (InterruptedException e) {
                Log.w(TAG, "internalGetResult caught Exception and will re-throw", e);
            } catch (ExecutionException e) {
                Log.w(TAG, "internalGetResult caught Exception and will re-throw", e);
                final Throwable cause = e.getCause();
                if (cause instanceof IOException) {
                    throw (IOException) cause;
                } else if (cause instanceof CloudServiceFailureException) {
                    throw (CloudServiceFailureException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                } else if (cause instanceof InvalidCredentialsException) {
                    throw new CloudServiceFailureException(cause, ErrorCode.INVALID_CREDENTIAL);
                } else {
                    throw new CloudServiceFailureException(cause);
                }
            } finally {
                cancel(true /* interrupt if running */);
            }
            // Reached only from the cancellation, timeout and interrupt branches, which all report
            // the same OperationCancelledException.
            throw new OperationCancelledException();
        }

        @Override
        protected void set(Bundle bundle) {
            super.set(bundle);
            unBind();
        }

        @Override
        protected void setException(Throwable throwable) {
            // Same order as set: store the failure first, then release the binding.
            super.setException(throwable);
            unBind();
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit) throws IOException, OperationCancelledException,
                CloudServiceFailureException {
            return internalGetResult(timeout, unit);
        }

        public Bundle getResult() throws IOException, OperationCancelledException, CloudServiceFailureException {
            return internalGetResult(null, null);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Without telephony no work is sent to the service and the task fails.
            if(!hasTelephonyFeature(mContext)) {
                setException(new CloudServiceFailureException("telephony feature is not available"));
                return;
            }
            if (DEBUG) Log.d(TAG, "onServiceConnected, component:" + name);
            // mService must be assigned before doWork, because doWork reaches the service only
            // through getService. Android delivers this callback on the main thread, so the remote
            // call is made from there.
            mService = IActivateService.Stub.asInterface(service);
            try {
                doWork();
            } catch (RemoteException e) {
                setException(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect matters only while the task is pending; afterwards the binding has
            // already been released by set or setException.
            if (!isDone()) {
                Log.w(TAG, "cloud service disconnected, but task is not completed");
                setException(new CloudServiceFailureException("active service exits unexpectedly"));
            }
            mService = null;
        }

        /**
         * Example: code 3 (SIM_ABSENT) becomes CloudServiceFailureException(null, 3), keeping the
         * code. Code 16 (UPLINK_SMS_LIMITATION) is not listed, so it falls to the default and
         * becomes the message "Unknown activation failure 16", built with the message-only
         * constructor.
         */
        private Exception convertErrorCodeToException(int errorCode) {
            switch (errorCode) {
                case ErrorCode.INVALID_CREDENTIAL:
                    return new InvalidCredentialsException();
                case ErrorCode.IO_ERROR:
                    return new IOException();
                case ErrorCode.FAILED:
                case ErrorCode.SIM_ABSENT:
                case ErrorCode.SIM_UNACTIVATED:
                case ErrorCode.FAILED_CREATE_XIAOMI_ACCOUNT:
                case ErrorCode.XIAOMI_ACCOUNT_ALREADY_EXISTS:
                case ErrorCode.PHONE_ERROR:
                    return new CloudServiceFailureException(null, errorCode);
                default:
                    return new CloudServiceFailureException("Unknown activation failure "+ errorCode);
            }
        }


        /**
         * Looper.myLooper() is null on plain threads, so those may block. Blocking on the main
         * looper is refused because onServiceConnected is delivered there, so the remote call
         * would never be made and the wait would never end.
         */
        private void ensureNotOnMainThread() {
            final Looper looper = Looper.myLooper();
            if (looper != null && looper == mContext.getMainLooper()) {
                final IllegalStateException exception = new IllegalStateException(
                        "calling this from your main thread can lead to deadlock");
                Log.w(TAG, "calling this from your main thread can lead to deadlock and/or ANRs", exception);
                throw exception;
            }
        }

        /**
         * Binder calls arrive on a binder thread, and FutureTask makes set and setException safe
         * to call from there while other threads wait in get.
         */
        class IActivateServiceResponseImpl extends IActivateServiceResponse.Stub {

            @Override
            public void onResult(Bundle result) throws RemoteException {
                set(result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) throws RemoteException {
                // Only the code is used to choose the exception; errorMessage is not passed to it.
                setException(convertErrorCodeToException(errorCode));
            }
        }

    }
}
