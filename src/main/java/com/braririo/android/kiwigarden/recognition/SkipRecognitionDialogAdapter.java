/*
 * Supplies the layout and text for a yes/no dialog asking whether to skip recognition: a
 * two-button layout, a title, a message formatted through ProductUtils, and Yes/No labels. Each is
 * read through the context held by the GardenDialog adapter base.
 */
package com.braririo.android.kiwigarden.recognition;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.utils.ProductUtils;

public class SkipRecognitionDialogAdapter extends GardenDialog.Adapter2 {


    public SkipRecognitionDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getDialogLayout() {
        // Inflated with a null parent, so the root's layout params are not applied here.
        return LayoutInflater.from(mWeakContext.get()).inflate(R.layout.dialog_two_btn, null);
    }

    @Override
    public String getTitle() {
        return mWeakContext.get().getString(R.string.recognize_skip_dialog_title);
    }

    @Override
    public String getMessage() {
        return ProductUtils.format(mWeakContext.get(), R.string.recognize_skip_dialog_msg);
    }

    @Override
    public Spanned getMessageHtml() {
        return null;
    }

    @Override
    public String getConfirmButtonText() {
        return mWeakContext.get().getString(R.string.yes);
    }

    @Override
    public String getCancelButtonText() {
        return mWeakContext.get().getString(R.string.no);
    }
}
