/*
 * Copies the four row views of an unresolved-contact item from the inflated source into the given
 * ViewHolder and fills its new-family label from string resources. unbind later nulls those four
 * view fields and drops the holder, but it leaves the label string in place. A binding can be
 * unbound only once.
 */
package com.braririo.android.kiwigarden.oobe.contact.resolve;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class ResolveContactRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. unbind sets it to null, and that null marks this binding as spent.
   */
  private ResolveContactRecyclerAdapter.ViewHolder target;

  @UiThread
  public ResolveContactRecyclerAdapter$ViewHolder_ViewBinding(ResolveContactRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from source. The quoted field name only labels
    // that error.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.unresolved_contact_container, "field 'mContainer'", ConstraintLayout.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.unresolved_contact_avatar, "field 'mAvatar'", ImageView.class);
    target.mRecognizedTag = Utils.findRequiredViewAsType(source, R.id.unresolved_contact_recognized_tag, "field 'mRecognizedTag'", TextView.class);
    target.mNickText = Utils.findRequiredViewAsType(source, R.id.unresolved_contact_nick, "field 'mNickText'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.mNewFamilyString = res.getString(R.string.resolve_contact_new_family);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResolveContactRecyclerAdapter.ViewHolder target = this.target;
    // The first unbind nulled target, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mAvatar = null;
    target.mRecognizedTag = null;
    target.mNickText = null;
  }
}
