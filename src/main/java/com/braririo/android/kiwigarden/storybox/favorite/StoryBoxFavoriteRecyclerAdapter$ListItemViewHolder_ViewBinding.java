/*
 * Binds the views of one favorites list row to the matching fields of its view holder, and clears
 * them again. The constructor looks up each field by its layout id in the row view and casts it to
 * the widget type the field expects. unbind() sets the same fields to null and then drops the
 * holder reference.
 */
package com.braririo.android.kiwigarden.storybox.favorite;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class StoryBoxFavoriteRecyclerAdapter$ListItemViewHolder_ViewBinding<T extends StoryBoxFavoriteRecyclerAdapter.ListItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public StoryBoxFavoriteRecyclerAdapter$ListItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or the view has another type, and the
    // error names the field given in the quoted text.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.storybox_function_name, "field 'mLayout'", RelativeLayout.class);
    target.mSearchImage = Utils.findRequiredViewAsType(source, R.id.story_search_image, "field 'mSearchImage'", ImageView.class);
    target.mSearchType = Utils.findRequiredViewAsType(source, R.id.storybox_search_type, "field 'mSearchType'", TextView.class);
    target.mAlbumOrMusic = Utils.findRequiredViewAsType(source, R.id.story_album_or_music_name, "field 'mAlbumOrMusic'", TextView.class);
    target.mAlbum = Utils.findRequiredViewAsType(source, R.id.story_album_name, "field 'mAlbum'", TextView.class);
    target.mOr = Utils.findRequiredViewAsType(source, R.id.story_or, "field 'mOr'", TextView.class);
    target.mArtist = Utils.findRequiredViewAsType(source, R.id.story_artist, "field 'mArtist'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.storybox_search_checkbox, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind() already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayout = null;
    target.mSearchImage = null;
    target.mSearchType = null;
    target.mAlbumOrMusic = null;
    target.mAlbum = null;
    target.mOr = null;
    target.mArtist = null;
    target.mCheckBox = null;

    // The holder reference is cleared last, after its fields, so the check above catches any later
    // call.
    this.target = null;
  }
}
