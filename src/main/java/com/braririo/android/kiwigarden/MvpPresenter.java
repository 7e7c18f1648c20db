/*
 * Presenter contract: attach and detach a view and follow its resume, pause and destroy.
 */
package com.braririo.android.kiwigarden;

public interface MvpPresenter<T extends MvpView> {
    void onResume();
    void onPause();
    void attachView(T mMvpView);
    void detachView();
    void onDestroy();
    boolean isViewAttached();
}
