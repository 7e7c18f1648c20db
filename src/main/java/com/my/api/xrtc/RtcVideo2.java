/*
 * Runs a video call screen in one of two modes, chosen once at start. A device where a system
 * property is set acts as the robot: it takes JSON commands from data_channel_recv and drives
 * motions, wheels and head through RobotApiManager. Any other device acts as the phone: its
 * buttons, joysticks and sticker list build the same JSON shapes and hand them to
 * data_channel_send. intent_check reads room settings from the launching Intent's "json" extra
 * into inherited fields. The mode flag decides which views initView binds, so phone-only view
 * fields stay null in robot mode.
 */
package com.my.api.xrtc;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.api.tool.RobotApiManager;
import com.my.api.tool.Tool2;
import com.my.api.xpc.XPC;
import com.my.api.xpc.XRTC;
import com.braririo.android.kiwigarden.data.model.Sticker;
import com.braririo.android.kiwigarden.utils.RobotParamTranslator;
import com.braririo.nuwavideolib.R;

import org.json.JSONObject;

public class RtcVideo2 extends XRTC {
    private static final String TAG = RtcVideo2.class.getSimpleName();

    /**
     * Motor numbers sent with each phone head-stick change; the receiving side falls back to motor
     * 2 when a head command carries no motor.
     */
    private static final int MOTOR_UP_DOWN = 1;
    private static final int MOTOR_LEFT_RIGHT = 2;

    private ImageView mMuteBtn;
    private ImageView mDisconnectBtn;
    private ImageView mVideoCamBtn;
    private ImageView mRemoteControllerBtn;
    private ImageView mFaceStickerBtn;
    private ImageView mSwitchCameraBtn;
    private ImageView mBackHomeBtn;
    private MoveStickView mMoveStickView;
    private HeadStickView mHeadStickView;
    private RecyclerView mStickerRecyclerView;

    /**
     * True when the system property read in onCreate holds anything but the "error" default.
     * initView, onResume and onDestroy all branch on it, so it must be set before initView runs.
     */
    private boolean isNuwaRobotic = false;

    /**
     * Each flag starts false and is flipped only by its click listener, choosing both the icon
     * shown and the action of the next click. The flags therefore track clicks since the screen
     * opened, not the actual mic, capture or camera state.
     */
    private boolean mIsMute = false;
    private boolean mIsFrontFacing = false;
    private boolean mIsStopVideoCapture = false;
    private boolean mIsShowFaceSticker = false;
    private boolean mIsShowRemoteController = false;
    /**
     * Guards one-time setup of the sticker list, so repeated shows do not stack extra item
     * decorations or replace the adapter.
     */
    private boolean mStickRecyclerViewInited = false;

