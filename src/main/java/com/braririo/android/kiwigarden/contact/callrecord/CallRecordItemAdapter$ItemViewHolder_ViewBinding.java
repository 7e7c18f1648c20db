/*
 * Binds and clears the three view fields of the adapter's row holder. The constructor looks up
 * each required view by id and type inside the row view. unbind nulls those fields and the stored
 * target, so each binding can be cleared only once.
 */
package com.braririo.android.kiwigarden.contact.callrecord;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CallRecordItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private CallRecordItemAdapter.ItemViewHolder target;

  public CallRecordItemAdapter$ItemViewHolder_ViewBinding(CallRecordItemAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or has another view type;
    // the quoted field name is only used in that error message.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.record_type_icon, "field 'mAvatar'", CircleImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.record_peer_name, "field 'mName'", TextView.class);
    target.mTimestamp = Utils.findRequiredViewAsType(source, R.id.record_timing, "field 'mTimestamp'", TextView.class);
  }

  @Override
  public void unbind() {
    CallRecordItemAdapter.ItemViewHolder target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mName = null;
    target.mTimestamp = null;
  }
}
