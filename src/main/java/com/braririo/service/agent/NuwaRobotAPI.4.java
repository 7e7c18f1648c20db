package com.braririo.service.agent;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

public final class NuwaRobotAPI extends BaseAgent {
    /**
     * When 1, commands go through sendByCM. Any other value uses send2Svr.
     */
    private static int mNuwaSdkType = 0;
    static NuwaRobotAPI gRobot = null;

    int mNumOfCallback = 0;
    Handler mSendAIDLHandler;
    /**
     * One-shot notifiers that release a blocked caller. The grammar, mix-result and wake-up
     * notifiers are set to null after running.
     */
    Runnable mNotifyGrammer_ = null,
            mNotifyPIROnce_ = null,
            mNotifyTouchOnce_ = null,
            mNotifyRecognize_ = null,
            mNotifyTTS_ = null,
            mNotifyMixResult_ = null,
            mNotifyWakeUp_ = null;
    boolean bMotionPlaying = false,
            bMotionLoading = false,
            bMotionLoadingOk = false;
    Script.TtsCallback mTtsCallback;
    Script.MotionCallback mMotionCallback;
    Script.RecognizeCallback mRecognizeCallback;
    Script.WakeUpCallback mWakeUpCallback;
    Script.MixResultCallback mMixResultCallback;
    Script.PIRCallback mPIRCallback;
    Script.TouchCallback mTouchCallback;
    Script.GrammarBuildCallback mGrammarBuildCallback;
    // 此Object用来进行适当的加锁工作
    Object mLockTTS = new Object();
    boolean bTTSPlaying = false;
    Object mLockMixmode = new Object(); // 此Object用来进行适当的加锁工作

    /**
     * Holds the latch so the anonymous subclass in ttsPlaySync can count it down.
     */
    public abstract static class TtsScpHelper implements Runnable {
        CountDownLatch cdl;
        public boolean bHaseNext;

        public TtsScpHelper(CountDownLatch cdl_) {
            cdl = cdl_;
        }
    }

    /**
     * Holds the latch so the anonymous subclass in motionPlaySync can count it down.
     */
    public abstract static class MotionScpHelper implements Runnable {
        CountDownLatch cdl;
        public boolean bHaseNext;

        public MotionScpHelper(CountDownLatch cdl_) {
            cdl = cdl_;
        }
    }

    /**
     * Runs under mLockMixmode, the same lock askUser2 holds while installing the callback and
     * runnable, so a result cannot be delivered between those two assignments. The callback fires
     * before the runnable, so a caller blocked in askUser2 wakes only after the result has been
     * handed over. Both fields are cleared, so a second result finds nothing and is dropped.
     */
    private void notifyMixResultComplete(boolean fail, VoiceEventListener.ResultType resultType, String result_) {
        synchronized (mLockMixmode) {
            Log.d("xxx_NuwaAPIAgent", "notifyMixResultComplete1");
            if (mMixResultCallback != null) {
                if (fail) {
                    mMixResultCallback.onFail(999, result_);
                } else {
                    mMixResultCallback.onResult(resultType, result_);
                }
                mMixResultCallback = null;
            }
            Log.d("xxx_NuwaAPIAgent", "notifyMixResultComplete2");

            if (mNotifyMixResult_ != null) {
                Log.d("xxx_NuwaAPIAgent", "notifyMixResultComplete3");
                mNotifyMixResult_.run();
                mNotifyMixResult_ = null;
            }
        }
    }

    /**
     * Same one-shot order as the other notifiers: callback first, then the runnable that releases
     * askWakeUpSync.
     */
    private void notifyWakeUp(boolean fail, String result_) {
        if (mWakeUpCallback != null) {
            if (fail) {
                mWakeUpCallback.onFail(999, result_);
            } else {
                mWakeUpCallback.onWakeUp(result_);
            }
            mWakeUpCallback = null;
        }

        if (mNotifyWakeUp_ != null) {
            mNotifyWakeUp_.run();
            mNotifyWakeUp_ = null;
        }
    }

    /**
     * The callback is delivered before the runnable, so a thread blocked in buildGrammarSync
     * resumes only after onSuccess or onFail has run. Both are one-shot and cleared after use.
     */
    private void notifyBuildGrammarComplete(boolean fail, String result_) {
        if (mGrammarBuildCallback != null) {
            if (fail) {
                mGrammarBuildCallback.onFail(result_);
            } else {
                mGrammarBuildCallback.onSuccess();
            }
            mGrammarBuildCallback = null;
        }

        if (mNotifyGrammer_ != null) {
            mNotifyGrammer_.run();
            mNotifyGrammer_ = null;
        }
    }