    /**
     * Room settings object taken from the Intent's JSON; intent_check resets it to null on each
     * call.
     */
    private JSONObject room_info = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SystemProperty.get returns the given default when the property is unset, so "error"
        // marks a non-robot device. This line must run before initView, which branches on the
        // flag.
        isNuwaRobotic = !SystemProperty.get("ro.nuwa.product.name", "error").equals("error");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNuwaRobotic) {
            // Release comes before init so each resume starts RobotApiManager from a released
            // state; the pair runs on every resume, not only the first.
            RobotApiManager.getInstance().release();
            RobotApiManager.getInstance().init(this, getPackageName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isNuwaRobotic) {
            // Matches the init done in onResume, and only in robot mode.
            RobotApiManager.getInstance().release();
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        XPC.setVoiceCallVolume(this, volume);
    }

    @Override
    protected void intent_check() {
        // Clears both results first, so a missing or malformed extra leaves them null rather than
        // stale from an earlier call.
        intent_obj = null;
        room_info = null;

        Intent intent = getIntent();
        String str_json = null;
        //取得呼叫時傳入的 json 參數
        try {
            if (intent != null) {
                if (intent.hasExtra("json")) {
                    str_json = intent.getStringExtra("json");
                }
            }
            if (str_json != null) {
                intent_obj = new JSONObject(str_json);
            }
            // The start time is stamped before the null check below, so obj_put is called even
            // when no "json" extra was supplied.
            Tool2.obj_put(intent_obj, "t_start", System.currentTimeMillis());
            if (intent_obj != null) {
                Log.d(TAG, "intent_check=" + intent_obj.toString(2));
            }
            if (intent_obj != null) {
                // optJSONObject gives null when "room_info" is absent or is not an object, which
                // ends the method at the check below.
                room_info = intent_obj.optJSONObject("room_info");
            }
            if (room_info != null) {
                Log.d(TAG, "room_info=" + room_info.toString(2));
            }
        } catch (Exception e) {
            // A malformed JSON string lands here, leaving intent_obj null and room_info
            // unassigned, so no room field is changed.
            Log.e(TAG, "intent_check: ", e);
        }
        //初始化 XRTC 參數
        if (room_info == null) return;
        // Each key overrides its inherited field only when present, and optString falls back to
        // the field's current value, so defaults survive an absent key.
        if (room_info.has("roomid")) {
            roomid = room_info.optString("roomid", roomid);
            Log.d(TAG, "roomid = " + roomid);
        }
        if (room_info.has("roomKey")) {
            roomKey = room_info.optString("roomKey", roomKey);
            // Only the fact that a room key arrived is logged, never its value.
            Log.d(TAG, "roomKey set");
        }
        if (room_info.has("base_url")) {
            room_server = room_info.optString("base_url", room_server);
            Log.d(TAG, "room_server = " + room_server);
        }
        if (room_info.has("turn_server")) {
            turn_server = room_info.optString("turn_server", turn_server);
            Log.d(TAG, "turn_server = " + turn_server);
        }
    }

    @Override
    protected void intent_check_finish() {
        // Runs the inherited finish handling first, then closes this activity.
        super.intent_check_finish();
        finish();
    }

    /**
     * Robot-side wheel timer that controlMove cancels and restarts on every local move, so
     * onFinish fires only once input has stopped for 300 ms. It then reads the wheel-lock setting
     * and, when it is 1, sends a lock-wheel notice to the phone. The 50 ms ticks do nothing.
     */
    private CountDownTimer ctrlMoveTimeOut = new CountDownTimer(300, 50) {
        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            Log.d(TAG, "ctrlMoveTimeOut: ");
            // -1 stands for an absent setting; only an exact value of 1 sends the notice.
            int value = Settings.System.getInt(getContentResolver(), "nuwa_lock_wheel", -1);
            Log.d(TAG, "NuwaRobLockWheel (" + value + ")");
            if(value == 1) {
                try {
                    JSONObject jData = new JSONObject();
                    jData.put("cmd", "NuwaRobLockWheel");
                    jData.put("NuwaRobLockWheel", value);
                    RtcVideo2.this.data_channel_send(jData);
                } catch (Exception e) {}
            }
        }
    };

    /**
     * Robot-side head timer, restarted by every local controlHead call; 300 ms after the last head
     * command it reads the motor-lock setting and sends a motion-lock notice when that setting is
     * 1.
     */
    private CountDownTimer ctrlMotionTimeOut = new CountDownTimer(300, 50) {
        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            Log.d(TAG, "ctrlMotionTimeOut: ");
            int value = Settings.System.getInt(getContentResolver(), "nuwa_lock_motors", -1);
            if(value == 1) {
                try {
                    JSONObject jData = new JSONObject();
                    jData.put("cmd", "NuwaRobLockMotion");
                    jData.put("NuwaRobLockWheel", value);
                    RtcVideo2.this.data_channel_send(jData);
                } catch (Exception e) {}
            }
        }
    };

    @Override
    protected void data_channel_recv(JSONObject jData) {
        // The inherited handler runs before this class parses the command.
        super.data_channel_recv(jData);

        try {
            Log.d(TAG, "data_channel_recv:" + jData.toString(2));
            // A missing cmd becomes an empty string, which matches no case and is ignored.
            String cmd = jData.optString("cmd", "");
            switch (cmd) {
                case "motion":
                    // The motion name is stored under the key equal to cmd, "motion". Passing
                    // false plays it on this device instead of sending it back out.
                    String play = jData.optString(cmd, null);
                    if(play != null) {
                        motionPlay(play, false);
                    }
                    break;
                case "move":
                    // 65535 marks a missing field, so both values must be present. A command that
                    // really carries 65535 is dropped as well.
                    float move = (float) jData.optDouble("move", 65535);
                    float turn = (float) jData.optDouble("turn", 65535);
                    if (move != 65535 && turn != 65535) {
                        controlMove(move, turn, false);
                    }
                    break;
                case "head-free":
                case "head":
                    // The angle is read from the key equal to cmd, so "head" and "head-free"
                    // messages each use their own key. "head-free" messages built by controlHead
                    // carry no motor, so they fall back to "2". A non-numeric motor makes parseInt
                    // throw; the catch below logs it and the command is dropped.
                    float ang = (float) jData.optDouble(cmd, 65535);
                    String motorStr = jData.optString("motor", "");
                    Log.d(TAG, "data_channel_recv.motorNum: " + motorStr);
                    motorStr = motorStr.isEmpty() ? "2" : motorStr;
                    if(ang != 65535) {
                        if (cmd.equals("head-free")) {
                            controlHead(Integer.parseInt(motorStr), ang, true, false);
                        } else {
                            controlHead(Integer.parseInt(motorStr), ang, false, false);
                        }
                    }
                    break;
                case "NuwaRobLockWheel":
                    // Lock notices arrive on the phone, sent by the robot's timers, and are shown
                    // as a custom toast.
                    showImageInToast(R.string.wheel_lock_stay_msg);
                    break;
                case "NuwaRobLockMotion":
                    showImageInToast(R.string.motion_lock_stay_msg);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "data_channel_recv: ", e);
        }
    }

    /**
     * Acts only while the joysticks are showing: it hides itself and restores the normal button
     * bar.
     */
    private View.OnClickListener backHomeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsShowRemoteController) {
                mBackHomeBtn.setVisibility(View.GONE);
                switchRemoteControllerView(false);
                mIsShowRemoteController = false;
            }
        }
    };

    /**
     * Acts only when the joysticks are hidden: it shows the back button and swaps the button bar
     * for the joysticks.
     */
    private View.OnClickListener remoteControllerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mIsShowRemoteController) {
                mBackHomeBtn.setVisibility(View.VISIBLE);
                switchRemoteControllerView(true);
                mIsShowRemoteController = true;
            }
        }
    };

    /**
     * Toggles the sticker strip and swaps the icon between its normal and pressed drawables.
     */
    private View.OnClickListener faceStickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsShowFaceSticker) {
                showStickerRecyclerView(false);
                mFaceStickerBtn.setImageDrawable(ContextCompat.getDrawable(RtcVideo2.this, R.drawable.ic_face_sticker_normal));
                mIsShowFaceSticker = false;
            } else {
                showStickerRecyclerView(true);
                mFaceStickerBtn.setImageDrawable(ContextCompat.getDrawable(RtcVideo2.this, R.drawable.ic_face_sticker_click));
                mIsShowFaceSticker = true;
            }
        }
    };

    private View.OnClickListener disconnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The pressed icon is set first, then the call is closed through intent_check_finish.
            mDisconnectBtn.setImageDrawable(ContextCompat.getDrawable(RtcVideo2.this, R.drawable.ic_disconnect_click_70dp));
            intent_check_finish();
            finish();
        }
    };

    private View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the mic through mic_on and shows the matching icon; the first click mutes.
            if (mIsMute) {
                mic_on(true);
                mIsMute = false;
                mMuteBtn.setImageDrawable(ContextCompat.getDrawable(RtcVideo2.this, R.drawable.ic_mic_normal_65dp));
            } else {
                mic_on(false);
                mIsMute = true;
                mMuteBtn.setImageDrawable(ContextCompat.getDrawable(RtcVideo2.this, R.drawable.ic_mic_off_65dp));
            }
        }
    };

    private View.OnClickListener switchCameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The icon and flag flip on every click no matter which camera switchCamera ends up
            // using. The first click shows the pressed icon.
            switchCamera();
            if (mIsFrontFacing) {
                mSwitchCameraBtn.setImageDrawable(ContextCompat.getDrawable(RtcVideo2.this, R.drawable.ic_switch_camera_normal_65dp));
                mIsFrontFacing = false;
            } else {
                mSwitchCameraBtn.setImageDrawable(ContextCompat.getDrawable(RtcVideo2.this, R.drawable.ic_switch_camera_click_65dp));
                mIsFrontFacing = true;
            }
        }
    };

    private View.OnClickListener videoCamClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops or restarts camera capture; the first click stops it and shows the pressed
            // icon.
            if (mIsStopVideoCapture) {
                startCameraVideoCapturer();
                mVideoCamBtn.setImageDrawable(ContextCompat.getDrawable(RtcVideo2.this, R.drawable.ic_videocam_normal_65dp));
                mIsStopVideoCapture = false;
            } else {
                stopCameraVideoCapturer();
                mVideoCamBtn.setImageDrawable(ContextCompat.getDrawable(RtcVideo2.this, R.drawable.ic_videocam_click_65dp));
                mIsStopVideoCapture = true;
            }
        }
    };

    private StickerRecyclerViewAdapter.OnClickStickerListener stickerRecycleViewClickListener = new StickerRecyclerViewAdapter.OnClickStickerListener() {
        @Override
        public void onClickSticker(Sticker sticker) {
            // The sticker's name is mapped to a robot motion name. Unknown names give null and
            // nothing is sent; otherwise true sends the motion over the data channel.
            String play = getRealMotionName(sticker.getName());
            Log.d(TAG, "onClickSticker: play(" + play + ")");
            if(play != null) {
                motionPlay(play, true);
            }
        }
    };

    private MoveStickView.OnControlListener controlMoveListener = new MoveStickView.OnControlListener() {
        @Override
        public void onValueChanged(int angle, int power, int direction, int oldOrix, int oldOriy) {
            Log.d(TAG, "Control Move View: angle = " + angle + ", power = " + power + ", direction = " + direction + ", orix = " + oldOrix + ", oriy = " + oldOriy);
            // The translator turns stick geometry into a move and turn pair, which is sent as one
            // remote move command.
            float params[] = RobotParamTranslator.translateToMoveParams(mMoveStickView, angle, power, direction, oldOrix, oldOriy);
            controlMove(params[0], params[1], true);
        }
    };

    private HeadStickView.OnControlListener controlHeadListener = new HeadStickView.OnControlListener() {
        @Override
        public void onValueChanged(int angle, int power, int direction, int oldOrix, int oldOriy) {
            // params[0] is the up-down value and is negated before sending; params[1] is
            // left-right. Each stick change therefore sends two head messages, one per motor, each
            // carrying its motor number.
            int [] params = RobotParamTranslator.translateToHeadParams(mHeadStickView, angle, power, direction, oldOrix, oldOriy);
            Log.d(TAG, "Control Head View Up Down: angle = " + angle + ", power = " + power + ", direction = " + direction + ", orix = " + oldOrix + ", oriy = " + oldOriy);
            Log.d(TAG, "onValueChanged Up Down: params[0] = " + params[0] + ", params[1] = " + params[1]);
            controlHead(MOTOR_UP_DOWN, -params[0], false, true);
            controlHead(MOTOR_LEFT_RIGHT, params[1], false, true);
        }
    };

    /**
     * Inflates one of two control layouts into layout_2. Robot mode binds only the mute,
     * disconnect and video buttons, so every other view field stays null there. Phone mode binds
     * all controls and starts with the sticker list hidden.
     */
    private void initView() {
        if (isNuwaRobotic) {
            //inflate robot content layout
            View robotContentView = LayoutInflater.from(this).inflate(R.layout.content_robot, null);
            // Inflating with a null parent drops the XML root's layout params, so they are set
            // here to make the content fill layout_2.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            robotContentView.setLayoutParams(params);
            layout_2.addView(robotContentView);

            mMuteBtn = findViewById(R.id.robot_mute_btn);
            mDisconnectBtn = findViewById(R.id.robot_disconnect_btn);
            mVideoCamBtn = findViewById(R.id.robot_video_cam_btn);

            mMuteBtn.setOnClickListener(muteClickListener);
            mDisconnectBtn.setOnClickListener(disconnectClickListener);
            mVideoCamBtn.setOnClickListener(videoCamClickListener);
        } else {
            //inflate phone content layout
            View phoneContentView = LayoutInflater.from(this).inflate(R.layout.content_phone, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            phoneContentView.setLayoutParams(params);
            layout_2.addView(phoneContentView);

            mBackHomeBtn = findViewById(R.id.phone_back_btn);
            mRemoteControllerBtn = findViewById(R.id.phone_remote_control_btn);
            mFaceStickerBtn = findViewById(R.id.phone_face_sticker_btn);
            mDisconnectBtn = findViewById(R.id.phone_disconnect_btn);
            mMuteBtn = findViewById(R.id.phone_mute_btn);
            mVideoCamBtn = findViewById(R.id.phone_video_cam_btn);
            mSwitchCameraBtn = findViewById(R.id.phone_switch_camera_btn);
            mMoveStickView = findViewById(R.id.phone_move_stick);
            mHeadStickView = findViewById(R.id.phone_head_stick);
            mStickerRecyclerView = findViewById(R.id.phone_face_sticker_list);

            mBackHomeBtn.setOnClickListener(backHomeListener);
            mRemoteControllerBtn.setOnClickListener(remoteControllerListener);
            mFaceStickerBtn.setOnClickListener(faceStickerClickListener);
            mDisconnectBtn.setOnClickListener(disconnectClickListener);
            mMuteBtn.setOnClickListener(muteClickListener);
            mVideoCamBtn.setOnClickListener(videoCamClickListener);
            mSwitchCameraBtn.setOnClickListener(switchCameraClickListener);
            mMoveStickView.setOnControlListener(controlMoveListener);
            mHeadStickView.setOnControlListener(controlHeadListener);

            // The list starts hidden, and its adapter is not built until the first show.
            showStickerRecyclerView(false);
        }
    }

    /**
     * The first show builds a horizontal list with its decoration and adapter; later calls only
     * toggle visibility between VISIBLE and GONE.
     */
    private void showStickerRecyclerView(boolean show) {
        if (show) {
            if (!mStickRecyclerViewInited) {
                mStickRecyclerViewInited = true;
                mStickerRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                mStickerRecyclerView.addItemDecoration(new StickerItemDecoration());
                mStickerRecyclerView.setAdapter(new StickerRecyclerViewAdapter(this, stickerRecycleViewClickListener));
            }
            mStickerRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mStickerRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the phone's button bar for the two joysticks, or back. Showing the joysticks also
     * hides the sticker list. The back button's visibility is left to the callers.
     */
    private void switchRemoteControllerView(boolean show) {
        if (show) {
            mRemoteControllerBtn.setVisibility(View.GONE);
            mFaceStickerBtn.setVisibility(View.GONE);
            mDisconnectBtn.setVisibility(View.GONE);
            mMuteBtn.setVisibility(View.GONE);
            mSwitchCameraBtn.setVisibility(View.GONE);
            mVideoCamBtn.setVisibility(View.GONE);
            mMoveStickView.setVisibility(View.VISIBLE);
            mHeadStickView.setVisibility(View.VISIBLE);
            showStickerRecyclerView(false);
        } else {
            mRemoteControllerBtn.setVisibility(View.VISIBLE);
            mFaceStickerBtn.setVisibility(View.VISIBLE);
            mDisconnectBtn.setVisibility(View.VISIBLE);
            mMuteBtn.setVisibility(View.VISIBLE);
            mSwitchCameraBtn.setVisibility(View.VISIBLE);
            mVideoCamBtn.setVisibility(View.VISIBLE);
            mMoveStickView.setVisibility(View.GONE);
            mHeadStickView.setVisibility(View.GONE);
        }
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 2.75 gives 27.5, which rounds to 28 px.
        return Math.round(dp * density);
    }

    /**
     * When remote is true, the motion name is packed into a "motion" command and sent; otherwise
     * it is played locally through RobotApiManager.
     */
    private void motionPlay(String play, boolean remote) {
        if (remote) {
            try {
                JSONObject jData = new JSONObject();
                jData.put("cmd", "motion");
                jData.put("motion", play);
                RtcVideo2.this.data_channel_send(jData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            RobotApiManager.getInstance().motionPlay(play);
        }
    }

    /**
     * When remote is true, move and turn are sent as one JSON command and send errors are
     * swallowed. Otherwise the wheels are driven locally, with the lock-check timer restarted
     * around the call.
     */
    private void controlMove(float move, float turn, boolean remote) {
        if (remote) {
            Log.d(TAG, "controlMove-S: move " + move + " " + turn);
            try {
                JSONObject jData = new JSONObject();
                jData.put("cmd", "move");
                jData.put("move", move);
                jData.put("turn", turn);
                data_channel_send(jData);
            } catch (Exception e) {

            }
        } else {
            // Cancelling before the call and starting after it means a burst of moves yields a
            // single lock check, 300 ms after the last one.
            ctrlMoveTimeOut.cancel();
            RobotApiManager.getInstance().controlMove(move, turn);
            ctrlMoveTimeOut.start();
        }
    }

    /**
     * Head commands follow the same remote or local split as controlMove. Locally, each call
     * restarts ctrlMotionTimeOut.
     */
    private void controlHead(int motor, float head, boolean free, boolean remote) {
        if (remote) {
            Log.d(TAG, "controlHead-S: head " + head + " " + free);
            try {
                JSONObject jData = new JSONObject();
                if (free) {
                    jData.put("cmd", "head-free");
                    jData.put("head-free", head);
                } else {
                    jData.put("cmd", "head");
                    // Only plain head commands carry the motor number; head-free commands omit it.
                    jData.put("motor", motor);
                    jData.put("head", head);
                }
                data_channel_send(jData);
            } catch (Exception e) {

            }
        } else {
            ctrlMotionTimeOut.cancel();
            if (free) {
                // The fourth argument is 10.0 for free head commands and 40.0 otherwise; the
                // second argument is always 0.
                RobotApiManager.getInstance().controlHead(motor, 0, head, 10.0F);
            } else {
                RobotApiManager.getInstance().controlHead(motor, 0, head, 40.0F);
            }
            ctrlMotionTimeOut.start();
        }
    }

    private void showImageInToast(final int lockResourceMsg) {
        // The work is posted with runOnUiThread because views and toasts must be built on the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = getResources().getString(lockResourceMsg);

                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.wheel_lock_toast,
                        (ViewGroup) findViewById(R.id.custom_toast_container));
                TextView text = layout.findViewById(R.id.text);
                text.setText(msg);

                // A toast with a custom view needs its view and duration set by hand before show.
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
        });
    }

    /**
     * Maps sticker labels to motion names. Any label not listed returns null, which callers treat
     * as "play nothing". A null label would make the switch throw a NullPointerException.
     */
    private String getRealMotionName(String showName) {
        String name = null;

        switch (showName) {
            case "Joy1":
                name = "001_J1_Smile";
                break;
            case "Joy2":
                name = "001_J3_Hail";
                break;
            case "Joy3":
                name = "joyM_Grooving";
                break;
            case "Joy4":
                name = "joyH_Cheer";
                break;
            case "Satisfied":
                name = "001_J1_Satisfied";
                break;
            case "Anger":
                name = "001_A2_Mad";
                break;
            case "Fear":
                name = "001_F2_Afraid";
                break;
            case "Disgust":
                name = "001_D2_Disgusted";
                break;
            case "Sadness1":
                name = "sadnessL_Sad";
                break;
            case "Sadness2":
                name = "001_S2_Sad";
                break;
            case "Fight":
                name = "001_FI_Fight";
                break;
            default:
                name = null;
                break;
        }

        return name;
    }
}
