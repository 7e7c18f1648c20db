/*
 * Binds the pager and page indicator views of IntroListFragment from its inflated layout, and
 * nulls them again on unbind. A lookup throws if either id is absent from source.
 */
package com.braririo.android.kiwigarden.oobe.introduction;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;
import com.viewpagerindicator.CirclePageIndicator;

public class IntroListFragment_ViewBinding implements Unbinder {
  private IntroListFragment target;

  @UiThread
  public IntroListFragment_ViewBinding(IntroListFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.intro_view_pager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.intro_page_indicator, "field 'mIndicator'", CirclePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroListFragment target = this.target;
    // The first unbind nulls target, so any further call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mIndicator = null;
  }
}
