/*
 * Binds a contact row holder to its layout with Butter Knife. The constructor fills the holder's
 * avatar, name and extra-label fields with views found by id. Each lookup throws if its view is
 * missing. It sends debounced clicks on the row container to onClickItem and reads the admin and
 * self strings from resources. unbind clears the view fields and the click listener, and a second
 * call throws.
 */
package com.braririo.android.kiwigarden.contact.list;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class ContactItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ContactItemAdapter.ViewHolder target;

  private View containerView;

  public ContactItemAdapter$ViewHolder_ViewBinding(final ContactItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.contact_avatar, "field 'mAvatar'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.contact_info_nickname, "field 'mName'", TextView.class);
    target.mExtra = Utils.findRequiredViewAsType(source, R.id.contact_info_extra, "field 'mExtra'", TextView.class);
    containerView = Utils.findRequiredView(source, R.id.contact_item_container, "method 'onClickItem'");
    // The debouncing listener drops a click that comes right after another one, so a quick double
    // tap calls onClickItem once.
    containerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem();
      }
    });
    Resources res = source.getContext().getResources();
    target.mAdmin = res.getString(R.string.contact_admin);
    target.mSelf = res.getString(R.string.contact_self);
  }

  @Override
  public void unbind() {
    ContactItemAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so calling it twice fails here rather than doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mName = null;
    target.mExtra = null;

    containerView.setOnClickListener(null);
    containerView = null;
  }
}
