/*
 * Fills a DialogueViewHolder's root, content, text and bubble background fields from the plain
 * message row layout, after the base binding has set the two date labels. The content view must be
 * a RelativeLayout, because DialogueAdapter casts its layout params to RelativeLayout.LayoutParams
 * when aligning the bubble. unbind nulls these four fields, then chains to the base unbind.
 */
package com.braririo.android.kiwigarden.dialogue.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class DialogueAdapter$DialogueViewHolder_ViewBinding extends DialogueAdapter$ViewHolder_ViewBinding {
  private DialogueAdapter.DialogueViewHolder target;

  public DialogueAdapter$DialogueViewHolder_ViewBinding(DialogueAdapter.DialogueViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.mDialogueMessageRoot = Utils.findRequiredViewAsType(source, R.id.dialogue_message_root, "field 'mDialogueMessageRoot'", RelativeLayout.class);
    target.mDialogueMessageContent = Utils.findRequiredViewAsType(source, R.id.dialogue_message_content, "field 'mDialogueMessageContent'", RelativeLayout.class);
    target.mMessageTextView = Utils.findRequiredViewAsType(source, R.id.dialogue_message_text, "field 'mMessageTextView'", TextView.class);
    target.mBackgroundImageView = Utils.findRequiredViewAsType(source, R.id.dialogue_message_background, "field 'mBackgroundImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    DialogueAdapter.DialogueViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogueMessageRoot = null;
    target.mDialogueMessageContent = null;
    target.mMessageTextView = null;
    target.mBackgroundImageView = null;

    // The base unbind runs last so the date labels are cleared only after this subclass's own null
    // check has passed.
    super.unbind();
  }
}
