/*
 * Connects DialogueFragment to its inflated views and detaches it again. The constructor looks up
 * the history list and the back button by id, casts each to its field type, and routes the
 * button's debounced clicks to onClickBack. unbind nulls the target reference first, then the two
 * fields and the button listener, so it works once and a second call throws IllegalStateException.
 */
package com.braririo.android.kiwigarden.dialogue;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.dialogue.view.DialogueView;

public class DialogueFragment_ViewBinding implements Unbinder {
  private DialogueFragment target;

  /**
   * Held here so unbind can still remove the click listener after the fragment's own button field
   * is nulled.
   */
  private View viewBtnBackward;

  public DialogueFragment_ViewBinding(final DialogueFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.dialogue_history_recyclerView, "field 'mRecyclerView'", DialogueView.class);
    view = Utils.findRequiredView(source, R.id.btn_backward, "field 'mBackButton' and method 'onClickBack'");
    target.mBackButton = Utils.castView(view, R.id.btn_backward, "field 'mBackButton'", Button.class);
    viewBtnBackward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    DialogueFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBackButton = null;

    viewBtnBackward.setOnClickListener(null);
    viewBtnBackward = null;
  }
}
