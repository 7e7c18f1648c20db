package com.braririo.android.kiwigarden.storybox;

import android.support.v4.media.MediaMetadataCompat;

/**
 * One catalogue track kept by StoryBoxProvider under its media id.
 */
public class MutableMediaMetadata {
    public final String trackId;
    public MediaMetadataCompat metadata;

    public MutableMediaMetadata(String trackId, MediaMetadataCompat metadata) {
        this.trackId = trackId;
        this.metadata = metadata;
    }
}
