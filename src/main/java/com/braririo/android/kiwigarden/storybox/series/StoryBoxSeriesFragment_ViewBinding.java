/*
 * Butter Knife binding for StoryBoxSeriesFragment. The constructor copies each annotated view from
 * the inflated layout into the fragment's fields, and unbind clears them again. ButterKnife.bind
 * creates this object and returns it as the Unbinder that releases the views.
 */
package com.braririo.android.kiwigarden.storybox.series;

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

public class StoryBoxSeriesFragment_ViewBinding<T extends StoryBoxSeriesFragment> implements Unbinder {
  protected T target;

  @UiThread
  public StoryBoxSeriesFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has another type. A mismatched layout therefore fails at bind time instead of leaving a
    // null for later.
    target.mTopImage = Utils.findRequiredViewAsType(source, R.id.story_series_top_image, "field 'mTopImage'", ImageView.class);
    target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.story_series_top_title, "field 'mTopTitle'", TextView.class);
    target.mTopTitle2 = Utils.findRequiredViewAsType(source, R.id.story_series_top_title_2, "field 'mTopTitle2'", TextView.class);
    target.mTopLoveLayout = Utils.findRequiredViewAsType(source, R.id.story_series_love_layout, "field 'mTopLoveLayout'", RelativeLayout.class);
    target.mTopLoveIcon = Utils.findRequiredViewAsType(source, R.id.story_series_love_icon, "field 'mTopLoveIcon'", ImageView.class);
    target.mTopLoveText = Utils.findRequiredViewAsType(source, R.id.story_series_love_text, "field 'mTopLoveText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.storybox_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // mCardView is declared as a plain View, so this lookup needs no type check.
    target.mCardView = Utils.findRequiredView(source, R.id.storybox_playback_container, "field 'mCardView'");
    target.mPlayback2 = Utils.findRequiredViewAsType(source, R.id.fragment_storybox_playback_2, "field 'mPlayback2'", RelativeLayout.class);
    target.mStoryBoxArrow = Utils.findRequiredViewAsType(source, R.id.storybox_playback_2_album_art, "field 'mStoryBoxArrow'", ImageView.class);
    target.mStoryBoxName = Utils.findRequiredViewAsType(source, R.id.storybox_playback_2_name, "field 'mStoryBoxName'", TextView.class);
    target.mStoryBoxAlbumName = Utils.findRequiredViewAsType(source, R.id.storybox_playback_2_album_name, "field 'mStoryBoxAlbumName'", TextView.class);
    target.mStoryBoxPlayPause_2 = Utils.findRequiredViewAsType(source, R.id.storybox_playback_2_play_pause, "field 'mStoryBoxPlayPause_2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field releases the fragment's hold on the views. They cannot be used again
    // until a new binding is made.
    target.mTopImage = null;
    target.mTopTitle = null;
    target.mTopTitle2 = null;
    target.mTopLoveLayout = null;
    target.mTopLoveIcon = null;
    target.mTopLoveText = null;
    target.mRecyclerView = null;
    target.mCardView = null;
    target.mPlayback2 = null;
    target.mStoryBoxArrow = null;
    target.mStoryBoxName = null;
    target.mStoryBoxAlbumName = null;
    target.mStoryBoxPlayPause_2 = null;

    this.target = null;
  }
}
