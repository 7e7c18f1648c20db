/*
 * Shows a list dialog with one entry per element of Product.PRODUCTS, labelled with its string
 * resource. A tap stores that product's productKey in the app properties under PRODUCT. The tapped
 * index maps straight back into Product.PRODUCTS because names is filled in the same order.
 */
package com.braririo.android.kiwigarden.oobe.introduction;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.model.Product;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;

/**
 * Lists the products to pick by hand; the pick is stored as PRODUCT, which the choose-product
 * screen observes.
 */
public class ProductCategoryDialog extends DialogFragment {

    public static ProductCategoryDialog newInstance(String deviceModel, String sku) {
        ProductCategoryDialog dialog = new ProductCategoryDialog();
        Bundle args = new Bundle();
        args.putString("device_model", deviceModel);
        args.putString("sku", sku);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Labels are resolved each time the dialog is built, so they follow the current locale.
        String[] names = new String[Product.PRODUCTS.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(Product.PRODUCTS[i].productResId);
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(names, new DialogInterface.OnClickListener() {
                    // No explicit dismiss is needed, because choosing an item in a setItems list
                    // closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((KGApplication) getActivity().getApplication()).getAppProperties()
                                .setProperty(PropertyKey.PRODUCT, Product.PRODUCTS[which].productKey);
                    }
                })
                .create();
    }
}
