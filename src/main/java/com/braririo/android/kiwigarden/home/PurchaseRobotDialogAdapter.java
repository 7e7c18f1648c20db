/*
 * Supplies the layout and texts for a two-button GardenDialog that prompts a purchase, formatting
 * each string through ProductUtils with the context held by mWeakContext. The HTML message is
 * picked by the app's PRODUCT property and parsed with whichever Html.fromHtml overload the
 * running Android version offers.
 */
package com.braririo.android.kiwigarden.home;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.utils.ProductUtils;

public class PurchaseRobotDialogAdapter extends GardenDialog.Adapter2 {

    AppProperties mAppProperties;

    public PurchaseRobotDialogAdapter(Context context) {
        super(context);
        // AppProperties comes from the application object, so the context's application must be a
        // KGApplication or this cast throws.
        mAppProperties = ((KGApplication) context.getApplicationContext()).getAppProperties();
    }

    @Override
    public View getDialogLayout() {
        // Inflated with no parent, so the root's layout parameters from XML are not applied here.
        return LayoutInflater.from(mWeakContext.get())
                .inflate(R.layout.dialog_two_btn, null);
    }

    @Override
    public String getTitle() {
        return ProductUtils.format(mWeakContext.get(), R.string.home_purchase_dialog_title);
    }

    @Override
    public String getMessage() {
        return ProductUtils.format(mWeakContext.get(), R.string.home_purchase_dialog_msg);
    }

    @Override
    public Spanned getMessageHtml() {
        String product = mAppProperties.getProperty(PropertyKey.PRODUCT);
        String message;
        // TextUtils.equals is null-safe: a missing product or any value other than DANNY_CN gets
        // the kebbi message.
        if (TextUtils.equals(product, "DANNY_CN")) {
            message = ProductUtils.format(mWeakContext.get(), R.string.home_purchase_dialog_msg_danny);
        } else {
            message = ProductUtils.format(mWeakContext.get(), R.string.home_purchase_dialog_msg_kebbi);
        }

        // The flags overload exists from Android N; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(message);
        }
    }

    @Override
    public String getConfirmButtonText() {
        return ProductUtils.format(mWeakContext.get(), R.string.home_purchase_dialog_have_danny);
    }

    @Override
    public String getCancelButtonText() {
        return mWeakContext.get().getString(R.string.home_purchase_dialog_cancel);
    }
}
