/*
 * Keeps one MQTT push connection for the current robot id. It fetches broker credentials through
 * the service client, connects with them, subscribes to per-robot and broadcast topics, and turns
 * incoming messages into local broadcast intents or event-bus events. The OOBE flag, credentials
 * and robot id come from AppProperties, and a property listener closes and reopens the connection
 * when the OOBE flag or the stored push info changes. A background HandlerThread runs the delayed
 * retries: 3 s for loading credentials and 5 s for reconnecting to the broker. Family events
 * received from the EventBus are published back as retained QoS 2 messages, and unbind or
 * family-member signals trigger a binding check that can log the user out.
 */
package com.braririo.android.kiwigarden.data.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.PushConstants;
import com.braririo.android.kiwigarden.app.AppLogicFunction;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.eventbus.EventBusDispatcher;
import com.braririo.android.kiwigarden.eventbus.PushManagerEvent;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.android.kiwigarden.utils.AppUtils;
import com.braririo.android.kiwigarden.utils.CommonUtils;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.mibo.MiboBindingResponse;
import com.braririo.lib.miboserviceclient.model.mqtt.AuthorizeMqttResponse;
import com.braririo.lib.miboserviceclient.model.mqtt.MqttInfo;
import com.braririo.lib.miboserviceclient.util.ErrorParser;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.pushNotification.PushMessageFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The constructor casts the given context to KGApplication, so it must be the application object.
 * release() unregisters this instance from the EventBus.
 */
public class PushManager {
    private static final String TAG = PushManager.class.getSimpleName();

    /**
     * Each %s is filled with mMiboId. The status topic also falls under the robot/# subscription
     * below, which is how status messages reach messageArrived.
     */
    private static final String MQTT_TOPIC_ROBOT_STATUS = "mibo/v1/%s/robot/status";
    /**
     * In MQTT, # is the multi-level wildcard, so this subscription covers every sub-topic under
     * robot/ for this id.
     */
    private static final String MQTT_TOPIC_ROBOT_EVENTS = "mibo/v1/%s/robot/#";
    private static final String MQTT_TOPIC_ALL_SERVER_EVENTS = "mibo/v1/%s/server/events/#";
    private static final String MQTT_TOPIC_BROADCAST = "mibo/v1/server/broadcast/mobile/#";
    private static final String MQTT_TOPIC_MOBILE_CONTACT_CHANGE_EVENT = "mibo/v1/%s/mobile/user";
    private static final String MQTT_TOPIC_MOT = "mibo/v1/%s/server/events/mot";
    /**
     * This is subscribed as a wildcard, so incoming topics are compared with MqttTopic.isMatched
     * rather than equals.
     */
    private static final String MQTT_TOPIC_V2_MOT = "mibo/v2/%s/server/events/mot/mobile/android/#";
    private static final String MQTT_TOPIC_V2_BROADCAST = "mibo/v2/server/broadcast/mobile/message";
    private static final String MQTT_TOPIC_V2_BROADCAST_ANDROID = "mibo/v2/server/broadcast/mobile/android/%s/message";

    private static final String MQTT_TOPIC_V3_HEALTH = "mibo/v3/robot/status/health/%s";
    private static final String MQTT_TOPIC_V3_MIBO_UNBIND = "mibo/v3/server/events/admin/%s/robotUnbind";
    private static final String MQTT_TOPIC_V3_FAMILY_MEMBER = "mibo/v3/robot/family/member/%s";

    /**
     * These are the standard MQTT delivery levels: 0 is at most once, 1 is at least once and 2 is
     * exactly once.
     */
    private static final int MQTT_QOS_0 = 0;
    private static final int MQTT_QOS_1 = 1;
    private static final int MQTT_QOS_2 = 2;

    /**
     * Delay in milliseconds before loadPushInfo(false) is attempted again.
     */
    private final long RETRY_REQUEST_DURATION = 3000;

