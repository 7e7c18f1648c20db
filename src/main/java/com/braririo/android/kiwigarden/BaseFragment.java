/*
 * Frames each subclass's own layout inside a shared shell with an optional toolbar and bottom bar,
 * and holds back fragment operations while the fragment is not resumed. onCreateView inflates the
 * shell and asks the subclass hooks (getLayoutResource, requireToolbar, requireBackKey,
 * requireBottombar, getActionView) what to show. It places the subclass view between the toolbar
 * and the bottom bar, then hands it to onCreateViewInit. The mIsResumed flag, set in onResume and
 * cleared in onPause, decides whether each *Safely method acts now or queues a retry in
 * mPendingTaskQueue, which onResume drains. A BackStackMonitor made in onCreate and released in
 * onDestroy calls onFragmentVisible or onFragmentInvisible whenever the back stack changes.
 */
package com.braririo.android.kiwigarden;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.braririo.android.kiwigarden.oobe.search.SearchActivity;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseFragment extends Fragment implements FragmentVisibilityCallback {

    /**
     * Shell container found in fragment_base; onCreateView adds the subclass view to it and
     * onDestroy removes that view again.
     */
    protected RelativeLayout mRootLayout;
    protected Toolbar mToolbar;
    protected BottomNavigationView mBottombar;
    protected ImageView mBtnBack;
    protected RelativeLayout mBackLayout, mActionLayout, mInsideToolbar;
    protected TextView mToolbarTitle;
    /**
     * Subclass layout inflated from getLayoutResource, kept in a field so onDestroy can detach it
     * from mRootLayout.
     */
    private View mfrontView;
    private BackStackMonitor mBackstackMonitor;
    /**
     * True only between onResume and onPause; volatile, so a *Safely call made from another thread
     * sees the current lifecycle value when it decides whether to act or to queue.
     */
    private volatile boolean mIsResumed = false;
    /**
     * Holds work deferred while paused; a concurrent queue lets tasks be added from any thread
     * while onResume drains it.
     */
    private Queue<Runnable> mPendingTaskQueue = new ConcurrentLinkedQueue<>();
    /**
     * Shared click handler for the toolbar back area, so a tap is passed to the host activity's
     * back handling.
     */
    private View.OnClickListener mToolBarBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getBaseActivity().onBackPressed();
        }
    };

    /**
     * Sets the immersive sticky flags: the navigation bar is hidden, layout stays stable and
     * extends under it, and a swipe only brings it back for a while.
     */
    protected void hideNavigationBar() {
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onActivityCreated(Bundle aSavedInstanceState) {
        super.onActivityCreated(aSavedInstanceState);

        // Re-applies the hiding whenever the system UI visibility changes, for example after the
        // user swipes the bar back in; onDestroy clears this listener.
        getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (shouldHideNavigationBar())
                    hideNavigationBar();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("onCreateView");

        // Applied here as well as in the listener so the bar is already hidden before the first
        // visibility change arrives.
        if (shouldHideNavigationBar())
            hideNavigationBar();

        // Both inflates pass attachToRoot false: the shell is returned to the framework, and
        // mfrontView is attached to mRootLayout by hand further down.
        View view = inflater.inflate(R.layout.fragment_base, container, false);
        mfrontView = inflater.inflate(getLayoutResource(), container, false);

        findViews(view);

        if (requireToolbar()) {
            // The shell's toolbar becomes the activity's support action bar, so each fragment that
            // needs a toolbar replaces the one installed before it.
            getBaseActivity().setSupportActionBar(mToolbar);
            ActionBar actionBar = getBaseActivity().getSupportActionBar();
            if (actionBar != null) {
                // The built-in title is turned off; titles are shown through mToolbarTitle inside
                // the custom view instead.
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

                // A custom view is first set from the resource, then replaced at the end by the
                // separately inflated layout_toolbar, so the views looked up below belong to the
                // view that is actually shown.
                actionBar.setCustomView(R.layout.layout_toolbar);

                // Inflated with no parent; its layout params are supplied later through
                // setCustomView(actionLayout, params).
                RelativeLayout actionLayout = (RelativeLayout) LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_toolbar, null);
                mInsideToolbar = actionLayout.findViewById(R.id.inside_toolbar);
                mToolbarTitle = actionLayout.findViewById(R.id.title);
                mBackLayout = actionLayout.findViewById(R.id.back_layout);
                mBtnBack = actionLayout.findViewById(R.id.back_btn);
                mActionLayout = actionLayout.findViewById(R.id.actionLayout);

                // getActionView is called again on the next line, so the view added is the one
                // returned by that second call, centred in mActionLayout.
                if (getActionView() != null) {
                    RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // RelativeLayout.TRUE turns the rule on.
                    actionParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    mActionLayout.addView(getActionView(), actionParams);
                }

                // The back area either forwards clicks to the activity's back handling or is set
                // GONE so it takes no space.
                if (requireBackKey()) {
                    mBackLayout.setOnClickListener(mToolBarBackOnClickListener);
                } else {
                    mBackLayout.setVisibility(View.GONE);
                }
                getBaseActivity().getSupportActionBar().setCustomView(actionLayout, params);
            }
        } else {
            // Without a toolbar the shell's toolbar is set GONE and the toolbar-related fields
            // stay null.
            mToolbar.setVisibility(View.GONE);
        }
        // The subclass view fills the space below the toolbar, and also stays above the bottom bar
        // when that bar is shown.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.toolbar);
        if(requireBottombar()) {
            mBottombar.setVisibility(View.VISIBLE);
            params.addRule(RelativeLayout.ABOVE, R.id.bottombar);
        } else {
            mBottombar.setVisibility(View.GONE);
        }
        // Added before onCreateViewInit runs, so the subclass receives a view that is already
        // placed in the shell.
        mRootLayout.addView(mfrontView, params);
        onCreateViewInit(mfrontView, savedInstanceState);
        // Returns the shell, not mfrontView, as this fragment's root view.
        return view;
    }

    /**
     * Looks up only the three shell views; the toolbar's inner views are found in the custom
     * toolbar layout instead.
     */
    private void findViews(View aView) {
        mRootLayout = aView.findViewById(R.id.root_layout);
        mToolbar = aView.findViewById(R.id.toolbar);
        mBottombar = aView.findViewById(R.id.bottombar);
    }

    /**
     * Allow children to inflate layout and return the resource id.
     *
     * @return A layout resource ID to be inflated
     */
    protected abstract int getLayoutResource();

    /**
     * Allow children to do view initialization before onActivityCreated.
     *
     * @param aRootView An inflated view returned by {@link #getLayoutResource()}
     * @param aSavedInstanceState The saved state passed to onCreateView.
     */
    protected abstract void onCreateViewInit(View aRootView, Bundle aSavedInstanceState);

    /**
     * Hook for subclasses; returning true makes onCreateView and the visibility listener hide the
     * navigation bar.
     */
    protected boolean shouldHideNavigationBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in options menu callbacks.
        setHasOptionsMenu(true);
        // The monitor listens on the fragment manager this fragment was added to.
        mBackstackMonitor = new BackStackMonitor(getFragmentManager(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResumed = true;

        // Tasks run first in, first out. A queued *Safely retry runs with mIsResumed already true,
        // so it acts at once instead of queuing again, and a task added during draining is still
        // picked up because poll loops until the queue is empty.
        if (!mPendingTaskQueue.isEmpty()) {
            Runnable task;
            while ((task = mPendingTaskQueue.poll()) != null) {
                task.run();
            }
        }
    }

    @Override
    public void onPause() {
        Logger.d("onPause");
        // Cleared before super.onPause, so any call made during the pause already sees the
        // fragment as not resumed and queues.
        mIsResumed = false;
        super.onPause();

        // Passing 0 for both animations turns off the transition animation for the activity's
        // pending transition.
        getBaseActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        Logger.d("onDestroy");
        // Detaches the subclass view, stops the back stack listener and clears the system UI
        // listener set in onActivityCreated.
        mRootLayout.removeView(mfrontView);
        mBackstackMonitor.release();
        getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        super.onDestroy();
    }

    @Override
    public void onFragmentVisible() {
        //Override this.
    }

    @Override
    public void onFragmentInvisible() {
        //Override this.
    }

    /**
     * Default hooks: the back area, bottom bar and toolbar are all shown unless a subclass
     * overrides them.
     */
    protected boolean requireBackKey() {
        return true;
    }

    protected boolean requireBottombar() {
        return true;
    }

    protected boolean requireToolbar() {
        return true;
    }

    protected ActionBar getToolbar() {
        return getBaseActivity().getSupportActionBar();
    }

    /**
     * Does nothing when the toolbar was not set up, because mToolbarTitle then stays null.
     */
    protected void setTitle(String title) {
        if (mToolbarTitle != null)
            mToolbarTitle.setText(title);
    }

    protected void setTitleColor(int color) {
        if (mToolbarTitle != null)
            mToolbarTitle.setTextColor(color);
    }

    protected RelativeLayout getInsideToolbar(){
        return mInsideToolbar;
    }

    public ImageView getBtnBack() {
        return mBtnBack;
    }

    protected BottomNavigationView getBottombar() {
        return mBottombar;
    }

    /**
     * Colours the bottom bar with entry style of R.array.bottombar_style_colors.
     */
    protected void setBottombarStyle(int style) {
        // style is used directly as an index into the colour array, so a value outside the array
        // throws ArrayIndexOutOfBoundsException.
        mBottombar.setBackgroundColor(getResources().getIntArray(R.array.bottombar_style_colors)[style]);
    }

    /**
     * Default null adds no action view to the toolbar.
     */
    protected View getActionView() {
        return null;
    }

    private void beginActivityNewTaskTransaction(Class<? extends Activity> aClass) {
        // Builds a transaction for the class with the immediate and clear-task options set, then
        // commits it.
        beginActivityTransaction(aClass).setImmediately(true).setClearTask(true).commit();
    }

    /**
     * Returns null when the fragment is not attached or its host is not a BaseActivity.
     */
    protected BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        return (activity instanceof BaseActivity) ? (BaseActivity) activity : null;
    }

    protected ActivityTransaction beginActivityTransaction(Class<? extends Activity> aClass) {
        return new ActivityTransaction(getActivity(), aClass);
    }

    protected ActivityTransaction beginActivityTransaction(Intent i) {
        return new ActivityTransaction(getActivity(), i);
    }

    public void showConnectionDialog() {
        // Posted to the main thread so the dialog can be requested from any thread; the null check
        // skips it if the fragment has been detached by the time it runs.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null)
                    return;
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.try_reconnect_message)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startConnectActivity();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    @Deprecated
    public void startConnectActivity() {
        getBaseActivity().launchActivityAndFinish(SearchActivity.class, false);
    }

    /**
     * While paused, queues a retry that calls this method again from onResume, where it then shows
     * the dialog in the child fragment manager.
     */
    public void showDialogFragmentSafely(final DialogFragment dialogFragment, final String tag) {
        if (mIsResumed) {
            dialogFragment.show(getChildFragmentManager(), tag);
        } else {
            mPendingTaskQueue.add(new Runnable() {
                @Override
                public void run() {
                    showDialogFragmentSafely(dialogFragment, tag);
                }
            });
        }
    }

    public void showFragmentSafely(final Fragment fragment, final String tag) {
        if (mIsResumed) {
            // Adds the fragment without a container to the manager holding this fragment, not to
            // the child manager used for dialogs.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(fragment, tag);
            ft.commit();
        } else {
            mPendingTaskQueue.add(new Runnable() {
                @Override
                public void run() {
                    showFragmentSafely(fragment, tag);
                }
            });
        }
    }

    /**
     * The same transaction object is held in the queue and committed on the next onResume if the
     * fragment is paused now.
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

    /**
     * Add a runnable task to pending task queue.
     * Be aware that the task won't be scheduled until onResume is called.
     * It is okay to put any fragment-related job in this task queue,
     * however, using {@link #commitTransactionSafely(FragmentTransaction)} is preferred
     * @param command the task to run
     */
    public void runOnNextResume(Runnable command) {
        // Queued even when the fragment is already resumed, so the task waits for the next
        // onResume.
        mPendingTaskQueue.add(command);
    }

    /**
     * Whether this fragment is between onResume and onPause.
     */
    public boolean isBetweenResumeAndPause() {
        return mIsResumed;
    }

    /**
     * Turns back stack changes into visibility callbacks on the owning fragment by comparing the
     * top entry's name with the fragment's simple class name.
     */
    private static class BackStackMonitor {

        /**
         * Held weakly, so the monitor does not keep the fragment manager alive on its own.
         */
        WeakReference<FragmentManager> mWeakFragmentManager;
        FragmentManager.OnBackStackChangedListener mOnChangedListener;

        BackStackMonitor(FragmentManager fm, final BaseFragment me) {
            mWeakFragmentManager = new WeakReference<>(fm);
            final String myName = me.getClass().getSimpleName();
            // For a subclass named HomeFragment the log tag is HomeFragment$BackStackMonitor.
            final String tag = myName + "$" + BackStackMonitor.class.getSimpleName();
            fm.addOnBackStackChangedListener(mOnChangedListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    FragmentManager fm = mWeakFragmentManager.get();
                    if (fm != null) {
                        String topFragmentName = getTopFragmentName(fm);
                        if (topFragmentName != null) {
                            Logger.v(tag, "Top fragment is " + topFragmentName + ", and I am " + me.getClass().getSimpleName());
                            // Visible only when the top entry was added under exactly this
                            // subclass's simple name; an empty stack also counts as visible.
                            if (topFragmentName.equals(myName)) {
                                me.onFragmentVisible();
                            } else {
                                me.onFragmentInvisible();
                            }
                        } else {
                            Logger.v(tag, "Top fragment is null");
                            me.onFragmentVisible();
                        }
                    }
                }
            });
        }

        /**
         * The top entry is the last index: with 3 entries it reads index 2. The entry's name is
         * returned as stored, which is null for entries added without a name.
         */
        private String getTopFragmentName(FragmentManager fragmentManager) {
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            if (backStackEntryCount > 0) {
                FragmentManager.BackStackEntry backStackEntryAt = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1);
                return backStackEntryAt.getName();
            } else {
                return null;
            }
        }

        /**
         * If the manager has already been collected, there is no listener left to remove.
         */
        private void release() {
            FragmentManager fm = mWeakFragmentManager.get();
            if (fm != null) {
                fm.removeOnBackStackChangedListener(mOnChangedListener);
                mOnChangedListener = null;
            }
        }

    }
}
