/*
 * Binds the thumbnail ImageView of a gallery view holder by id and clears it on unbind. Unbind
 * works once only: a second call finds the target nulled and throws IllegalStateException.
 */
package com.braririo.android.kiwigarden.photo;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class GalleryThumbnailLayout$Adapter$ViewHolder_ViewBinding implements Unbinder {
    private GalleryThumbnailLayout.Adapter.ViewHolder target;

    public GalleryThumbnailLayout$Adapter$ViewHolder_ViewBinding(GalleryThumbnailLayout.Adapter.ViewHolder target, View source) {
        this.target = target;

        // Fails if the view is missing or is not an ImageView, naming the field in the message.
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    }

    @Override
    public void unbind() {
        GalleryThumbnailLayout.Adapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.thumbnail = null;
    }
}
