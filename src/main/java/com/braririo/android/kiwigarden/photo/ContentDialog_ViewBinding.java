package com.braririo.android.kiwigarden.photo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

/**
 * Fills ContentDialog's views from its window. unbind clears them and may run only once.
 */
public class ContentDialog_ViewBinding implements Unbinder {
    private ContentDialog target;

    public ContentDialog_ViewBinding(ContentDialog target, View source) {
        this.target = target;

        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
        target.mPhotoName = Utils.findRequiredViewAsType(source, R.id.photo_name, "field 'mPhotoName'", TextView.class);
        target.mPhotoPath = Utils.findRequiredViewAsType(source, R.id.photo_path, "field 'mPhotoPath'", TextView.class);
    }

    @Override
    public void unbind() {
        ContentDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootLayout = null;
        target.mPhotoName = null;
        target.mPhotoPath = null;
    }
}
