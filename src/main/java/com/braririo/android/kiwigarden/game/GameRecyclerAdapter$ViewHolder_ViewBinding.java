/*
 * Fills the view holder's layout and name fields from the item view, throwing when either view is
 * missing or of the wrong type. unbind nulls both fields and the target, and a second call throws
 * IllegalStateException.
 */
package com.braririo.android.kiwigarden.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class GameRecyclerAdapter$ViewHolder_ViewBinding<T extends GameRecyclerAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public GameRecyclerAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mGameLayout = Utils.findRequiredViewAsType(source, R.id.itemLL, "field 'mGameLayout'", LinearLayout.class);
        target.mGameName = Utils.findRequiredViewAsType(source, R.id.itemName, "field 'mGameName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is cleared below, which is how a repeated unbind is detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mGameLayout = null;
        target.mGameName = null;

        this.target = null;
    }
}
