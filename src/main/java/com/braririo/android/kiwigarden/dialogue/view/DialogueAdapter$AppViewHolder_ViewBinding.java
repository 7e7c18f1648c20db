/*
 * Fills an AppViewHolder's root layout, icon and text fields from its row view, on top of the two
 * date labels set by the base binding, whose constructor runs first. unbind clears these three
 * fields and then calls the base unbind, so a repeated call throws here before the base is
 * reached.
 */
package com.braririo.android.kiwigarden.dialogue.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class DialogueAdapter$AppViewHolder_ViewBinding extends DialogueAdapter$ViewHolder_ViewBinding {
  private DialogueAdapter.AppViewHolder target;

  public DialogueAdapter$AppViewHolder_ViewBinding(DialogueAdapter.AppViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.mDialogueAppRoot = Utils.findRequiredViewAsType(source, R.id.dialogue_app_root, "field 'mDialogueAppRoot'", ConstraintLayout.class);
    target.mIconImageView = Utils.findRequiredViewAsType(source, R.id.dialogue_app_icon, "field 'mIconImageView'", ImageView.class);
    target.mMessageTextView = Utils.findRequiredViewAsType(source, R.id.dialogue_app_text, "field 'mMessageTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    DialogueAdapter.AppViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference before the fields makes a second unbind fail at the null check above
    // instead of clearing again.
    this.target = null;

    target.mDialogueAppRoot = null;
    target.mIconImageView = null;
    target.mMessageTextView = null;

    super.unbind();
  }
}
