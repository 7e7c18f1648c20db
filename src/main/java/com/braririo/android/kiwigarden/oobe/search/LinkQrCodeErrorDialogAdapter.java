/*
 * Supplies the layout and text for a one-button dialog reporting that a scanned QR code held the
 * wrong content. Each getter reads a string resource through the adapter's stored context whenever
 * the dialog asks for it.
 */
package com.braririo.android.kiwigarden.oobe.search;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.R;

public class LinkQrCodeErrorDialogAdapter extends GardenDialog.Adapter1 {

    public LinkQrCodeErrorDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getDialogLayout() {
        // The view is inflated with no parent, so the layout_ attributes on the XML root are not
        // applied.
        return LayoutInflater.from(mWeakContext.get()).inflate(R.layout.dialog_one_btn, null);
    }

    @Override
    public String getTitle() {
        return mWeakContext.get().getString(R.string.oobe_scanqr_wrong_content_title);
    }

    @Override
    public String getMessage() {
        return mWeakContext.get().getString(R.string.oobe_scanqr_wrong_content_msg);
    }

    @Override
    public String getOkButtonText() {
        return mWeakContext.get().getString(R.string.ok);
    }

    @Override
    public Spanned getMessageHtml() {
        return null;
    }
}