    /**
     * Held weakly, so get() can return null; the message handlers skip broadcasting in that case.
     */
    private WeakReference<Context> mWeakContext;

    private MiboServiceClient mMiboServiceClient;
    private AppProperties mAppProperties;
    /**
     * Volatile because it is read outside the synchronized connect and disconnect methods, for
     * example in onEvent and isAlreadyConnected from other threads.
     */
    private volatile MqttAndroidClient mMqttClient;

    private boolean mAlreadyOobe;
    /**
     * Started in the constructor. mHandler posts to its looper, and both the credential retry and
     * the broker reconnect run there.
     */
    private HandlerThread mHandlerThread = new HandlerThread("PushManager.Thread");
    private Handler mHandler;
    /**
     * Written from the Rx io thread in loadPushInfo's success consumer and from the property
     * listener, and read in connectToMqttBroker.
     */
    private volatile PushInfo mPushInfo;
    /**
     * Set in the constructor and reloaded by loadPushInfo. Every per-robot topic string is
     * formatted from it.
     */
    private String mMiboId;

    private String mRobotStatusTopic;
    private String mMotBroadcastTopic, mMotBroadcastTopic_V2, mMobileBroadcastTopic_V2_ANDROID;

    /**
     * Built as language-country, for example "en-US", and compared against the langCode of each
     * i18n entry in broadcast messages.
     */
    private String mLanguage;