    /**
     * 激活PIR传感器，成功后通过响应对象接收PIR传感器状态，不会自动关闭检测，完成检测后要调用pirEnd
     */
    void pir(Script.PIRCallback cb) {
        requestSensor(2);
        mPIRCallback = cb;
    }

    void pirEnd() {
        // The callback is cleared before the sensor request, so no event arriving during shutdown
        // reaches it.
        mPIRCallback = null;
        requestSensor(0);
    }

    /**
     * 激活PIR传感器，成功后通过响应对象接收PIR传感器状态，检测到后会自动关闭检测
     */
    void pirOnce(Script.PIRCallback cb) {
        requestSensor(2);
        mPIRCallback = cb;
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        mNotifyPIROnce_ = new Runnable() {
            @Override
            public void run() {
                mPIRCallback = null;
                ct.countDown();
            }
        };

        // Blocks until mNotifyPIROnce_ runs. It clears the callback first, so no later event
        // reaches it. The sensor is switched off after the wait, even when the wait is
        // interrupted.
        try {
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
        requestSensor(0);
    }

    /**
     * 激活触摸传感器，成功后通过响应对象接收触摸传感器状态，不会自动关闭检测，完成检测后要调用touchEnd
     */
    void touch(Script.TouchCallback cb) {
        requestSensor(1);
        mTouchCallback = cb;
    }

    void touchEnd() {
        // The callback is cleared before the sensor request, so no event arriving during shutdown
        // reaches it.
        mTouchCallback = null;
        requestSensor(0);
    }

    /**
     * 激活触摸传感器，成功后通过响应对象接收触摸传感器状态，检测到后会自动关闭检测
     */
    void touchOnce(Script.TouchCallback cb) {
        requestSensor(1);
        mTouchCallback = cb;
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        mNotifyTouchOnce_ = new Runnable() {
            @Override
            public void run() {
                mTouchCallback = null;
                ct.countDown();
            }
        };

        // Same as pirOnce: blocks until the notifier clears the callback, then switches the sensor
        // off, even after an interrupt.
        try {
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
        requestSensor(0);
    }

    /**
     * 同步创建语法，阻塞直到创建完成，响应对象接收状态和结果
     */
    void buildGrammarSync(String name, String content, Script.GrammarBuildCallback cb) {
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        // The callback must be set before creation starts; notifyBuildGrammarComplete invokes it
        // once and then clears it.
        mGrammarBuildCallback = cb;
        buildGrammarNext(name, content, new Runnable() {
            @Override
            public void run() {
                ct.countDown();
            }
        });
        try {
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
    }

    /**
     * 异步语法创建，创建完成后Runnable收到通知
     */
    void buildGrammarNext(String name, String content, Runnable cb) {
        // With a null runnable the grammar is not created at all. buildGrammarSync always passes
        // one.
        if (cb != null) {
            mNotifyGrammer_ = cb;
            createCrammer(name, content);
        }
    }

    /**
     * 异步播放动作，播放完成后runnable收到通知，如果上次动作没有播放完，会被终止
     *
     * @param name 动作名字
     * @param runnable 完成后回调
     */
    void motionNext(String name, Runnable runnable) {
        Log.d("xxx_NuwaAPIAgent", "+motionNext:" + name + ", bMotionPlaying:" + bMotionPlaying + ", cb:" + runnable);
        // Only non-null runnables are counted in mNumOfCallback.
        if (runnable != null && runnable instanceof Runnable) {
            mNumOfCallback++;
        }
        // The notifier is installed before any earlier motion is stopped and the new one is
        // started.
        setNotifyMotion(runnable);
        if (bMotionPlaying) {
            motionStop(false);
        }
        motionPlay(name, false);
        Log.d("xxx_NuwaAPIAgent", "-motionNext:" + name);
    }

    /**
     * 异步播放TTS，播放完成后runnable收到通知，如果上次tts没有播放完，会被终止
     *
     * @param tts 需要播放的TTS
     * @param runnable 完成后回调
     */
    void ttsNext(String tts, Runnable runnable) {
        synchronized (mLockTTS) {
            Log.d("xxx_NuwaAPIAgent", "+ttsNext:" + tts + ", mNotifyTTS_:" + runnable);
            mNotifyTTS_ = runnable;
        }

        if (bTTSPlaying) {
            stopTTS();
        }

        startTTS(tts);
        Log.d("xxx_NuwaAPIAgent", "-ttsNext:" + tts + ", mNotifyTTS_:" + runnable);
    }

    void ttsPlaySync(String tts, Script.TtsCallback cb) {
        mTtsCallback = cb;
        ttsPlaySync(tts);
    }

    /**
     * 播放TTS，运行会立即返回，结果通过mTtsCallback响应。
     */
    void ttsPlayAsync(String tts, Script.TtsCallback cb) {
        // Starts playback through the shared gRobot instance, not through this object.
        mTtsCallback = cb;
        gRobot.startTTS(tts);
    }

    /**
     * 同步播放tts
     */
    void ttsPlaySync(String tts) {
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        // The latch is released only when the TTS runnable runs. A later ttsNext replaces
        // mNotifyTTS_ before that, so this call waits on whatever releases the runnable it
        // installed.
        ttsNext(tts, new TtsScpHelper(ct) {

            @Override
            public void run() {
                Log.d("xxx_NuwaAPIAgent", "free:" + cdl);
                cdl.countDown();
            }
        });
        try {
            Log.d("xxx_NuwaAPIAgent", "wait:" + ct);
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
    }

    /**
     * 同步播放动作，阻塞直到播放完成，如果上次动作没有播放完，会被终止
     *
     * @param name 动作名字
     */
    void motionPlaySync(String name, Script.MotionCallback cb) {
        mMotionCallback = cb;
        motionPlaySync(name);
    }

    void motionPlaySync(String name_) {
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        motionNext(name_, new MotionScpHelper(ct) {

            @Override
            public void run() {
                Log.d("xxx_NuwaAPIAgent", "free:" + cdl);
                cdl.countDown();
            }
        });
        try {
            Log.d("xxx_NuwaAPIAgent", "wait:" + ct);
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
    }

    void askUser(Script.MixResultCallback cb) {
        Log.d("xxx_NuwaAPIAgent", "+askUser");
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        mMixResultCallback = cb;

        mNotifyMixResult_ = new Runnable() {
            @Override
            public void run() {
                ct.countDown();
            }
        };

        startMixUnderstand();

        try {
            Log.d("xxx_NuwaAPIAgent", "await-" + ct);
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
        Log.d("xxx_NuwaAPIAgent", "-askUser");
    }

    //问问题，阻塞直到收到语音为止
    void askUser(String question, Script.RecognizeCallback cb) {
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        mRecognizeCallback = cb;

        mNotifyRecognize_ = new Runnable() {
            @Override
            public void run() {
                ct.countDown();
            }
        };

        // The question is spoken to the end before listening starts. mNotifyRecognize_ is
        // installed before this, so an early result still releases the latch.
        ttsPlaySync(question);
        startSpeech2Text(false);

        try {
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
    }

    //问问题，阻塞直到收到语音理解结果为止
    void askUser2(String question, Script.MixResultCallback cb) {
        Log.d("xxx_NuwaAPIAgent", "+askUser2");
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);

        synchronized (mLockMixmode) {
            mMixResultCallback = cb;

            mNotifyMixResult_ = new Runnable() {
                @Override
                public void run() {
                    ct.countDown();
                }
            };
        }

        // The question finishes playing before mix understanding starts. The callback and runnable
        // are already installed under the lock, so an early result is not lost.
        ttsPlaySync(question);
        startMixUnderstand();

        try {
            Log.d("xxx_NuwaAPIAgent", "await-" + ct);
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
        Log.d("xxx_NuwaAPIAgent", "-askUser2");
    }

    void askWakeUpSync(Script.WakeUpCallback cb) {
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        mWakeUpCallback = cb;

        mNotifyWakeUp_ = new Runnable() {
            @Override
            public void run() {
                ct.countDown();
            }
        };

        startWakeUp(true);

        try {
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
    }

    /**
     * 启动activity
     *
     * @param intent      需要启动的activity
     * @param requestCode 请求码
     */
    void startActivity(Intent intent, int requestCode) {
        final Intent i = intent;
        final int rc = requestCode;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // The request code is added to the caller's own Intent object on the handler
                // thread.
                i.putExtra("requestCode", rc);
                send2Svr(i);
            }
        });
    }

//其他  ====================================================================

    /**
     * 显示悬浮窗
     */
    public void showWindow(boolean anim_) {
        final boolean anim = anim_;
        Log.d("xxx_NuwaAPIAgent", "!!! showWindow:" + anim);
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // With SDK type 1 the flag is passed as the text "true" or "false". Otherwise it
                // picks between two separate window commands.
                if (mNuwaSdkType == 1) {
                    sendByCM("showWindow", String.valueOf(anim));
                } else {
                    if (anim) {
                        send2Svr(new String[]{"window", "fade_in"}, null, 1);
                    } else {
                        send2Svr(new String[]{"window", "on"}, null, 1);
                    }
                }
            }
        });
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideWindow(boolean anim_) {
        Log.d("xxx_NuwaAPIAgent", "!!! hideWindow:" + anim_);
        final boolean anim = anim_;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // With SDK type 1 the flag is passed as the text "true" or "false". Otherwise it
                // picks between two separate window commands.
                if (mNuwaSdkType == 1) {
                    sendByCM("hideWindow", String.valueOf(anim));
                } else {
                    if (anim) {
                        send2Svr(new String[]{"window", "fade_out"}, null, 1);
                    } else {
                        send2Svr(new String[]{"window", "off"}, null, 1);
                    }
                }
            }
        });
    }

