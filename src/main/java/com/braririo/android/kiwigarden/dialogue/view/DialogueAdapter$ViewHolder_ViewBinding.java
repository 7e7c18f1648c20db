/*
 * Binds the two date labels that every dialogue row holder shares and clears them in unbind. The
 * subclass bindings call this constructor first and call this unbind last, and a second unbind
 * throws IllegalStateException.
 */
package com.braririo.android.kiwigarden.dialogue.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class DialogueAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DialogueAdapter.ViewHolder target;

  public DialogueAdapter$ViewHolder_ViewBinding(DialogueAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.dialogue_date_text, "field 'mDateTextView'", TextView.class);
    target.mBottomDateTextView = Utils.findRequiredViewAsType(source, R.id.dialogue_bottom_date_text, "field 'mBottomDateTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    DialogueAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateTextView = null;
    target.mBottomDateTextView = null;
  }
}
