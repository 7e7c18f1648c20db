/*
 * Copies the eleven views of a grid item into the package-visible fields of a GridItemViewHolder
 * and later clears them. The constructor resolves each view by id under the source view and casts
 * it to the field's declared class. unbind nulls the same eleven fields and then drops its own
 * reference to the holder, so a binding can be released only once.
 */
package com.braririo.android.kiwigarden.storybox;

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

public class StoryBoxRecyclerAdapter$GridItemViewHolder_ViewBinding<T extends StoryBoxRecyclerAdapter.GridItemViewHolder> implements Unbinder {
    /**
     * Holder whose fields are filled in. unbind sets this to null, which is how a repeated unbind
     * is detected.
     */
    protected T target;

    /**
     * Each lookup requires a view with that id and of that class inside source. The quoted field
     * name appears only in the exception raised when the view is absent or of another class.
     */
    @UiThread
    public StoryBoxRecyclerAdapter$GridItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;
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
    }

    /**
     * Annotated CallSuper, so an override must call this version for the holder's fields to be
     * cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of quietly doing nothing.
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

        this.target = null;
    }
}
