/*
 * Connects GameFragment's RecyclerView field to its layout at construction and sets it back to
 * null on unbind. Unbinding twice throws, since the first call clears target.
 */
package com.braririo.android.kiwigarden.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class GameFragment_ViewBinding implements Unbinder {
  private GameFragment target;

  @UiThread
  public GameFragment_ViewBinding(GameFragment target, View source) {
    this.target = target;

    // Throws if the layout has no game_recycler view or it is not a RecyclerView, naming the field
    // in the message.
    target.mGameRecycler = Utils.findRequiredViewAsType(source, R.id.game_recycler, "field 'mGameRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field so a repeated unbind hits the check above instead of running twice.
    this.target = null;

    target.mGameRecycler = null;
  }
}
