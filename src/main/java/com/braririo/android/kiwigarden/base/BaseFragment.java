/*
 * Base fragment with the same view setup, back-press registration and tag-based messaging as
 * BaseDialogFragment, plus tracking of RxJava Disposables. Subscriptions passed to addDisposable
 * are disposed in onDestroy, after onDestroyView has unbound the views. mActivityListener is
 * registered with the host BaseActivity in onAttach and removed in onDetach, so back presses reach
 * onBackPressed only while the fragment is attached.
 */
package com.braririo.android.kiwigarden.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.lib.util.Logger;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {
    private Unbinder mUnbinder;

    private String TAG =  BaseFragment.class.getSimpleName();
    private final boolean DEBUG = false;

    /**
     * Subscriptions owned by this fragment; the list is emptied in onDestroy.
     */
    private List<Disposable> mDisposables = new ArrayList<>();

    /**
     * Forwards the activity's back event; returning true suppresses the activity's default back
     * handling.
     */
    BaseActivity.ActivityListener mActivityListener = new BaseActivity.ActivityListener() {
        @Override
        public boolean onBack() {
            return onBackPressed();
        }
    };

    public BaseFragment() {
    }

    protected abstract int getLayoutResource();

    public void onCreateViewInit(View view, Bundle savedInstanceState) {
    }

    public void onReceiveMessage(Intent msg) {
    }

    /**
     * The default false lets the back press fall through unless another listener consumes it.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned view to the container.
        View view = inflater.inflate(getLayoutResource(), container, false);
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings so view fields do not outlive the view.
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing in onDestroy rather than onDestroyView keeps subscriptions running across view
        // recreation for as long as the fragment itself lives.
        clearDisposable();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getBaseActivity().removeActivityListener(mActivityListener);
    }

    protected BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity)
            return (BaseActivity) activity;
        else
            return null;
    }

    /**
     * Resolves tag in this fragment's FragmentManager. Only BaseFragment and BaseDialogFragment
     * targets receive the Intent; others are skipped, and an unknown tag is just logged.
     */
    public void sendToFragment(Intent msg, String tag) {
        final Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            if (fragment instanceof BaseFragment) {
                try {
                    BaseFragment target = (BaseFragment) fragment;
                    target.onReceiveMessage(msg);
                } catch (ClassCastException e) {
                    Logger.e("Fragment not found tag=" + e);
                }
            } else if (fragment instanceof BaseDialogFragment) {
                try {
                    BaseDialogFragment target = (BaseDialogFragment) fragment;
                    target.onReceiveMessage(msg);
                } catch (ClassCastException e) {
                    Logger.e("Fragment not found tag=" + e);
                }
            }
        } else {
            Logger.d("Fragment not found tag=" + tag);
        }
    }

    /**
     * Duplicates are kept; the second copy is skipped by the isDisposed check in clearDisposable.
     */
    public void addDisposable(Disposable disposable) {
        this.mDisposables.add(disposable);
    }

    void clearDisposable() {
        // Skips entries that are already disposed, then empties the list, so a later call does
        // nothing until new Disposables are added.
        for (Disposable disposable : this.mDisposables) {
            if (!disposable.isDisposed()) disposable.dispose();
        }
        this.mDisposables.clear();
    }
}
