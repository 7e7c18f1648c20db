/*
 * Pairs the mission screen's view and presenter types, each typed to the other through its base
 * class.
 */
package com.braririo.android.kiwigarden.mission;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface MissionContract {
    abstract class View extends BaseView<MissionContract.Presenter> {

    }

    abstract class Presenter extends BasePresenter<MissionContract.View> {

    }
}
