/*
 * Adds presenter wiring and a view-created flag to BaseFragment: mIsViewCreated is true between
 * onViewCreated and onDestroyView, setPresenter stores the presenter, and onDestroy detaches it
 * and drops the reference.
 */
package com.braririo.android.kiwigarden;

import android.os.Bundle;
import android.view.View;

import com.braririo.lib.util.Logger;

public abstract class BaseView<P extends BasePresenter> extends BaseFragment implements MvpView<P> {
    protected P mPresenter;
    /**
     * Package-private, and set only by the two view lifecycle callbacks below.
     */
    boolean mIsViewCreated = false;

    public boolean isViewCreated() {
        return mIsViewCreated;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIsViewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsViewCreated = false;
    }

    /**
     * Empty defaults; subclasses override them to show or hide their own loading state.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("onDestroy");
        // Runs after BaseFragment's teardown; the null check makes a second call, or a view that
        // never got a presenter, a no-op.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
    }
}
