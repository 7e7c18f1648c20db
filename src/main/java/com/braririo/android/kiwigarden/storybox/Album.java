/*
 * Declares the album shape the story box lists: a name, song metadata in list order, a stored song
 * count and a total duration, all settable.
 */
package com.braririo.android.kiwigarden.storybox;

import android.support.v4.media.MediaMetadataCompat;

import java.util.List;

public interface Album {
    String getAlbumName();

    void setAlbumName(String albumName);

    List<MediaMetadataCompat> getSongsMetadata();

    void setSongsMetadata(List<MediaMetadataCompat> songsMetadata);

    int getAlbumSize();

    void setAlbumSize(int albumSize);

    long getAlbumDuration();

    void setAlbumDuration(long albumDuration);
}
