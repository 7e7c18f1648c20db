/*
 * Declares only a log tag and adds no behavior to MissionContract.Presenter.
 */
package com.braririo.android.kiwigarden.mission;

public class MissionPresenter extends MissionContract.Presenter {
    private static final String TAG = MissionPresenter.class.getSimpleName();
}
