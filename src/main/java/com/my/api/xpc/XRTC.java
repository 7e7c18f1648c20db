/*
 * Runs a multi-party WebRTC video room through the static XPC API. It reads an optional JSON
 * config file and a JSON launch intent, asks for storage, camera and microphone permission, then
 * starts XPC either with the camera or, after screen-capture consent, with the MediaProjection
 * result. XPC reports back through ui_callback, which gives each incoming stream one of six
 * renderer slots and reflows them with v_show, closes the activity on socket or ICE failure, and
 * routes data-channel JSON to a shared drawing overlay. Buttons on a vertical bar drive mute,
 * reconnection, stats, screenshot upload, image sending and screen sharing. Sharing stores a flag
 * in the config file and relaunches the activity, and the next launch consumes that flag.
 */
package com.my.api.xpc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.my.api.tool.DrawView;
import com.my.api.tool.ScreenShot;
import com.my.api.tool.Tool2;
import com.my.api.tool.VolumeChangeObserver;
import com.my.api.ws.ConnFTP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;

@SuppressLint("SetTextI18n")
public class XRTC extends AppCompatActivity implements VolumeChangeObserver.VolumeChangeListener {
    static final String TAG= XRTC.class.getSimpleName();
    /**
     * result_ftp_check claims every activity result carrying this code, so it must stay different
     * from CAPTURE_PERMISSION_REQUEST_CODE or screen-capture consent would never reach xpc_init.
     */
    static final int FTP_PICK_IMAGE= 101;

    /**
     * The four room settings default to empty. Only a "chatroom" launch intent overwrites them.
     * The servers go to XPC.init and ws_init, and roomid and roomKey go into the register command
     * sent after login.
     */
    protected String   room_server="";
    protected String   turn_server="";
    protected String   roomid     ="";
    protected String   roomKey    ="";

    /**
     * Root view of the activity. The renderers, the button bar, tv_info and draw_view are all its
     * children, and screen_shot captures it.
     */
    protected RelativeLayout layout_2;
    /**
     * Reused for several views. After onCreate it holds top-left wrap-content params, which
     * onResume uses for tv_info before replacing it with draw_view's centred params.
     */
    protected RelativeLayout.LayoutParams parm;
    private LinearLayout bar;
    private TextView tv_info;
    /**
     * Handler on the main looper, created in onCreate. It schedules the repeating stats poll in
     * myTask.
     */
    private Handler mHandler;
    private VolumeChangeObserver mVolumeChangeObserver;

    /**
     * Set through setDisplayTrackInfo. It must be true before the first onResume for tv_info to
     * exist, and it also decides whether on_stats schedules the next poll.
     */
    private boolean mIsShowInfo = false;

    Button  b_mute;
    Button  b_svr;
    Button  b_stats;
    /**
     * Stays null until the first onResume. onResume uses that null to detect its first run.
     */
    DrawView draw_view;
    /**
     * Prefix for the info text: the Wi-Fi SSID and the local IP, joined with a space in onResume.
     */
    String   ssid;

    /**
     * Slot 0 is the mirrored local preview, and slots 1 to 5 take remote streams. Visible slots
     * always form a prefix 0..n, which v_choose, v_show and on_remove_stream depend on.
     */
    SurfaceViewRenderer mSurfaceViewRenderers[]= new SurfaceViewRenderer[6];

    /**
     * Set on login. Every outgoing data-channel message carries it as "from", so peers can tell
     * whose pen strokes and colours they receive.
     */
    String ws_user="";

    /**
     * True only for the launch that follows screen_share. cfg_init reads it from the config file
     * and clears it there at once.
     */
    boolean       screencapture= false;
    JSONObject    cfg_obj;
    /**
     * JSON config file. It carries the screenCapture flag across the restart in screen_share.
     */
    String        cfg="/sdcard/xrtc.cfg";

    // for intent
    protected JSONObject intent_obj= null;


    // for screen-capture
    Point      screen;
    /**
     * Filled in onCreate. screen holds the real display size in pixels, including system bars, and
     * onConfigurationChanged refreshes it. Every layout in v_show and the drag clamp in
     * touch_listener read it.
     */
    Display    display;
    int        CAPTURE_PERMISSION_REQUEST_CODE= 1;
    MediaProjectionManager  mediaProjectionManager;


    /**
     * Slot count last passed to v_show. onConfigurationChanged reapplies it with the new screen
     * size.
     */
    int        v_show_n= 0;


    /*----------*/
    private Runnable myTask = new Runnable(){
            // Asks the first peer connection for stats. The result arrives in on_stats, which
            // posts this task again after 3 s while mIsShowInfo is set, so the two form a polling
            // loop.
            public void run(){
                String[] peers= XPC.xpc_peers();
                if (peers == null)return;
                if (peers.length <= 0) return;
                XPC xpc= XPC.xpc_get(peers[0]);
                if (xpc == null) return;
                xpc.stats();
            }
    };


