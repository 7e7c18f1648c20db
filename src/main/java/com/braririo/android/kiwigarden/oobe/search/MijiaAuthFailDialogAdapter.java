/*
 * Supplies a two-button dialog reporting an authorization failure, whose message can be replaced
 * at run time. The title and button labels come from fixed string resources. The message comes
 * from mMessage when setMessage has stored one, and otherwise from a default resource.
 */
package com.braririo.android.kiwigarden.oobe.search;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.R;

public class MijiaAuthFailDialogAdapter extends GardenDialog.Adapter2 {
    String mMessage = null;

    public MijiaAuthFailDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getDialogLayout() {
        return LayoutInflater.from(mWeakContext.get()).inflate(R.layout.dialog_two_btn, null);
    }

    @Override
    public String getTitle() {
        return mWeakContext.get().getString(R.string.mijia_auth_fail_title);
    }

    @Override
    public String getMessage() {
        // An empty string is not null, so it is shown as an empty message rather than falling back
        // to the default.
        return mMessage == null ? mWeakContext.get().getString(R.string.mijia_auth_fail_msg) : mMessage;
    }

    @Override
    public String getConfirmButtonText() {
        return mWeakContext.get().getString(R.string.mijia_auth_fail_positive_text);
    }

    @Override
    public String getCancelButtonText() {
        return mWeakContext.get().getString(R.string.mijia_auth_fail_negative_text);
    }

    /**
     * Call this before the dialog reads getMessage; passing null restores the default text.
     */
    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public Spanned getMessageHtml() {
        return null;
    }
}
