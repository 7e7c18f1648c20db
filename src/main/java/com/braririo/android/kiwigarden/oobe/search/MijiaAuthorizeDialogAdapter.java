/*
 * Supplies a two-button dialog asking the user to grant authorization. The title and message are
 * not read directly with getString; ProductUtils.format builds them from the context and a
 * resource id. The confirm and cancel labels are plain resource strings.
 */
package com.braririo.android.kiwigarden.oobe.search;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.utils.ProductUtils;

public class MijiaAuthorizeDialogAdapter extends GardenDialog.Adapter2 {

    public MijiaAuthorizeDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getDialogLayout() {
        return LayoutInflater.from(mWeakContext.get()).inflate(R.layout.dialog_two_btn, null);
    }

    @Override
    public String getTitle() {
        return ProductUtils.format(mWeakContext.get(), R.string.mijia_auth_dialog_title);
    }

    @Override
    public String getMessage() {
        return ProductUtils.format(mWeakContext.get(), R.string.mijia_auth_msg);
    }

    @Override
    public String getConfirmButtonText() {
        return mWeakContext.get().getString(R.string.mijia_auth_positive_text);
    }

    @Override
    public String getCancelButtonText() {
        return mWeakContext.get().getString(R.string.mijia_auth_negative_text);
    }

    @Override
    public Spanned getMessageHtml() {
        // No HTML form of the message is supplied; the plain text from getMessage is the only
        // message text given.
        return null;
    }
}
