/*
 * Base dialog fragment that inflates the layout given by getLayoutResource, binds views with
 * ButterKnife and passes the view to onCreateViewInit. Between onAttach and onDetach it is
 * registered with the host BaseActivity, so the activity's back press reaches onBackPressed.
 * sendToFragment delivers an Intent to another fragment found by tag. dismissSafely routes
 * dismissal through the activity's deferral queue.
 */
package com.braririo.android.kiwigarden.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.lib.util.Logger;

public abstract class BaseDialogFragment extends DialogFragment {
    private Unbinder mUnbinder;

    private String TAG =  BaseDialogFragment.class.getSimpleName();
    private final boolean DEBUG = false;

    /**
     * Adapter handed to BaseActivity; returning true from onBackPressed stops the activity's
     * default back handling.
     */
    BaseActivity.ActivityListener mActivityListener = new BaseActivity.ActivityListener() {
        @Override
        public boolean onBack() {
            return onBackPressed();
        }
    };

    public BaseDialogFragment() {
    }

    protected abstract int getLayoutResource();

    public void onCreateViewInit(View view, Bundle savedInstanceState) {
    }

    public void onReceiveMessage(Intent msg) {
    }

    /**
     * The default false leaves back handling to the activity; subclasses override it to consume
     * the event.
     */
    public boolean onBackPressed() { return false; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getBaseActivity().addActivityListener(mActivityListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment framework attaches the returned view itself.
        View view = inflater.inflate(getLayoutResource(), container, false);
        // The Unbinder is kept so that onDestroyView can release the bindings.
        mUnbinder = ButterKnife.bind(this, view);
        onCreateViewInit(view, savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("onPause " + getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d("onDestroyView " + getClass().getSimpleName());
        mUnbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getBaseActivity().removeActivityListener(mActivityListener);
    }

    /**
     * Returns null when the host is not a BaseActivity.
     */
    protected BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity)
            return (BaseActivity) activity;
        else
            return null;
    }

    /**
     * Looks up tag in this fragment's FragmentManager and calls onReceiveMessage on a BaseFragment
     * or BaseDialogFragment target. Other fragment types are skipped silently, and a missing tag
     * is only logged.
     */
    public void sendToFragment(Intent msg, String tag) {
        final Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            if (fragment instanceof BaseFragment) {
                try {
                    BaseFragment target = (BaseFragment) fragment;
                    target.onReceiveMessage(msg);
                } catch (ClassCastException e) {
                    Logger.e("Fragment not found tag = " + e);
                }
            } else if (fragment instanceof BaseDialogFragment) {
                try {
                    BaseDialogFragment target = (BaseDialogFragment) fragment;
                    target.onReceiveMessage(msg);
                } catch (ClassCastException e) {
                    Logger.e("Fragment not found tag = " + e);
                }
            }
        } else {
            Logger.d("Fragment not found tag = " + tag);
        }
    }

    /**
     * Does nothing when the host is not a BaseActivity; otherwise dismissal waits until the
     * activity is resumed.
     */
    public void dismissSafely() {
        // Update UI Safely
        if (getBaseActivity() != null)
            getBaseActivity().dismissFragmentSafely(this);
    }
}
