/*
 * Supplies a GardenDialog with a two-button layout and fixed title, message and button labels
 * taken in the constructor; every getter just returns what was passed, null included.
 */
package com.braririo.android.kiwigarden.errorhandle;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.R;

/**
 * Confirm-and-cancel dialog content that returns the fixed strings given at construction.
 */
public class GenericAdapter2 extends GardenDialog.Adapter2 {
    /**
     * Set once in the constructor and never changed, so a dialog built from this adapter always
     * shows the same texts.
     */
    private String title, message, confirmButton, cancelButton;

    public GenericAdapter2(Context context, String title, String message, String confirmButton, String cancelButton) {
        super(context);
        this.title = title;
        this.message = message;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public String getConfirmButtonText() {
        return confirmButton;
    }

    @Override
    public String getCancelButtonText() {
        return cancelButton;
    }

    @Override
    public View getDialogLayout() {
        // Inflated with no parent, so the layout's root gets no parent layout params; the context
        // comes from the weak reference held by the base adapter.
        return LayoutInflater.from(mWeakContext.get()).inflate(R.layout.dialog_two_btn_ex, null);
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
        // Always null; this adapter supplies only the plain message text.
        return null;
    }
}