    // ui_callback
    XPC.UICallback ui_callback= new XPC.UICallback() {
                @Override
                public void on_ws_open(String url) {
                    if (b_svr == null) return;
                    if (url !=null) {
						runOnUiThread(new Runnable() {
							public void run() {
								// Keeps the text before the first dot, so "abc.def" shows "s:abc".
								// A missing dot, or a dot at index 0, leaves the whole string.
								String ip=url;
								int index=ip.indexOf(".");
								if (index>0) {
									ip=ip.substring(0,index);
								}
								b_svr.setText("s:"+ip);
							}
						});
                    }
                }

                @Override
                public void on_user_register(String user, String errorCode, String message) {
                }

                @Override
                public void on_user_login(String user) {
                    // Stores the user before sending, because data-channel messages use ws_user.
                    // Login then triggers room registration with roomid and roomKey.
                    ws_user= user;
                    XPC.ws_send("cmd", "register", "roomid", roomid, "user",  ws_user, "roomKey", roomKey);
                    Log.d(TAG, "register: user = "+user+", roomid = "+roomid+", roomKey = "+roomKey);
                }

                @Override
                public void on_user_register_error(String user, String errorCode, String message) {
                    Log.d(TAG, "on_user_register_error: user = "+user+", errorCode = "+errorCode+", message = "+message);
                    // intent_check_finish returns early when there is no launch intent, so the
                    // explicit finish is still needed in that case.
                    intent_check_finish();
                    finish();
                }

                @Override
                public SurfaceViewRenderer on_add_stream(String user) {
                    // v_choose returns the first hidden slot. With all six visible it gives -1,
                    // and null is handed back instead of a renderer.
                    int v_free= v_choose();
                    if (v_free < 0) return null;
                    Log.d(TAG, "on_add_stream("+v_free+")");

                    SurfaceViewRenderer v_video= mSurfaceViewRenderers[v_free];
                    // Shows slots 0..v_free. For example, with only the local slot visible, the
                    // first remote takes slot 1 and v_show(1) makes it full screen with the local
                    // preview in a corner.
                    v_show(v_free);

                    // While sharing the screen, the activity's task goes behind other apps once a
                    // stream is attached.
                    if (screencapture) {
                        moveTaskToBack(true);
                    }
                    return v_video;
                }

                @Override
                public void on_remove_stream(String user, SurfaceViewRenderer surfaceViewRenderer) {
                    // Finds the renderer's slot, shifts every later slot down by one and puts the
                    // freed renderer last. For example, [L,A,B,C,D,E] with A removed becomes
                    // [L,B,C,D,E,A], so visible slots stay a contiguous prefix.
                    for (int i= 0; i<mSurfaceViewRenderers.length; i++) {
                        if (surfaceViewRenderer == mSurfaceViewRenderers[i]) {
                            Log.d(TAG, "on_remove_stream["+i+"]"+user);
                            for (; i<mSurfaceViewRenderers.length-1; i++) {
                                mSurfaceViewRenderers[i]= mSurfaceViewRenderers[i+1];
                            }
                            mSurfaceViewRenderers[mSurfaceViewRenderers.length-1]= surfaceViewRenderer;// reuse
                            // The layout count comes from XPC.xpc_size(), not from the slot array.
                            int n= XPC.xpc_size();
                            v_show(n);

                            // A screen-sharing launch ends when no peer connection is left.
                            if (screencapture && n==0) {
                                finish();
                            }
                            intent_check_finish();

                            break;
                        }
                    }
                }

                @Override
                public void on_data_open(String user) {
                    Log.d(TAG, "on_data_open:"+user);
                    // Hides the drawing overlay when a data channel opens.
                    draw_view_show(null,false, 0);
                }

                @Override
                public void on_data_recv(String msg) {
                    // Messages that are not valid JSON are logged and dropped.
                    try {
                        JSONObject obj= new JSONObject(msg);
                        data_channel_recv(obj);
                    } catch (Exception e) {
                        Log.e(TAG, "on_data_recv:"+msg, e);
                    }
                }

                @Override
                public void on_stats(String stats) {
                    Log.d(TAG,"\non_stats: "+stats);
					// Any occurrence of "FAILED" in the stats text ends the call, with the launch
					// result set first.
					if (stats.contains("FAILED")) {
						Log.d(TAG, "on_stats: IceConnectionState FAILED" );
						intent_check_finish();
						// on disconnect
						finish();
						return;
					}

                    if (mIsShowInfo) {
                        // Keeps only the lines starting with *local, *remote or *error, placed
                        // under the ssid line.
                        String lines[]= stats.split("\n");
                        String out= ssid;
                        for (String line2: lines) {
                            if (line2.startsWith("*local") || line2.startsWith("*remote") || line2.startsWith("*error")) {
                                out= out + "\n" + line2;
                            }
                        }

                        final String final_out= out;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (tv_info != null) {
                                    tv_info.setTextSize(18);
                                    tv_info.setText(final_out);
                                }
                            }
                        });

