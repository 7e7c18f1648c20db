package com.braririo.android.kiwigarden.storybox.provider;

import android.support.v4.media.MediaMetadataCompat;

import java.util.Iterator;

public interface StoryBoxProviderSource {
    /**
     * Metadata key under which the track source is stored.
     */
    String CUSTOM_METADATA_TRACK_SOURCE = "__SOURCE__";

    /**
     * StoryBoxProvider walks this iterator once for each successful catalogue load.
     */
    Iterator<MediaMetadataCompat> iterator();
}
