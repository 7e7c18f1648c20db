package com.braririo.android.kiwigarden.videocall.outgoing;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.braririo.android.kiwigarden.R;

/**
 * Looks up the fragment's animation view and two buttons in the source view. Button clicks are
 * routed through ButterKnife's debouncing listeners, which drop rapid repeat clicks, to
 * onClickCancelButton and onClickAutoAnswerTipButton. The views are kept so unbind() can detach
 * the listeners and null the references.
 */
public class OutgoingCallFragment_ViewBinding implements Unbinder {
  private OutgoingCallFragment target;

  private View cancelButtonView;

  private View autoAnswerTipButtonView;

  public OutgoingCallFragment_ViewBinding(final OutgoingCallFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout, using the quoted text in the message.
    target.mAnimationView = Utils.findRequiredViewAsType(source, R.id.outgoing_call_ripple_effect, "field 'mAnimationView'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.outgoing_call_cancel_btn, "method 'onClickCancelButton'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickCancelButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.auto_answer_tip_btn, "method 'onClickAutoAnswerTipButton'");
    autoAnswerTipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickAutoAnswerTipButton();
      }
    });
  }

  @Override
  public void unbind() {
    OutgoingCallFragment target = this.target;
    // A second unbind() fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnimationView = null;

    // Removing the listeners stops the views from holding the fragment after unbinding.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    autoAnswerTipButtonView.setOnClickListener(null);
    autoAnswerTipButtonView = null;
  }
}
