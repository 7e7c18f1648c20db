/*
 * Shows the ringing screen and turns taps, a timeout and preset actions into presenter calls.
 * Arguments set by newInstance are read in onCreate. Once the view exists, a 35-second timer
 * starts, and if the launch carried an accept or reject action, that action runs at once after the
 * incoming-call notification is removed. When the presenter answers, showVideoCallUi starts the
 * RTC video call activity with the room info wrapped in JSON. Leaving the screen without finishing
 * rejects the call.
 */
package com.braririo.android.kiwigarden.videocall.incoming;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.utils.NotificationUtils;
import com.braririo.android.kiwigarden.videocall.CallDirection;
import com.braririo.android.kiwigarden.videocall.rtc.RTCVideoCallActivity2;
import com.braririo.lib.util.Logger;

import org.json.JSONObject;

public class IncomingCallFragment extends IncomingCallContract.View {
    private static final String TAG = IncomingCallFragment.class.getSimpleName();

    private static final String KEY_CALLER = "caller";
    private static final String KEY_CALLEE = "callee";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_IS_ANSWER = "is_answer";
    static final int PHONE_START_CODE = 100;

    private NotificationManager mNotificationManager;
    private CountDownTimer mCountdownTimer;
    private String mCallee;
    private String mCaller;
    private String mChannel;
    private String mIsAnswer;
    private String mRoomInfo;

    private  static  final  String KEY_DIRECTION = "direction";
    public IncomingCallFragment() {
    }

    /**
     * action is stored under is_answer and compared in onViewCreated with the accept and reject
     * action strings; info holds the room JSON text.
     */
    public static IncomingCallFragment newInstance(String caller, String callee, String channel, String info,String action) {
        IncomingCallFragment fragment = new IncomingCallFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CALLER, caller);
        args.putString(KEY_CALLEE, callee);
        args.putString(KEY_CHANNEL, channel);
        args.putString("roomInfo", info);
        args.putString(KEY_IS_ANSWER, action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        Bundle bundle = getArguments();
        mCaller = bundle.getString(KEY_CALLER);
        mCallee = bundle.getString(KEY_CALLEE);
        mChannel = bundle.getString(KEY_CHANNEL);
        mRoomInfo = bundle.getString("roomInfo");
        mIsAnswer = bundle.getString(KEY_IS_ANSWER);
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        // Counts 35 000 ms in 1 000 ms steps; onTick does nothing, and onFinish rejects the call
        // when 35 seconds pass before the view is destroyed.
        mCountdownTimer = new CountDownTimer(35_000, 1_000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Logger.v("Reject call for times up");
                mPresenter.reject();
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The timer starts before any preset action runs; a preset answer or reject needs no tap,
        // and any other value, null included, leaves the screen ringing.
        mCountdownTimer.start();
        if ("com.video.call.accept".equals(mIsAnswer)) {
            deleteIncomingCallNotification();
            mPresenter.answer();
        } else if ("com.video.call.reject".equals(mIsAnswer)) {
            deleteIncomingCallNotification();
            mPresenter.reject();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps the timer from rejecting the call after the view is gone.
        mCountdownTimer.cancel();
    }

    @Override
    public void onStop() {
        super.onStop();
        // isFinishing is false when the screen stops for another reason, for example the user
        // switching apps, so the call is rejected and the activity finished; a normal finish skips
        // this.
        if (!getActivity().isFinishing()) {
            Logger.w("Abnormal terminating...");
            mPresenter.reject();
            getActivity().finish();
        }

    }

    @OnClick(R.id.incoming_call_answer_btn)
    void onClickAnswerButton() {
        mPresenter.answer();
    }

    @OnClick(R.id.incoming_call_reject_btn)
    void onClickRejectButton() {
        mPresenter.reject();
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void showVideoCallUi() {
        Logger.v("Show video call");
        startRTCVideoCall();
    }

    void startRTCVideoCall() {
        JSONObject roomJson = new JSONObject();
        try {
            // Empty or missing room info leaves roomJson as {}; otherwise the parsed object is
            // nested under room_info, so {"ver":"1"} becomes {"room_info":{"ver":"1"}}. Invalid
            // JSON is logged and the empty object is still sent.
            if (!TextUtils.isEmpty(mRoomInfo)) {
                JSONObject json = new JSONObject(mRoomInfo);
                json.optString("ver");
                roomJson.put("room_info", json);
            }
        } catch (Exception e) {
            Log.e(TAG, "startRTCVideoCall: ", e);
        }

        Intent intent = new Intent(getContext(), RTCVideoCallActivity2.class);
        intent.putExtra("json", roomJson.toString());
        Logger.d("startActivityForResult:" + intent);
        // NO_HISTORY drops the call activity from the stack once the user leaves it, and
        // SINGLE_TOP reuses it if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                |Intent.FLAG_ACTIVITY_SINGLE_TOP
                |Intent.FLAG_ACTIVITY_NEW_TASK
                |Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra(KEY_DIRECTION, CallDirection.INCOMING);
        startActivity(intent);
    }

    private void deleteIncomingCallNotification() {
        // Removes the notification by its fixed id, so the incoming-call alert does not linger
        // after a preset action is handled.
        mNotificationManager.cancel(NotificationUtils.NOTIFICATION_INCOMING_CALL);
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_incoming_call;
    }
}
