/*
 * Base dialog fragment that inflates the layout named by getLayoutResource, binds ButterKnife
 * views to it and unbinds them in onDestroyView. While attached, it registers a back listener with
 * the host BaseActivity2, so the host's back handling first asks this fragment's onBackPressed. It
 * can forward an Intent by tag to another fragment through onReceiveMessage, and dismissSafely
 * defers the dismissal until the host is resumed.
 */
package com.braririo.android.kiwigarden.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.braririo.lib.util.Logger;

public abstract class BaseDialogFragment2 extends DialogFragment {
    private String TAG = BaseDialogFragment2.class.getSimpleName();
    private final boolean DEBUG = false;

    private Unbinder mUnbinder;

    /**
     * Adapter handed to the host activity; when onBackPressed returns true, the activity's default
     * back handling is skipped.
     */
    BaseActivity2.ActivityListener mActivityListener = new BaseActivity2.ActivityListener() {
        @Override
        public boolean onBack() {
            return onBackPressed();
        }
    };

    protected abstract int getLayoutResource();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getBaseActivity().addActivityListener(mActivityListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResource(), container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        // Hook for subclasses, called after binding, so the bound view fields are already set.
        onCreateViewInit(rootView, savedInstanceState);

        return rootView;
    }

    public void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        // do nothing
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
        // Releases the bindings made in onCreateView; a new view created later is bound again
        // there.
        mUnbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getBaseActivity().removeActivityListener(mActivityListener);
    }

    protected BaseActivity2 getBaseActivity() {
        Activity activity = getActivity();
        // Yields null when there is no host activity or the host is not a BaseActivity2.
        activity = (activity instanceof BaseActivity2) ? (BaseActivity2) activity : null;
        return (BaseActivity2) activity;
    }

    public void sendToFragment(Intent intent, String tag) {
        FragmentManager fm = getFragmentManager();
        // Looks the tag up in the FragmentManager that holds this dialog; only BaseFragment2 and
        // BaseDialogFragment2 targets receive the intent, and any other match is ignored without
        // logging.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            Logger.d("Fragment not found tag=" + tag);
        } else {
            if (fragment instanceof BaseFragment2) {
                try {
                    BaseFragment2 base = (BaseFragment2) fragment;
                    base.onReceiveMessage(intent);
                } catch (ClassCastException e) {
                    Logger.e("Fragment not found tag=" + e);
                }
            } else if (fragment instanceof BaseDialogFragment2) {
                try {
                    BaseDialogFragment2 base = (BaseDialogFragment2) fragment;
                    base.onReceiveMessage(intent);
                } catch (ClassCastException e) {
                    Logger.e("Fragment not found tag=" + e);
                }
            }
        }
    }

    /**
     * By default Back is not consumed; subclasses return true to keep the activity from handling
     * it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onReceiveMessage(Intent intent) {

    }

    public void dismissSafely() {
        getBaseActivity().dismissFragmentSafely(this);
    }
}
