/*
 * Provides a base activity that finishes itself after too long without user input, on Home press,
 * or on a positive system error, and shows toasts for low power, lost network and an upcoming
 * timeout. onCreate builds the main-thread Handler and the Home and panel watchers. onResume
 * starts the panel watcher and arms two delayed runnables, a warning and the timeout itself, and
 * every user interaction re-arms both. onPause disarms them and stops the panel watcher, and
 * onDestroy stops the Home watcher. Subclasses must handle panel pull-down and pull-up and may
 * override the timeout, Home and status hooks.
 */
package com.braririo.lib.action;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.braririo.lib.action.util.HomeWatcher;
import com.braririo.lib.action.util.PanelWatcher;
import com.braririo.service.sdk.R;
import com.braririo.utils.Debug;

public abstract class BasicAppCompatActivity extends AppCompatActivity {
    private static final String TAG = BasicAppCompatActivity.class.getSimpleName();

    /**
     * Delays in milliseconds, counted from the most recent timer reset.
     */
    protected long mTimeoutDuration = DEFAULT_TIMEOUT_DURATION;
    protected long mTimeoutWarningDuration = DEFAULT_TIMEOUT_WARNING_DURATION;
    protected HomeWatcher mHomeWatcher;
    protected PanelWatcher mPanelWatcher;
    protected Handler mMainHandler;

    private boolean mIsEnableTimeout = true;

    /**
     * Home press goes to the overridable onHomePressed; a long press is ignored.
     */
    private HomeWatcher.OnHomePressedListener mOnHomePressedListener = new HomeWatcher.OnHomePressedListener() {
        @Override
        public void onHomePressed() {
            BasicAppCompatActivity.this.onHomePressed();
        }

        @Override
        public void onHomeLongPressed() {

        }
    };

    private PanelWatcher.OnPanelListener mOnPanelListener = new PanelWatcher.OnPanelListener() {
        @Override
        public void onPullDown() {
            BasicAppCompatActivity.this.onPanelPullDown();
        }

        @Override
        public void onPullUp() {
            BasicAppCompatActivity.this.onPanelPullUp();
        }
    };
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

    /**
     * With these defaults the warning fires 55 s after the last interaction and the activity
     * finishes at 60 s, leaving 5 s between them.
     */
    protected static final long DEFAULT_TIMEOUT_DURATION = 60000L;
    protected static final long DEFAULT_TIMEOUT_WARNING_DURATION = 55000L;

    abstract protected void onPanelPullDown();

    abstract protected void onPanelPullUp();

    protected void onHomePressed() {
        Debug.logD(TAG, "onHomePressed");
        finish();
    }

    /**
     * Requires onCreate to have run, since mMainHandler is created there. Disabling cancels any
     * pending timers, and re-enabling arms both again at full length.
     */
    protected void enableTimeout(boolean enabled) {
        mIsEnableTimeout = enabled;
        if (enabled) {
            resetTimeoutTimer();
        } else {
            mMainHandler.removeCallbacks(mTimeoutRunnable);
            mMainHandler.removeCallbacks(mTimeoutWarningRunnable);
        }
    }

    /**
     * Zero or negative values are rejected and the old value is kept; a new value takes effect at
     * the next reset, not on timers already pending.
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
                String timeoutWarningText = getResources().getString(R.string.idle_time_out_text);
                // Replaces the literal "%d" with the remaining whole seconds using integer
                // division: (60000 - 55000) / 1000 = 5, and 60500 - 55000 also yields 5.
                String countDownTimeString = timeoutWarningText.replace("%d", "" + (mTimeoutDuration - mTimeoutWarningDuration) / 1000);
                Debug.logD(TAG, countDownTimeString);
                Toast.makeText(BasicAppCompatActivity.this, countDownTimeString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void onTimeout() {
        Debug.logD(TAG, "onTimeout");
        finish();
    }

    protected void onPowerStatusChanged(MiboStatus.Power level) {
        switch (level) {
            case LOW_POWER:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String text = getResources().getString(R.string.status_low_power);
                        Toast.makeText(BasicAppCompatActivity.this, text, Toast.LENGTH_LONG).show();
                    }
                });
                break;
        }
    }

    protected void onNetworkStatusChanged(MiboStatus.Network status) {
        switch (status) {
            case DISCONNECTED:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String text = getResources().getString(R.string.status_network_disconnected);
                        Toast.makeText(BasicAppCompatActivity.this, text, Toast.LENGTH_LONG).show();
                    }
                });
                break;
        }
    }

    /**
     * Reasons of zero or below are ignored; a positive reason queues the toast on the UI thread
     * and then finishes the activity.
     */
    protected void onSystemFatalError(int reason) {
        if (reason > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String text = getResources().getString(R.string.status_fatal_error);
                    Toast.makeText(BasicAppCompatActivity.this, text, Toast.LENGTH_LONG).show();
                }
            });
            finish();
        }
    }

    protected void onSystemError(int reason) {
        if (reason > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String text = getResources().getString(R.string.status_error);
                    Toast.makeText(BasicAppCompatActivity.this, text, Toast.LENGTH_LONG).show();
                }
            });
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Debug.logD(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so the timeout runnables run on the UI thread, where calling
        // finish is allowed.
        mMainHandler = new Handler(Looper.getMainLooper());
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(mOnHomePressedListener);
        mPanelWatcher = new PanelWatcher(this);
        mPanelWatcher.setOnPanelListener(mOnPanelListener);
        // The Home watcher runs for the whole activity lifetime, while the panel watcher only runs
        // between onResume and onPause.
        mHomeWatcher.start();
    }

    @Override
    protected void onResume() {
        Debug.logD(TAG, "onResume");
        super.onResume();
        mPanelWatcher.start();
        resetTimeoutTimer();
    }

    @Override
    protected void onPause() {
        Debug.logD(TAG, "onPause");
        // Cancelling both runnables here keeps a paused activity from being finished or toasted by
        // the idle timer.
        mPanelWatcher.stop();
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

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        Debug.logD(TAG, "onUserInteraction");
        resetTimeoutTimer();
    }

    /**
     * Removing before posting leaves at most one pending warning and one pending timeout; this
     * does nothing while the timeout is disabled.
     */
    private synchronized void resetTimeoutTimer() {
        if (mIsEnableTimeout) {
            mMainHandler.removeCallbacks(mTimeoutRunnable);
            mMainHandler.removeCallbacks(mTimeoutWarningRunnable);
            mMainHandler.postDelayed(mTimeoutRunnable, mTimeoutDuration);
            mMainHandler.postDelayed(mTimeoutWarningRunnable, mTimeoutWarningDuration);
        }
    }
}
