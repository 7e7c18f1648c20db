/*
 * Binds AlbumStorageFragment's six view fields by looking up each id in the inflated layout and
 * casting it to the field's type, and nulls them again in unbind. findRequiredViewAsType throws if
 * a view is missing or has the wrong type, so the layout must contain every id listed here.
 */
package com.braririo.android.kiwigarden.album.storage;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class AlbumStorageFragment_ViewBinding implements Unbinder {
    private AlbumStorageFragment target;

    public AlbumStorageFragment_ViewBinding(AlbumStorageFragment target, View source) {
        this.target = target;

        target.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'mBackButton'", ImageButton.class);
        target.mUsed = Utils.findRequiredViewAsType(source, R.id.used_textview, "field 'mUsed'", TextView.class);
        target.mUsedRate = Utils.findRequiredViewAsType(source, R.id.used_rate_textview, "field 'mUsedRate'", TextView.class);
        target.mFreeRate = Utils.findRequiredViewAsType(source, R.id.free_rate_textview, "field 'mFreeRate'", TextView.class);
        target.mCapacity = Utils.findRequiredViewAsType(source, R.id.capacity_textview, "field 'mCapacity'", TextView.class);
        target.mUsedRateProgressBar = Utils.findRequiredViewAsType(source, R.id.used_rate_progress_bar, "field 'mUsedRateProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        AlbumStorageFragment target = this.target;
        // unbind may run only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target reference marks the binding as cleared and stops it from holding the
        // fragment.
        this.target = null;

        target.mBackButton = null;
        target.mUsed = null;
        target.mUsedRate = null;
        target.mFreeRate = null;
        target.mCapacity = null;
        target.mUsedRateProgressBar = null;
    }
}
