/*
 * Supplies a two-button dialog prompting the user to log in again. The title, the message and both
 * button labels are fixed string resources. They are read through the adapter's stored context
 * each time they are requested, and none is cached.
 */
package com.braririo.android.kiwigarden.oobe.search;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.R;

public class ReloginDialogAdapter extends GardenDialog.Adapter2 {
    public ReloginDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getDialogLayout() {
        // The two-button layout pairs with the confirm and cancel labels below. It is inflated
        // with no parent view.
        return LayoutInflater.from(mWeakContext.get()).inflate(R.layout.dialog_two_btn, null);
    }

    @Override
    public String getTitle() {
        return mWeakContext.get().getString(R.string.relogin_title);
    }

    @Override
    public String getMessage() {
        return mWeakContext.get().getString(R.string.relogin_msg);
    }

    @Override
    public String getConfirmButtonText() {
        return mWeakContext.get().getString(R.string.relogin_positive_text);
    }

    @Override
    public String getCancelButtonText() {
        return mWeakContext.get().getString(R.string.relogin_negative_text);
    }

    @Override
    public Spanned getMessageHtml() {
        return null;
    }
}