    /**
     * 锁定或者解锁悬浮窗
     */
    public void lockWindow(boolean bLock_) {
        Log.d("xxx_NuwaAPIAgent", "!!! lockWindow:" + bLock_);
        final boolean bLock = bLock_;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bLock) {
                    send2Svr(new String[]{"window", "window_lock"}, null, 1);
                } else {
                    send2Svr(new String[]{"window", "window_unlock"}, null, 1);
                }
            }
        });
    }

//后台下载 =====================================================================

    /**
     * 准备（下载）动作
     */
    public void motionPrepare(String name_) {
        // Resets the loading flags so motionPlay() refuses to play until loading succeeds again.
        bMotionLoading = true;
        bMotionLoadingOk = false;
        final String name = name_;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("motionPrepare", name);
                } else {
                    send2Svr(new String[]{"motion", "motion_prepare", "motion_name", name}, 1);
                }
            }
        });
    }

    /**
     * 通过Uri准备（下载）动作
     */
    public void motionPrepare(Uri motionUri, String type, Uri videoUri) {
        // Resets the loading flags so motionPlay() refuses to play until loading succeeds again. A
        // null videoUri is sent as an empty string.
        bMotionLoading = true;
        bMotionLoadingOk = false;
        final Uri _motionUri = motionUri;
        final Uri _videoUri = videoUri;
        final String _type = type;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // This overload always uses send2Svr, whatever mNuwaSdkType is.
                send2Svr(new String[]{"motion", "motion_uri_prepare",
                        "motion_uri", _motionUri.toString(),
                        "motion_type", _type,
                        "video_uri", _videoUri != null ? _videoUri.toString() : ""
                }, 1);
            }
        });
    }

    /**
     * 播放已经下载好动作，若未先调用motionPrepare，返回false,否则异步调用后返回true
     */
    public boolean motionPlay() {
        // Both flags must be set. motionPrepare sets bMotionLoadingOk to false, so this returns
        // false until it becomes true. A true result only means the command was posted, not that
        // playback started.
        if (bMotionLoading && bMotionLoadingOk) {
            mSendAIDLHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mNuwaSdkType == 1) {
                        sendByCM("motionPlay");
                    } else {
                        send2Svr(new String[]{"motion", "motion_prepare_play"}, 1);
                    }
                }
            });
            return true;
        } else {
            Log.d("xxx_NuwaAPIAgent", "must call motionPrepare(\"xxx\") api first!");
            return false;
        }
    }

    /**
     * 播放动作
     *
     * @param bShow 播放动作前是否先淡入悬浮窗
     */
    public void motionPlay(String name_, boolean bShow) {
        // Set before posting, so a following motionNext sees the motion as playing and stops it
        // first.
        bMotionPlaying = true;
        final String name = name_;
        final boolean show = bShow;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("motionPlay", name, String.valueOf(show));
                } else {
                    if (show) {
                        send2Svr(new String[]{"motion", "motion_start_fadein", "motion_name", name}, 1);
                    } else {
                        send2Svr(new String[]{"motion", "motion_start", "motion_name", name}, 1);
                    }
                }
            }
        });
    }

    /**
     * 播放指定路径下的动作
     *
     * @param path 动作路径
     */
    public void motionPlay(String name_, boolean bShow, String path) {
        bMotionPlaying = true;
        final String name = name_;
        final boolean show = bShow;
        final String _path = path;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("motionPlay", name, String.valueOf(show), _path);
                } else {
                    if (show) {
                        send2Svr(new String[]{"motion", "motion_start_fadein_in_path", "motion_name", name, _path}, 1);
                    } else {
                        send2Svr(new String[]{"motion", "motion_start_in_path", "motion_name", name, _path}, 1);
                    }
                }
            }
        });
    }

    /**
     * 通过Uri播放动作，type只能是"bin"或"script"
     */
    public void motionPlay(Uri motionUri, String type, Uri videoUri) {
        // Validation happens on the caller's thread before any state changes. TextUtils.equals
        // treats null as unequal, so a null type throws too. motionUri must be non-null.
        if (!TextUtils.equals(type, "bin") && !TextUtils.equals(type, "script")) {
            throw new IllegalArgumentException("Param \"type\" is wrong.");
        }
        bMotionPlaying = true;
        final String _motionUri = motionUri.toString();
        final String _videoUri = videoUri != null ? videoUri.toString() : "";
        final String _type = type;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("motionPlayByUri", _motionUri, _type, _videoUri);
                } else {
                    send2Svr(new String[]{"motion", "motion_start_by_uri",
                            "motion_uri", _motionUri,
                            "motion_type", _type,
                            "video_uri", _videoUri
                    }, 1);
                }
            }
        });
    }

    /**
     * 播放已经与video同步的动作
     *
     * @param name_in_assets_folder assets中的动作名，包含路径分隔符时按文件路径读取
     * @param mp4_path              需要同步的视频文件
     * @param auto_fadein           播放动作前是否先淡入悬浮窗
     * @return 无法读取动作文件时返回false,否则返回true
     */
    public boolean motionPlayLocal(String name_in_assets_folder, String mp4_path, boolean auto_fadein) {
        final boolean auto_fadein_ = auto_fadein;
        byte[] motion_bins;
        // A name containing the path separator is read from the file system. Any other name is
        // read from assets. For example, "a/b.bin" is a file and "b.bin" is an asset.
        if (name_in_assets_folder.contains(File.separator)) {
            motion_bins = read(new File(name_in_assets_folder));
        } else {
            motion_bins = getAssetsBytes(name_in_assets_folder);
        }

        // A null or empty result returns false without setting bMotionPlaying or posting anything.
        if (motion_bins == null || motion_bins != null && motion_bins.length == 0) {
            Log.d("xxx_NuwaAPIAgent", "motionPlayLocal: can not load " + name_in_assets_folder);
            return false;
        }
        bMotionPlaying = true;
        final String motion_name_ = name_in_assets_folder;
        final String video_path_ = mp4_path;
        final byte[] motion_bins_ = motion_bins;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (auto_fadein_) {
                    // The motion bytes are loaded on the calling thread; only the send happens on
                    // the handler thread. This path always uses send2Svr, whatever mNuwaSdkType
                    // is.
                    send2Svr(new String[]{"motion", "motion_start_fadein_in_by_bin", "motion_name", motion_name_, video_path_}, motion_bins_, 1);
                } else {
                    send2Svr(new String[]{"motion", "motion_start_by_bin", "motion_name", motion_name_, video_path_}, motion_bins_, 1);
                }

            }
        });
        return true;
    }

    byte[] getAssetsBytes(String fname) {
        byte[] result = null;
        try {
            InputStream is = mCx.getAssets().open(fname);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] bytes = new byte[8 * 1024];
            int len = 0;

            while ((len = is.read(bytes)) != -1) {
                bout.write(bytes, 0, len);
            }
            // result is assigned only after the whole asset has been copied, so any failure,
            // including a missing asset, returns null rather than partial bytes.
            result = bout.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("xxx_NuwaAPIAgent", "error! " + e.getMessage());
        }
        return result;
    }

    byte[] read(File file) {
        ByteArrayOutputStream baos = null;
        FileInputStream fin = null;
        try {
            byte[] buffer = new byte[4096];
            baos = new ByteArrayOutputStream();
            fin = new FileInputStream(file);
            int len = 0;
            while ((len = fin.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                }
            }
        }
        // on failure, whatever was read so far is returned
        return baos.toByteArray();
    }

    /**
     * Copies the asset to the root of external storage, overwriting any file with that name.
     * Errors are only logged.
     */
    private void copyFile() {
        AssetManager assetManager = mCx.getAssets();
        InputStream in;
        try {
            in = assetManager.open("ansen.mp4");
            String newFileName = Environment.getExternalStorageDirectory() + "/"
                    + "ansen.mp4";

            OutputStream out = new FileOutputStream(newFileName);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("xxx_NuwaAPIAgent", e.getMessage());
        }
    }
}
