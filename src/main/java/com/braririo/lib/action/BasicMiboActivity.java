/*
 * Keeps an idle timer on the main looper that shows a warning toast and then finishes the
 * activity. The timer restarts on each resume and each user interaction, and it is cancelled on
 * pause. A HomeWatcher runs from onCreate to onDestroy and a PanelWatcher runs from onResume to
 * onPause; their callbacks go to onHomePressed and to the abstract panel hooks. The status and
 * error hooks show toasts through runOnUiThread, and the two error hooks also finish the activity.
 * enableTimeout uses mMainHandler, which is only created in onCreate, so it must not be called
 * before super.onCreate.
 */
package com.braririo.lib.action;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.braririo.lib.action.util.HomeWatcher;
import com.braririo.lib.action.util.PanelWatcher;
import com.braririo.service.sdk.R;
import com.braririo.utils.Debug;

/**
 * Base activity that finishes itself after an idle period, shows a warning shortly before, and
 * passes home-button and panel events to subclasses.
 */
public abstract class BasicMiboActivity extends Activity {
    private static final String TAG = "BasicMiboActivity";

    /**
     * Both delays are measured from the same reset, so with these defaults the warning fires at 55
     * s, the activity finishes at 60 s, and the toast reports 5 seconds.
     */
    protected static final long DEFAULT_TIMEOUT_DURATION = 60 * 1000;
    protected static final long DEFAULT_TIMEOUT_WARNING_DURATION = 55 * 1000;
    /**
     * These are read only when resetTimeoutTimer posts the runnables, so a new value applies from
     * the next reset and not to timers already pending.
     */
    protected long mTimeoutDuration = DEFAULT_TIMEOUT_DURATION;
    protected long mTimeoutWarningDuration = DEFAULT_TIMEOUT_WARNING_DURATION;
    protected Handler mMainHandler;
    protected HomeWatcher mHomeWatcher;
    protected PanelWatcher mPanelWatcher;
    /**
     * While this is false, resetTimeoutTimer does nothing, so neither interaction nor onResume
     * re-arms the timer until enableTimeout(true) is called.
     */
    private boolean mIsEnableTimeout = true;


    /**
     * Long presses are ignored, and only a short press reaches onHomePressed, which finishes the
     * activity unless a subclass overrides it.
     */
    private HomeWatcher.OnHomePressedListener mOnHomePressedListener = new HomeWatcher.OnHomePressedListener() {
        @Override
        public void onHomePressed() {
            BasicMiboActivity.this.onHomePressed();
        }

        @Override
        public void onHomeLongPressed() {

        }
    };

    private PanelWatcher.OnPanelListener mOnPanelListener = new PanelWatcher.OnPanelListener() {
        @Override
        public void onPullDown() {
            BasicMiboActivity.this.onPanelPullDown();
        }

        @Override
        public void onPullUp() {
            BasicMiboActivity.this.onPanelPullUp();
        }
    };

    protected void onHomePressed() {
        Debug.logD(TAG, "onHomePressed");
        finish();
    }

    protected abstract void onPanelPullDown();

    protected abstract void onPanelPullUp();

    /**
     * Enabling re-arms both timers at full length straight away, while disabling cancels any
     * pending ones; both branches need mMainHandler from onCreate.
     */
    protected void enableTimeout(boolean isEnable) {
        mIsEnableTimeout = isEnable;
        if (isEnable) {
            resetTimeoutTimer();
        } else {
            mMainHandler.removeCallbacks(mTimeoutRunnable);
            mMainHandler.removeCallbacks(mTimeoutWarningRunnable);
        }
    }

    /**
     * Zero or negative values are logged and ignored, which keeps the previous duration, and
     * nothing is rescheduled here.
     */
    protected void setTimeoutDuration(long duration) {
        if (duration > 0) {
            mTimeoutDuration = duration;
        } else {
            Debug.logE(TAG, "duration need to larger than 1");
        }
    }

    protected void setTimeoutWarningDuration(long duration) {
        if (duration > 0) {
            mTimeoutWarningDuration = duration;
        } else {
            Debug.logE(TAG, "duration need to larger than 1");
        }
    }

