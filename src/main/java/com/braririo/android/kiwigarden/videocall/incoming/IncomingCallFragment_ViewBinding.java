/*
 * Wires the answer and reject buttons of the incoming-call layout to the fragment's click
 * handlers, keeping the button references so unbind can remove the listeners.
 */
package com.braririo.android.kiwigarden.videocall.incoming;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class IncomingCallFragment_ViewBinding implements Unbinder {
  private IncomingCallFragment target;

  private View answerButton;
  private View rejectButton;

  public IncomingCallFragment_ViewBinding(final IncomingCallFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the handler, if the layout lacks this id; the debouncing
    // listener drops a repeated tap that arrives before the main thread resets it, so a quick
    // double tap answers once.
    view = Utils.findRequiredView(source, R.id.incoming_call_answer_btn, "method 'onClickAnswerButton'");
    answerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickAnswerButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.incoming_call_reject_btn, "method 'onClickRejectButton'");
    rejectButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickRejectButton();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws; the listeners are cleared so the buttons no longer reach the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    answerButton.setOnClickListener(null);
    answerButton = null;
    rejectButton.setOnClickListener(null);
    rejectButton = null;
  }
}
