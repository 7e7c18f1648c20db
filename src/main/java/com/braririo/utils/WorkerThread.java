/*
 * Runs an Android Looper on its own thread and exposes its Handler so other threads can send
 * messages or post Runnables to it, with subclasses hooking handleMessage, onBeforeThreadStart and
 * onExitThread. m_Flags tracks the lifecycle: RUNNING once run has set up the looper and handler,
 * EXITING after exit is requested, EXITED after run returns. exit queues MSG_EXIT, which quits the
 * looper from inside the thread. Before run creates the handler and after the exit message clears
 * it, the send and post methods log an error and return false.
 */
package com.braririo.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * One-Thread-One-EventQueue
 */
public class WorkerThread extends Thread {
    /**
     * Reserved what code for exit requests; subclass message codes must avoid -1.
     */
    private final static int MSG_EXIT = -1;
    private final static int FLAG_RUNNING = 0x01;
    private final static int FLAG_EXITING = 0x02;
    private final static int FLAG_EXITED = 0x04;
    /**
     * volatile because it is written on the worker thread and read from caller threads.
     */
    private volatile Handler m_Handler;
    private volatile int m_Flags;
    protected String TAG = "xxx_???";

    public WorkerThread(String taskname) {
        super(taskname);
        TAG = taskname;
    }

    /**
     * Only the first call acts, marking EXITING; if the loop is running it queues MSG_EXIT, and if
     * run has not reached setup yet, run sees EXITING and returns without preparing a looper.
     */
    public final synchronized void exit() {
        if ((m_Flags & (FLAG_EXITING | FLAG_EXITED)) == 0) {
                m_Flags |= FLAG_EXITING;
                if ((m_Flags & FLAG_RUNNING) != 0) {
                    m_Handler.sendEmptyMessage(MSG_EXIT);
                }
        }
    } // exit()

    public final Handler getHandler() {
        return m_Handler;
    } // getHandler()

    /**
     * Overrides should call super so MSG_EXIT still stops the loop. onExitThread runs on this
     * thread before quit, quit drops messages still queued, and clearing m_Handler makes later
     * sends return false.
     */
    protected void handleMessage(Message msg) {
        if (msg.what == MSG_EXIT) {
            Log.d(TAG,"send exit signal to worker thread *******************");
            onExitThread();
            Looper.myLooper().quit();
            m_Handler = null;
        }
    } // handleMessage()

    public final boolean hasMessages(int what) {
        // Copied into a local so a concurrent clear to null between the check and the call cannot
        // cause a NullPointerException.
        Handler handler = m_Handler;
        if (handler != null) {
            return handler.hasMessages(what);
        }
        return false;
    } // hasMessages()

    public final boolean isExiting() {
        return (m_Flags & FLAG_EXITING) != 0;
    } // isExiting()

    public final boolean isRunning() {
        return (m_Flags & FLAG_RUNNING) != 0;
    } // isRunning()

    public final void removeMessages(int what) {
        Handler handler = m_Handler;
        if (handler != null) {
            handler.removeMessages(what);
        }
    } // removeMessages()

    public final void removeCallbacks(Runnable runnable) {
        Handler handler = m_Handler;
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }


    /**
     * Setup holds the same lock as exit, so an exit either comes first and run returns at once, or
     * sees RUNNING and queues MSG_EXIT. Looper.loop blocks until that message quits it.
     */
    public final void run() {
        Log.d(TAG,"Thread start+++++++++++++++++++++++++++++++++++++++*****");
        try {
            synchronized (this) {
                if ((m_Flags & FLAG_EXITING) != 0) {
                    return;
                }

                Looper.prepare();

                // The no-argument Handler binds to the looper just prepared on this thread, so
                // every message is handled here.
                m_Handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        WorkerThread.this.handleMessage(msg);
                    }
                };
                m_Flags |= FLAG_RUNNING;
                onBeforeThreadStart();
            }

            Looper.loop();
        } catch (Throwable e) {
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!! error! Unhandled exception in thread" , e);
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!! error! Unhandled exception in thread" , e);
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!! error! Unhandled exception in thread" , e);
            e.printStackTrace();
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!! error! Unhandled exception in thread" , e);
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!! error! Unhandled exception in thread" , e);
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!! error! Unhandled exception in thread" , e);
        } finally {
            // Runs even when an exception escapes the loop, so isRunning turns false and further
            // exit calls do nothing.
            m_Flags &= ~(FLAG_RUNNING | FLAG_EXITING);
            m_Flags |= FLAG_EXITED;
        }
        Log.d(TAG,"Thread end---------------------------------------*****");
    }

    public boolean sendMessage(int what) {
        return sendMessage(what, 0, 0, null, 0, false);
    } // sendMessage()

    public boolean sendMessage(int what, long delay) {
        return sendMessage(what, 0, 0, null, delay, false);
    } // sendMessage()

    /**
     * With replace true, pending messages with the same what are removed before this one is
     * queued.
     */
    public boolean sendMessage(int what, long delay, boolean replace) {
        return sendMessage(what, 0, 0, null, delay, replace);
    } // sendMessage()

    public boolean sendMessage(int what, int arg1, int arg2, Object obj) {
        return sendMessage(what, arg1, arg2, obj, 0, false);
    } // sendMessage()

    public boolean sendMessage(int what, int arg1, int arg2, Object obj, long delay) {
        return sendMessage(what, arg1, arg2, obj, delay, false);
    } // sendMessage()

    public boolean sendMessage(int what, int arg1, int arg2, Object obj, boolean replace) {
        return sendMessage(what, arg1, arg2, obj, 0, replace);
    } // sendMessage()

    /**
     * Returns false without queuing when the handler is not yet created or already cleared.
     */
    public boolean post(Runnable r) {
        if (m_Handler==null) {
            Log.d(TAG,"error! post m_Handler:"+m_Handler);
        }
        Handler handler = m_Handler;
        if (handler != null )
            return handler.post(r);
        else
        return false;
    }

    public boolean post(Runnable r, long delay) {
        if (m_Handler==null) {
            Log.d(TAG,"error! post m_Handler:"+m_Handler);
        }
        Handler handler = m_Handler;
        if (handler != null )
            return  handler.postDelayed(r, delay);
        else
        return false;
    }


    /**
     * The new message is obtained before the removal, so replace drops only older queued ones; for
     * example replace true with delay 500 leaves just this message, due in 500 ms. A delay of zero
     * or less sends at once.
     */
    public final boolean sendMessage(int what, int arg1, int arg2, Object obj, long delay, boolean replace) {
        Handler handler = m_Handler;
        if (m_Handler==null) {
            Log.e(TAG,"error! post m_Handler:"+m_Handler);
        }

        if (handler != null) {
            Message msg = handler.obtainMessage(what, arg1, arg2, obj);
            if (replace) {
                handler.removeMessages(what);
            }
            if (delay <= 0) {
                return handler.sendMessage(msg);
            } else {
                return handler.sendMessageDelayed(msg, delay);
            }
        }
        return false;
    } // sendMessage()

    /**
     * Called on the worker thread while holding its lock, after the handler exists and just before
     * the loop starts.
     */
    protected void onBeforeThreadStart() {
    } // onBeforeThreadStart()

    /**
     * Called on the worker thread while handling MSG_EXIT, before the looper quits.
     */
    protected void onExitThread() {
    } // onExitThread()
}
