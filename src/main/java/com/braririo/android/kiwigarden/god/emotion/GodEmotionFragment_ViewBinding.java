/*
 * Connects GodEmotionFragment's fields to its layout. The constructor looks up eight views in the
 * root view by id, checking each one's type, and reads the title string from the root view's
 * resources. unbind sets the eight view fields back to null and drops the fragment reference, and
 * a second call then throws IllegalStateException. The constructor must run before any fragment
 * code touches those fields.
 */
package com.braririo.android.kiwigarden.god.emotion;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class GodEmotionFragment_ViewBinding<T extends GodEmotionFragment> implements Unbinder {
    protected T target;

    @UiThread
    public GodEmotionFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mStatus = Utils.findRequiredViewAsType(source, R.id.god_status, "field 'mStatus'", TextView.class);
        target.mPleasure = Utils.findRequiredViewAsType(source, R.id.god_pleasure, "field 'mPleasure'", TextView.class);
        target.mPleasureSeekBar = Utils.findRequiredViewAsType(source, R.id.god_pleasure_seekbar, "field 'mPleasureSeekBar'", SeekBar.class);
        target.mActive = Utils.findRequiredViewAsType(source, R.id.god_active, "field 'mActive'", TextView.class);
        target.mActiveSeekBar = Utils.findRequiredViewAsType(source, R.id.god_active_seekbar, "field 'mActiveSeekBar'", SeekBar.class);
        target.mIntimate = Utils.findRequiredViewAsType(source, R.id.god_intimate, "field 'mIntimate'", TextView.class);
        target.mIntimateSeekBar = Utils.findRequiredViewAsType(source, R.id.god_intimate_seekbar, "field 'mIntimateSeekBar'", SeekBar.class);
        target.mSendParameter = Utils.findRequiredViewAsType(source, R.id.send_parameter, "field 'mSendParameter'", ImageButton.class);

        // The title is read once at bind time, from the same resources the views use.
        Resources res = source.getResources();
        target.mTitle = res.getString(R.string.god_title);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Only view fields are cleared; mTitle keeps its string.
        target.mStatus = null;
        target.mPleasure = null;
        target.mPleasureSeekBar = null;
        target.mActive = null;
        target.mActiveSeekBar = null;
        target.mIntimate = null;
        target.mIntimateSeekBar = null;
        target.mSendParameter = null;

        // Nulling the target is what makes a repeated unbind throw above.
        this.target = null;
    }
}
