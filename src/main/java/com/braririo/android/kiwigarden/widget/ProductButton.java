/*
 * Runs a button's initial text through ProductUtils.format once, from every constructor; text set
 * later through setText is shown as given.
 */
package com.braririo.android.kiwigarden.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.braririo.android.kiwigarden.utils.ProductUtils;

public class ProductButton extends AppCompatButton {

    public ProductButton(Context context) {
        super(context);
        init();
    }

    public ProductButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        // Reads the text the superclass constructor set, which may have come from XML attributes.
        if (getText() != null) {
            String productName = getText().toString();
            setText(ProductUtils.format(getContext(), productName));
        }
    }
}
