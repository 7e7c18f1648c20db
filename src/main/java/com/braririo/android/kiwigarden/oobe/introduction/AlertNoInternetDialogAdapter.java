/*
 * Gives GardenDialog a one-button layout plus the no-internet title, message and OK label. Each
 * getter looks up its value from resources through the base adapter's context at the moment it is
 * called.
 */
package com.braririo.android.kiwigarden.oobe.introduction;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.R;

public class AlertNoInternetDialogAdapter extends GardenDialog.Adapter1 {
    public AlertNoInternetDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public String getOkButtonText() {
        return mWeakContext.get().getString(R.string.ok);
    }

    @Override
    public View getDialogLayout() {
        return LayoutInflater.from(mWeakContext.get()).inflate(R.layout.dialog_one_btn, null);
    }

    @Override
    public String getTitle() {
        return mWeakContext.get().getString(R.string.intro_alert_no_internet_dialog_title);
    }

    @Override
    public String getMessage() {
        return mWeakContext.get().getString(R.string.intro_alert_no_internet_dialog_msg);
    }

    @Override
    public Spanned getMessageHtml() {
        // No HTML message is supplied, so getMessage is the only source of message text.
        return null;
    }
}
