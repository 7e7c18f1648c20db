/*
 * Wires PetFragment2's title, back bar, close button and three tab buttons to its fields, attaches
 * debouncing click listeners that call its handler methods, and reads two colours through the
 * source view's theme. Each clickable view is also kept in a private field so unbind can remove
 * its listener. unbind clears the target's view fields, removes the listeners and drops the
 * target, and a second call throws. The colour ints stay set on the target after unbind.
 */
package com.braririo.android.kiwigarden.pet;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class PetFragment2_ViewBinding<T extends PetFragment2> implements Unbinder {
  protected T target;

  private View view2131296802;

  private View view2131296279;

  private View view2131296264;

  private View view2131296603;

  @UiThread
  public PetFragment2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The description names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.nav_off_btn, "field 'navOffBtn' and method 'OnClickNavOffBtn'");
    target.navOffBtn = Utils.castView(view, R.id.nav_off_btn, "field 'navOffBtn'", ImageView.class);
    view2131296802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickNavOffBtn();
      }
    });
    // Views with no click handler are looked up and cast in one call and are not kept in this
    // class.
    target.petTitle = Utils.findRequiredViewAsType(source, R.id.pet_title, "field 'petTitle'", TextView.class);
    target.backBarPet = Utils.findRequiredViewAsType(source, R.id.back_bar_pet, "field 'backBarPet'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.achievement_btn, "field 'achievementBtn' and method 'OnClickAchievementBtn'");
    target.achievementBtn = Utils.castView(view, R.id.achievement_btn, "field 'achievementBtn'", ImageView.class);
    view2131296279 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickAchievementBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.accessories_btn, "field 'accessoriesBtn' and method 'OnClickAccessoriesBtn'");
    target.accessoriesBtn = Utils.castView(view, R.id.accessories_btn, "field 'accessoriesBtn'", ImageView.class);
    view2131296264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickAccessoriesBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.food_btn, "field 'foodBtn' and method 'OnClickFoodBtn'");
    target.foodBtn = Utils.castView(view, R.id.food_btn, "field 'foodBtn'", ImageView.class);
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickFoodBtn();
      }
    });
    // The colours are resolved with the context's theme, so themed colour values apply.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.petBackgroundColor = Utils.getColor(res, theme, R.color.petBackgroundColor);
    target.disconnectedColor = Utils.getColor(res, theme, R.color.disconnectedColor);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only view fields are cleared; petBackgroundColor and disconnectedColor keep their values.
    target.navOffBtn = null;
    target.petTitle = null;
    target.backBarPet = null;
    target.achievementBtn = null;
    target.accessoriesBtn = null;
    target.foodBtn = null;

    // Each listener is removed before its reference is dropped, so the views no longer point back
    // to the fragment's handlers.
    view2131296802.setOnClickListener(null);
    view2131296802 = null;
    view2131296279.setOnClickListener(null);
    view2131296279 = null;
    view2131296264.setOnClickListener(null);
    view2131296264 = null;
    view2131296603.setOnClickListener(null);
    view2131296603 = null;

    this.target = null;
  }
}
