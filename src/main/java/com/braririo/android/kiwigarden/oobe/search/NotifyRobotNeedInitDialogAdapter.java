/*
 * Supplies a one-button notice that the robot must be initialized. ProductUtils.format builds its
 * title and message from the context and a resource id, and the button carries a plain OK label.
 */
package com.braririo.android.kiwigarden.oobe.search;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.utils.ProductUtils;

public class NotifyRobotNeedInitDialogAdapter extends GardenDialog.Adapter1 {

    public NotifyRobotNeedInitDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getDialogLayout() {
        // The one-button layout matches the single label that getOkButtonText returns.
        return LayoutInflater.from(mWeakContext.get()).inflate(R.layout.dialog_one_btn, null);
    }

    @Override
    public String getTitle() {
        return ProductUtils.format(mWeakContext.get(), R.string.notify_robot_need_init_title);
    }

    @Override
    public String getMessage() {
        return ProductUtils.format(mWeakContext.get(), R.string.notify_robot_need_init_msg);
    }

    @Override
    public String getOkButtonText() {
        return mWeakContext.get().getString(R.string.ok);
    }

    @Override
    public Spanned getMessageHtml() {
        // No HTML message is given, only the formatted plain text.
        return null;
    }
}
