/*
 * Click callbacks for album rows, one for a whole album and one for a single song, each with a
 * tag.
 */
package com.braririo.android.kiwigarden.storybox;

import android.support.v4.media.MediaMetadataCompat;

public interface StoryBoxAlbumAdapterHelper {

    void onAlbumClick(String tag, StoryBoxAlbum album);

    void onMusicClick(String tag, MediaMetadataCompat musicMetadata);
}
