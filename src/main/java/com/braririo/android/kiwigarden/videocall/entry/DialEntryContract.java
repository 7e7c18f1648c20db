/*
 * Pairs the dial entry view and presenter types, each typed to the other through the base view and
 * presenter generics.
 */
package com.braririo.android.kiwigarden.videocall.entry;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface DialEntryContract {
    abstract class View extends BaseView<Presenter> {
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