                        // Schedules the next stats poll, which keeps the loop going only while the
                        // info display is enabled.
                        mHandler.postDelayed(myTask, 3000);// 3000 is time in milli second
                    }
                }

                @Override
                public void on_cmd(JSONObject obj) {
                    Log.d(TAG, "on_cmd "+obj);
                    // Only "ftp_recv_complete" with an fname acts, loading that file into the
                    // overlay. Other commands are only logged.
                    String cmd= obj.optString("cmd", "");
                    String fname= obj.optString("fname", null);
                    if (cmd.equals("ftp_recv_complete")) {
                        if (fname != null) {
                            if (draw_view != null) {
                                draw_view.set_bitmap(fname);
                            }
                        }
                    }
                }

                @Override
                public void on_ws_close() {
                    Log.d(TAG,"on_ws_close: ");
                    intent_check_finish();
                    finish();
                }

                @Override
                public void on_ws_error() {
                    Log.d(TAG,"on_ws_error: ");
                    intent_check_finish();
                    finish();
                }
            };


    int click_count= 0;
    /**
     * Called by touch_listener with a null view when it detects a short tap.
     */
    View.OnLongClickListener on_long_click= new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    };


    /**
     * Drags the touched view around the screen, keeping it fully on screen, and treats a short,
     * nearly still touch as a tap.
     */
    View.OnTouchListener touch_listener= new View.OnTouchListener() {
        // Drag state lives in the listener instance and is captured on ACTION_DOWN: the touch
        // point, the view's top-left and its size.
        long t_start= 0;
        float  last_x;
        float  last_y;
        int    px, py;
        int    sx, sy;
        float  dx, dy;
        float  dd;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            float x=motionEvent.getX();
            float y=motionEvent.getY();
            int   px2,py2;

            int action = motionEvent.getAction() ;
            switch(action) {
                case MotionEvent.ACTION_DOWN : {
                    last_x= x;
                    last_y= y;
                    px= view.getLeft();
                    py= view.getTop();

                    sx= view.getWidth();
                    sy= view.getHeight();

                    t_start= System.currentTimeMillis();

                    break ;
                }
                case MotionEvent.ACTION_MOVE : {
                    dx= x - last_x;
                    dy= y - last_y;

                    // Moves the view by the touch offset from the down point, then clamps it. With
                    // screen.x=1080, sx=360 and px2=800, the right edge would be 1160, so px2
                    // becomes 720.
                    px2= px+(int)dx;
                    py2= py+(int)dy;

                    if (px2 < 0 ) px2= 0;
                    if (py2 < 0 ) py2= 0;

                    if (px2+sx > screen.x) px2= screen.x-sx;
                    if (py2+sy > screen.y) py2= screen.y-sy;
                    view_layout(view, px2,py2, sx,sy);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP: {
                    dx= x - last_x;
                    dy= y - last_y;
                    dd= dx*dx + dy*dy;
                    // dd is the squared distance. Under 10 means less than about 3.2 pixels of
                    // movement, and combined with less than 1000 ms the touch counts as a tap.
                    if (dd < 10) {
                        if (System.currentTimeMillis()-t_start < 1000) {
                            on_long_click.onLongClick(null);
                        }
                    }
                    break;
                }
            }

            // Consumes every event; without that, the view would not receive the MOVE and UP
            // events that follow DOWN.
            return true ;
        }
    };


    AudioManager audioManager= null;
    /**
     * Returns null until audio_route, mic_on or onStop has fetched the service.
     */
    protected AudioManager getAudioManager() {
        return audioManager;
    }

    boolean       mic_mute= false;
    protected boolean getMicMute() {
        return mic_mute;
    }

    /**
     * Changes only the flag. mic_on also updates AudioManager and the button label.
     */
    protected void setMicMute(boolean mic) {
        mic_mute = mic;
    }


    /**
     * Dispatches on the button's label. The mute button's label flips between "mute" and "xmute",
     * so the same button alternates actions.
     */
    View.OnClickListener on_click= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String str= "";
            click_count++;

            Button b= null;
            if (view instanceof Button) {
                b= (Button) view;
            }

            // b_svr is matched by identity, because on_ws_open replaces its label with "s:...".
            if (b == b_svr) {
                svr_switch();
                return;
            }

            // Views that are not buttons get an empty label, which matches no case.
            if (b != null) str= b.getText().toString();
            switch (str) {
                case "ftp":
                    ftp_test();
                    break;

                case "screen":
                    screen_shot();
                    break;

                case "share":
                    screen_share();
                    break;

                case "test":
                    // Toggles the overlay locally and tells every peer to do the same, sending the
                    // local pen colour.
                    if (draw_view.getVisibility() == View.VISIBLE) {
                        draw_view.show(false);
                        data_channel_send("cmd", "draw_view", "show", false, "from", ws_user, "color", draw_view.get_color());
                    } else {
                        draw_view.show(true);
                        data_channel_send("cmd", "draw_view", "show", true,  "from", ws_user, "color", draw_view.get_color());
                    }
                    break;

                case "mute":
                    mic_on(false);
                    break;

                case "xmute":
                    mic_on(true);
                    break;

                case "bye":
                    intent_check_finish();
                    finish();
                    break;

                case "stats": {
                    // One-off stats request to the first peer only. The reply arrives in on_stats.
                    String[] peers= XPC.xpc_peers();
                    if (peers == null) return;
                    if (peers.length <= 0) return;
                    XPC xpc= XPC.xpc_get(peers[0]);
                    if (xpc == null) return;
                    xpc.stats();
                    break;
                }
            }
        }
    };


    /**
     * Reads the whole file into one array. A missing or empty file has length 0 and yields null.
     * On an exception, the error is logged and whatever bin holds is returned.
     */
    public static byte[] file_read(String fname) {
        byte[]  bin= null;
        long  size;

        File m= new File(fname);
        size= m.length();
        if (size <= 0) return null;

        try {
            FileInputStream stream = new FileInputStream(m);
            bin = new byte[(int)size];
            stream.read(bin);
            stream.close();

        } catch (Exception e) {
            Log.e(TAG,fname, e);
        }
        return bin;
    }


    /**
     * Overwrites the file. Errors are only logged, so the caller cannot tell if the write failed.
     */
    public static void file_write(String fname, byte[] bin) {
        try {
            FileOutputStream stream = new FileOutputStream(fname);
            stream.write(bin);
            stream.close();

        } catch (Exception e) {
            Log.e(TAG,"file_write", e);
        }
    }


    /**
     * Loads the config. A true screenCapture flag is written back as false straight away, so only
     * this one launch shares the screen. A failed write is ignored.
     */
    void cfg_init() {
        cfg_obj= Tool2.file_obj(cfg);
        if (cfg_obj == null) return;

        screencapture= cfg_obj.optBoolean("screenCapture", false);
        if (screencapture) {
            try {
                cfg_obj.put("screenCapture", false);
                Tool2.file_write(cfg, cfg_obj);
            } catch (Exception e) {
            }
            Log.d(TAG, "*** Share Screen ***");
        }
    }


    /**
     * Does nothing while already sharing. Otherwise it sets the flag, saves it and relaunches:
     * restart, then cfg_init sees true on the new launch, then init calls startScreenCapture.
     */
    void screen_share() {
        if (screencapture) return;
        if (cfg_obj == null) cfg_obj= new JSONObject();
        try {
            cfg_obj.put("screenCapture", true);
            Tool2.file_write(cfg, cfg_obj);
            restart();
        } catch (Exception e) {
            Log.e(TAG, "restart error", e);
        }
    }


    /**
     * Shuts down peers and the socket on a worker thread. After 1 s it finishes this instance and
     * starts the same intent again with transitions suppressed.
     */
    void restart() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                XPC.xpc_fin();
                XPC.ws_fin();
            }
        }).start();


        // Created on the calling thread's looper. Here that is the main thread, because restart
        // runs from a button click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(0, 0);
                finish();

                overridePendingTransition(0, 0);
                startActivity(intent);
            }
        }, 1000);
    }


    /**
     * Builds the views only. XPC starts later, from onResume, once permissions pass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // getSize
        display = getWindowManager().getDefaultDisplay();
        screen= new Point();
        display.getRealSize(screen);

        layout_2= new RelativeLayout(this);
        setContentView(layout_2);

        mHandler= new Handler();

        // Adds slots from last to first, so slot 0 is the last child and RelativeLayout draws it
        // above the others. Only slot 0 is mirrored, as the local preview.
        for (int i= mSurfaceViewRenderers.length-1; i>=0; i--) {
            mSurfaceViewRenderers[i]= new SurfaceViewRenderer(this);
            layout_2.addView(mSurfaceViewRenderers[i]);
            mSurfaceViewRenderers[i].setVisibility(View.GONE);
            if (i == 0) {
                mSurfaceViewRenderers[i].setMirror(true  );
            }
        }

        parm= new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Button bar in the top-right corner.
        parm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bar =new_bar();
        layout_2.addView(bar, parm);

        parm= new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Top-left params, kept in parm for tv_info in the first onResume.
        parm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        parm.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        mVolumeChangeObserver = new VolumeChangeObserver(this);
        mVolumeChangeObserver.setVolumeChangeListener(this);
    }


    /**
     * FTP_PICK_IMAGE doubles as the permission request code from checkVideoCallPermission. Every
     * requested permission must be granted; an empty result counts as denied. Any other code
     * also finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == FTP_PICK_IMAGE) {
            boolean granted= grantResults.length > 0;
            for (int result: grantResults) granted= granted && result == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                init();
            } else {
                Toast.makeText(XRTC.this, "*** permissions_needed ***", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(XRTC.this, "*** permissions_needed ***", Toast.LENGTH_SHORT).show();
            finish();
        }

    }


    /**
     * Reads a JSON string from the "json" extra, and parse errors leave it unset. intent_obj is
     * kept for any cmd, so intent_check_finish still returns a result for unknown commands. Only
     * "chatroom" records t_start and fills room settings, and missing keys keep their current
     * values.
     */
    protected void intent_check() {
        Log.d(TAG, "xrtc intent_check: ");
        Intent i= getIntent();
        JSONObject obj= null;

        String json= null;
        if (i != null && i.hasExtra("json")) json= i.getStringExtra("json");

        try {
            if (json != null) obj = new JSONObject(json);
            if (obj != null) Log.d(TAG, "intent_check="+obj.toString(2));
        } catch (Exception e) {
        }

        if (obj == null) return;
        intent_obj= obj;
        String cmd= intent_obj.optString("cmd", "");

        switch (cmd) {
            case "chatroom":
            {
                // put t_start;
                Tool2.obj_put(intent_obj, "t_start", System.currentTimeMillis());

                roomid      = intent_obj.optString("roomid",      roomid);
                roomKey     = intent_obj.optString("roomKey",     roomKey);
                room_server = intent_obj.optString("room_server", room_server);
                turn_server = intent_obj.optString("turn_server", turn_server);
                Log.d(TAG, "intent_check("+cmd+") roomid="+roomid+" room_server="+room_server+" turn_server="+turn_server);
                break;
            }

            default:
            {
                Log.e(TAG, "unknown_cmd("+cmd+")"+intent_obj);
                break;
            }
        }
    }


    // for intent, when finish this activity
    protected void intent_check_finish() {
        // Sends the result once: clearing intent_obj makes later calls return at once. For
        // example, t_start=1000 and t_end=61000 give t_duration=60000 ms. Without t_start the
        // default 0 makes t_duration equal t_end.
        if (intent_obj == null) return;
        long t_start = intent_obj.optLong("t_start", 0);
        long t_end = System.currentTimeMillis();

        Tool2.obj_put(intent_obj, "t_end", t_end);
        Tool2.obj_put(intent_obj, "t_duration", t_end-t_start);

        Intent i= new Intent();
        i.putExtra("json", intent_obj.toString());
        setResult(RESULT_OK, i);
        intent_obj = null;
        finish();
    }


    /**
     * Must be called before the first onResume to get tv_info.
     */
    protected void setDisplayTrackInfo(boolean bShowPerformanceInfo) {
        mIsShowInfo = bShowPerformanceInfo;
    }


    /**
     * Config first, then the launch intent, so the screenCapture flag and room settings are both
     * set before XPC starts. The microphone is unmuted before any call begins.
     */
    void init() {
        // init xrtc
        cfg_init();
        intent_check();

        mic_on(true);
        if (screencapture) {
            startScreenCapture();
        } else {
            xpc_init(null);
        }
    }


    // for screen-capture
    void startScreenCapture() {
        // Shows the system consent dialog. The answer arrives in onActivityResult with
        // CAPTURE_PERMISSION_REQUEST_CODE.
        mediaProjectionManager = (MediaProjectionManager)getApplication().getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, CAPTURE_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Image-picker results are handled first and consume their request code.
        if (result_ftp_check(requestCode, resultCode, data)) {
            return;
        }

        if (requestCode != CAPTURE_PERMISSION_REQUEST_CODE)
            return;

        if (data != null) data.getExtras();
        Log.d(TAG, "resultCode="+resultCode);
        if (data != null) Tool2.intent_dump(data);

        // Refused consent passes null, the same value the camera path passes.
        xpc_init(resultCode != RESULT_OK ? null: data);
    }


    void xpc_init(Intent captureIntent) {
        // XPC.init gets the real screen size, both servers and ui_callback.
        XPC.init(this, screen.x, screen.y, room_server, turn_server, ui_callback, captureIntent);
        XPC.setVoiceCallVolume(this,mVolumeChangeObserver.getCurrentVoiceCallVolume());

        audio_route();

        // remote 5, local 0
        for (int i= mSurfaceViewRenderers.length-1; i>=0; i--) {
            // Only slot 0 is initialised as local, and only when not sharing the screen. The
            // non-short-circuit & gives the same result as && here.
            XPC.sv_init(mSurfaceViewRenderers[i], i==0 & !screencapture);
        }
        // SurfaceViews do not follow ordinary view order, so slot 0 is raised as a media overlay
        // to stay above the remote renderers.
        mSurfaceViewRenderers[0].setZOrderMediaOverlay(true );
        Log.d(TAG, "setZOrderMediaOverlay[0]");
    }

    /**
     * onStop puts the audio back to normal, so a resumed call routes it again.
     */
    void audio_route() {
        if(audioManager==null) audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Either Bluetooth state routes audio over SCO with the speaker off. Otherwise SCO is
        // stopped and the speakerphone is used.
        if (audioManager.isBluetoothA2dpOn()) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            audioManager.setSpeakerphoneOn(false);
        } else if (audioManager.isBluetoothScoOn()) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            audioManager.setSpeakerphoneOn(true);
        }
    }


    /**
     * Labels are dispatch keys for on_click, so renaming a button breaks its action. "switch" is
     * not among the cases, because b_svr is matched by reference. The bar starts hidden.
     */
    LinearLayout new_bar() {
        LinearLayout bar=new LinearLayout(this);
        bar.setOrientation(LinearLayout.VERTICAL);

        bar.addView(new_button("test"));
        bar.addView(new_button("ftp"));

        b_mute = new_button("mute");
        bar.addView(b_mute);
        b_svr  = new_button("switch");
        bar.addView(b_svr);
        b_stats= new_button("stats");
        bar.addView(b_stats);

        bar.addView(new_button("screen"));
        bar.addView(new_button("share"));
        bar.addView(new_button("bye"));

        bar.setVisibility(View.GONE);

        return bar;
    }

    Button new_button(String s) {
        Button b= new Button(this);
        b.setTextSize(24);
        b.setText(s);
        // Clears the all-caps transformation, so the labels stay lower case and match the on_click
        // cases.
        b.setTransformationMethod(null);
        b.setOnClickListener(on_click);
        return b;
    }


    @Override
    public void onResume() {
        super.onResume();
        // First resume is detected by draw_view still being null.
        boolean first= draw_view == null;
        if (mIsShowInfo && first) {
            tv_info= new TextView(this);
            // Must run while parm still holds the top-left params from onCreate, because parm is
            // replaced just below.
            layout_2.addView(tv_info, parm);
            if (tv_info != null) {
                ssid = Tool2.getSSID(this) + " " + Tool2.ip_local();
                tv_info.setText(ssid);
                tv_info.setTextColor(Color.RED);
                tv_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the text toggles it between red and transparent. Hiding it also
                        // requests stats through the stats button.
                        int color = tv_info.getCurrentTextColor() == Color.RED? Color.TRANSPARENT:Color.RED;
                        tv_info.setTextColor(color);
                        if (color == Color.TRANSPARENT) {
                            b_stats.performClick();
                        }
                    }
                });
            }
        }

        if (first) {
            // Overlay is 3/4 of the width and 4/5 of the height, centred. On a 1080x1920 screen
            // that is 810x1536, and the size is copied into draw_view.sizex and sizey.
            parm= new RelativeLayout.LayoutParams(
                    screen.x*3/4,
                    screen.y*4/5
            );
            parm.addRule(RelativeLayout.CENTER_IN_PARENT);
            draw_view= new DrawView(this,  new DrawView.PenCallback() {
                @Override
                public void moveTo(float x, float y) {
                    data_channel_send("cmd",  "moveTo", "x", x, "y", y, "from", ws_user);
                }

                @Override
                public void lineTo(float x, float y) {
                    data_channel_send("cmd",  "lineTo", "x", x, "y", y, "from", ws_user);
                }
            });
            layout_2.addView(draw_view, parm);
            draw_view.sizex= parm.width;
            draw_view.sizey= parm.height;

            // Local preview only, full screen.
            v_show(0);

            // First resume leads to the permission check and then init. Later resumes only reroute
            // audio, which onStop reset.
            checkVideoCallPermission();
        } else {
            audio_route();
        }

        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Paired with unregisterReceiver in onPause, so volume events arrive only while the
        // activity is in the foreground.
        mVolumeChangeObserver.registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVolumeChangeObserver.unregisterReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Returns audio to normal mode and drops SCO and the speakerphone, undoing audio_route.
        if(audioManager==null) audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(false);
    }

    @Override
    public void onDestroy() {
        // Closes FTP, unmutes the microphone, releases every renderer, then shuts XPC down.
        super.onDestroy();
        ConnFTP.finish();
        mic_on(true);
        for (int i= mSurfaceViewRenderers.length-1; i>=0; i--) {
            mSurfaceViewRenderers[i].release();
        }
        XPC.fin();
    }


    // VolumeChangeListener
    @Override
    public void onVolumeChanged(int volume) {
        XPC.setVoiceCallVolume(this, volume);
    }



    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // 检测横竖屏
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else {
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
            }
        }

        // getSize
        display.getRealSize(screen);
        v_show(v_show_n);
    }




    /**
     * Shows a long toast with red text. On newer platform versions toast.getView() can return
     * null, and the resulting exception is caught so the toast still shows uncoloured.
     */
    void toast(String s) {
        final String ss=s;
        runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(XRTC.this, ss, Toast.LENGTH_LONG);
                TextView v = null;
                try {
                    v = (TextView) toast.getView().findViewById(android.R.id.message);
                    v.setTextColor(0xffff0000);
                } catch(Exception e) {
                    Log.e(TAG, "toast e="+e);
                }
                toast.show();
            }
        });
    }


    /**
     * Incoming overlay commands, keyed by "cmd", each tagged with the sender's "from". Unknown
     * commands are ignored.
     */
    protected void data_channel_recv(JSONObject obj) {
        String cmd  = obj.optString("cmd", "");
        String from = obj.optString("from", "");

        switch (cmd) {
            case "draw_view": {
                boolean show= obj.optBoolean("show", false);
                draw_view_show(from,show, obj.optInt("color", 0));
                // When a peer opens the overlay, the reply carries the local colour, so each side
                // learns the other's pen colour.
                if (show) {
                    data_channel_send("cmd", "draw_view_color", "color", draw_view.get_color(),  "from", ws_user);
                }
                break;
            }

            case "draw_view_color": {
                draw_view_color(from, obj.optInt("color", 0));
                break;
            }

            case "moveTo": {
                draw_view_moveto(from, (float)obj.optDouble("x", 0),  (float)obj.optDouble("y", 0));
                break;
            }

            case "lineTo": {
                draw_view_lineto(from, (float)obj.optDouble("x", 0),  (float)obj.optDouble("y", 0));
                break;
            }
        }
    }

    /**
     * Overlay calls from data-channel callbacks are posted to the UI thread.
     */
    void draw_view_show(String id,boolean show,int color) {
        runOnUiThread(new Runnable() {
            public void run() {
                draw_view.show(show, id, color);
            }
        });
    }


    void draw_view_color(String peer_user, int color) {
        final String fid= peer_user;
        final int    c= color;
        runOnUiThread(new Runnable() {
            public void run() {
                draw_view.set_color(fid, c);
            }
        });
    }


    void draw_view_moveto(String peer_user, float x,float y) {
        final String fid= peer_user;
        final float  fx= x;
        final float  fy= y;
        runOnUiThread(new Runnable() {
            public void run() {
                draw_view.moveTo(fid, fx, fy);
            }
        });
    }


    void draw_view_lineto(String peer_user, float x,float y) {
        final String fid= peer_user;
        final float  fx= x;
        final float  fy= y;
        runOnUiThread(new Runnable() {
            public void run() {
                draw_view.lineTo(fid, fx, fy);
            }
        });
    }


    /**
     * Returns the first hidden slot. Because visible slots form a prefix, that index equals the
     * visible count: with slots 0 to 2 shown, it returns 3.
     */
    int v_choose() {
        int i= 0;
        for (i= 0; i <mSurfaceViewRenderers.length; i++) {
            if (mSurfaceViewRenderers[i].getVisibility() != View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Posts itself to the main thread when called elsewhere. n is the highest visible slot, which
     * is the number of remote streams. For example, case 1 on a 1080x1920 screen puts the remote
     * full screen and the local preview at x=720, size 360x640.
     */
    public void v_show(int n) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final int fn= n;
            this.runOnUiThread(new Runnable() {
                public void run() {
                    v_show(fn);
                }
            });
            return ;
        }
        v_show_n= n;
        int w1,w2,w3;
        int h1,h2,h3;

        switch (n) {
            // 3x2 grid of third-width, half-height cells with the local preview top right. On
            // 1080x1920, w1=360 and h1=960, and slot 3 sits at (720,960).
            case 5:
                w1= screen.x/3; // gallery
                w2= screen.x*2/3; // camera
                w3= w2;
                h1= screen.y /2;
                h2= screen.y;
                h3= h1;

                // remote 5, local 1
                view_layout(mSurfaceViewRenderers[0],  w1*2,  0,   w1, h1);
                view_layout(mSurfaceViewRenderers[1],  0,     0,    w1, h1);
                view_layout(mSurfaceViewRenderers[2],  w1,    0,    w1, h1);

                // local2, camera
                view_layout(mSurfaceViewRenderers[3],  w2,  h3,     w1, h1);

                view_layout(mSurfaceViewRenderers[4],  0,  h1,   w1, h1);
                view_layout(mSurfaceViewRenderers[5],  w1, h1,   w1, h1);
                break;

            case 4:
                // Four remotes fill the quadrants, and the local preview sits centred at a third
                // of each side. On 1080x1920 that is at (360,640), size 360x640.
                w1= screen.x/3;
                w2= (screen.x-w1)/2;
                h1= screen.y/3;
                h2= (screen.y-h1)/2;

                // remote 5, local 1
                view_layout(mSurfaceViewRenderers[0],  w2,  h2,   w1, h1);
                view_layout(mSurfaceViewRenderers[1],  0,   0,    screen.x/2, screen.y/2);
                view_layout(mSurfaceViewRenderers[2],  screen.x/2, 0,    screen.x/2, screen.y/2);

                // local2, camera
                view_layout(mSurfaceViewRenderers[3],  0,  screen.y/2,     screen.x/2, screen.y/2);
                view_layout(mSurfaceViewRenderers[4],  screen.x/2, screen.y/2,   screen.x/2, screen.y/2);
                break;

            case 3:
                // remote 5, local 1
                view_layout(mSurfaceViewRenderers[0],  screen.x/2,  screen.y/2,   screen.x/2, screen.y/2);
                view_layout(mSurfaceViewRenderers[1],  0,   0,    screen.x/2, screen.y/2);
                view_layout(mSurfaceViewRenderers[2],  screen.x/2, 0,    screen.x/2, screen.y/2);

                // local2, camera
                view_layout(mSurfaceViewRenderers[3],  0,  screen.y/2,     screen.x/2, screen.y/2);
                break;

            case 2:
                // Two remotes split the screen left and right. The local preview sits bottom
                // centre, since w2=(1080-360)/2=360 puts it at (360,1280) on 1080x1920.
                w1= screen.x/3;
                w2= (screen.x-w1)/2;
                h1= screen.y/3;
                h2= screen.y-h1;
                view_layout(mSurfaceViewRenderers[0],  w2,h2,  w1,h1);
                view_layout(mSurfaceViewRenderers[1],  0,0,     screen.x/2,screen.y);
                view_layout(mSurfaceViewRenderers[2],  screen.x/2,0,     screen.x/2,screen.y);
                break;

            case 1:
                w1= screen.x/3;
                w2= screen.y/3;
                view_layout(mSurfaceViewRenderers[0],  w1*2,0,  w1,w2);
                view_layout(mSurfaceViewRenderers[1],  0,0,screen.x,screen.y);
                break;

            case 0:
                // Local preview alone, full screen.
                view_layout(mSurfaceViewRenderers[0],  0,0,screen.x,screen.y);
                break;
        }

        // show
        for (int i=0; i<mSurfaceViewRenderers.length; i++) {
            // Shows slots 0..n and hides the rest. An n above 5 matches no layout case but shows
            // all slots, and a negative n hides all.
            mSurfaceViewRenderers[i].setVisibility(i<=n?View.VISIBLE:View.GONE);
        }
    }




    /**
     * Replaces the params outright, so any earlier rules are dropped. The position is set as
     * margins from the parent's top-left.
     */
    void view_layout(View v,int x,int y,int width,int height) {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
        p.leftMargin= x;
        p.topMargin = y;
        v.setLayoutParams(p);
    }



    /**
     * Parses "key=value;key=value" text. For example, "a=1;name=x" with key "name" gives "x".
     * Without a match, the whole input string comes back.
     */
    String str_key_val(String str,String key) {
        String ss[]= str.split(";");
        for (int i=0; i<ss.length; i++) {
            String s[]= ss[i].split("=");
            if (s.length < 2) continue;
            if (s[0].equals(key)) return s[1];
        }

        return str;
    }


    /**
     * Arguments are alternating keys and values, as every caller here passes them.
     */
    void data_channel_send(Object... args) {
        data_channel_send(Tool2.arr_obj(args));
    }


    protected void data_channel_send(JSONObject args) {
        data_channel_send(args.toString());
    }

    /**
     * Sends the same text to every peer. The peer list is fetched again on each call, and peers
     * whose XPC is gone are skipped.
     */
    void data_channel_send(String str) {
        str_key_val(ws_user, "name");
        // send2Peer
        String  peers[];
        peers= XPC.xpc_peers();// auto update list
        if (peers == null) return;
        if (peers.length == 0) return;

        for (int i=0; i<peers.length; i++) {
            XPC xpc= XPC.xpc_get(peers[i]);
            if (xpc == null) continue;
            xpc.data_channel_send(str);
        }
    }


    /**
     * Uses only the first peer. With no peers it returns false, and otherwise it returns XPC's
     * result unchanged.
     */
    boolean wsftp_send(String local_fname,String remote,String svr_path) {
        String peers[];
        peers= XPC.xpc_peers();// auto update list
        if (peers == null) return false;
        if (peers.length == 0) return false;

        boolean error= XPC.wsftp_send(peers[0], local_fname, remote, svr_path);
        return error;
    }


    boolean wsftp_recv(String remote, String local_fname) {
        String peers[];
        peers= XPC.xpc_peers();// auto update list
        if (peers == null) return false;
        if (peers.length == 0) return false;

        boolean error= XPC.wsftp_recv(peers[0], remote, local_fname);
        return error;
    }


    /**
     * Sets the flag and the button label on every call. The system mute is touched only when it
     * differs, and the label becomes "xmute" while muted.
     */
    protected void mic_on(boolean on) {
        if(audioManager==null) audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mic_mute= !on;
        b_mute.setText(mic_mute?"xmute":"mute");
        if (audioManager.isMicrophoneMute() == mic_mute) return;
        audioManager.setMicrophoneMute(mic_mute);
    }

    protected void switchCamera() {
        XPC.switchCamera();
    }

    protected void stopCameraVideoCapturer(){
        XPC.stopCameraVideoCapturer();
    }

    protected void startCameraVideoCapturer(){
        XPC.startCameraVideoCapturer();
    }

    /**
     * Closes FTP and the socket, reapplies the TURN server and reconnects to the same room server.
     * The next login re-registers the room.
     */
    void svr_switch() {
        ConnFTP.finish();

        XPC.ws_fin();
        XPC.ice_server( turn_server);
        XPC.ws_init(this, room_server);

    }


    /**
     * Captures the root layout with its renderers and saves the frame as a PNG at the external
     * storage root. It then uploads the PNG through ConnFTP under a path named from the current
     * time.
     */
    void screen_shot() {
        ScreenShot.screenshot(layout_2, mSurfaceViewRenderers, new ScreenShot.Callback() {
            @Override
            public void on_frame(Bitmap bm) {
                String timeTag = Tool2.str_time(System.currentTimeMillis());
                String local_fname = Environment.getExternalStorageDirectory().toString() + "/screenshot.png";
                ScreenShot.bitmap_png(bm, local_fname);
                String fname = "screenshot.png";
                String fpath = "tts_wav/" + timeTag + ".png";
                ConnFTP.ftp_upload(XRTC.this, room_server, local_fname, fname, fpath);
            }
        });

        return;
    }

    /**
     * With all four permissions already granted, it starts at once. Otherwise it requests them,
     * and onRequestPermissionsResult calls init or finishes.
     */
    private void checkVideoCallPermission(){
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
            init();
        }else{
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO}, FTP_PICK_IMAGE);
            Log.d(TAG,"request permission");
        }


    }

    /**
     * Opens the system picker for an image. The choice arrives in result_ftp_check.
     */
    void ftp_test() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, FTP_PICK_IMAGE);
    }


    /**
     * Returns true for any result with FTP_PICK_IMAGE, cancelled ones included, so
     * onActivityResult stops there. On success it decodes the image and re-encodes it as JPEG at
     * quality 80 to a fixed path, overwritten on each pick. It sends the file to the first peer,
     * shows it locally and tells every peer to open the overlay.
     */
    boolean result_ftp_check(int requestCode, int resultCode, Intent data) {
        String fname;

        if (requestCode == FTP_PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                try {
                    fname= new StringBuilder().append("/sdcard/").append("test.jpg").toString();
                    Uri uri = data.getData();
                    InputStream in = getContentResolver().openInputStream(uri);
                    Bitmap b;
                    try {
                        b = BitmapFactory.decodeStream(in);
                    } finally {
                        if (in != null) in.close();
                    }
                    OutputStream out = new FileOutputStream(fname);
                    try {
                        b.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    } finally {
                        out.close();
                    }

                    // upload
                    String local_name = fname;
                    String remote_name = "test.jpg";
                    String svr_path = "test.jpg";
                    wsftp_send(local_name, remote_name, svr_path);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            draw_view.show(true);
                            draw_view.set_bitmap(fname);
                        }
                    });
                    data_channel_send("cmd", "draw_view", "show", true, "from", ws_user, "color", draw_view.get_color());
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("image send failed");
                }
            }
            return true;
        }

        return false;
    }


    private void turnScreenOn() {
        // From API 27 the activity's own lock-screen methods are used and the keyguard is asked to
        // dismiss. Older versions set the equivalent window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null) {
                km.requestDismissKeyguard(this, null);
            }
        } else {
            // This activity needs to be visible from lock screen:
            getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

}
