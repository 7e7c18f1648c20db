/*
 * Supplies the content of a yes/no confirmation about skipping login to the shared two-button
 * GardenDialog. Every string is resolved through the context held by the base adapter's weak
 * reference. The message text is passed through ProductUtils.format rather than plain getString.
 * No HTML message is offered, because getMessageHtml returns null.
 */
package com.braririo.android.kiwigarden.oobe.introduction;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.utils.ProductUtils;

public class SkipLoginDialogAdapter extends GardenDialog.Adapter2 {
    public SkipLoginDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getDialogLayout() {
        // Inflated without a parent, because the dialog, not this adapter, decides where the
        // layout is attached.
        LayoutInflater inflater = LayoutInflater.from(mWeakContext.get());
        return inflater.inflate(R.layout.dialog_two_btn, null);
    }

    @Override
    public String getTitle() {
        return mWeakContext.get().getString(R.string.intro_skip_login_dialog_title);
    }

    @Override
    public String getMessage() {
        return ProductUtils.format(mWeakContext.get(), R.string.intro_skip_login_dialog_msg);
    }

    @Override
    public Spanned getMessageHtml() { return null; }

    @Override
    public String getConfirmButtonText() {
        return mWeakContext.get().getString(R.string.yes);
    }

    @Override
    public String getCancelButtonText() {
        return mWeakContext.get().getString(R.string.no);
    }
}
