/*
 * Presenter for the mission intro screen; it only stores the Context given by IntroMissionActivity
 * and defines no behavior of its own.
 */
package com.braririo.android.kiwigarden.pet.intromission;

import android.content.Context;

public class IntroMissionPresenter extends IntroMissionContract.Presenter {
    private final static String TAG = "IntroMissionPresenter";
    private Context mContext;

    public IntroMissionPresenter(Context context) {
        this.mContext = context;
    }

}
