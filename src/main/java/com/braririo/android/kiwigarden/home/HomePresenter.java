/*
 * Presents the home screen: it gates each feature button behind visitor mode and runtime
 * permissions, turns push events into stored, displayed and system-tray notifications, and keeps
 * the view's battery bar current. A background HandlerThread runs a battery request, and each
 * battery reply reaching the subscriber methods schedules the next request 3 s later, while all
 * view updates are posted to the main looper. Stored notifications are kept at
 * PUSH_NOTIFICATION_MAX_SIZE by deleting the oldest row after each save, one row per pass. The
 * presenter registers connectivity, signaling and property listeners; onResume and onPause add and
 * remove the connectivity one, and onDestroy cancels the polling and quits the thread.
 */
package com.braririo.android.kiwigarden.home;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braririo.android.kiwigarden.PushConstants;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.connection.BluetoothHelper;
import com.braririo.android.kiwigarden.data.database.Condition;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.model.PushNotification;
import com.braririo.android.kiwigarden.data.push.PushManager;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.eventbus.PetPresenterEvent;
import com.braririo.android.kiwigarden.eventbus.PushManagerEvent;
import com.braririo.android.kiwigarden.utils.CommonUtils;
import com.braririo.android.kiwigarden.utils.ProductUtils;
import com.braririo.android.kiwigarden.videocall.SignalingConnectHelper;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.Message;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.Context.NOTIFICATION_SERVICE;

public class HomePresenter extends HomeContract.Presenter {
    private static final String TAG = "HomePresenter";
    /**
     * Upper bound on stored notifications; checkNotificationsize deletes the oldest row whenever
     * the count goes above it, so 20 remain once trimming settles.
     */
    public static final int PUSH_NOTIFICATION_MAX_SIZE = 20;
    /**
     * Delay in milliseconds, 3 * 1000 = 3000, between a battery reply and the next battery
     * request.
     */
    private static final long UPDATE_ROBOT_INFO_DURATION = 3 * 1000;
    /**
     * Indices accepted by isFunctionEnabled; 0 through 8 are all known and all enabled.
     */
    private static final int FUNCTION_INDEX_MICRO_CODING = 0;
    private static final int FUNCTION_INDEX_VIDEO_CALL = 1;
    private static final int FUNCTION_INDEX_ALBUM = 2;
    private static final int FUNCTION_INDEX_CONTACT = 3;
    private static final int FUNCTION_INDEX_SETTINGS = 4;
    private static final int FUNCTION_INDEX_SUPPORT = 5;
    private static final int FUNCTION_INDEX_DIALOGUE = 6;
    private static final int FUNCTION_INDEX_CUSTOM_SKILL = 7;
    private static final int FUNCTION_INDEX_RUN_CMD = 8;

    private Context mContext;
    private ConnectionManager mConnectionManager;
    protected AppProperties mAppProperties;
    private PushManager mPushManager;
    private RxDataStore mDataStore;
    /**
     * Boxed so null can mean not yet read; only isVisitorMode() fills it, from ALREADY_OOBE, and
     * the click handlers treat null the same as true.
     */
    private Boolean mIsVisitorMode;
    /**
     * Owns the looper that mHandler runs on; quit in onDestroy.
     */
    private HandlerThread mHandlerThread; //Background thread
    /**
     * Runs mRequestRunnable on the background looper, so the battery request is sent off the main
     * thread.
     */
    private Handler mHandler;
    /**
     * Posts view updates to the main looper from event and signaling callbacks, which can arrive
     * on other threads.
     */
    private final Handler mMainHandler;

    private OnConnectionStatusChangeListener mOnConnectionStatusChangeListener;
    /**
     * Registered under the class simple name in the constructor and in onResume, and removed by
     * that name in onPause; onConnected sends a battery request right away.
     */
    private final AutoConnectHelper.OnConnectivityChangeListener mConnectivityChangeListener
            = new AutoConnectHelper.OnConnectivityChangeListener() {
        @Override
        public void onConnected() {
            Logger.v(TAG + ".OnConnectivityChangeListener.onConnected");
            requestRobotInfo();
        }

        @Override
        public void onConnecting() {
            Logger.v(TAG + ".OnConnectivityChangeListener.onConnecting");
        }

        @Override
        public void onDisconnected() {
            Logger.v(TAG + ".OnConnectivityChangeListener.onDisconnected");
        }
    };

