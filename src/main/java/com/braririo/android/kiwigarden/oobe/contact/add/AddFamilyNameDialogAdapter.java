/*
 * Supplies the layout, title, caller-set message and OK label for a one-button error dialog about
 * adding a family name.
 */
package com.braririo.android.kiwigarden.oobe.contact.add;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.R;

public class AddFamilyNameDialogAdapter extends GardenDialog.Adapter1 {
    /**
     * Stays null until setMessage is called, so getMessage returns null if it is read first.
     */
    String mMessage = null;
    public AddFamilyNameDialogAdapter(Context context) {
        super(context);

    }

    @Override
    public View getDialogLayout() {
        // Inflated with no parent view, so no layout params from a root are applied.
        return LayoutInflater.from(mWeakContext.get()).inflate(R.layout.dialog_one_btn, null);
    }

    @Override
    public String getTitle() {
        return mWeakContext.get().getString(R.string.oobe_add_family_name_error_title);
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public String getOkButtonText() {
        return mWeakContext.get().getString(R.string.ok);
    }

    public void setMessage(String message){
        mMessage = message;
    }
    @Override
    public Spanned getMessageHtml() {
        // No styled message is offered; the only message this adapter holds is the plain text from
        // getMessage.
        return null;
    }
}
