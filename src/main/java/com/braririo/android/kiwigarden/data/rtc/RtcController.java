/*
 * Runs an RTC engine on its own Looper thread, started by the constructor; run() creates the
 * handler and engine, replays queued callback registrations, then sets the ready flag and loops.
 * Each streaming call and release() checks the current thread: off the controller thread it posts
 * a message to ThreadHandler and returns, and on it the engine is driven directly. mThreadHandler
 * is assigned only inside run(), so cross-thread calls rely on waitForReady() having returned
 * first. release() destroys the engine, quits the Looper, detaches the handler and joins the
 * thread from the main thread.
 */
package com.braririo.android.kiwigarden.data.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.braririo.android.kiwigarden.data.VideoCallSolution;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RtcController extends Thread {

    private static final String TAG = "RtcController";
    /**
     * Message codes for ThreadHandler; each one routes back to the public method of the same
     * action on the controller thread.
     */
    private static final int ACTION_RELEASE = 0x1010;
    private static final int ACTION_START_STREAMING = 0x3013;
    private static final int ACTION_PREPARE_STREAMING = 0x3014;
    private static final int ACTION_STOP_VIDEO = 0x3015;

    /**
     * videoType values for startStreaming: REMOTE_VIDEO selects setupRemoteVideo, and any other
     * value selects setupLocalVideo.
     */
    public static final int REMOTE_VIDEO = 0;
    public static final int LOCAL_VIDEO = 1;

    /**
     * Holds callback add/remove requests made while mEngine is null; a concurrent queue because
     * callers add from any thread while the controller thread drains it.
     */
    private final Queue<Runnable> mPendingRtcTasks = new ConcurrentLinkedQueue<>();

    private Context mContext;
    private RtcEngineApi mEngine;
    /**
     * Volatile so that the polling loop in waitForReady sees the write made by run() on the
     * controller thread.
     */
    private volatile boolean mReady;
    private ThreadHandler mThreadHandler;

    public RtcController(Context context) {
        // Keeps the application context, so the controller never holds on to the context that was
        // passed in.
        this.mContext = context.getApplicationContext();
        start();
    }

    /**
     * Polls every 20 ms until run() has built the handler and engine; on the controller thread it
     * would block the very thread that sets mReady, hence the exception, and an interrupt is only
     * logged before polling resumes.
     */
    public final void waitForReady() {
        if (Thread.currentThread() == this) {
            throw new IllegalStateException("This method should be invoked from other thread!");
        }
        while (!mReady) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Logger.d("Wait for " + RtcController.class.getSimpleName());
        }
    }

    @Override
    public void run() {
        Logger.d("Start running internal thread");
        // The Looper must exist before ThreadHandler is built, because a Handler created without
        // an explicit Looper binds to the current thread's one.
        Looper.prepare();

        mThreadHandler = new ThreadHandler(this);
        ensureRtcEngineReadyLock(); // Must be in Thread

        // Set only after both mThreadHandler and mEngine exist, which is the condition
        // waitForReady waits for.
        mReady = true;

        // Blocks here, dispatching ThreadHandler messages until release() quits the Looper and
        // run() returns.
        Looper.loop();
    }

    /**
     * Creates the engine once, with video enabled at the 240p profile, and returns the same
     * instance until release() nulls it. The pending tasks run right after creation, each
     * re-calling addCallback or removeCallback, which now find mEngine set.
     */
    private RtcEngineApi ensureRtcEngineReadyLock() {
        if (mEngine == null) {
            Logger.d("=== Initialize RTC Engine [" + "start" + "] ===");
            mEngine = VideoCallSolution.getRtcEngineApi(mContext);
            mEngine.enableVideo();
            mEngine.setVideoProfile(RtcEngineApi.VIDEO_PROFILE_240P);

            Runnable task;
            while ((task = mPendingRtcTasks.poll()) != null) {
                task.run();
            }

            Logger.d("=== Initialize RTC Engine [" + "end" + "] ===");
        }

        return mEngine;
    }

    /************** Start Video Call **************/

    public void prepareStreaming(String channelKey, String channelName, String optionalInfo, int optionalUid) {
        // The uid is turned into a string so all four arguments fit one String[]; ThreadHandler
        // parses it back, so 42 travels as "42" and returns as 42.
        if (Thread.currentThread() != this) {
            Logger.v("Prepare streaming asynchronously");
            Message msg = Message.obtain();
            msg.what = ACTION_PREPARE_STREAMING;
            msg.obj = new String[]{channelKey, channelName, optionalInfo, String.valueOf(optionalUid)};
            mThreadHandler.sendMessage(msg);
            return;
        }
        ensureRtcEngineReadyLock();
        // Preview starts before the channel is joined; stopVideoCall undoes these two steps in
        // reverse order.
        mEngine.startPreview();
        mEngine.joinChannel(channelKey, channelName, optionalInfo, optionalUid);
    }

    public void startStreaming(SurfaceView sv, int uid, int videoType) {
        if (Thread.currentThread() != this) {
            Logger.v("Start streaming asynchronously");
            Message msg = Message.obtain();
            msg.what = ACTION_START_STREAMING;
            // uid and videoType are boxed to Integer here and unboxed by the (int) casts in
            // ThreadHandler.
            msg.obj = new Object[]{sv, uid, videoType};
            mThreadHandler.sendMessage(msg);
            return;
        }
        ensureRtcEngineReadyLock();
        if (videoType == REMOTE_VIDEO) {
            mEngine.setupRemoteVideo(sv, uid);
        } else {
            mEngine.setupLocalVideo(sv, uid);
        }
    }

    public void stopVideoCall() {
        if (Thread.currentThread() != this) {
            Logger.v("Stop video call asynchronously");
            Message msg = Message.obtain();
            msg.what = ACTION_STOP_VIDEO;
            mThreadHandler.sendMessage(msg);
            return;
        }
        Logger.v(TAG, "stopVideoCall: leave channel");
        // Leaves the channel before stopping the preview, the reverse of prepareStreaming.
        mEngine.leaveChannel();
        Logger.v(TAG, "stopVideoCall: stop preview");
        mEngine.stopPreview();
    }

    /*************** End Video Call ***************/

    public void release() {
        if (Thread.currentThread() != this) {
            Logger.d("Release asynchronously");
            mThreadHandler.sendEmptyMessage(ACTION_RELEASE);
            return;
        }

        Logger.d("***************** Release RTC Engine Starts *******************************");

        // Cleared first so that a later waitForReady blocks again.
        mReady = false;
        if (mEngine != null) {
            Logger.d("Release RTC engine");
            mEngine.destroy();
            mEngine = null;
        }

        Logger.d("Quit looper");
        // Quitting the Looper drops messages still in the queue, so actions posted after this
        // point never run.
        Looper.myLooper().quit();

        // Detaches the controller, so any message still delivered is logged and ignored by
        // handleMessage.
        mThreadHandler.release();

        Logger.d("***************** Release RTC Engine Ends *******************************");

        // The join is posted to the main thread because a thread cannot join itself; it returns
        // once run() exits after Looper.loop() ends.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                Logger.d("Join starts");
                try {
                    RtcController.this.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Logger.d("Join ends");
            }
        });
    }

    /**
     * Runs on the caller's thread rather than being posted, and builds the engine there first if
     * it does not exist yet.
     */
    public SurfaceView createRendererView(Context context) {
        ensureRtcEngineReadyLock();
        return mEngine.createRendererView(context);
    }

    /**
     * This and the following mute and camera methods call the engine directly on the caller's
     * thread and return its result unchanged.
     */
    public int muteAllRemoteAudioStreams(boolean mute) {
        return mEngine.muteAllRemoteAudioStreams(mute);
    }

    public int muteAllRemoteVideoStreams(boolean mute) {
        return mEngine.muteAllRemoteVideoStreams(mute);
    }

    public int muteLocalAudioStream(boolean mute) {
        return mEngine.muteLocalAudioStream(mute);
    }

    public int muteLocalVideoStream(boolean mute) {
        return mEngine.muteLocalVideoStream(mute);
    }

    public int switchCamera() {
        return mEngine.switchCamera();
    }

    /**
     * Cached data stream id, starting at the int default of 0, meaning none created yet; a
     * negative stored value is an error code.
     */
    private int mDataStreamId;

    public void sendMessage(String msg) {
        // Any id of zero or below, including an earlier negative error, causes a new
        // createDataStream attempt on this call.
        if (mDataStreamId <= 0) {
            mDataStreamId = mEngine.createDataStream(true, true);
        }

        if (mDataStreamId < 0) {
            android.util.Log.e("RtcController", "Create data stream error happened " + mDataStreamId);
        } else {
            // getBytes() encodes the text with the platform default charset.
            int error = mEngine.sendStreamMessage(mDataStreamId, msg.getBytes());
            android.util.Log.d("RtcController", "sendMessage - [" + mDataStreamId + "] " + msg + ": error=" + error);
        }
    }

    /*
     * Callback
     */

    public void addCallback(final RtcEngineApi.Callback callback) {
        // Registers at once when the engine exists; otherwise it queues a task that repeats this
        // call after engine creation, and the FIFO queue keeps adds and removes in their original
        // order.
        if (mEngine != null) {
            mEngine.getCallbackHandler().addCallback(callback);
        } else {
            mPendingRtcTasks.add(new Runnable() {
                @Override
                public void run() {
                    addCallback(callback);
                }
            });
        }
    }

    public void removeCallback(final RtcEngineApi.Callback callback) {
        if (mEngine != null) {
            mEngine.getCallbackHandler().removeCallback(callback);
        } else {
            mPendingRtcTasks.add(new Runnable() {
                @Override
                public void run() {
                    removeCallback(callback);
                }
            });
        }
    }

    /**
     * Static nested class that reaches the controller only through a field that release() can
     * clear; each case re-invokes a public method on the Looper thread, so that method takes its
     * direct branch.
     */
    private static final class ThreadHandler extends Handler {

        private RtcController mController;

        ThreadHandler(RtcController controller) {
            this.mController = controller;
        }

        void release() {
            mController = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mController == null) {
                Logger.w("Handler is already released: " + msg.what);
                return;
            }

            switch (msg.what) {
                case ACTION_RELEASE:
                    mController.release();
                    break;
                case ACTION_START_STREAMING:
                    // The array layout must match the one built in startStreaming: view, uid,
                    // videoType.
                    Object[] params = (Object[]) msg.obj;
                    mController.startStreaming((SurfaceView) params[0], (int) params[1], (int) params[2]);
                    break;
                case ACTION_PREPARE_STREAMING:
                    String[] strings = (String[]) msg.obj;
                    mController.prepareStreaming(strings[0], strings[1], strings[2], Integer.parseInt(strings[3]));
                    break;
                case ACTION_STOP_VIDEO:
                    mController.stopVideoCall();
                    break;

            }
        }
    }
}
