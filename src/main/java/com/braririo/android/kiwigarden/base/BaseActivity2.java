/*
 * Base activity that adds three kinds of helper on top of AppCompatActivity: shorthand fragment
 * transactions, activity launches built through ActivityTransaction, and a queue gated on the
 * resumed state. Each *Safely method acts at once while mIsResumed is true. Otherwise it enqueues
 * a Runnable that calls the same method again. onResume sets the flag and then drains the queue,
 * so each deferred call re-checks the flag and runs. Registered ActivityListeners are asked about
 * the Back key before the default handling runs.
 */
package com.braririo.android.kiwigarden.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.braririo.android.kiwigarden.ActivityTransaction;
import com.braririo.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseActivity2 extends AppCompatActivity {

    private static final String TAG = BaseActivity2.class.getSimpleName();
    /**
     * True only between onResume and onPause; every *Safely method branches on it, and
     * isBetweenResumeAndPause exposes it.
     */
    boolean mIsResumed = false; // for commit fragment transaction safely

    /**
     * Holds work deferred while the activity is not resumed; poll() returns null once it is empty,
     * which ends the drain loop in onResume.
     */
    private Queue<Runnable> mPendingTaskQueue = new ConcurrentLinkedQueue<>();
    /**
     * Asked in onBackPressed in the order they were added; BaseDialogFragment2 adds its listener
     * on attach and removes it on detach.
     */
    List<ActivityListener> mActivityListener = new ArrayList<>();

    /**
     * Logs every back stack entry after each change; registered in onCreate and removed in
     * onDestroy.
     */
    FragmentManager.OnBackStackChangedListener mOnChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            FragmentManager fm = getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
                Logger.v(TAG, "entry name=" + entry.getName() + ", id=" + entry.getId());
            }
        }
    };

    protected Fragment findFragmentById(int frameId) {
        return getSupportFragmentManager().findFragmentById(frameId);
    }

    protected Fragment findFragmentBtTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected void replaceFragment(int frameId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(frameId, fragment).commit();
    }

    protected void replaceFragment(int frameId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(frameId, fragment, tag).commit();
    }

    /**
     * The back stack entry is named after the fragment's simple class name, which is the name the
     * back stack logger prints.
     */
    protected void replaceFragmentToBackStack(int frameId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(frameId, fragment)
                .addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    /**
     * Unlike replace, add keeps the current fragment in the frame underneath; the transaction is
     * also pushed to the back stack, so Back removes the added fragment.
     */
    protected void addFragment(int frameId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(frameId, fragment)
                .addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    /**
     * Returns an unconfigured builder; nothing happens until commit() is called on it, as the
     * launch* helpers below do.
     */
    public ActivityTransaction beginTransaction(@NonNull Class<? extends Activity> to) {
        return new ActivityTransaction(this, to);
    }

    public void launchActivity(@NonNull Class<? extends Activity> to) {
        beginTransaction(to).setAnimation(true).commit();
    }

    /**
     * Same as launchActivityAndFinish, with animation turned on; immediately is passed to the
     * builder unchanged.
     */
    public void launchActivityWithAnimationAndFinish(@NonNull Class<? extends Activity> to, boolean immediately) {
        beginTransaction(to).setAnimation(true).setImmediately(immediately).setFinish(true).commit();
    }

    public void launchActivityAndFinish(@NonNull Class<? extends Activity> to, boolean immediately) {
        beginTransaction(to).setImmediately(immediately).setFinish(true).commit();
    }

    public void launchActivityAndFinish(@NonNull Class<? extends Activity> to, boolean immediately, boolean clearTask) {
        beginTransaction(to).setImmediately(immediately).setFinish(true).setClearTask(clearTask).commit();
    }

    public void addActivityListener(ActivityListener listener) {
        mActivityListener.add(listener);
    }

    public void removeActivityListener(ActivityListener listener) {
        mActivityListener.remove(listener);
    }

    @Override
    public void onBackPressed() {
        boolean overrideBackPressed = false;
        // Every listener is asked, even after one returns true; the default back handling runs
        // only if none of them returned true.
        for (ActivityListener listener : mActivityListener) {
            boolean overrided = listener.onBack();
            if (overrided) {
                overrideBackPressed = true;
            }
        }
        if (!overrideBackPressed) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.d("onCreate");
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(mOnChangedListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("onResume");
        // Set before draining, so the deferred calls below see the resumed state and run instead
        // of queueing themselves again.
        mIsResumed = true;

        if (!mPendingTaskQueue.isEmpty()) {
            Runnable task;
            // Tasks added while draining are picked up by this same loop, because poll continues
            // until the queue is empty.
            while ((task = mPendingTaskQueue.poll()) != null) {
                task.run();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("onPause");
        // Cleared right after super.onPause, so calls made from this point are queued until the
        // next onResume.
        mIsResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("onDestroy");
        getSupportFragmentManager().removeOnBackStackChangedListener(mOnChangedListener);
    }

    /**
     * Commits the transaction now if the activity is resumed, otherwise defers it until onResume.
     */
    public void commitTransactionSafely(final FragmentTransaction transaction) {
        if (mIsResumed) {
            transaction.commit();
        } else {
            // The task calls this method again rather than commit() directly, so the resumed check
            // is repeated when the queue is drained.
            mPendingTaskQueue.add(new Runnable() {
                @Override
                public void run() {
                    commitTransactionSafely(transaction);
                }
            });
        }
    }

    public void replaceFragmentToBackstackSafely(
            final int frameId, final Fragment fragment, final String tag) {
        if (mIsResumed) {
            // This back stack entry has no name (null), unlike the entries made by
            // replaceFragmentToBackStack.
            getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(frameId, fragment, tag).commit();
        } else {
            mPendingTaskQueue.add(new Runnable() {
                @Override
                public void run() {
                    replaceFragmentToBackstackSafely(frameId, fragment, tag);
                }
            });
        }
    }

    public void addFragmentSafely(final DialogFragment fragment, final String tag) {
        if (mIsResumed) {
            // Skips a second add of the same dialog instance; a queued duplicate hits this check
            // too when the queue is drained.
            if (fragment.isAdded()) {
                Logger.w(TAG, "DialogFragment already add");
                return;
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(fragment, tag);
            ft.commit();
            // Runs the commit now, so isAdded() is already true when this method returns and an
            // immediate repeat call is caught by the check above.
            getSupportFragmentManager().executePendingTransactions();
        } else {
            mPendingTaskQueue.add(new Runnable() {
                @Override
                public void run() {
                    addFragmentSafely(fragment, tag);
                }
            });
        }
    }

    public void dismissFragmentSafely(final DialogFragment fragment) {
        if (mIsResumed) {
            fragment.dismiss();
        } else {
            mPendingTaskQueue.add(new Runnable() {
                @Override
                public void run() {
                    dismissFragmentSafely(fragment);
                }
            });
        }
    }

    public boolean isBetweenResumeAndPause() {
        return mIsResumed;
    }

    /**
     * Package-private; onBack returns true when the listener has consumed the back press.
     */
    interface ActivityListener {
        boolean onBack();
    }
}
