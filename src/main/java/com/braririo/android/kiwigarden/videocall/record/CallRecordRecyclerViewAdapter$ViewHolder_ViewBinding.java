/*
 * Assigns the five views of one call record row to the holder's fields, throwing through Utils if
 * any is missing or of the wrong type; unbind nulls them and throws if called a second time.
 */
package com.braririo.android.kiwigarden.videocall.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

@SuppressWarnings("UnnecessaryLocalVariable")
public class CallRecordRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CallRecordRecyclerViewAdapter.ViewHolder target;

  public CallRecordRecyclerViewAdapter$ViewHolder_ViewBinding(CallRecordRecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Runs from the holder's constructor through ButterKnife.bind, so the fields are set before
    // the adapter binds any record.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.record_item_container, "field 'mContainer'", ConstraintLayout.class);
    target.mIconImage = Utils.findRequiredViewAsType(source, R.id.record_type_icon, "field 'mIconImage'", ImageView.class);
    target.mPeerName = Utils.findRequiredViewAsType(source, R.id.record_peer_name, "field 'mPeerName'", TextView.class);
    target.mTiming = Utils.findRequiredViewAsType(source, R.id.record_timing, "field 'mTiming'", TextView.class);
    target.mDay = Utils.findRequiredViewAsType(source, R.id.record_day, "field 'mDay'", TextView.class);
  }

  @Override
  public void unbind() {
    CallRecordRecyclerViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.mContainer = null;
    target.mIconImage = null;
    target.mPeerName = null;
    target.mTiming = null;
    target.mDay = null;
  }
}
