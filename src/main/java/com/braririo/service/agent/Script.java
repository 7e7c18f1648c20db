/*
 * Builds an ordered queue of robot steps (speech, questions, motion, touch, PIR, grammar building
 * and plain Runnables) and then runs them one at a time on a pool thread. The builder methods add
 * steps to mEventQueue while the script is IDLE. startAsync() sets START, and a pool thread then
 * marks RUNNING and polls and runs each step until the queue is empty, runs the doFinally cleanup
 * and ends in FINISH. Most steps block inside a synchronous robot call, and touch() and pir()
 * block on a latch that touchEnd(), pirEnd() or cancel() releases from another thread. While
 * RUNNING, tts, ask, ask2, play and the repeat methods push steps to the head of the queue so they
 * run next. State is set to IDLE only in the constructor, so after a run the builders that require
 * IDLE return null.
 */
package com.braririo.service.agent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.braririo.service.script.GrammarScp;
import com.braririo.service.script.MotionScp;
import com.braririo.service.script.ScpRunnable;
import com.braririo.service.script.TouchScp;
import com.braririo.service.script.TtsScp;
import com.braririo.service.script.WakeupScp;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Script {
    static final String TAG = "xxx_Script";

    /**
     * Shared by every instance: at most four script runs or AsyncRun tasks execute at once, and a
     * step blocked in touch() or pir() keeps one of the four threads busy until it is released.
     */
    static ExecutorService gPool = Executors.newFixedThreadPool(4 );

    /**
     * IDLE until startAsync(), START until a pool thread picks the run up, RUNNING while steps
     * run, CANCEL after cancel(), and FINISH once the loop has ended.
     */
    public enum State {
        IDLE, START, RUNNING,CANCEL,FINISH
    }

    public enum SCPTYPE {
        SCP_TTS, SCP_ASK, SCP_GRAMMAR, SCP_WAKEUP, SCP_MOTION, SCP_TOUCH, SCP_PIR, SCP_MP4, SCP_MP3
    }

    Context mCx;
    NuwaRobotAPI mRobot;
    /**
     * Pending steps in run order, with the head running next; a concurrent queue because builders,
     * repeat methods and cancel() can reach it from other threads while the pool thread polls it.
     */
    Queue<Runnable> mEventQueue = new ConcurrentLinkedQueue<Runnable>();
    /**
     * Empty until a run starts, then the run thread's name and id; it is the key that gc() and
     * cancel() hand to the robot's wait pools.
     */
    String mNotifyKey = "";
    /**
     * Maps scriptId to step; filled by buildTable() at the start of a run and read by repeat().
     */
    HashMap<Integer, Runnable> mEventTable = new HashMap<>();
    /**
     * Holds the step that ran before mCurrentEvent; it is updated in the loop in startAsync() just
     * before each poll.
     */
    Runnable mPreviousEvent;
    Runnable mCurrentEvent;
    /**
     * Snapshot of the queue, taken once when the run starts and read by repeatByIndex().
     */
    Runnable [] mOriginalEventQueue;
    /**
     * Cleanup set by doFinally(); whichever of cancel() or the end of the run reaches it first
     * runs it and then sets it to null.
     */
    Runnable mCleanUp;

    /**
     * Set only once a blocking touch() or pir() step has started; touchEnd() and pirEnd() release
     * it, and so does cancel().
     */
    volatile CountDownLatch mTouchWait;
    /**
     * Same role as mTouchWait, but for pir() steps; pirEnd() or cancel() releases it.
     */
    volatile CountDownLatch mPIRWait;
    String mMotion;

    // constructor
    public Script(Context cx) throws Exception {
        // The robot API singleton must already exist, or construction fails. The shared pool is
        // rebuilt here if deinit() has nulled it.
        mCx = cx;
        mRobot = NuwaRobotAPI.getInst();
        if (mRobot == null) {
            throw new Exception("Need to do NuwaRobotAPI init first !!!");
        }

        if (gPool == null) {
            gPool = Executors.newFixedThreadPool(4 );
        }

        mStateOfScript = Script.State.IDLE;
    }

    State mStateOfScript;

    /**
     * Shuts down the pool that every Script shares. shutdown() lets tasks already submitted finish
     * but accepts no new ones, and the null field makes the next constructor build a fresh pool.
     */
    public static void deinit() {
        if (gPool != null) {
            gPool.shutdown();
            gPool = null;
        }
    }

    // --------------------------------------------------------------------------------------
    public Script exRobotListener(RobotEventListener listener) {
        // Forwards straight to the robot API and returns this for chaining, in any state.
        mRobot.extraRobotEventListener(listener);
        return this;
    }
    public Script exVoiceListener(VoiceEventListener listener) {
        mRobot.extraVoiceEventListener(listener);
        return this;
    }

    /**
     * Logs the running step as entry 0, then every queued step numbered from 1, with its type and
     * its text or motion where it has one.
     */
    public void debug() {
        Log.d(TAG, "============================================================");
        if (mCurrentEvent != null && mCurrentEvent instanceof ScpRunnable) {
            ScpRunnable v = (ScpRunnable) mCurrentEvent;
            debug(v);
        }

        int cnt = 0;
        for (Runnable r : mEventQueue) {
            ++cnt;
            if (r instanceof ScpRunnable) {
                ScpRunnable v = (ScpRunnable) r;

                if (v instanceof TtsScp) {
                    TtsScp x = (TtsScp) v;
                    Log.d(TAG, cnt + ". " + v.type + ", txt:" + x._tts);
                } else if (v instanceof MotionScp) {
                    MotionScp x = (MotionScp) v;
                    Log.d(TAG, cnt + ". " + v.type + ", motion:" + x._motion);
                } else if (v instanceof TouchScp) {
                    TouchScp x = (TouchScp) v;
                    Log.d(TAG, cnt + ". " + v.type);
                } else if(v instanceof WakeupScp){
                    WakeupScp w = (WakeupScp)v;
                    Log.d(TAG,cnt + ". " + v.type);
                }else {
                    Log.d(TAG, cnt + ". " + v);
                }
            } else {
                Log.d(TAG, cnt + ". " + r);
            }
        }

        Log.d(TAG, "============================================================");
    }

    /**
     * Logs only speech, motion and touch steps; any other kind, and null, produce no line.
     */
    public void debug(ScpRunnable r) {
        if (r != null) {
            if (r instanceof TtsScp) {
                TtsScp v = (TtsScp) r;
                Log.d(TAG, "0. " + r.type + ", txt:" + v._tts);
            } else if (r instanceof MotionScp) {
                MotionScp x = (MotionScp) r;
                Log.d(TAG, "0. " + r.type + ", motion:" + x._motion);
            } else if (r instanceof TouchScp) {
                TouchScp x = (TouchScp) r;
                Log.d(TAG, "0. " + r.type);
            }
        }
    }

    /**
     * Only one cleanup is kept, so a second call replaces the first.
     */
    public Script doFinally(Runnable r) {
        mCleanUp = r;
        return this;
    }
    public Script pirEnd() {
        // Does nothing until a pir() step has created its latch. After that it stops the robot's
        // PIR call and counts the latch down, so the waiting step returns and the run moves on.
        if (mPIRWait != null) {
            mRobot.pirEnd();
            mPIRWait.countDown();
        }
        return this;
    }
    // --------------------------------------------------------------------------------------
    // Dynamic callback
    // --------------------------------------------------------------------------------------
    public interface PIRCallback {
        void onPIR(int status);
    }
    /**
     * The queued step registers cb and then holds its pool thread until pirEnd() or cancel()
     * counts the latch down; an interrupt also ends the wait and is only logged. Outside IDLE, or
     * with a null cb, nothing is added and null is returned.
     */
    public Script pir(PIRCallback cb)
    {
        // available only at IDLE
        if (isValidState() == false) {
            return null;
        }
        if (cb == null) {
            return null;
        }

        mEventQueue.add(new Runnable() {
            @Override
            public void run() {
                // A fresh latch on each run of the step, so a repeated pir step waits again even
                // though the earlier latch was already released.
                mPIRWait = new CountDownLatch(1);
                mRobot.pir(cb);
                try {
                    mPIRWait.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e(TAG, "error! " + e.getMessage());
                }
            }
        });
        return this;
    }
    /**
     * Unlike pir(), the step waits on no latch; it returns as soon as mRobot.pirOnce returns.
     */
    public Script pirOnce(PIRCallback cb) {
        // available only at IDLE
        if (isValidState() == false) {
            return null;
        }
        if (cb == null) {
            return null;
        }

        mEventQueue.add(new Runnable() {
            @Override
            public void run() {
                mRobot.pirOnce(cb);
            }
        });
        return this;
    }

    /**
     * Appends a copy of s's pending steps after this script's own: this [A] chained with s [X, Y]
     * gives [A, X, Y], and s keeps its own queue. Only s is checked for IDLE, and null is returned
     * if s is null or not IDLE.
     */
    public Script chain(Script s) {
        if (s != null && s.mStateOfScript == State.IDLE) {
            Queue<Runnable> ops = s.mEventQueue;
            Runnable [] arry = ops.toArray( new Runnable[0]);

            for (Runnable r : arry) {
                mEventQueue.add(r);
            }

            return this;
        }
        Log.d(TAG, "chain: op is in wrong state:" + (s != null ? s.mStateOfScript : null));
        return null;
    }

    /**
     * Each of s's steps is put at the head in turn, so they end up in reverse order in front of
     * the existing ones: s [X, Y] inserted into [A] gives [Y, X, A].
     */
    public Script insert(Script s) {
        if (s != null && s.mStateOfScript == State.IDLE) {
            Queue<Runnable> ops = s.mEventQueue;
            Runnable [] arry = ops.toArray( new Runnable[0]);

            for (Runnable r : arry) {
                insert(r);
            }

            return this;
        }
        Log.d(TAG, "insert: op is in wrong state:" + (s != null ? s.mStateOfScript : null));
        return null;
    }

    public Script touchEnd() {
        // Does nothing until a touch() step has created its latch. A call after release still
        // reaches the robot, and counting down a latch already at zero has no effect.
        if (mTouchWait != null) {
            mRobot.touchEnd();
            mTouchWait.countDown();
        }
        return this;
    }

    public Script touchAsyncEnd() {
        // Goes straight to the robot with requestSensor(0), with no state or latch check.
        mRobot.requestSensor(0);
        return this;
    }
    /**
     * IDLE only, and callback is required. The step registers the callback and returns at once, so
     * the next step runs right away.
     */
    public Script touchAsync(final TouchCallback callback) {

        // available only at IDLE
        if (isValidState() == false) {
            return null;
        }
        if (callback == null) {
            return null;
        }

        mEventQueue.add(new TouchScp(SCPTYPE.SCP_TOUCH, callback) {
            public void run() {
                mRobot.touch(_cb);
            }

        });
        return this;
    }
    /**
     * IDLE only, and callback is required. The step registers the callback and then holds the pool
     * thread until touchEnd() or cancel() releases the latch; an interrupt also ends the wait and
     * is only logged.
     */
    public Script touch(final TouchCallback callback) {

        // available only at IDLE
        if (isValidState() == false) {
            return null;
        }
        if (callback == null) {
            return null;
        }

        mEventQueue.add(new TouchScp(SCPTYPE.SCP_TOUCH, callback) {
            public void run() {
                // A new latch on each run, so a repeated touch step waits again.
                mTouchWait = new CountDownLatch(1);
                mRobot.touch(_cb);
                try {
                    mTouchWait.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e(TAG, "error! " + e.getMessage());
                }
            }

        });
        return this;
    }

    /**
     * IDLE only, and callback is required. The step calls touchOnce and returns when that call
     * does, without waiting on a latch.
     */
    public Script touchOnce(final TouchCallback callback)  {

        // available only at IDLE
        if (isValidState() == false) {
            return null;
        }
        if (callback == null) {
            return null;
        }

        mEventQueue.add(new TouchScp(SCPTYPE.SCP_TOUCH, callback) {
            public void run() {
                mRobot.touchOnce(_cb);
            }

        });
        return this;
    }
    /**
     * IDLE only, and name and rule must not be empty; a null callback is accepted and passed
     * through. The step uses the synchronous build call, so the next step starts only after it
     * returns.
     */
    public Script buildGrammar(final String  name, final String  rule, final GrammarBuildCallback callback) {

        // available only at IDLE
        if (isValidState() == false) {
            return null;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(rule)) {
            return null;
        }

        mEventQueue.add(new GrammarScp(SCPTYPE.SCP_GRAMMAR, name, rule, callback) {
            public void run() {
                mRobot.buildGrammarSync(_v1, _v2, _cb);
            }

        });
        return this;
    }

    /**
     * Walks the whole queue to return its tail step, or null when the queue is empty.
     */
    public Runnable getLastScp() {
        // fetch last script
        Runnable r = null;

        for (Runnable v : mEventQueue) {
            r = v;
        }

        return r;
    }
    /**
     * Also works while RUNNING, unlike the IDLE-only builders: the motion then goes to the head
     * and plays right after the current step. In START, CANCEL or FINISH it adds nothing but still
     * returns this rather than null.
     */
    public Script play(final String  motion) {
        if (TextUtils.isEmpty(motion)) {
            return null;
        }

        // queue shared resources
        if (mStateOfScript == State.IDLE) {

            mEventQueue.add(new MotionScp(SCPTYPE.SCP_MOTION, motion) {
                public void run() {
                    mRobot.motionPlaySync(_motion);
                }

            });
        } else if (mStateOfScript == State.RUNNING) {

            insert(new MotionScp(SCPTYPE.SCP_MOTION, motion) {
                public void run() {
                    mRobot.motionPlaySync(_motion, null);
                }

            });
        }

        return this;
    }

    /**
     * Same queuing rule as play(String), but both motion and callback are required.
     */
    public Script play(final String  motion, final MotionCallback callback) {
        if (TextUtils.isEmpty(motion) || callback == null) {
            return null;
        }

        // queue shared resources
        if (mStateOfScript == State.IDLE) {
            mEventQueue.add(new MotionScp(SCPTYPE.SCP_MOTION, motion, callback) {
                public void run() {
                    mRobot.motionPlaySync(_motion, _cb);
                }

            });
        } else if (mStateOfScript == State.RUNNING) {
            insert(new MotionScp(SCPTYPE.SCP_MOTION, motion, callback) {
                public void run() {
                    mRobot.motionPlaySync(_motion, _cb);
                }

            });
        }

        return this;
    }
    /**
     * IDLE only. A null run is skipped, but this is still returned so chaining goes on.
     */
    public Script then(Runnable run) {
        // queue shared resources
        if (isValidState() == false) {
            return null;
        }
        if (run != null) {
            mEventQueue.add(run);
        }

        return this;
    }

    // --------------------------------------------------------------------------------------
    // Dynamic callback
    // --------------------------------------------------------------------------------------
    public interface TtsCallback {
        void onBeginOfSpeech();
        void onFinishOfSpeech();
        void onFail(String message);
    }
    public Script tts(final String  tts) {
        return tts(tts, null, null);
    }
    public Script tts(final String  tts, final TtsCallback callback) {
        return tts(tts, callback, null);
    }
    /**
     * Empty text returns null, and the state handling is the same as in play(). The step runs rb
     * first, if given, on the pool thread, then calls the synchronous speech method, so the
     * following step waits for that call to return.
     */
    public Script tts(final String  tts, final TtsCallback callback, final Runnable rb) {
        if (TextUtils.isEmpty(tts) ) {
            return null;
        }

        // queue shared resources
        if (mStateOfScript == State.IDLE) {

            mEventQueue.add(new TtsScp(SCPTYPE.SCP_TTS, tts, callback, rb) {
                public void run() {
                    if (_rb != null) {
                        _rb.run();
                    }

                    mRobot.ttsPlaySync(_tts, _cb3);
                }

            });
        } else if (mStateOfScript == State.RUNNING) {

            insert(new TtsScp(SCPTYPE.SCP_TTS, tts, callback, rb) {
                public void run() {
                    if (_rb != null) {
                        _rb.run();
                    }

                    mRobot.ttsPlaySync(_tts, _cb3);

                }

            });
        }

        return this;
    }

    public Script ttsAsync(final String  tts) {
        return ttsAsync(tts, null,null);
    }
    public Script ttsAsync(final String  tts, final Runnable rb) {
        return ttsAsync(tts, null, rb);
    }

    public Script ttsAsync(final String  tts, final TtsCallback callback) {
        return ttsAsync(tts, callback, null);
    }

    /**
     * IDLE only, and unlike tts() it never inserts while RUNNING. The step calls ttsPlayAsync
     * instead of ttsPlaySync, after running rb if given.
     */
    public Script ttsAsync(final String  tts, final TtsCallback callback, final Runnable rb) {
        // available only at IDLE
        if (isValidState() == false) {
            return null;
        }
        if (TextUtils.isEmpty(tts) ) {
            return null;
        }

        mEventQueue.add(new TtsScp(SCPTYPE.SCP_TTS, tts, callback, rb) {
            public void run() {
                if (_rb != null) {
                    _rb.run();
                }

                mRobot.ttsPlayAsync(_tts, _cb3);
            }

        });
        return this;
    }

    // --------------------------------------------------------------------------------------
    // Dynamic callback
    // --------------------------------------------------------------------------------------
    public interface WakeUpCallback {
        void onWakeUp(String range);
        void onFail(int error, String message);
    }
    public interface MixResultCallback {
        void onResult(VoiceEventListener.ResultType resultType, String result);
        void onFail(int error, String message);
    }
    public interface RecognizeCallback {
        void onResult(String result);
        void onFail(int error, String message);
    }
    public Script ask(final String text, final RecognizeCallback callback) {
        return ask(text, callback, null);
    }
    /**
     * Text and callback are required. The step, tagged SCP_ASK, runs rb first and then passes text
     * and callback to the robot's askUser; it queues or inserts by the same rule as play().
     */
    public Script ask(final String text, final RecognizeCallback callback, final Runnable rb) {
        if (TextUtils.isEmpty(text) || callback == null) {
            return null;
        }

        // queue shared resources
        if (mStateOfScript == State.IDLE) {
            mEventQueue.add(new TtsScp(SCPTYPE.SCP_ASK, text, callback, rb) {
                public void run() {
                    if (_rb != null) {
                        _rb.run();
                    }

                    mRobot.askUser(_tts, _cb1);
                }

            });
        } else if (mStateOfScript == State.RUNNING) {

            insert(new TtsScp(SCPTYPE.SCP_ASK, text, callback, rb) {
                public void run() {
                    if (_rb != null) {
                        _rb.run();
                    }

                    mRobot.askUser(_tts, _cb1);
                }

            });
        }

        return this;
    }

    public Script ask2(final String text, final MixResultCallback callback) {
        return ask2(text, callback, null);
    }
    /**
     * Same as ask(text, callback, rb), but it reports through a MixResultCallback by way of
     * askUser2.
     */
    public Script ask2(final String text, final MixResultCallback callback, final Runnable rb) {
        if (TextUtils.isEmpty(text) || callback == null) {
            return null;
        }

        // queue shared resources
        if (mStateOfScript == State.IDLE) {
            mEventQueue.add(new TtsScp(SCPTYPE.SCP_ASK, text, callback, rb) {
                public void run() {
                    if (_rb != null) {
                        _rb.run();
                    }

                    mRobot.askUser2(_tts, _cb2);
                }

            });
        } else if (mStateOfScript == State.RUNNING) {
            insert(new TtsScp(SCPTYPE.SCP_ASK, text, callback, rb) {
                public void run() {
                    if (_rb != null) {
                        _rb.run();
                    }

                    mRobot.askUser2(_tts, _cb2);
                }

            });
        }

        return this;
    }

    public Script ask(final MixResultCallback callback) {
        return ask(callback, null);
    }
    /**
     * Needs no text, so the step carries null as its text, and debug() logs it as "txt:null".
     */
    public Script ask(final MixResultCallback callback, final Runnable rb) {
        if (callback == null) {
            return null;
        }

        // queue shared resources
        if (mStateOfScript == State.IDLE) {
            mEventQueue.add(new TtsScp(SCPTYPE.SCP_ASK, null, callback, rb) {
                public void run() {
                    if (_rb != null) {
                        _rb.run();
                    }

                    mRobot.askUser(_cb2);
                }

            });
        } else if (mStateOfScript == State.RUNNING) {
            insert(new TtsScp(SCPTYPE.SCP_ASK, null, callback, rb) {
                public void run() {
                    if (_rb != null) {
                        _rb.run();
                    }

                    mRobot.askUser(_cb2);
                }

            });
        }

        return this;
    }

    // put a runnable at the head of the queue
    void insert(Runnable v) {
        // Rebuilds the queue while holding the lock that the run loop's poll also takes, so the
        // loop never polls it half rebuilt. For example, [A, B] with v inserted becomes [v, A, B].
        synchronized (mEventQueue) {
            Runnable [] arry = mEventQueue.toArray( new Runnable[0]);
            mEventQueue.clear();
            mEventQueue.add(v);
            for (Runnable r : arry) {
                mEventQueue.add(r);
            }
        }
    }

    private boolean hasPendingEvent() {
        // Holds the same lock as insert(), so the check does not land between its clear and its
        // re-adds.
        synchronized (mEventQueue) {
            return mEventQueue.isEmpty() == false;
        }
    }


    public interface GrammarBuildCallback {
        void onSuccess();
        void onFail(String message);
    }


    public Script wakeup  (WakeUpCallback cb) {
        return wakeup(cb, null);
    }
    /**
     * IDLE only, and cb is required. rb runs first, and then askWakeUpSync keeps the step busy
     * until that robot call returns.
     */
    public Script wakeup  (final WakeUpCallback cb, final Runnable rb)
    {
        // available only at IDLE
        if (isValidState() == false) {
            return null;
        }
        if (cb == null) {
            return null;
        }

        mEventQueue.add(new WakeupScp(SCPTYPE.SCP_WAKEUP, cb, rb) {
            public void run() {
                if (_rb != null) {
                    _rb.run();
                }

                mRobot.askWakeUpSync(_cb);
            }

        });
        return this;
    }

    // --------------------------------------------------------------------------------------
    // operator
    // --------------------------------------------------------------------------------------
    // cancel all/rest scp
    public void cancel() {
        // Can be called from any thread, in any state, including before a run starts.
        Log.d(TAG, "cancel all left events !!!");
        Log.d(TAG, "cancel all left events !!!");
        Log.d(TAG, "cancel all left events !!!");

        // set state to abort current Scp
        mStateOfScript  = State.CANCEL;
        // Emptying the queue makes hasPendingEvent() false, so the loop stops after the step now
        // running returns, and its finally block then changes CANCEL to FINISH.
        mEventQueue.clear();
        mEventTable.clear();

        // reset to ABORT all registered robot callback
        mRobot.clearAllCallback();

        // do cleanup jobs
        if (mCleanUp != null) {
            // The cleanup runs here on the calling thread, and the null that follows makes the run
            // loop's finally skip it.
            Log.d(TAG, "do cleanup !!!");
            mCleanUp.run();
            mCleanUp = null;
        }

        // check if free to abort
        mRobot.notifyWaitPools(mNotifyKey);
        // Releasing both latches lets a waiting touch() or pir() step return. mNotifyKey, passed
        // to notifyWaitPools just above, is still empty if the script never started.
        if (mTouchWait != null) {
            mTouchWait.countDown();
        }
        if (mPIRWait != null) {
            mPIRWait.countDown();
        }
    }

    // clean unused wait pools.
    // it's safe to reset/delete no-use wait pool.
    void gc() {
        // Works on the wait pools under this run's key only.
        mRobot.cleanUnusedWaitPools(mNotifyKey);
    }

    // ------------------------------------------workaround---------------------------------------
    void buildTable() {
        // Maps each queued ScpRunnable that has a node to its node's scriptId. Plain Runnables and
        // steps without a node are left out, and when two steps share an id the later one wins. It
        // is built once at the start of a run, so steps added later are not in it.
        Log.d(TAG, "+buildTable");
        mEventTable.clear();
        for (Runnable r : mEventQueue) {
            if (r instanceof ScpRunnable) {
                ScpRunnable v = (ScpRunnable) r;

                if (v.node != null) {
                    Log.d(TAG, "" + v.node.scriptId + ":" + v.toString());
                    mEventTable.put(v.node.scriptId, v);
                }
            }
        }
        Log.d(TAG, "-buildTable");
    }

    /**
     * The table exists only during a run, since cancel() and the end of the run clear it; an
     * unknown id does nothing. For example, if steps 5 and 6 are queued and step 6 is running,
     * repeat(5) puts step 5 at the head, so it runs again after 6 returns.
     */
    public Script repeat(int scriptId) {
        Log.d(TAG, "repeat:" + scriptId);

        Runnable current = mEventTable.get(scriptId);
        Log.d(TAG, ">>>>>> repeat:" + current);
        if (current != null) {
            insert(current);
        }
        return this;
    }

    /**
     * Puts the step now running back at the head, so the loop runs it again once it returns. It
     * returns that step, or null with the queue unchanged if no step has run yet.
     */
    public Runnable repeatCurrent() {
        Log.d(TAG, "+repeatCurrent:" + mCurrentEvent);

        if (mCurrentEvent != null) {
            Runnable [] arry = mEventQueue.toArray( new Runnable[0]);
            mEventQueue.clear();
            mEventQueue.add(mCurrentEvent);
            for (Runnable r : arry) {
                mEventQueue.add(r);
            }
        }
        Log.d(TAG, "-repeatCurrent:" + mCurrentEvent + ", queue:" + mEventQueue.size());

        return mCurrentEvent;
    }

    /**
     * From inside step B of [A, B, C], the queue holds [C] and the previous step is A, so this
     * gives [A, C]: A runs again, then C.
     */
    public Runnable repeatBefore() {
        Log.d(TAG, "+repeatBefore:" + mPreviousEvent);
        if (mPreviousEvent != null) {
            Runnable [] arry = mEventQueue.toArray( new Runnable[0]);
            mEventQueue.clear();
            mEventQueue.add(mPreviousEvent);
            for (Runnable r : arry) {
                mEventQueue.add(r);
            }
        }
        Log.d(TAG, "-repeatBefore:" + mPreviousEvent);

        return mPreviousEvent;
    }

    public Script repeatByIndex(int index) {
        // The index refers to the snapshot taken at start. With three steps, repeatByIndex(1) puts
        // the second step at the head, and repeatByIndex(3) does nothing.
        if (mOriginalEventQueue != null && mOriginalEventQueue.length > index) {
            insert(mOriginalEventQueue[index]);
        }
        return this;
    }

    // ------------------------------------------future run---------------------------------------
    public Future<Script> startAsync() {
        // START is set on the calling thread before the task is submitted, so the IDLE-only
        // builders refuse from here on, even while the task waits for a free pool thread. The
        // future yields this script once the queue is drained, and its get() wraps any exception a
        // step throws.
        mStateOfScript = State.START;
        return gPool.submit(new Callable<Script>() {

            @Override
            public Script call() throws Exception {
                Log.d("xxx_CDL", "\n+++ " + Thread.currentThread().getName() + ":" + Thread.currentThread().getId());

                //*********************************************************************************
                mNotifyKey = Thread.currentThread().getName() + ":" + Thread.currentThread().getId();
                // The table and the snapshot are taken once, before the first step, from the queue
                // as built; steps inserted later show up in neither.
                buildTable();
                mOriginalEventQueue = mEventQueue.toArray( new Runnable[0]);
                //*********************************************************************************

                try {
                // Each pass clears unused wait pools, marks RUNNING, remembers the step that just
                // finished as the previous one, takes the head under the queue lock and runs it on
                // this thread. Steps pushed to the head during a run are taken next.
                while (hasPendingEvent()) {
                    // remove unused CDL
                    gc();

                    mStateOfScript = State.RUNNING;
                    Log.d(TAG, "pre:" + mPreviousEvent + ", cur:" + mCurrentEvent);
                    if (mPreviousEvent != mCurrentEvent) {
                        mPreviousEvent = mCurrentEvent;
                        Log.d(TAG, "2pre:" + mPreviousEvent);
                    }
                    synchronized (mEventQueue) {
                        mCurrentEvent = mEventQueue.poll();
                    }
                    // The poll can return null if cancel() empties the queue between the emptiness
                    // check and the poll.
                    if (mCurrentEvent == null) {
                        break;
                    }

                    Log.d(TAG, "+script run in " + mCurrentEvent);
                    mCurrentEvent.run();
                    Log.d(TAG, "-script run in " + mCurrentEvent);
                }
                } finally {

                // do cleanup jobs
                if (mCleanUp != null) {
                    // Runs even when a step throws, unless cancel() has already run and cleared
                    // it.
                    mCleanUp.run();
                    mCleanUp = null;
                }

                // -----------------------------------------
                mStateOfScript = State.FINISH;
                // FINISH, not IDLE, keeps the IDLE-only builders refusing after a run, and
                // clearing the table makes repeat() find nothing from now on.
                mRobot.clearAllCallback();
                mEventTable.clear();
                }
                // -----------------------------------------

                Log.d("xxx_CDL", "--- " + Thread.currentThread().getName() + ":" + Thread.currentThread().getId());
                return Script.this;
            }
        });
    }

    /**
     * Blocks the caller until the run ends. Returns false after logging if a step throws or the
     * wait is interrupted, and true otherwise, including after cancel().
     */
    public boolean startSync() {
        mStateOfScript = State.START;
        Future future = startAsync();
        try {
            future.get();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error! " + e + ", " + e.getMessage());
            return false;
        }
    }

    // --------------------------------------
    // helper
    // --------------------------------------
    public interface TouchCallback {
        void onTouch(int isTouched, int sensorId);
    }

    public interface MotionCallback {
        void onPlay(String motion);
        void onPlayBack(String motion);
        void onCamera(String motion);
        void onComplete(String motion);
        void onStop(String motion);
        void onPause(String motion);
        void onFail(String motion);
    }


    public interface CameraPoseCallback {
        void onCameraPose(float[] pose);
    }



    public Script prepare() {
        return this;
    }
    // --------------------------------------------------------------------------------------
    // operation
    // --------------------------------------------------------------------------------------
    public State getState() {
        return mStateOfScript;
    }

    private boolean isValidState() {
        // Only IDLE counts as valid; START, RUNNING, CANCEL and FINISH all refuse.
        if (getState() != State.IDLE) {
            Log.d(TAG, "isValidState: false");
            return false;
        }
        return true;
    }

    public void AsyncRun(Runnable r) {
        // Runs r on the shared pool, where it competes with script runs for the four threads. Any
        // exception from handing it over, such as rejection by a shut-down pool or a null pool
        // after deinit(), is logged, not thrown.
        try {
            gPool.execute(r);
        } catch(Exception e){
            e.printStackTrace();
            Log.e(TAG, "error!" + e.getMessage() );
        }
    }
    public Future FuturnRun(Runnable r) {
        // Uses the same pool as AsyncRun, but returns the Future, whose get() reports anything r
        // throws.
        return gPool.submit(r);
    }

    public Future FuturnRunWithValue(Runnable r) {
        return gPool.submit(new Callable<Object >() {
            @Override
            public Object call() throws Exception {
                return "ok";
            }
        });
    }

    public Future<Boolean> map2(Runnable r) {
        return gPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return true;
            }
        });
    }
}
