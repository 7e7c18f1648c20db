/*
 * Connects AchievementFragment2 to its layout. The constructor finds each required view by id in
 * the root view, stores it in the fragment's field, and gives the two arrow buttons click
 * listeners that call the fragment's forward and backward handlers. unbind clears those fields and
 * listeners.
 */
package com.braririo.android.kiwigarden.pet.achievement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class AchievementFragment2_ViewBinding<T extends AchievementFragment2> implements Unbinder {
  protected T target;

  /**
   * Holds the backward button so unbind can remove its click listener.
   */
  private View view2131296286;

  /**
   * Holds the forward button so unbind can remove its click listener.
   */
  private View view2131296287;

  @UiThread
  public AchievementFragment2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.achievement_role_backward_btn, "field 'achievementRoleBackwardBtn' and method 'OnClickBackwardBtn'");
    target.achievementRoleBackwardBtn = Utils.castView(view, R.id.achievement_role_backward_btn, "field 'achievementRoleBackwardBtn'", ImageView.class);
    view2131296286 = view;
    // ButterKnife's debouncing listener drops a click that comes right after another, so one quick
    // double tap cannot move the role twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickBackwardBtn();
      }
    });
    target.achievementRoleImg = Utils.findRequiredViewAsType(source, R.id.achievement_role_img, "field 'achievementRoleImg'", ImageView.class);
    target.achievementRoleName = Utils.findRequiredViewAsType(source, R.id.achievement_role_name, "field 'achievementRoleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.achievement_role_forward_btn, "field 'achievementRoleForwardBtn' and method 'OnClickForwardBtn'");
    target.achievementRoleForwardBtn = Utils.castView(view, R.id.achievement_role_forward_btn, "field 'achievementRoleForwardBtn'", ImageView.class);
    view2131296287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickForwardBtn();
      }
    });
    target.mAchievementRecycler = Utils.findRequiredViewAsType(source, R.id.achievement_recycler, "field 'mAchievementRecycler'", RecyclerView.class);
    target.achievementProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'achievementProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.achievementRoleBackwardBtn = null;
    target.achievementRoleImg = null;
    target.achievementRoleName = null;
    target.achievementRoleForwardBtn = null;
    target.mAchievementRecycler = null;
    target.achievementProgressBar = null;

    // The listeners are removed because each anonymous listener holds a reference to the fragment.
    view2131296286.setOnClickListener(null);
    view2131296286 = null;
    view2131296287.setOnClickListener(null);
    view2131296287 = null;

    this.target = null;
  }
}
