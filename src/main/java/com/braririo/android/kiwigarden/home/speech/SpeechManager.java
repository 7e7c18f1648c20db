/*
 * Turns local push-event broadcasts into one current speech string and tells registered listeners
 * when it changes. A lazily created shared instance registers a receiver that reads codes and an
 * extra string from each broadcast and passes them to a fixed list of entries, each switched on by
 * one event code and off by another. When an entry changes state, the list is scanned in order,
 * and the first enabled entry's formatted text becomes the speech, so earlier entries take
 * priority. Listeners are called only when that text differs from the previous one.
 */
package com.braririo.android.kiwigarden.home.speech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braririo.android.kiwigarden.PushConstants;
import com.braririo.android.kiwigarden.R;
import com.braririo.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SpeechManager {
    private static final String TAG = "SpeechManager";

    /**
     * Created by the first getInstance call and then shared, so the context passed to later calls
     * is ignored.
     */
    private static SpeechManager mSpeechManager;

    private final Context mContext;
    private List<OnSpeechChangedListener> mOnSpeechChangedListenerList = new ArrayList<>();
    private PushEventReceiver mPushEventReceiver = new PushEventReceiver();
    private String mSpeech = null;
    private Handler mHandler = new Handler();
    /**
     * List order is priority order, because processSpeech picks the first enabled entry.
     */
    List<SpeechEvent> mSpeechEvents = new ArrayList<>();

    private SpeechManager(Context context) {
        IntentFilter intentFilter = new IntentFilter("com.braririo.android.kiwigarden.action.push_event");
        LocalBroadcastManager.getInstance(context).registerReceiver(mPushEventReceiver, intentFilter);
        // Resources are later read through the application context rather than the caller's
        // context.
        mContext = context.getApplicationContext();

        initEvent();
    }

    private void initEvent() {
        Resources r = mContext.getResources();
        // Clearing first means a repeated call rebuilds the list instead of appending duplicate
        // entries.
        mSpeechEvents.clear();
        // Each entry: enable event code, disable event code, speech format
        mSpeechEvents.add(new SpeechEvent(7200,
                7201,
                r.getString(R.string.push_event_display_task_theater)));
        mSpeechEvents.add(new SpeechEvent(7230,
                7231,
                r.getString(R.string.push_event_display_task_quiz)));
        mSpeechEvents.add(new SpeechEvent(7220,
                7221,
                r.getString(R.string.push_event_display_task_micro_coding)));
        mSpeechEvents.add(new SpeechEvent(7210,
                7211,
                r.getString(R.string.push_event_display_task_video_call)));
    }

    public static SpeechManager getInstance(Context context) {
        if (mSpeechManager == null) {
            mSpeechManager = new SpeechManager(context);
        }
        return mSpeechManager;
    }

    public void registerListener(OnSpeechChangedListener listener) {
        if (listener == null) {
            return;
        }
        // Null is ignored, and a listener added twice is kept twice and notified twice.
        mOnSpeechChangedListenerList.add(listener);
    }

    public void unregisterListener(OnSpeechChangedListener listener) {
        if (listener == null) {
            return;
        }
        // ArrayList.remove drops only the first matching occurrence.
        mOnSpeechChangedListenerList.remove(listener);
    }

    class PushEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception from reading extras, formatting or listener callbacks is logged here
            // instead of propagating.
            try {
                long timestamp = intent.getLongExtra("timestamp", System.currentTimeMillis());
                int typeCode = intent.getIntExtra("typeCode", PushConstants.PUSH_TYPE_UNKNOWN);
                int eventCode = intent.getIntExtra("eventCode", PushConstants.PUSH_EVENT_NOTHING);
                String extra = intent.getStringExtra("extra");
                Logger.v("timestamp: " + timestamp + ", typeCode: " + typeCode
                        + ", eventCode: " + eventCode + ", extra: " + extra);
                processEvent(timestamp, typeCode, eventCode, extra);
            } catch (Exception e) {
                Logger.e("Unexpected exception occurred!", e);
            }
        }
    }

    /**
     * Only the first entry whose enable or disable code equals eventCode is updated, and typeCode
     * and timestamp play no part in the match. The speech is recomputed only when some entry
     * matched.
     */
    private void processEvent(long timestamp, int typeCode, int eventCode, String extra) {
        for (SpeechEvent event : mSpeechEvents) {
            if (event.update(typeCode, eventCode, extra)) {
                processSpeech();
                break;
            }
        }
    }

    public String getSpeech() {
        return mSpeech;
    }

    private void processSpeech() {
        // Stays empty when no entry is enabled, and listeners then receive the empty string.
        String speech = "";

        for (SpeechEvent event : mSpeechEvents) {
            if (event.isEnable()) {
                speech = event.getSpeech();
                break;
            }
        }

        // mSpeech starts as null, so the first recomputation always notifies, even when the result
        // is empty. Disabling an entry that was not the chosen one leaves the text unchanged and
        // notifies no one.
        if (!speech.equals(mSpeech)) {
            mSpeech = speech;
            for (OnSpeechChangedListener listener : mOnSpeechChangedListenerList) {
                listener.onSpeechChanged(mSpeech);
            }
        }
    }

    class SpeechEvent {
        final int mEnableEventCode;
        final int mDisableEventCode;
        final String mSpeechDefault;

        /**
         * Set only by an enable event. A disable keeps this text, but isEnable then excludes it
         * from selection.
         */
        String mSpeech;
        int mTypecode;
        boolean mIsEnable = false;

        public SpeechEvent(int enableEventCode, int disableEventCode, String defaultSpeech) {
            mEnableEventCode = enableEventCode;
            mDisableEventCode = disableEventCode;
            mSpeechDefault = defaultSpeech;
        }

        public boolean update(int typeCode, int eventCode, String extra) {
            if (eventCode == mEnableEventCode) {
                mIsEnable = true;
                // extra fills the resource's format specifiers. For example, the format "Now: %s"
                // with extra "quiz" gives "Now: quiz".
                mSpeech = String.format(mSpeechDefault, extra);
                return true;
            } else if (eventCode == mDisableEventCode) {
                mIsEnable = false;
                return true;
            } else {
                return false;
            }
        }

        public boolean isEnable() {
            return mIsEnable;
        }

        public String getSpeech() {
            return mSpeech;
        }
    }

    public interface OnSpeechChangedListener {
        public void onSpeechChanged(String newSpeech);
    }
}
