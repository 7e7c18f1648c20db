/*
 * Presenter for the role screen; it only keeps the Context it was built with and adds no behaviour
 * to its base.
 */
package com.braririo.android.kiwigarden.pet.introrole;

import android.content.Context;

public class IntroRolePresenter extends IntroRoleContract.Presenter {
    private static final String TAG = "IntroRolePresenter";
    private Context mContext;

    public IntroRolePresenter(Context context) {
        mContext = context;
    }
}
