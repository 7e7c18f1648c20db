/*
 * Variant of GardenDialog whose window wraps its content: after the base onResume sets 280 by 300
 * dp, this resets the layout to WRAP_CONTENT in both directions.
 */
package com.braririo.android.kiwigarden;

import android.view.ViewGroup.LayoutParams;

import com.braririo.android.kiwigarden.utils.ScreenUtils;

public class GardenDialogEx extends GardenDialog {

    @Override
    public void onResume() {
        super.onResume();

        int dialogWidth, dialogHight;
        dialogWidth = ScreenUtils.dpToPx(getContext(), 280);
        dialogHight = ScreenUtils.dpToPx(getContext(), 200);
        getDialog().getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

}