    /**
     * Shared by every subscribe call. On success it checks each confirmed topic and reacts only to
     * the two v3 topics.
     */
    private IMqttActionListener mMqttActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            String[] topics = asyncActionToken.getTopics();
            if (topics != null) {
                for (String topic : topics) {
                    Log.d(TAG, "MQTT: Subscribed " + topic);
                    // Once the unbind topic subscription is confirmed, the binding is checked
                    // right away instead of waiting for a message on that topic. This happens only
                    // after OOBE is done.
                    if (topic.equals(String.format(MQTT_TOPIC_V3_MIBO_UNBIND, mMiboId))) {
                        Log.d(TAG, "topic: " + topic);
                        if (mAppProperties.getProperty(PropertyKey.ALREADY_OOBE))
                            checkMiboIfUnbind();
                    } else if (topic.equals(String.format(MQTT_TOPIC_V3_FAMILY_MEMBER, mMiboId))) {
                        Log.d(TAG, "topic: " + topic);
                        if (mAppProperties.getProperty(PropertyKey.ALREADY_OOBE))
                            checkMiboIfUnbind();
                    }
                }
            } else {
                Log.d(TAG, "MQTT: Subscribed");
            }
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            Log.d(TAG, "Subscribed failed");
        }
    };

    /**
     * Installed on the client when it is created. Because automatic reconnect is enabled, Paho
     * calls connectComplete with reconnect=true after each automatic reconnection.
     */
    private MqttCallbackExtended mMqttCallback = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            Log.d(TAG, "MQTT: connected (" + serverURI + ")");
            // The first connection subscribes in connect's onSuccess. After an automatic
            // reconnect, the subscriptions are repeated here.
            if (reconnect) {
                subscribeTopics_v2();
                subscribeTopics_v3();
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            Log.d(TAG, "MQTT: connectionLost", cause);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            Log.d(TAG, "Received msg from " + topic + ": " + message);
            String msg = message.toString();
            // Built lazily in case loadPushInfo has not run yet and mMiboId came only from the
            // constructor.
            if (mRobotStatusTopic == null) {
                mRobotStatusTopic = String.format(MQTT_TOPIC_ROBOT_STATUS, mMiboId);
            }

            // Expects a behavior string of the form type@event[@extra]. For example, "3@12@abc"
            // gives type 3, event 12 and extra "abc", while "3@12" leaves extra null.
            if (topic.equals(mRobotStatusTopic)) { // Behavior event
                PushMessage rootMsg = CommonUtils.objectFromJsonString(msg, PushMessage.class);
                String behavior = rootMsg.getBody().getCurrentBehavior().getBehavior();
                String[] tokens = behavior.split("@");
                // A non-numeric token, a missing second token or a non-numeric timestamp throws
                // here. The catch below only logs it and sends no broadcast.
                try {
                    int typeCode = Integer.parseInt(tokens[0]); // type
                    int eventCode = Integer.parseInt(tokens[1]); // event
                    String extra = (tokens.length > 2) ? tokens[2] : null;
                    long timestamp = Long.parseLong(rootMsg.getHeader().getTimestamp());
                    Log.d(TAG, "Check parsed: type=" + typeCode + ", event=" + eventCode + ", extra=" + extra);
                    Context context = mWeakContext.get();
                    if (context != null) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                                createPushEventIntent(timestamp, typeCode, eventCode, extra));
                    }
                } catch (Exception e) {
                    Log.d(TAG, "messageArrived 不是數字: behavior = " + behavior);
                }
            } else if (MqttTopic.isMatched(mMotBroadcastTopic_V2, topic)) {
                BroadcastMobileMessageV2 rootMsg = CommonUtils.objectFromJsonString(msg, BroadcastMobileMessageV2.class);
                Log.d(TAG, "mMotBroadcastTopic_V2: msg = " + rootMsg.toString());
                Context context = mWeakContext.get();
                if (context != null) {
                    String default_content = "";
                    // Keeps the message of the first entry until an entry's langCode equals
                    // mLanguage, then takes that one and stops. With entries [en-US, zh-TW] and
                    // mLanguage "zh-TW", i=0 sets the en-US text and i=1 replaces it and breaks.
                    // An empty list leaves the text "".
                    for (int i = 0; i < rootMsg.getBody().getI18n().size(); i++) {
                        if (rootMsg.getBody().getI18n().get(i).getLangCode().equals(mLanguage)) {
                            default_content = rootMsg.getBody().getI18n().get(i).getMessage();
                            break;
                        } else {
                            default_content = rootMsg.getBody().getI18n().get(0).getMessage();
                        }
                    }
                    // Uses fixed codes 8000/8002 for this topic. The plain broadcast topics below
                    // use 8000/8001.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                            createPushEventIntent(rootMsg.getHeader().getTimestamp(), 8000, 8002, default_content));
                }
            } else if (topic.equals(mMobileBroadcastTopic_V2_ANDROID) || topic.equals(MQTT_TOPIC_V2_BROADCAST)) {
                BroadcastMobileMessageV2 rootMsg = CommonUtils.objectFromJsonString(msg, BroadcastMobileMessageV2.class);
                Context context = mWeakContext.get();
                if (context != null) {
                    String default_content = "";
                    for (int i = 0; i < rootMsg.getBody().getI18n().size(); i++) {
                        if (rootMsg.getBody().getI18n().get(i).getLangCode().equals(mLanguage)) {
                            default_content = rootMsg.getBody().getI18n().get(i).getMessage();
                            break;
                        } else {
                            default_content = rootMsg.getBody().getI18n().get(0).getMessage();
                        }
                    }
                    Log.d(TAG, "MQTT_TOPIC_V2_BROADCAST: msg = " + default_content);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                            createPushEventIntent(rootMsg.getHeader().getTimestamp(), 8000, 8001, default_content));
                }
            } else if (topic.equals(String.format(MQTT_TOPIC_V3_MIBO_UNBIND, mMiboId))) {
                checkMiboIfUnbind();
            } else if (topic.equals(String.format(MQTT_TOPIC_V3_FAMILY_MEMBER, mMiboId))) {
                checkMiboIfUnbind();
            } else if (topic.equals(String.format(MQTT_TOPIC_V3_HEALTH, mMiboId))) {
                PushMessage rootMsg = CommonUtils.objectFromJsonString(msg, PushMessage.class);
                String behavior = rootMsg.getBody().getCurrentBehavior().getBehavior();
                String[] tokens = behavior.split("@");
                try {
                    int typeCode = Integer.parseInt(tokens[0]); // type
                    int eventCode = Integer.parseInt(tokens[1]); // event
                    String extra = (tokens.length > 2) ? tokens[2] : null;
                    long timestamp = Long.parseLong(rootMsg.getHeader().getTimestamp());
                    Log.d(TAG, "Check parsed: type=" + typeCode + ", event=" + eventCode + ", extra=" + extra);
                    Context context = mWeakContext.get();
                    if (context != null) {
                        if (typeCode == PushConstants.PUSH_TYPE_PET_STATUS ||
                                typeCode == PushConstants.PUSH_TYPE_SYSTEM_NOTIFICATION ||
                                typeCode == PushConstants.PUSH_TYPE_BROADCAST) {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(
                                    createPushEventIntent(timestamp, typeCode, eventCode, extra));
                        } else {
                            PushManagerEvent event = PushMessageFactory.createHealthEvent(eventCode, extra);
                            EventBusDispatcher.getInstance().postPushEvent(event);
                        }

                    }
                } catch (Exception e) {
                    Log.d(TAG, "messageArrived 不是數字: behavior = " + behavior);
                }
            } else {
                // Reached by other robot/# sub-topics that are not the status topic, among others.
                // These are only logged.
                Log.d(TAG, "Unknown msg: " + msg);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            Log.d(TAG, "Message sent");
        }
    };

    /**
     * Both observed keys trigger a disconnect followed by a fresh connect. connectToMqttBroker
     * returns early if OOBE is false or the push info is null, so in those cases the client stays
     * disconnected.
     */
    private AppProperties.OnPropertyChangeListener mOnPropertyChangeListener = new AppProperties.OnPropertyChangeListener() {
        @Override
        public PropertyKey[] getObservedPropertyKeys() {
            return new PropertyKey[]{PropertyKey.ALREADY_OOBE, PropertyKey.PUSH_INFO};
        }

        @Override
        public void onChange(PropertyKey key) {
            if (PropertyKey.ALREADY_OOBE == key) {
                mAlreadyOobe = mAppProperties.getProperty(PropertyKey.ALREADY_OOBE);
                Log.d(TAG, "Reconnect to MQTT broker");
                disconnect();
                connectToMqttBroker();
            } else if (PropertyKey.PUSH_INFO == key) {
                mPushInfo = mAppProperties.getProperty(PropertyKey.PUSH_INFO);
                Log.d(TAG, "Reconnect to MQTT broker");
                disconnect();
                connectToMqttBroker();
            }
        }
    };

    /**
     * A single runnable instance, so removeCallbacks can cancel a pending retry before another one
     * is posted.
     */
    private Runnable mRetryLoadPushInfo = new Runnable() {
        @Override
        public void run() {
            loadPushInfo(false);
        }
    };

    /**
     * Reads the initial OOBE flag, push info and robot id, then registers for EventBus events. The
     * thread must be started before getLooper() is called, which is why mHandler is created after
     * start().
     */
    public PushManager(Context context, AppProperties appProperties) {
        mWeakContext = new WeakReference<>(context);
        mMiboServiceClient = ((KGApplication) context).getMiboServiceClient();

        mAppProperties = appProperties;
        mAppProperties.addOnPropertyChangeListener(mOnPropertyChangeListener);

        mAlreadyOobe = mAppProperties.getProperty(PropertyKey.ALREADY_OOBE);
        mPushInfo = mAppProperties.getProperty(PropertyKey.PUSH_INFO);
        mMiboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);

        EventBus.getDefault().register(this);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());


        Locale current;
        // From Android N onward the first entry of the LocaleList is used; older versions read the
        // single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = context.getResources().getConfiguration().getLocales().get(0);
        } else{
            current = context.getResources().getConfiguration().locale;
        }
        // If the locale has no country, this yields something like "en-", which matches no
        // langCode exactly.
        mLanguage = current.getLanguage()+"-"+current.getCountry();

        Log.d(TAG, "Default Language = " + mLanguage);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * With refresh=false, stored credentials are reused if both the user name and the password are
     * non-empty, and the method connects directly. Otherwise it checks authorization, access token
     * and robot id in that order. Each missing value schedules a retry in 3 s, which calls this
     * method again with refresh=false.
     */
    public void loadPushInfo(boolean refresh) {
        if (!refresh) { // Reuse cached push info
            mPushInfo = mAppProperties.getProperty(PropertyKey.PUSH_INFO);
            if (mPushInfo != null && !TextUtils.isEmpty(mPushInfo.getUserName()) &&
                    !TextUtils.isEmpty(mPushInfo.getPassword())) {
                Log.d(TAG, "Skip push Info is exist. Direct connect to MQTT broker");
                connectToMqttBroker();
                return;
            }
        }

        NuwaOAuthAuthorize auth = mAppProperties.getProperty(PropertyKey.AUTHORIZATION);
        if (auth == null) {
            Log.d(TAG, "No authorization");
            retryLoadPushInfo();
            return;
        }
        String token = auth.getAccess_token();

        if (TextUtils.isEmpty(token)) {
            Log.d(TAG, "No access token");
            retryLoadPushInfo();
            return;
        }

        // Reloaded so the topics and the request below use the current id. It must parse as a long
        // for Long.valueOf at the request.
        mMiboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);
        if (TextUtils.isEmpty(mMiboId)) {
            Log.d(TAG, "No Mibo ID");
            retryLoadPushInfo();
            return;
        }

        mRobotStatusTopic = String.format(MQTT_TOPIC_ROBOT_STATUS, mMiboId);

        Log.d(TAG, "access token loaded, mibo id: " + mMiboId);
        mMiboServiceClient.authorizeMqttClientRx(token, Long.valueOf(mMiboId))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<AuthorizeMqttResponse>() {
                    @Override
                    public void accept(AuthorizeMqttResponse authorizeMqttResponse) throws Exception {
                        // A response arrived, so any pending retry is cancelled before the new
                        // credentials are stored and used to connect.
                        mHandler.removeCallbacks(mRetryLoadPushInfo);
                        MqttInfo mqttInfo = authorizeMqttResponse.getMqttInfo();
                        mPushInfo = new PushInfo(mqttInfo.getUserName(), mqttInfo.getPassword(), mqttInfo.getExpireAt());
                        mAppProperties.setProperty(PropertyKey.PUSH_INFO, mPushInfo);
                        Log.d(TAG, "mPushInfo: " + mPushInfo.toString());

                        connectToMqttBroker();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "Failed to get MQTT info", throwable);
                        // Any request error retries after 3 s. No attempt counter is kept.
                        retryLoadPushInfo();
                    }
                });
    }

    /**
     * Acts only when the client reports it is connected. In that case it cancels every pending
     * handler task, so a queued reconnect or credential retry cannot reopen the link, and it drops
     * the client so the next connect creates a new one.
     */
    public synchronized void disconnect() {
        Log.d(TAG, "disconnect: ");
        if (isAlreadyConnected()) {
            Log.d(TAG, "MqttClient disconnect");
            try {
                mHandler.removeCallbacksAndMessages(null);
                mMqttClient.disconnect();
                mMqttClient.unregisterResources();
                mMqttClient = null;
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removing the runnable first keeps at most one credential retry pending.
     */
    private void retryLoadPushInfo() {
        Log.d(TAG, "retry load push info in " + RETRY_REQUEST_DURATION + "ms");
        mHandler.removeCallbacks(mRetryLoadPushInfo);
        mHandler.postDelayed(mRetryLoadPushInfo, RETRY_REQUEST_DURATION);
    }

    /**
     * Returns false when there is no client or when isConnected throws.
     */
    private boolean isAlreadyConnected() {
        boolean result = false;

        if (mMqttClient != null) {
            try {
                result = mMqttClient.isConnected();
                Log.d(TAG, "isMqttConnected: " + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns without scheduling anything if the client is already connected, OOBE is not done,
     * push info is missing, or the robot id or user is missing. Only connection errors lead to a
     * delayed retry.
     */
    public synchronized void connectToMqttBroker() {
        if (isAlreadyConnected()) {
            Log.d(TAG, "MQTT is already connected");
            return;
        }

        if (!mAlreadyOobe) {
            Log.e(TAG, "OOBE is not ready");
            return;
        }

        if (mPushInfo == null) {
            Log.e(TAG, "PushInfo is not ready");
            return;
        }
        Log.d(TAG, "Check push info: " + mPushInfo.toString());

        String miboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);
        if (miboId == null || miboId.isEmpty()) return;
        Contact user = mAppProperties.getProperty(PropertyKey.USER);
        if (user == null) return;
        // The client id has the form 1-<robot id>-<user id>-<Android id>; for example, robot 42,
        // user 7 and Android id abc give "1-42-7-abc".
        String cliendId = "1-" + miboId
                + "-" + ((user != null) ? mAppProperties.getProperty(PropertyKey.USER).getId() : "")
                + "-" + AppUtils.getAndroidId(mWeakContext.get());

        // The setting kiwigarden.push.broker points the client at another broker, e.g. one on this
        // machine.
        final String serverUri = System.getProperty("kiwigarden.push.broker",
                UrlUtils.getSkuUrl(mWeakContext.get().getApplicationContext(), "ssl://push-broker.%1$s.example:8883"));
        // An existing client is reused, so its server URI and client id stay as they were first
        // built until disconnect clears the field.
        if (mMqttClient == null) {
            mMqttClient = new MqttAndroidClient(mWeakContext.get(), serverUri, cliendId);
            mMqttClient.setCallback(mMqttCallback);
        }

        // These are formatted from the mMiboId field, not from the miboId just read from
        // properties.
        mMotBroadcastTopic = String.format(MQTT_TOPIC_MOT, mMiboId);
        mMotBroadcastTopic_V2 = String.format(MQTT_TOPIC_V2_MOT, mMiboId);
        mMobileBroadcastTopic_V2_ANDROID = String.format(MQTT_TOPIC_V2_BROADCAST_ANDROID, mMiboId);

        // A persistent session with automatic reconnect, a 60 s keep-alive, a 10 s connection
        // timeout and MQTT 3.1.1. The password sent is CommonUtils.sha256 of the stored password,
        // not the stored value itself.
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        options.setCleanSession(false);
        options.setUserName(mPushInfo.getUserName());
        options.setPassword(CommonUtils.sha256(mPushInfo.getPassword()).toCharArray());
        options.setKeepAliveInterval(60);
        options.setConnectionTimeout(10);
        options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        Log.d(TAG, "Check connect options: " + options.toString());

        try {
            mMqttClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.d(TAG, "Success to connect to " + serverUri);
                    try {
                        // While disconnected, up to 500 outgoing messages are buffered in memory
                        // only. Because deleting the oldest is off, Paho rejects new publishes
                        // once the buffer is full.
                        DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                        disconnectedBufferOptions.setBufferEnabled(true);
                        disconnectedBufferOptions.setBufferSize(500);
                        disconnectedBufferOptions.setPersistBuffer(false);
                        disconnectedBufferOptions.setDeleteOldestMessages(false);
                        mMqttClient.setBufferOpts(disconnectedBufferOptions);
                        Log.d(TAG, "connect mqtt server onSuccess");
                        subscribeTopics_v2();
                        subscribeTopics_v3();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(TAG, "Failed to connect to mqtt " + serverUri, exception);
                    // A failed connect, like the exceptions caught below, schedules another
                    // attempt after 5 s.
                    reconnectToMqttBrokerDelayed();
                }
            });
        } catch (MqttException e) {
            Log.e(TAG, "MQTT Exception occurred during connecting to " + serverUri, e);
            reconnectToMqttBrokerDelayed();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "MQTT IllegalArgumentException: " + serverUri, e);
            reconnectToMqttBrokerDelayed();
        }
    }

    /**
     * Clears every pending handler task, including a queued credential retry, and then posts a
     * single attempt after 5 s.
     */
    private void reconnectToMqttBrokerDelayed() {
        if (isAlreadyConnected()) {
            Log.d(TAG, "reconnect:Already connected to broker");
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The trampoline scheduler runs the task on the current thread, here the handler
                // thread. The connection is checked again because an automatic reconnect may have
                // succeeded during the delay.
                Schedulers.trampoline().scheduleDirect(() -> {
                    if (isAlreadyConnected()) {
                        Log.d(TAG, "Delay time finished, but already connected to broker");
                        return;
                    }
                    connectToMqttBroker();
                });
            }
        }, 5 * 1000);
    }

    /**
     * Subscribes robot events at QoS 0 and the three v2 topics at QoS 2. An exception skips the
     * remaining subscriptions in this batch and is only logged.
     */
    private void subscribeTopics_v2() {
        try {
            mMqttClient.subscribe(String.format(MQTT_TOPIC_ROBOT_EVENTS, mMiboId), MQTT_QOS_0, null, mMqttActionListener); //behavior
            mMqttClient.subscribe(String.format(MQTT_TOPIC_V2_MOT, mMiboId), MQTT_QOS_2, null, mMqttActionListener);
            mMqttClient.subscribe(MQTT_TOPIC_V2_BROADCAST, MQTT_QOS_2, null, mMqttActionListener);
            mMqttClient.subscribe(String.format(MQTT_TOPIC_V2_BROADCAST_ANDROID, mMiboId), MQTT_QOS_2, null, mMqttActionListener);
        } catch (Exception e) {
            Log.d(TAG, "Exception occurred during subscribing topics", e);
        }
    }

    /**
     * Subscribes unbind and family-member at QoS 0 and health at QoS 1. Each confirmation goes to
     * mMqttActionListener.
     */
    private void subscribeTopics_v3() {
        try {
            mMqttClient.subscribe(String.format(MQTT_TOPIC_V3_MIBO_UNBIND, mMiboId), MQTT_QOS_0, null, mMqttActionListener); //mibo unbind
            mMqttClient.subscribe(String.format(MQTT_TOPIC_V3_FAMILY_MEMBER, mMiboId), MQTT_QOS_0, null, mMqttActionListener);
            mMqttClient.subscribe(String.format(MQTT_TOPIC_V3_HEALTH, mMiboId), MQTT_QOS_1, null, mMqttActionListener);
        } catch (MqttException e) {
            Log.d(TAG, "Exception occurred during subscribing topics", e);
        }
    }

    /**
     * Receivers registered with LocalBroadcastManager for this action read the four extras under
     * these keys.
     */
    private Intent createPushEventIntent(long timestamp, int typeCode, int eventCode, String extra) {
        Intent intent = new Intent("com.braririo.android.kiwigarden.action.push_event");
        intent.putExtra("timestamp", timestamp);
        intent.putExtra("typeCode", typeCode);
        intent.putExtra("eventCode", eventCode);
        intent.putExtra("extra", extra);
        return intent;
    }
    /**
     * Called by EventBus for each posted PushManagerEvent. Only family events are published; other
     * types are logged. Nothing is sent if no client has been created yet.
     */
    @Subscribe
    public void onEvent(PushManagerEvent event) {
        Log.d(TAG, "Received event: " + event.getTypeCode() + ", " + event.getEventCode());
        if (mMqttClient == null) {
            Log.d(TAG, "MQTT client is not ready");
            return;
        }
        PushMessage message = new PushMessage(mMqttClient.getClientId());
        int typeCode = event.getTypeCode();
        int eventCode = event.getEventCode();
        String extra = event.getExtra();

        String topic = null;
        String payload = null;

        switch (typeCode) {
            case PushConstants.PUSH_TYPE_FAMILY: {
                topic = String.format(MQTT_TOPIC_MOBILE_CONTACT_CHANGE_EVENT, mMiboId); // mibo/v1/<mibo_id>/mobile/user
                String behavior;
                // Builds the same type@event[@extra] format that messageArrived parses. For
                // example, type 5, event 2 and extra "x" give "5@2@x".
                if (event.getExtra() == null) {
                    behavior = typeCode + "@" + eventCode;
                } else {
                    behavior = typeCode + "@" + eventCode + "@" + extra;
                }
                message.getBody().getCurrentBehavior().setBehavior(behavior);
                payload = message.toJsonString();
                try {
                    // Sent with QoS 2 and the retained flag set, so the broker keeps this last
                    // message for clients that subscribe later.
                    mMqttClient.publish(topic, payload.getBytes(), MQTT_QOS_2, true);
                    Log.d(TAG, "Publish: " + behavior + " to " + topic);

                } catch (MqttException e) {
                    Log.d(TAG, "Failed to publish " + payload + " to " + topic);
                }
                break;
            }
            default: {
                Log.d(TAG, "Unsupported type: " + typeCode);
                break;
            }
        }
    }

    /**
     * Requests the robot's binding. A successful response is only logged. An error whose message
     * contains "Unauthorized", or whose parsed status code is 50303, logs the user out.
     */
    private void checkMiboIfUnbind() {
        Log.d(TAG, "checkMiboIfUnbind: ");
        long miboid = 0;
        String token = null;
        NuwaOAuthAuthorize auth = mAppProperties.getProperty(PropertyKey.AUTHORIZATION);
        if (auth != null) {
            Log.d(TAG, "checkMiboIfUnbind.token loaded");
            token = auth.getAccess_token();
        }
        try {
            // If the robot id is missing or not numeric, parseLong throws NumberFormatException
            // and the check stops here.
            miboid = Long.parseLong(mAppProperties.getProperty(PropertyKey.MIBO_ID));
            Log.d(TAG, "checkMiboIfUnbind.miboid: " + miboid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        // With no token or an id of 0, no request is made.
        if (token == null || miboid == 0) {
            Log.d(TAG, "checkMiboIfUnbind toke = null, miboId = 0: ");
        } else {
            // Results are observed on the main thread, so unbindDo and the activity start run
            // there.
            mMiboServiceClient.checkMiboBindingRx(token, miboid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<MiboBindingResponse>() {
                        @Override
                        public void accept(MiboBindingResponse response) throws Exception {
                            try {
                                Log.d(TAG, "mibo is binding with device id=" + response.getMiboBinding().getDeviceId());
                            } catch (NullPointerException e) {
                                Log.d(TAG, "The unbind message is invalid", e);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.d(TAG, "request unbind device is invalid");
                            Log.e(TAG, "accept: ", throwable );
                            // Any failure while parsing the error, such as a null message or code,
                            // is caught and printed, and no logout happens.
                            try {
                                String code = ErrorParser.parse(throwable).getStatus().getCode();
                                if (throwable.getMessage().contains("Unauthorized") || code.equals("50303")) {
                                    unbindDo();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    });
        }
    }

    /**
     * Logs out through AppLogicFunction. Once the logout completes, it opens IntroActivity in a
     * new, cleared task with direct_login set to false. Logout errors are only logged.
     */
    private void unbindDo() {
        Context context = mWeakContext.get();
        AppLogicFunction function = AppLogicFunction.getInstance(context);
        function.logout(new Action() {
            @Override
            public void run() throws Exception {
                Log.d(TAG, "Return to introduction");
                Intent intent = new Intent();
                intent.setClass(context, IntroActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);     //設定targetActivity flag
                intent.putExtra("direct_login", false);
                context.startActivity(intent);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d(TAG, "Error occurred during logging out", throwable);
            }
        });
    }
}
