/*
 * Fills the seven view fields of a ListItemViewHolder from a search-result item layout and clears
 * them again. The constructor looks up each id under the source view and casts the result to the
 * field's class. unbind nulls all seven fields and its holder reference, after which another
 * unbind throws.
 */
package com.braririo.android.kiwigarden.storybox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class StoryBoxRecyclerAdapter$ListItemViewHolder_ViewBinding<T extends StoryBoxRecyclerAdapter.ListItemViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public StoryBoxRecyclerAdapter$ListItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // Here storybox_function_name must resolve to a RelativeLayout, while the grid binding
        // needs a LinearLayout under the same id, so each item layout must declare the matching
        // type.
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.storybox_function_name, "field 'mLayout'", RelativeLayout.class);
        target.mSearchImage = Utils.findRequiredViewAsType(source, R.id.story_search_image, "field 'mSearchImage'", ImageView.class);
        target.mSearchType = Utils.findRequiredViewAsType(source, R.id.storybox_search_type, "field 'mSearchType'", TextView.class);
        target.mAlbumOrMusic = Utils.findRequiredViewAsType(source, R.id.story_album_or_music_name, "field 'mAlbumOrMusic'", TextView.class);
        target.mAlbum = Utils.findRequiredViewAsType(source, R.id.story_album_name, "field 'mAlbum'", TextView.class);
        target.mOr = Utils.findRequiredViewAsType(source, R.id.story_or, "field 'mOr'", TextView.class);
        target.mArtist = Utils.findRequiredViewAsType(source, R.id.story_artist, "field 'mArtist'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLayout = null;
        target.mSearchImage = null;
        target.mSearchType = null;
        target.mAlbumOrMusic = null;
        target.mAlbum = null;
        target.mOr = null;
        target.mArtist = null;

        // Clearing the reference last is what arms the null check above for any later call.
        this.target = null;
    }
}
