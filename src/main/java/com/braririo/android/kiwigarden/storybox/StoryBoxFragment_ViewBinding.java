/*
 * Attaches StoryBoxFragment to the 25 views it uses and releases them again. The constructor looks
 * each view up by resource id inside source; all but mCardView are also cast to a specific widget
 * type. The views cover a progress bar, an image pager, a search box with its result hint, the
 * main list, two playback panels, and a drawer with its own list and buttons. unbind nulls the
 * same fields and then drops the fragment reference, so a binding can be released only once.
 */
package com.braririo.android.kiwigarden.storybox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

/**
 * The type parameter lets the same binding fill the fields of a StoryBoxFragment subclass
 * instance.
 */
public class StoryBoxFragment_ViewBinding<T extends StoryBoxFragment> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required, so a layout lacking one of these ids, or holding a different widget
   * type there, fails at construction instead of leaving a null field to crash later.
   */
  @UiThread
  public StoryBoxFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.storybox_progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.storybox_recommand_image_pager, "field 'mViewPager'", ViewPager.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.storybox_drawerlayout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.storybox_search_view, "field 'mSearchView'", SearchView.class);
    target.mSearchResultHint = Utils.findRequiredViewAsType(source, R.id.storybox_search_result_hint, "field 'mSearchResultHint'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.storybox_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // mCardView is taken without a type check, so any view class at that id is accepted.
    target.mCardView = Utils.findRequiredView(source, R.id.storybox_playback_container, "field 'mCardView'");
    target.mPlayback = Utils.findRequiredViewAsType(source, R.id.fragment_storybox_playback, "field 'mPlayback'", RelativeLayout.class);
    target.mStoryBoxAlbumArt = Utils.findRequiredViewAsType(source, R.id.storybox_playback_album_art, "field 'mStoryBoxAlbumArt'", ImageView.class);
    target.mStoryBoxTitle = Utils.findRequiredViewAsType(source, R.id.storybox_playback_title, "field 'mStoryBoxTitle'", TextView.class);
    target.mStoryBoxDurationSeekBar = Utils.findRequiredViewAsType(source, R.id.storybox_playback_duration_seekbar, "field 'mStoryBoxDurationSeekBar'", SeekBar.class);
    target.mStoryBoxDurationStart = Utils.findRequiredViewAsType(source, R.id.storybox_playback_duration_start, "field 'mStoryBoxDurationStart'", TextView.class);
    target.mStoryBoxDurationEnd = Utils.findRequiredViewAsType(source, R.id.storybox_playback_duration_end, "field 'mStoryBoxDurationEnd'", TextView.class);
    target.mStoryBoxPlayPause = Utils.findRequiredViewAsType(source, R.id.storybox_playback_play_pause, "field 'mStoryBoxPlayPause'", ImageView.class);
    target.mPlayback2 = Utils.findRequiredViewAsType(source, R.id.fragment_storybox_playback_2, "field 'mPlayback2'", RelativeLayout.class);
    // mStoryBoxArrow is bound to the id named as the second panel's album art; the field and id
    // names differ, so layout changes must follow the id.
    target.mStoryBoxArrow = Utils.findRequiredViewAsType(source, R.id.storybox_playback_2_album_art, "field 'mStoryBoxArrow'", ImageView.class);
    target.mStoryBoxName = Utils.findRequiredViewAsType(source, R.id.storybox_playback_2_name, "field 'mStoryBoxName'", TextView.class);
    target.mStoryBoxAlbumName = Utils.findRequiredViewAsType(source, R.id.storybox_playback_2_album_name, "field 'mStoryBoxAlbumName'", TextView.class);
    target.mStoryBoxPlayPause_2 = Utils.findRequiredViewAsType(source, R.id.storybox_playback_2_play_pause, "field 'mStoryBoxPlayPause_2'", ImageView.class);
    target.mDrawerArt = Utils.findRequiredViewAsType(source, R.id.storybox_drawer_art, "field 'mDrawerArt'", ImageView.class);
    target.mDrawerExit = Utils.findRequiredViewAsType(source, R.id.storybox_drawer_exit, "field 'mDrawerExit'", ImageButton.class);
    target.mDrawerName = Utils.findRequiredViewAsType(source, R.id.storybox_drawer_name, "field 'mDrawerName'", TextView.class);
    // mDrawerEpisode is a plain Button, unlike the ImageButton controls around it, and the layout
    // must match that type.
    target.mDrawerEpisode = Utils.findRequiredViewAsType(source, R.id.storybox_drawer_episode, "field 'mDrawerEpisode'", Button.class);
    target.mDrawerRecyclerView = Utils.findRequiredViewAsType(source, R.id.storybox_drawer_recyclerview, "field 'mDrawerRecyclerView'", RecyclerView.class);
    target.mDrawerMore = Utils.findRequiredViewAsType(source, R.id.storybox_drawer_more, "field 'mDrawerMore'", ImageButton.class);
  }

  /**
   * A subclass binding overriding unbind must call this one so these fields are cleared as well as
   * its own.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; calling it again is treated as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each reference lets the view hierarchy be freed while the fragment object itself may
    // still be alive.
    target.mProgressBar = null;
    target.mViewPager = null;
    target.mDrawerLayout = null;
    target.mSearchView = null;
    target.mSearchResultHint = null;
    target.mRecyclerView = null;
    target.mCardView = null;
    target.mPlayback = null;
    target.mStoryBoxAlbumArt = null;
    target.mStoryBoxTitle = null;
    target.mStoryBoxDurationSeekBar = null;
    target.mStoryBoxDurationStart = null;
    target.mStoryBoxDurationEnd = null;
    target.mStoryBoxPlayPause = null;
    target.mPlayback2 = null;
    target.mStoryBoxArrow = null;
    target.mStoryBoxName = null;
    target.mStoryBoxAlbumName = null;
    target.mStoryBoxPlayPause_2 = null;
    target.mDrawerArt = null;
    target.mDrawerExit = null;
    target.mDrawerName = null;
    target.mDrawerEpisode = null;
    target.mDrawerRecyclerView = null;
    target.mDrawerMore = null;

    // Dropping the fragment reference is what makes a later unbind fail at the guard above.
    this.target = null;
  }
}
