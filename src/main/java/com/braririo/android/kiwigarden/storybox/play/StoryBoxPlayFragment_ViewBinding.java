/*
 * Binds the play screen's views to fields of a StoryBoxPlayFragment and later clears them. The
 * constructor looks up each view id inside the given root view, checks its type and stores it in
 * the matching field of the target. unbind sets all eighteen of those fields to null and drops the
 * reference to the target. The constructor must run before the fragment reads these fields, and
 * unbind may run only once per binding.
 */
package com.braririo.android.kiwigarden.storybox.play;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class StoryBoxPlayFragment_ViewBinding<T extends StoryBoxPlayFragment> implements Unbinder {
    /**
     * This is the fragment whose fields are filled. unbind sets it to null, and that null is how a
     * second unbind call is detected.
     */
    protected T target;

    /**
     * This runs on the UI thread. source is the inflated root view, and it must contain every id
     * listed below.
     */
    @UiThread
    public StoryBoxPlayFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: Utils.findRequiredViewAsType throws when the id is missing or
        // the view has another class, and the quoted text names the field in the error. A layout
        // change that drops or retypes any of these views therefore fails here, at bind time.
        target.mStoryBoxBackgroud = Utils.findRequiredViewAsType(source, R.id.storybox_play_image, "field 'mStoryBoxBackgroud'", ImageView.class);
        target.mStoryBoxLove = Utils.findRequiredViewAsType(source, R.id.storybox_play_love, "field 'mStoryBoxLove'", ImageView.class);
        target.mDurationLayout = Utils.findRequiredViewAsType(source, R.id.storybox_play_duration_layout, "field 'mDurationLayout'", RelativeLayout.class);
        target.mStoryBoxDurationSeekBar = Utils.findRequiredViewAsType(source, R.id.storybox_play_duration_seekbar, "field 'mStoryBoxDurationSeekBar'", SeekBar.class);
        target.mStoryBoxDurationStart = Utils.findRequiredViewAsType(source, R.id.duration_start, "field 'mStoryBoxDurationStart'", TextView.class);
        target.mStoryBoxDurationEnd = Utils.findRequiredViewAsType(source, R.id.duration_end, "field 'mStoryBoxDurationEnd'", TextView.class);
        target.mPlayName = Utils.findRequiredViewAsType(source, R.id.storybox_title_name, "field 'mPlayName'", TextView.class);
        target.mPlayName2 = Utils.findRequiredViewAsType(source, R.id.storybox_title_name_2, "field 'mPlayName2'", TextView.class);
        target.mStoryBoxPrevious = Utils.findRequiredViewAsType(source, R.id.storybox_playprev, "field 'mStoryBoxPrevious'", ImageView.class);
        target.mStoryBoxPlayPause = Utils.findRequiredViewAsType(source, R.id.storybox_play_play_pause, "field 'mStoryBoxPlayPause'", ImageView.class);
        target.mStoryBoxNext = Utils.findRequiredViewAsType(source, R.id.storybox_play_next, "field 'mStoryBoxNext'", ImageView.class);
        target.mStoryBoxVolumeDown = Utils.findRequiredViewAsType(source, R.id.storybox_play_voice_down, "field 'mStoryBoxVolumeDown'", ImageView.class);
        target.mStoryBoxVolumeSeekBar = Utils.findRequiredViewAsType(source, R.id.storybox_play_volume_seekbar, "field 'mStoryBoxVolumeSeekBar'", SeekBar.class);
        target.mStoryBoxVolumeUp = Utils.findRequiredViewAsType(source, R.id.storybox_play_voice_up, "field 'mStoryBoxVolumeUp'", ImageView.class);
        target.mStoryBoxDescription = Utils.findRequiredViewAsType(source, R.id.storybox_play_description, "field 'mStoryBoxDescription'", TextView.class);
        target.mRecommendLayout = Utils.findRequiredViewAsType(source, R.id.storybox_play_recommend_layout, "field 'mRecommendLayout'", LinearLayout.class);
        target.mRecommend = Utils.findRequiredViewAsType(source, R.id.storybox_play_recommend, "field 'mRecommend'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.storybox_play_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    /**
     * Subclasses that override unbind must call this version.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already cleared at the end of the first call, and it throws
        // instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every bound field stops the fragment from holding on to, or using, views from a
        // destroyed layout while the fragment object itself lives on.
        target.mStoryBoxBackgroud = null;
        target.mStoryBoxLove = null;
        target.mDurationLayout = null;
        target.mStoryBoxDurationSeekBar = null;
        target.mStoryBoxDurationStart = null;
        target.mStoryBoxDurationEnd = null;
        target.mPlayName = null;
        target.mPlayName2 = null;
        target.mStoryBoxPrevious = null;
        target.mStoryBoxPlayPause = null;
        target.mStoryBoxNext = null;
        target.mStoryBoxVolumeDown = null;
        target.mStoryBoxVolumeSeekBar = null;
        target.mStoryBoxVolumeUp = null;
        target.mStoryBoxDescription = null;
        target.mRecommendLayout = null;
        target.mRecommend = null;
        target.mRecyclerView = null;

        // The target is cleared last, after all its fields. This marks the binding as spent for
        // the check above.
        this.target = null;
    }
}
