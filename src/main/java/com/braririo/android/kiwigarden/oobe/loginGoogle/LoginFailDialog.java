/*
 * Supplies a one-button login-failure dialog's layout, title, message and OK text, each read on
 * demand from the context returned by mWeakContext.get().
 */
package com.braririo.android.kiwigarden.oobe.loginGoogle;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.R;

/**
 * Content for a one-button dialog telling that the login failed.
 */
public class LoginFailDialog extends GardenDialog.Adapter1 {

    public LoginFailDialog(Context context) {
        super(context);
    }

    @Override
    public View getDialogLayout() {
        // With a null parent, the root view's layout_* attributes are not applied when inflating.
        return LayoutInflater.from(mWeakContext.get()).inflate(R.layout.dialog_one_btn, null);
    }

    @Override
    public String getTitle() {
        return mWeakContext.get().getString(R.string.oobe_login_fail_title);
    }

    @Override
    public String getMessage() {
        return mWeakContext.get().getString(R.string.oobe_login_fail_msg);
    }

    @Override
    public String getOkButtonText() {
        return mWeakContext.get().getString(R.string.ok);
    }

    @Override
    public Spanned getMessageHtml() {
        // No HTML-formatted message is given; the only message text is getMessage's plain string.
        return null;
    }
}
