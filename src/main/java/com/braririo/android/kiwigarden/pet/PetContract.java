/*
 * Pairs a pet-screen view and presenter as abstract classes built on BaseView and BasePresenter.
 * The presenter reports connection state, battery and robot info to the view and asks it to open
 * an activity from the bottom bar.
 */
package com.braririo.android.kiwigarden.pet;

import android.app.Activity;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

/**
 * Pet Contract
 */
public interface PetContract {
    abstract class View extends BaseView<Presenter> {
        abstract void showConnectedStatusView();

        abstract void showDisconnectedStatusView();

        /**
         * PetFragment shows this value followed by a percent sign.
         */
        abstract void showRobotBatteryLevel(int level);

        /**
         * PetFragment parses this string as a JSON list of Info entries.
         */
        abstract void showRobotInfo(String info);

        abstract void startOnClickPetBottomBar(Class<? extends Activity> activity);
    }

    abstract class Presenter extends BasePresenter<View> {

        abstract void getConnectionStatusToSetViews();

        abstract void getRobotStatus();

        abstract void onClickPetBottomBar(Class<? extends Activity> activity);

    }
}
