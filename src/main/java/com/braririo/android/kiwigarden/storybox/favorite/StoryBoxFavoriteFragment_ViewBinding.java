/*
 * Connects the fragment's @BindView fields to views under a root view and clears them on unbind.
 * The constructor looks up each id in source, checks the view's type, and assigns it straight to
 * the target's field, so those fields must be visible in this package. unbind sets the same fields
 * to null and drops the target, so a second call throws IllegalStateException.
 */
package com.braririo.android.kiwigarden.storybox.favorite;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class StoryBoxFavoriteFragment_ViewBinding<T extends StoryBoxFavoriteFragment> implements Unbinder {
    protected T target;

    @UiThread
    public StoryBoxFavoriteFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong class. The quoted
        // field name goes into that error message to identify the failing binding.
        target.mTimeTriangle = Utils.findRequiredViewAsType(source, R.id.storybox_favorite_filter_time_triangle, "field 'mTimeTriangle'", ImageView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.storybox_favorite_filter_time, "field 'mTime'", TextView.class);
        target.mNameTriangle = Utils.findRequiredViewAsType(source, R.id.storybox_favorite_filter_name_triangle, "field 'mNameTriangle'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.storybox_favorite_filter_name, "field 'mName'", TextView.class);
        target.mTypeTriangle = Utils.findRequiredViewAsType(source, R.id.storybox_favorite_filter_type_triangle, "field 'mTypeTriangle'", ImageView.class);
        target.mType = Utils.findRequiredViewAsType(source, R.id.storybox_favorite_filter_type, "field 'mType'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.storybox_favorite_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        // Looked up as a plain View, so no class check applies, matching the field's declared
        // type.
        target.mCardView = Utils.findRequiredView(source, R.id.storybox_favorite_playback_container, "field 'mCardView'");
        target.mPlayback2 = Utils.findRequiredViewAsType(source, R.id.fragment_storybox_playback_2, "field 'mPlayback2'", RelativeLayout.class);
        target.mStoryBoxArrow = Utils.findRequiredViewAsType(source, R.id.storybox_playback_2_album_art, "field 'mStoryBoxArrow'", ImageView.class);
        target.mStoryBoxName = Utils.findRequiredViewAsType(source, R.id.storybox_playback_2_name, "field 'mStoryBoxName'", TextView.class);
        target.mStoryBoxAlbumName = Utils.findRequiredViewAsType(source, R.id.storybox_playback_2_album_name, "field 'mStoryBoxAlbumName'", TextView.class);
        target.mStoryBoxPlayPause_2 = Utils.findRequiredViewAsType(source, R.id.storybox_playback_2_play_pause, "field 'mStoryBoxPlayPause_2'", ImageView.class);
        target.mTrashLayout = Utils.findRequiredViewAsType(source, R.id.storybox_favorite_trash_layout, "field 'mTrashLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, because this.target is cleared at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTimeTriangle = null;
        target.mTime = null;
        target.mNameTriangle = null;
        target.mName = null;
        target.mTypeTriangle = null;
        target.mType = null;
        target.mRecyclerView = null;
        target.mCardView = null;
        target.mPlayback2 = null;
        target.mStoryBoxArrow = null;
        target.mStoryBoxName = null;
        target.mStoryBoxAlbumName = null;
        target.mStoryBoxPlayPause_2 = null;
        target.mTrashLayout = null;

        // Dropping the reference lets the fragment be collected even if this binding object is
        // kept.
        this.target = null;
    }
}