    protected void onTimeoutWarning() {
        Debug.logD(TAG, "onTimeoutWarning");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The seconds replace each literal %d through plain text replacement, not
                // String.format, and integer division truncates the value, so 60000 and 52500 give
                // 7.
                String countDownTimeString = getResources().getString(R.string.idle_time_out_text).replace("%d", "" + (mTimeoutDuration - mTimeoutWarningDuration) / 1000);
                Debug.logD(TAG, countDownTimeString);
                Toast.makeText(BasicMiboActivity.this, countDownTimeString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void onTimeout() {
        Debug.logD(TAG, "onTimeout");
        finish();
    }

    /**
     * Only LOW_POWER shows a toast, and every other value passes through the switch with no
     * effect.
     */
    protected void onPowerStatusChanged(MiboStatus.Power status) {
        switch (status) {
            case LOW_POWER:
                runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      String toastString =
                                              getResources().getString(R.string.status_low_power);
                                      Toast.makeText(BasicMiboActivity.this, toastString,
                                              Toast.LENGTH_LONG).show();
                                  }
                              }
                );
                break;
        }
    }

    /**
     * Only DISCONNECTED shows a toast, and other network states are ignored.
     */
    protected void onNetworkStatusChanged(MiboStatus.Network status) {
        switch (status) {
            case DISCONNECTED:
                runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      String toastString =
                                              getResources().getString(R.string.status_network_disconnected);
                                      Toast.makeText(BasicMiboActivity.this, toastString,
                                              Toast.LENGTH_LONG).show();
                                  }
                              }
                );
                break;
        }
    }

    /**
     * Codes of zero or below are ignored; for a positive code the toast is requested and finish()
     * is called right after it.
     */
    protected void onSystemFatalError(int errorCode) {
        if (errorCode > 0) {
            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  String toastString =
                                          getResources().getString(R.string.status_fatal_error);
                                  Toast.makeText(BasicMiboActivity.this, toastString,
                                          Toast.LENGTH_LONG).show();
                              }
                          }
            );
            finish();
        }
    }

    /**
     * This follows the same rule as the fatal hook: only a positive code shows the generic error
     * toast and closes the activity.
     */
    protected void onSystemError(int errorCode) {
        if (errorCode > 0) {
            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  String toastString =
                                          getResources().getString(R.string.status_error);
                                  Toast.makeText(BasicMiboActivity.this, toastString,
                                          Toast.LENGTH_LONG).show();
                              }
                          }
            );
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Debug.logD(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The handler is bound to the main looper, so the timeout runnables, and with them
        // onTimeout and onTimeoutWarning, run on the UI thread whichever thread resets the timer.
        mMainHandler = new Handler(Looper.getMainLooper());
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(mOnHomePressedListener);
        mPanelWatcher = new PanelWatcher(this);
        mPanelWatcher.setOnPanelListener(mOnPanelListener);
        // The home watcher runs for the whole lifetime, stopped only in onDestroy, while the panel
        // watcher runs only while the activity is resumed.
        mHomeWatcher.start();
    }

    @Override
    protected void onResume() {
        Debug.logD(TAG, "onResume");
        super.onResume();
        mPanelWatcher.start();
        // Each resume arms a fresh full-length countdown, because onPause cancelled the pending
        // one.
        resetTimeoutTimer();
    }

    @Override
    protected void onPause() {
        Debug.logD(TAG, "onPause");
        mPanelWatcher.stop();
        // Cancelling here keeps a paused activity from warning or finishing itself in the
        // background.
        mMainHandler.removeCallbacks(mTimeoutRunnable);
        mMainHandler.removeCallbacks(mTimeoutWarningRunnable);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Debug.logD(TAG, "onDestroy");
        mHomeWatcher.stop();
        super.onDestroy();
    }

    // Any user interaction restarts the idle timeout
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        Debug.logD(TAG, "onUserInteraction");
        resetTimeoutTimer();
    }

    /**
     * Both runnables are removed before reposting so that repeated interactions never stack extra
     * timers, and each call restarts the countdown from zero.
     */
    private synchronized void resetTimeoutTimer() {
        if (mIsEnableTimeout) {
            mMainHandler.removeCallbacks(mTimeoutRunnable);
            mMainHandler.removeCallbacks(mTimeoutWarningRunnable);
            mMainHandler.postDelayed(mTimeoutRunnable, mTimeoutDuration);
            mMainHandler.postDelayed(mTimeoutWarningRunnable, mTimeoutWarningDuration);
        }
    }

    /**
     * Field initializers run during construction, so these runnables exist before onCreate even
     * though they are declared below the code that posts them.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    private Runnable mTimeoutWarningRunnable = new Runnable() {
        @Override
        public void run() {
            onTimeoutWarning();
        }
    };
}
