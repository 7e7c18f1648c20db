/*
 * Supplies fixed texts and the one-button layout for a GardenDialog. Title, message and button
 * label are stored as given and returned unchanged. getMessageHtml returns null, so only the plain
 * message is offered.
 */
package com.braririo.android.kiwigarden.errorhandle;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.R;

public class GenericAdapter1 extends GardenDialog.Adapter1 {
    private String title, message, button;

    public GenericAdapter1(Context context, String title, String message, String button) {
        super(context);
        this.title = title;
        this.message = message;
        this.button = button;
    }

    @Override
    public String getOkButtonText() {
        return button;
    }

    @Override
    public View getDialogLayout() {
        // The null parent means the inflated view is not attached here. The dialog that owns the
        // adapter places it.
        return LayoutInflater.from(mWeakContext.get()).inflate(R.layout.dialog_one_btn_ex, null);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Spanned getMessageHtml() {
        return null;
    }
}
