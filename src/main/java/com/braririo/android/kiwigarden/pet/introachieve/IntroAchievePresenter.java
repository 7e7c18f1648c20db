/*
 * Presenter for the achievement intro screen; it only keeps the Context passed in by
 * IntroAchieveActivity and adds no behavior of its own.
 */
package com.braririo.android.kiwigarden.pet.introachieve;

import android.content.Context;

public class IntroAchievePresenter extends IntroAchieveContract.Presenter {
    private final static String TAG = "IntroAchievePresenter";
    private Context mContext;

    public IntroAchievePresenter(Context context) {
        this.mContext = context;
    }

}
