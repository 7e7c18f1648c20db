/*
 * Fills the menu fragment's two row fields from the inflated view on construction, and sets them
 * back to null in unbind. findRequiredViewAsType fails if either id is absent or belongs to a view
 * of another type.
 */
package com.braririo.android.kiwigarden.album;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class AlbumMenuDialogFragment_ViewBinding implements Unbinder {
  private AlbumMenuDialogFragment target;

  public AlbumMenuDialogFragment_ViewBinding(AlbumMenuDialogFragment target, View source) {
    this.target = target;

    target.mMenuSelection = Utils.findRequiredViewAsType(source, R.id.menu_selection, "field 'mMenuSelection'", LinearLayout.class);
    target.mMenuStorage = Utils.findRequiredViewAsType(source, R.id.menu_storage, "field 'mMenuStorage'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AlbumMenuDialogFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMenuSelection = null;
    target.mMenuStorage = null;
  }
}
