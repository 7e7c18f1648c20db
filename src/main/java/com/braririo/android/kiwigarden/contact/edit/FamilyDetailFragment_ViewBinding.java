/*
 * Connects FamilyDetailFragment's annotated fields to views found under a root view, attaches the
 * back button's click handler, and fills the two string fields from resources. unbind reverses
 * this by nulling the view fields and removing the listener, and it can run only once per binding.
 * The string fields are left set.
 */
package com.braririo.android.kiwigarden.contact.edit;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class FamilyDetailFragment_ViewBinding implements Unbinder {
  private FamilyDetailFragment target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View backButton;

  public FamilyDetailFragment_ViewBinding(final FamilyDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of the wrong type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.family_detail_title, "field 'mTitle'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.family_detail_avatar, "field 'mAvatar'", ImageView.class);
    target.mNickText = Utils.findRequiredViewAsType(source, R.id.family_detail_nick, "field 'mNickText'", TextView.class);
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.family_detail_name, "field 'mNameText'", TextView.class);
    target.mBirthdayText = Utils.findRequiredViewAsType(source, R.id.family_detail_birthday, "field 'mBirthdayText'", TextView.class);
    target.mRecognitionText = Utils.findRequiredViewAsType(source, R.id.family_detail_recognition, "field 'mRecognitionText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.family_detail_back_btn, "method 'onClickBackButton'");
    backButton = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap does not trigger back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBackButton();
      }
    });
    Resources res = source.getContext().getResources();
    target.mRecognitionDoneString = res.getString(R.string.recognition_done_text);
    target.mRecognitionNotYetString = res.getString(R.string.recognition_not_yet_text);
  }

  @Override
  public void unbind() {
    FamilyDetailFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mAvatar = null;
    target.mNickText = null;
    target.mNameText = null;
    target.mBirthdayText = null;
    target.mRecognitionText = null;

    backButton.setOnClickListener(null);
    backButton = null;
  }
}
