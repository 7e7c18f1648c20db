/*
 * Supplies the text and layout for a one-button dialog. Each getter resolves a string resource or
 * inflates the layout through mWeakContext, inherited from GardenDialog.Adapter1.
 */
package com.braririo.android.kiwigarden.oobe.introduction;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.R;

public class RemindWechatDialogAdapter extends GardenDialog.Adapter1 {

    public RemindWechatDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public String getOkButtonText() {
        return mWeakContext.get().getString(R.string.ok);
    }

    @Override
    public View getDialogLayout() {
        // Inflating with a null root means no parent layout params are applied to the layout's
        // root view.
        return LayoutInflater.from(mWeakContext.get()).inflate(R.layout.dialog_one_btn, null);
    }

    @Override
    public String getTitle() {
        return mWeakContext.get().getString(R.string.intro_remind_wechat_dialog_title);
    }

    @Override
    public String getMessage() {
        return mWeakContext.get().getString(R.string.intro_remind_wechat_dialog_msg);
    }

    @Override
    public Spanned getMessageHtml() {
        // No HTML message is supplied; only the plain string from getMessage is.
        return null;
    }
}
