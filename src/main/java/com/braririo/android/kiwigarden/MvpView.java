/*
 * View side of the pair: toggle a loading indicator and receive its presenter.
 */
package com.braririo.android.kiwigarden;

public interface MvpView<T extends MvpPresenter> {
    void showLoading();
    void hideLoading();
    void setPresenter(T presenter);
}
