/*
 * Fills a SystemViewHolder's root, content, text and background fields from the system-message
 * layout, whose ids are distinct from those of the plain message layout. The base binding's
 * constructor runs first and sets the two date labels. unbind clears these four fields and then
 * chains to the base unbind; a second call throws IllegalStateException at the null check before
 * anything is cleared.
 */
package com.braririo.android.kiwigarden.dialogue.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class DialogueAdapter$SystemViewHolder_ViewBinding extends DialogueAdapter$ViewHolder_ViewBinding {
  private DialogueAdapter.SystemViewHolder target;

  public DialogueAdapter$SystemViewHolder_ViewBinding(DialogueAdapter.SystemViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.mDialogueMessageRoot = Utils.findRequiredViewAsType(source, R.id.dialogue_sys_message_root, "field 'mDialogueMessageRoot'", RelativeLayout.class);
    target.mDialogueMessageContent = Utils.findRequiredViewAsType(source, R.id.dialogue_sys_message_content, "field 'mDialogueMessageContent'", RelativeLayout.class);
    target.mMessageTextView = Utils.findRequiredViewAsType(source, R.id.dialogue_sys_message_text, "field 'mMessageTextView'", TextView.class);
    target.mBackgroundImageView = Utils.findRequiredViewAsType(source, R.id.dialogue_sys_message_background, "field 'mBackgroundImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    DialogueAdapter.SystemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogueMessageRoot = null;
    target.mDialogueMessageContent = null;
    target.mMessageTextView = null;
    target.mBackgroundImageView = null;

    // Chaining here clears the date labels held by the shared base holder type.
    super.unbind();
  }
}
