/*
 * Holds the expected family code and compares entered codes against it. A four-character exact
 * match resets the view, sets RESULT_OK on the view's activity and finishes it; any other input
 * shows the wrong-password state.
 */
package com.braririo.android.kiwigarden.oobe.checkPassword;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class CheckPasswordPresenter
        extends CheckPasswordContract.Presenter {
    private static final String TAG = "CheckPasswordPresenter";
    private String mFamilyCode = "";

    @Override
    public void setFamilyCode(String familyCode) {
        mFamilyCode = familyCode;
    }

    @Override
    public void checkFamilyCode(String inputCode) {
        Log.v(TAG, "checkFamilyCode");
        Log.v(TAG, "Sending family code");
        // While mFamilyCode is still empty, no four-character input can match.
        if (inputCode.length() == 4) {
            if (inputCode.compareTo(mFamilyCode) == 0) {
                mView.initMsg(true);
                Intent intent = new Intent();
                mView.getActivity().setResult(Activity.RESULT_OK, intent);
                mView.getActivity().finish();
            } else {
                mView.wrongPWMsg();
            }
        } else {
            mView.wrongPWMsg();
        }
    }
}
