/*
 * Connects the view holder's view fields to child views of an inflated item layout, and later
 * releases them. The constructor looks up each child by resource id in the source view and assigns
 * it, cast to its type, to the matching field on the target holder. unbind sets those same fields
 * and the stored target to null. Construction comes first, and unbind may succeed only once per
 * instance.
 */
package com.braririo.android.kiwigarden.storybox.series;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

/**
 * The type parameter lets one binding serve the holder class or a subclass. The fields are
 * assigned directly because they are package-private in the holder.
 */
public class StoryBoxSeriesRecyclerAdapter$GridItemViewHolder_ViewBinding<T extends StoryBoxSeriesRecyclerAdapter.GridItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public StoryBoxSeriesRecyclerAdapter$GridItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is absent from the source view or names a view of
    // another class, so the layout must contain all twelve ids.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.storybox_function_name, "field 'mLayout'", LinearLayout.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.story_des, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mAlbumArt = Utils.findRequiredViewAsType(source, R.id.story_image, "field 'mAlbumArt'", ImageView.class);
    target.mTag = Utils.findRequiredViewAsType(source, R.id.story_tag, "field 'mTag'", Button.class);
    target.mEpisode_1 = Utils.findRequiredViewAsType(source, R.id.story_episode_1, "field 'mEpisode_1'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.story_duration, "field 'mDuration'", TextView.class);
    target.mEpisode_2 = Utils.findRequiredViewAsType(source, R.id.story_episode_2, "field 'mEpisode_2'", TextView.class);
    target.mAlbumOrMusic = Utils.findRequiredViewAsType(source, R.id.story_album_or_music_name, "field 'mAlbumOrMusic'", TextView.class);
    target.mNames = Utils.findRequiredViewAsType(source, R.id.story_album_names, "field 'mNames'", LinearLayout.class);
    target.mAlbumName = Utils.findRequiredViewAsType(source, R.id.story_album_name, "field 'mAlbumName'", TextView.class);
    target.mAlbumName2 = Utils.findRequiredViewAsType(source, R.id.story_album_name_2, "field 'mAlbumName2'", TextView.class);
    target.mLoveIcon = Utils.findRequiredViewAsType(source, R.id.story_love_image, "field 'mLoveIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayout = null;
    target.mRelativeLayout = null;
    target.mAlbumArt = null;
    target.mTag = null;
    target.mEpisode_1 = null;
    target.mDuration = null;
    target.mEpisode_2 = null;
    target.mAlbumOrMusic = null;
    target.mNames = null;
    target.mAlbumName = null;
    target.mAlbumName2 = null;
    target.mLoveIcon = null;

    // Clearing the target last is what makes the guard above trip on any later call.
    this.target = null;
  }
}