    /**
     * Posted to mHandler; each run sends one battery request, and each battery reply posts it
     * again.
     */
    Runnable mRequestRunnable = new Runnable() {
        @Override
        public void run() {
            requestRobotInfo();
        }
    };

    private BluetoothHelper mBtHelper;

    public HomePresenter(Context context, AppProperties appProperties,
                         ConnectionManager connectionManager, PushManager pushManager,
                         RxDataStore dataStore) {
        mContext = context;
        mConnectionManager = connectionManager;
        mAppProperties = appProperties;
        mPushManager = pushManager;
        mDataStore = dataStore;
        // The thread must be started before getLooper, which returns null for a thread that is not
        // running; the handler is then bound to that looper.
        mHandlerThread = new HandlerThread("download.Thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        this.mMainHandler = new Handler(Looper.getMainLooper());

        // Listening starts at construction, so a connection made before the first onResume still
        // triggers requestRobotInfo.
        AutoConnectHelper.getInstance().addConnectivityChangeListener(HomePresenter.class.getSimpleName(), mConnectivityChangeListener);
        SignalingConnectHelper.getInstance().setSignalingConnectListener(mSignalingConnectListener);
    }

    @Override
    public void onClickMicroCodingButton() {
        // Null counts as visitor mode, so until isVisitorMode() has run every feature button opens
        // the purchase dialog instead.
        if (mIsVisitorMode == null || mIsVisitorMode) {
            Logger.v("Prompt purchase dialog");
            mView.promptPurchaseDialog();
        } else {
            // A missing connection is only logged; the activity still starts.
            Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();
            if (conn == null) Logger.w("No available connection");
            mView.startMicroCodingActivity();
        }
    }

    @Override
    public void onClickVideoRemoteControlButton() {
        if (mIsVisitorMode == null || mIsVisitorMode) {
            Logger.v("Prompt purchase dialog");
            mView.promptPurchaseDialog();
        } else {
            // All four permissions must be granted; if any one is missing, all four are requested
            // together and the activity is not started, so the user taps again after granting.
            if (ContextCompat.checkSelfPermission(mView.getContext(), READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mView.getContext(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mView.getContext(), CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mView.getContext(), RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

                // Request code 101 marks this request as coming from the video remote control
                // button.
                ActivityCompat.requestPermissions(mView.getActivity(),
                        new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO},
                        101);
                Log.d(TAG, "request permission");
                return;
            }
            mView.startVideoRemoteControlActivity();
        }
    }

    @Override
    public void onClickAlbumButton() {
        if (mIsVisitorMode == null || mIsVisitorMode) {
            Logger.v("Prompt purchase dialog");
            mView.promptPurchaseDialog();
        } else {
            // Same four-permission check as the video button, with request code 102.
            if (ContextCompat.checkSelfPermission(mView.getContext(), READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mView.getContext(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mView.getContext(), CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mView.getContext(), RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(mView.getActivity(),
                            new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO},
                          102);
                Log.d(TAG, "request permission");
                return;
            }
            mView.startAlbumActivity();
        }
    }

    @Override
    public void onClickDialogueButton() {
        if (mIsVisitorMode == null || mIsVisitorMode) {
            Logger.v("Prompt purchase dialog");
            mView.promptPurchaseDialog();
        } else {
            mView.startDialogueActivity();
        }
    }

    @Override
    public void onClickFamilyButton() {
        if (mIsVisitorMode == null || mIsVisitorMode) {
            Logger.v("Prompt purchase dialog");
            mView.promptPurchaseDialog();
        } else {
            // Same four-permission check, with request code 103.
            if (ContextCompat.checkSelfPermission(mView.getContext(), READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mView.getContext(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mView.getContext(), CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mView.getContext(), RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(mView.getActivity(),
                        new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO},
                        103);
                Log.d(TAG, "request permission");
                return;
            }
            mView.startFamilyActivity();
        }
    }

    @Override
    public void onClickSettingButton() {
        if (mIsVisitorMode == null || mIsVisitorMode) {
            Logger.v("Prompt purchase dialog");
            mView.promptPurchaseDialog();
        } else {
            mView.startSettingActivity();
        }
    }

    @Override
    public void onClickSupportButton() {
        if (mIsVisitorMode == null || mIsVisitorMode) {
            Logger.v("Prompt purchase dialog");
            mView.promptPurchaseDialog();
        } else {
            mView.startSupportActivity();
        }
    }

    @Override
    public void onClickCustomSkillButton() {
        if (mIsVisitorMode == null || mIsVisitorMode) {
            Logger.v("Prompt purchase dialog");
            mView.promptPurchaseDialog();
        } else {
            mView.startCustomSkillActivity();
        }
    }

    @Override
    public void onClickRunCmdButton() {
        if (mIsVisitorMode == null || mIsVisitorMode) {
            Logger.v("Prompt purchase dialog");
            mView.promptPurchaseDialog();
        } else {
            mView.startRunCmdActivity();
        }
    }

    @Override
    public boolean isFunctionEnabled(int index) {
        // Returns true for every index from 0 to 8, and false with a warning for anything else,
        // for example -1 or 9.
        Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();
        switch (index) {
            case FUNCTION_INDEX_MICRO_CODING:
            case FUNCTION_INDEX_VIDEO_CALL:
            case FUNCTION_INDEX_ALBUM:
            case FUNCTION_INDEX_CONTACT:
            case FUNCTION_INDEX_SETTINGS:
            case FUNCTION_INDEX_SUPPORT:
            case FUNCTION_INDEX_DIALOGUE:
            case FUNCTION_INDEX_CUSTOM_SKILL:
            case FUNCTION_INDEX_RUN_CMD:
                return true;
            default:
                Logger.w("Unknown function index: " + index);
        }
        return false;
    }

    @Override
    public boolean isVisitorMode() {
        // The property is read once and cached; later changes to ALREADY_OOBE are not seen by this
        // presenter.
        if (mIsVisitorMode != null) {
            return mIsVisitorMode;
        }
        // Visitor mode is the negation of ALREADY_OOBE: false there means visitor.
        mIsVisitorMode = !mAppProperties.getProperty(PropertyKey.ALREADY_OOBE);
        return mIsVisitorMode;
    }

    @Override
    public void setOnConnectionStatusChangeListener(OnConnectionStatusChangeListener listener) {
        // Each call registers the property listener; the view listener itself is replaced, not
        // added to.
        mAppProperties.addOnPropertyChangeListener(mOnPropertyChangeListener);
        mOnConnectionStatusChangeListener = listener;
    }

    @Override
    public void clearOnConnectionStatusChangeListener(OnConnectionStatusChangeListener listener) {
        // The argument is not compared; any call clears the single stored listener.
        mOnConnectionStatusChangeListener = null;
        mAppProperties.removeOnPropertyChangeListener(mOnPropertyChangeListener);
    }

    @Override
    public List<PushNotification> getNotificationData() {
        // A new empty list on each call; stored notifications reach the view through
        // reloadNotification.
        return new ArrayList<>();
    }

    @Override
    public List<PushNotification> getNotificationDataMock() {
        NotificationMock notificationMock = null;
        // Gson needs the reflected type; the JSON in the notification.json asset must map onto
        // NotificationMock, whose array is then copied into a list.
        Type ListType = new TypeToken<NotificationMock>() {
        }.getType();
        try {
            String jsonTxt = CommonUtils.convertInputStreamToString(mView.getContext().getAssets().open("notification.json"));
            Gson gson = new Gson();
            notificationMock = gson.fromJson(jsonTxt, ListType);
        } catch (IOException e) {
            e.printStackTrace();
        }

        List<PushNotification> list = new ArrayList<>();
        PushNotification[] pushNotificationArray = notificationMock.getNotifications();
        for (PushNotification pushNotification : pushNotificationArray) {
            list.add(pushNotification);
        }
        return list;
    }

    @Override
    public PushNotification createNotification(Context context, long lastTime, int type, int eventCode, String extra) {
        // New notifications start unread with an empty situation; content depends only on
        // eventCode and extra, and stays empty for unhandled codes.
        PushNotification pushNotification = new PushNotification();
        pushNotification.setLastTime(lastTime);
        pushNotification.setType(type);
        pushNotification.setRead(false);
        String content = createNotificationContent(context, type, eventCode, extra);
        pushNotification.setContent(content);
        pushNotification.setSituation("");
        return pushNotification;
    }

    @Override
    public void savePushNotification(PushNotification pushNotification) {
        // Saving is asynchronous; only after the insert succeeds is the store checked against the
        // size cap.
        mDataStore.where(PushNotification.class).add(pushNotification).subscribe(new Consumer<PushNotification>() {
            @Override
            public void accept(PushNotification pushNotification) throws Exception {
                Logger.v("Push notification saved");
                checkNotificationsize();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.e("Failed to save push notification", throwable);
            }
        });
    }

    private void checkNotificationsize() {
        // Loads every row, since the condition adds no filter, and delivers the list on the main
        // thread.
        mDataStore.where(PushNotification.class)
                .findAll(new Condition.Builder() {
                    @Override
                    public Condition setup(Condition condition) {
                        return condition;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PushNotification>>() {
                    @Override
                    public void accept(List<PushNotification> pushNotifications) throws Exception {
                        // Deletes only one row per pass: the one with the smallest lastTime, and
                        // on ties the first in list order, because the comparison is strict. The
                        // delete callback calls back here, so with 22 rows two passes remove the
                        // two oldest, reaching 20, and the third pass stops.
                        if (pushNotifications.size() > PUSH_NOTIFICATION_MAX_SIZE) {
                            PushNotification removeNotification = null;
                            for (PushNotification pushNotification : pushNotifications) {
                                if (removeNotification == null || removeNotification.getLastTime() > pushNotification.getLastTime()) {
                                    removeNotification = pushNotification;
                                }
                            }
                            if (removeNotification != null) {
                                removeNotificationFromDatabase(removeNotification);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // errors are ignored
                    }
                });
    }

    @Override
    public void removeNotificationFromDatabase(PushNotification pushNotification) {
        mDataStore.where(PushNotification.class)
                .deleteFirst(new Condition.Builder() {
                    @Override
                    public Condition setup(Condition condition) {
                        // Rows are matched by lastTime and content together; deleteFirst removes
                        // just one of any identical duplicates.
                        return condition
                                .equalTo("lastTime", pushNotification.getLastTime())
                                .equalTo("content", pushNotification.getContent());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isRemove) throws Exception {
                        // The boolean result is not checked: on any success callback the view
                        // drops the item, and the size check runs again to continue trimming.
                        Logger.v("Push notification remove success" + pushNotification.getContent());
                        checkNotificationsize();
                        mView.removeNotification(pushNotification);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.v("Push notification remove fail");
                    }
                });
    }

    @Override
    public void reloadNotification() {
        // Same unfiltered query as the size check; the whole list replaces the view's
        // notifications on the main thread.
        mDataStore.where(PushNotification.class)
                .findAll(new Condition.Builder() {
                    @Override
                    public Condition setup(Condition condition) {
                        return condition;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PushNotification>>() {
                    @Override
                    public void accept(List<PushNotification> notifications) throws Exception {
                        Logger.d("reloadNotification notifications.size()= " + notifications.size());
                        mView.setNotifications(notifications);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("Failed to load contact from database", throwable);
                    }
                });
    }

    @Override
    public void processNotification(Context context, long lastTime, int type, int eventCode, String extra) {
        // Battery-change system pushes only update the energy bar and are never stored; extra must
        // be a decimal integer, and anything else, such as null or "85%", is logged and dropped.
        if (PushConstants.PUSH_TYPE_SYSTEM_NOTIFICATION == type && PushConstants.PUSH_EVENT_POWER_CHANGED == eventCode) {
            try {
                int energyLevel = Integer.parseInt(extra);
                mView.updateEnergyBar(energyLevel);
            } catch (Exception e) {
                Log.d(TAG, "processNotification 不是數字: extra = " + extra);
            }
        } else if (PushConstants.PUSH_TYPE_IMMEDIATE_DISPLAY == type) {
            // ignored here
        } else {
            PushNotification notification = createNotification(context, lastTime, type, eventCode, extra);
            // Empty content means the event code was not handled or a broadcast carried empty
            // text; such pushes are logged, and nothing is saved or shown.
            if (TextUtils.isEmpty(notification.getContent())) {
                Logger.d("Not a valid notification: " + notification);
            } else {
                savePushNotification(notification);
                // Android 8.0 (API 26) and later need a notification channel, so the builder path
                // depends on the SDK level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showAndroid26Notification(context, notification);
                } else {
                    showAndroidNotification(context, notification);
                }

                // The view gets the item at once, before the asynchronous save has finished.
                mView.addNewNotification(notification);
                Logger.v("Add a new notification: " + notification.toString());
            }
        }
    }

    private void showAndroid26Notification(Context context, PushNotification pushNotification) {
        String CHANNEL_ID = "10";// The id of the channel.
        CharSequence CHANNEL_NAME = "普通通知";// The user-visible name of the channel.
        // Default importance; the channel is created on every call, and creating a channel whose
        // id already exists does not add a second one.
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(context.getColor(R.color.photo_backgroundColor));
        mChannel.setShowBadge(true);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(mChannel);

        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping opens HomeActivity in a new task; FLAG_IMMUTABLE keeps whoever fires the
        // PendingIntent from changing the intent.
        PendingIntent startAppIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        String content = pushNotification.getContent();
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setColor(context.getColor(R.color.photo_backgroundColor))
                .setSmallIcon(R.drawable.app_notification_icon)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(startAppIntent)
                .build();
        // A fixed id means each new notification replaces the previous one in the tray instead of
        // stacking.
        int NOTIFICATION_ID = 10;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void showAndroidNotification(Context context, PushNotification pushNotification) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.app_notification_icon);
        String content = pushNotification.getContent();
        mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
        mBuilder.setContentText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
        mBuilder.setAutoCancel(true);
        // Without channels, priority decides how prominently the notification shows; this asks for
        // the highest.
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setWhen(System.currentTimeMillis());
        // Only Notification.DEFAULT_SOUND, so the vibration comes from the explicit pattern below
        // rather than the defaults.
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        // Durations in milliseconds, alternating off and on: wait 0, vibrate 1000, pause 1000,
        // vibrate 1000.
        long[] vibrate = new long[]{0, 1000, 1000, 1000};
        mBuilder.setVibrate(vibrate);

        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent startAppIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentIntent(startAppIntent);
        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Id 0 is reused, so on older releases too only the latest notification stays in the tray.
        mNotifyManager.notify(0, mBuilder.build());
    }

    @Override
    public void reconnect() {
        // connect() is called only when there is no connection or it is no longer alive; a live
        // connection is left alone.
        Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();
        if (conn == null) {
            Logger.v("reconnect() conn is null");
            AutoConnectHelper.getInstance().connect();
        } else if (!conn.isAlive()) {
            Logger.v("reconnect() conn is not alive");
            AutoConnectHelper.getInstance().connect();
        }
    }

    @Override
    void downloadMicroCoding() {
        // Only the two storage permissions are needed here; the download screen opens only if both
        // are already granted.
        if (ContextCompat.checkSelfPermission(mView.getContext(), READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(mView.getContext(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Uses request code 100, so its permission result can be told apart from the codes 101
            // to 103 used by the feature buttons.
            ActivityCompat.requestPermissions(mView.getActivity(),
                    new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                    100);
            Log.d(TAG, "request permission");
            return;
        }
        mView.startDownloadAppActivity();
    }

    private String createNotificationContent(Context context, int type, int eventCode, String extra) {
        String content = "";
        context.getResources();
        // Picks a string resource by event code; the achievement, decoration, theater and family
        // events put extra into the text, and the nothing event uses a fixed argument.
        switch (eventCode) {
            case PushConstants.PUSH_EVENT_NOTHING:
                content = ProductUtils.format(context, R.string.push_event_nothing, "boring");
                break;
            case PushConstants.PUSH_EVENT_NEW_PHOTO:
                content = ProductUtils.format(context, R.string.push_event_new_photo);
                break;
            case PushConstants.PUSH_EVENT_MISS_CALL:
                content = ProductUtils.format(context, R.string.push_event_miss_call);
                break;
            case PushConstants.PUSH_EVENT_BODY_HANG:
	            content = ProductUtils.format(context,R.string.push_event_body_hang);
                break;
            case PushConstants.PUSH_EVENT_BODY_DROP:
	            content = ProductUtils.format(context,R.string.push_event_body_drop);
                break;
            case PushConstants.PUSH_EVENT_GET_ACHIEVEMENT:
                content = ProductUtils.format(context, R.string.push_event_get_achievement, extra);
                break;
            case PushConstants.PUSH_EVENT_GET_DECORATION:
                content = ProductUtils.format(context, R.string.push_event_get_decoration, extra);
                break;
            case PushConstants.PUSH_EVENT_DISPLAY_TASK_THEATER:
                content = ProductUtils.format(context, R.string.push_event_display_task_theater, extra);
                break;
            case PushConstants.PUSH_EVENT_REMOVE_FAMILY:
                content = ProductUtils.format(context, R.string.push_event_remove_family, extra);
                break;
            case PushConstants.PUSH_EVENT_ADD_FAMILY:
                content = ProductUtils.format(context, R.string.push_event_add_family, extra);
                break;
            case PushConstants.PUSH_EVENT_BROADCAST_MOBILE:
            case PushConstants.PUSH_EVENT_BROADCAST_MOT:
                // the extra text is shown as it is
                content = extra;
                break;

            default:
                // Unknown codes leave content empty, which processNotification treats as invalid.
                Logger.w("Event not handled: " + eventCode);
        }
        return content;
    }

    @Subscribe
    public void onEvent(PetPresenterEvent event) {
        Log.d(TAG, "onEvent.PetEvent");
        Message msg = event.getMessage();
        // Matched by substring in the message content; the level itself is read as an int
        // parameter of the same name.
        if (msg.getContent().contains("battery_level")) {
            final int batteryLevel = msg.getIntParam("battery_level");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The view can be detached between the event and the moment the post runs, so
                    // it is checked on the main thread.
                    if (isViewAttached() && mView.isViewCreated()) {
                        mView.updateEnergyBar(batteryLevel);
                    }
                }
            });
            // Restarting the timer keeps at most one pending battery request. Each battery reply
            // schedules the next request 3 s later, so the level is polled for as long as replies
            // keep arriving; the chain starts from onResume or the connectivity onConnected
            // callback.
            mHandler.removeCallbacks(mRequestRunnable);
            mHandler.postDelayed(mRequestRunnable, UPDATE_ROBOT_INFO_DURATION);
        }

    }

    @Subscribe
    public void onEvent(PushManagerEvent event) {
        Log.d(TAG, "onEvent.PushManagerEvent: ");
        // Only the power-changed code is handled; extra is parsed on the main thread, and a
        // non-numeric extra leaves the bar as it is while the next request is still scheduled.
        if (PushConstants.PUSH_EVENT_POWER_CHANGED == event.getEventCode()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isViewAttached() && mView.isViewCreated()) {
                        try {
                            int energyLevel = Integer.parseInt(event.getExtra());
                            mView.updateEnergyBar(energyLevel);
                        } catch (Exception e) {
                            Log.d(TAG, "run 不是數字: event.getExtra() = " + event.getExtra());
                        }
                    }
                }
            });
            // Same reschedule as for the battery message above, so either kind of reply keeps the
            // 3 s chain going.
            mHandler.removeCallbacks(mRequestRunnable);
            mHandler.postDelayed(mRequestRunnable, UPDATE_ROBOT_INFO_DURATION);
        }
    }

    @Override
    public boolean isKebbiAir() {
        // Returns false only for the two listed product values; any other value, including a
        // missing one, gives true.
        String product = mAppProperties.getProperty(PropertyKey.PRODUCT);
        if (TextUtils.equals(product, "DANNY_CN") || TextUtils.equals(product, "KEBBI_TW")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Without a connection nothing is sent and the 3 s polling chain stops until the next
     * onResume, onConnected or battery event. start(null) sends with no callback; the level comes
     * back as an event.
     */
    private void requestRobotInfo() {
        // Runs on the background looper when reached through mRequestRunnable, or on the
        // connectivity callback's thread when reached from onConnected.
        Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();
        if (conn == null) {
            Logger.w("No available connection");
            return;
        }

        mConnectionManager.sendOver(conn)
                .withTarget("com.braririo.service.home.HomeService")
                .withParam("task", "GET_ROBOT_BATTERY_LEVEL")
                .start(null);
    }

    private final AppProperties.OnPropertyChangeListener mOnPropertyChangeListener = new AppProperties.OnPropertyChangeListener() {
        @Override
        public PropertyKey[] getObservedPropertyKeys() {
            // Only connection status changes are observed, and onChange forwards the current
            // status value rather than the key.
            return new PropertyKey[]{PropertyKey.CONNECTION_STATUS};
        }

        @Override
        public void onChange(PropertyKey key) {
            // After clearOnConnectionStatusChangeListener the field is null, so later changes are
            // dropped.
            if (mOnConnectionStatusChangeListener != null) {
                mOnConnectionStatusChangeListener.onChange(mAppProperties.getProperty(PropertyKey.CONNECTION_STATUS));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // onPause removed the listener; a robot that connected before this screen (during the
        // splash or a child screen) gives no onConnected, so the battery polling starts here.
        AutoConnectHelper.getInstance().addConnectivityChangeListener(HomePresenter.class.getSimpleName(), mConnectivityChangeListener);
        // Removing first keeps a single pending run, and post sends the request at once instead of
        // after 3 s.
        mHandler.removeCallbacks(mRequestRunnable);
        mHandler.post(mRequestRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops onConnected triggers while paused; a battery request already scheduled on mHandler
        // still runs, and the chain continues while replies arrive.
        AutoConnectHelper.getInstance().removeConnectivityChangeListener(HomePresenter.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        // Detaches the view, cancels a pending battery request, then quits the looper; quitSafely
        // lets messages already due run and drops delayed ones.
        super.onDetachView();
        mHandler.removeCallbacks(mRequestRunnable);
        mHandlerThread.quitSafely();
    }

    @Override
    public int computeDisplayableProgress(int progress) {
        // Maps 0..100 onto 12..100: 0 gives 12, and 50 gives 0.88 * 50 + 12 = 56. 100 gives 100,
        // and the cast truncates, so 1 gives 12.88 and then 12.
        int displayableProgress = (int) (.88f * progress + 12f);
        return displayableProgress;
    }


    private SignalingConnectHelper.OnSignalingConnectListener mSignalingConnectListener
            = new SignalingConnectHelper.OnSignalingConnectListener() {
        @Override
        public void onConnected() {
            Logger.v(TAG + ".SignalingConnectListener.onConnected");
            // The signaling socket reports on its own thread; the view is touched on the main
            // looper.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The view can be gone by the time the post runs, so it is checked on the main
                    // thread.
                    if (mView != null) {
                        mView.hideConnectRelatedHints();
                    }
                }
            });
        }

        @Override
        public void onConnecting() {
            Logger.v(TAG + ".SignalingConnectListener.onConnecting");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Visitors get no connecting hint; calling isVisitorMode() here also caches
                    // the flag that the click handlers read.
                    if (mView != null && !isVisitorMode()) {
                        mView.showConnectingHint();
                    }
                }
            });
        }

        @Override
        public void onDisconnected() {
            Logger.v(TAG + ".SignalingConnectListener.onDisconnected");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.showDisconnectedHint();
                    }
                }
            });
        }
    };
}
