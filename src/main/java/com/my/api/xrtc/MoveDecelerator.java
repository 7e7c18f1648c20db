/*
 * Eases a velocity down to zero on its own HandlerThread. start() supplies x and y speeds, a
 * duration and a curve exponent; each message computes scaled speeds, hands them to the listener
 * and reschedules itself 200 ms later. All state travels inside the message as a comma-joined
 * string, so a new start() or a stop() only has to drop pending messages. The listener is called
 * on the worker thread.
 */
package com.my.api.xrtc;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class MoveDecelerator {


    public interface OnMoveValueChangedListener{
        void onValueChanged(float xSpeed, float ySpeed);
    }

    private Handler mHandler;
    private HandlerThread mWorkerThread;
    private static final int ACTION_UPDATE = 1;
    private OnMoveValueChangedListener mListener;

    public MoveDecelerator() {
        mWorkerThread = new HandlerThread("MoveDecelerator");
        mWorkerThread.start();

        mHandler = new Handler(mWorkerThread.getLooper()) {
          @Override
            public void handleMessage(Message msg) {
              if (msg.what == ACTION_UPDATE) {
                  // time advanced per update
                  float deltaTime = 0.1f + 0.1f;
                  String data = (String) msg.obj;
                  // Fields are, in order: start x speed, start y speed, maxTime, deceleration and
                  // the elapsed time, as written by scheduleDelayed.
                  String[] values = data.split(",");
                  float xSpeed = Float.valueOf(values[0]);
                  float ySpeed = Float.valueOf(values[1]);
                  float maxTime = Float.valueOf(values[2]);
                  float deceleration = Float.valueOf(values[3]);
                  float currentTime = Float.valueOf(values[4]);

                  // Reached on entry only when the elapsed time already equals or exceeds maxTime,
                  // for example when maxTime is 0 or less.
                  if (currentTime >= maxTime) {
                      if (mListener != null) {
                          mListener.onValueChanged(0, 0);
                      }
                  } else {
                      // Time is taken one step ahead and capped at maxTime, so the first callback
                      // already shows reduced speed. With maxTime 1 and deceleration 1, time 0.2
                      // gives 0.8^2 = 0.64, so a speed of 10 becomes 6.4.
                      float speedMultiplier = computeDecelerateMultiplier(deceleration, maxTime, Math.min(currentTime + deltaTime, maxTime));
                      float currentXSpeed = xSpeed * speedMultiplier;
                      float currentYSpeed = ySpeed * speedMultiplier;

                      if (mListener != null) {
                          // Tiny speeds are snapped to 0 so the run ends instead of creeping
                          // toward zero forever.
                          if (Math.abs(currentXSpeed) < 0.01) {
                              currentXSpeed = 0;
                          }

                          if (Math.abs(currentYSpeed) < 0.01) {
                              currentYSpeed = 0;
                          }

                          mListener.onValueChanged(currentXSpeed, currentYSpeed);
                      }

                      // At the capped final time the multiplier is 0, so both speeds reach 0 and
                      // rescheduling stops.
                      if (currentXSpeed != 0 || currentYSpeed != 0) {
                          scheduleDelayed(xSpeed, ySpeed, maxTime, deceleration, currentTime + deltaTime, 200);
                      }
                  }
              }
            }
        };
    }

    public void setOnMoveValueChangedListener(OnMoveValueChangedListener listener) {
        mListener = listener;
    }

    private void scheduleDelayed(float xSpeed, float ySpeed, float maxTime, float deceleration, float currentTime, long timeDelay) {
        Message msg = mHandler.obtainMessage();
        msg.what = ACTION_UPDATE;
        msg.obj = xSpeed + "," + ySpeed + "," + maxTime + "," + deceleration + "," + currentTime;
        mHandler.sendMessageDelayed(msg, timeDelay);
    }

    public void start(float xSpeed, float ySpeed, float maxTime, float deceleration) {
        // Drops any run in progress so only one sequence of updates is ever queued.
        mHandler.removeMessages(ACTION_UPDATE);
        scheduleDelayed(xSpeed, ySpeed, maxTime, deceleration, 0, 0);
    }

    public void stop() {
        mHandler.removeMessages(ACTION_UPDATE);
    }

    public void release() {
        mHandler.removeMessages(ACTION_UPDATE);
        // quitSafely lets already-due messages finish; messages sent after this are not delivered.
        mWorkerThread.quitSafely();
    }

    /**
     * Returns (1 - time/maxTime)^(2p): 1 at time 0 and 0 at maxTime. p = 0.5 falls linearly, while
     * larger p falls faster early on.
     */
    private float computeDecelerateMultiplier(float p, float maxTime, float time) {
        return (float) Math.pow(1.0 - time / maxTime, 2 * p);
    }


}
