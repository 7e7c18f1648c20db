/*
 * Base activity that wraps fragment transactions and activity launches, passes back presses to
 * registered listeners, and holds back UI work while the activity is not resumed. onResume sets
 * mIsResumed and drains mPendingTaskQueue, and onPause clears the flag. Each "Safely" method
 * therefore either acts at once or queues a Runnable that calls the same method again on the next
 * resume. Back presses go to every ActivityListener first and reach the default handling only when
 * none returns true. A back-stack listener, added in onCreate and removed in onDestroy, logs the
 * stack on each change.
 */
package com.braririo.android.kiwigarden;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.braririo.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * True only between onResume and onPause; the "Safely" methods read it to choose between
     * acting now and queuing.
     */
    boolean mIsResumed = false;
    /**
     * FIFO queue of deferred UI actions, drained in onResume in insertion order.
     */
    private Queue<Runnable> mPendingTaskQueue = new ConcurrentLinkedQueue<>();

    /**
     * Fragments add themselves here in onAttach and remove themselves in onDetach (see
     * BaseFragment and BaseDialogFragment).
     */
    List<ActivityListener> mActivityListener = new ArrayList<>();

    public interface ActivityListener {
        boolean onBack();
    }

    /**
     * After each change, logs every back-stack entry from index 0 upward with its name and id; it
     * never modifies the stack.
     */
    FragmentManager.OnBackStackChangedListener mOnChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
                Logger.v(TAG, "entry name" + "=" + entry.getName() + ", id=" + entry.getId());
            }
        }
    };

    protected Fragment findFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    protected Fragment findFragmentBtTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected void replaceFragment(int id, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(id, fragment).commit();
    }

    protected void replaceFragment(int id, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(id, fragment, tag).commit();
    }

    /**
     * The back-stack entry is named after the fragment's simple class name, so the entry can be
     * found by that name.
     */
    protected void replaceFragmentToBackStack(int id, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(id, fragment).addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    /**
     * Unlike replaceFragment, this adds on top of whatever is already in the container and records
     * the step on the back stack, so Back removes it.
     */
    protected void addFragment(int id, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(id, fragment).addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    /**
     * Builder-style entry point; the launch helpers below chain setters on the returned
     * ActivityTransaction and end with commit.
     */
    public ActivityTransaction beginTransaction(Class<? extends Activity> targetClass) {
        return new ActivityTransaction(this, targetClass);
    }

    public void launchActivity(Class<? extends Activity> targetActivity) {
        beginTransaction(targetActivity).setAnimation(true).commit();
    }

    /**
     * Always passes true to setFinish; finishCurrent is forwarded to setImmediately, not to
     * setFinish.
     */
    public void launchActivityWithAnimationAndFinish(Class<? extends Activity> targetActivity, boolean finishCurrent) {
        beginTransaction(targetActivity).setAnimation(true).setImmediately(finishCurrent).setFinish(true).commit();
    }

    public void launchActivityAndFinish(Class<? extends Activity> targetActivity, boolean finishCurrent) {
        beginTransaction(targetActivity).setImmediately(finishCurrent).setFinish(true).commit();
    }

    public void launchActivityAndFinish(Class<? extends Activity> targetActivity, boolean finishCurrent, boolean clearTask) {
        beginTransaction(targetActivity).setImmediately(finishCurrent).setFinish(true).setClearTask(clearTask).commit();
    }

    public void addActivityListener(ActivityListener listener) {
        mActivityListener.add(listener);
    }

    public void removeActivityListener(ActivityListener listener) {
        mActivityListener.remove(listener);
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        for (ActivityListener listener : mActivityListener) {
            if (listener.onBack()) {
                handled = true;
            }
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("onCreate");
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(mOnChangedListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("onResume");
        // The flag is set before draining, so each queued task that re-enters its "Safely" method
        // takes the immediate branch instead of queuing itself again.
        mIsResumed = true;
        if (!mPendingTaskQueue.isEmpty()) {
            Runnable task;
            // poll returns null once the queue is empty, which ends the loop; tasks added while
            // draining are also run.
            while ((task = mPendingTaskQueue.poll()) != null) {
                task.run();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("onPause");
        // Later "Safely" calls queue their work until the next onResume.
        mIsResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("onDestroy");
        getSupportFragmentManager().removeOnBackStackChangedListener(mOnChangedListener);
    }

    /**
     * While not resumed, the transaction is kept and committed on the next resume through a
     * recursive call that checks the flag again.
     */
    public void commitTransactionSafely(final FragmentTransaction transaction) {
        if (mIsResumed) {
            transaction.commit();
        } else {
            mPendingTaskQueue.add(new Runnable() {
                @Override
                public void run() {
                    commitTransactionSafely(transaction);
                }
            });
        }
    }

    public void replaceFragmentToBackstackSafely(final int frameLayout, final Fragment fragment, final String tag) {
        if (mIsResumed) {
            // The back-stack entry is unnamed here, unlike in replaceFragmentToBackStack.
            getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(frameLayout, fragment, tag).commit();
        } else {
            mPendingTaskQueue.add(new Runnable() {
                @Override
                public void run() {
                    replaceFragmentToBackstackSafely(frameLayout, fragment, tag);
                }
            });
        }
    }

    /**
     * executePendingTransactions runs the add at once, so isAdded is already true for any later
     * call. If two calls are made while paused, both are queued. On resume the first adds the
     * dialog and the second sees isAdded and only logs a warning.
     */
    public void addFragmentSafely(final DialogFragment fragment, final String tag) {
        if (mIsResumed) {
            if (fragment.isAdded()) {
                Logger.w(TAG, "DialogFragment already add");
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(fragment, tag);
                transaction.commit();
                getSupportFragmentManager().executePendingTransactions();
            }
        } else {
            mPendingTaskQueue.add(new Runnable() {
                @Override
                public void run() {
                    addFragmentSafely(fragment, tag);
                }
            });
        }
    }

    /**
     * Dismissal is deferred the same way, so a dialog closed while paused disappears on the next
     * resume.
     */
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

    /**
     * Reads the same flag the deferral logic uses, so callers can tell whether UI work would run
     * now or be queued.
     */
    public boolean isBetweenResumeAndPause() {
        return mIsResumed;
    }
}
