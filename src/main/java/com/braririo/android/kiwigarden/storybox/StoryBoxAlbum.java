/*
 * Plain album record implementing Album, adding artist, tag and favorite strings and a copy
 * constructor.
 */
package com.braririo.android.kiwigarden.storybox;

import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * No equals is defined, so the adapter's indexOf and contains match albums by identity, and a copy
 * never equals its source.
 */
public class StoryBoxAlbum implements Album {
    private String mAlbumName;
    private String mAlbumArtist;
    private List<MediaMetadataCompat> mSongsMetadata;
    private int mAlbumSize;
    private long mAlbumDuration;
    private boolean mOneSong;
    private String mTag;
    private String mFavorite;

    /**
     * Starts with an empty song list; the strings are null and the counts zero until set.
     */
    public StoryBoxAlbum() {
        mSongsMetadata = new ArrayList<>();
    }

    /**
     * Copies every field except the one-song flag, taking the song list reference as is, so a song
     * added through either album shows in both.
     */
    public StoryBoxAlbum(StoryBoxAlbum album) {
        this.mAlbumName = album.getAlbumName();
        this.mAlbumArtist = album.getAlbumArtist();
        this.mSongsMetadata = album.getSongsMetadata();
        this.mAlbumSize = album.getAlbumSize();
        this.mAlbumDuration = album.getAlbumDuration();
        this.mTag = album.getTag();
        this.mFavorite = album.getFavorite();
    }

    @Override
    public String getAlbumName() {
        return mAlbumName;
    }

    @Override
    public void setAlbumName(String albumName) {
        this.mAlbumName = albumName;
    }

    public String getAlbumArtist() {
        return mAlbumArtist;
    }

    public void setAlbumArtist(String albumArtist) {
        this.mAlbumArtist = albumArtist;
    }

    @Override
    public List<MediaMetadataCompat> getSongsMetadata() {
        return mSongsMetadata;
    }

    @Override
    public void setSongsMetadata(List<MediaMetadataCompat> songsMetadata) {
        this.mSongsMetadata = songsMetadata;
    }

    @Override
    public int getAlbumSize() {
        return mAlbumSize;
    }

    @Override
    public void setAlbumSize(int albumSize) {
        this.mAlbumSize = albumSize;
    }

    @Override
    public long getAlbumDuration() {
        return mAlbumDuration;
    }

    @Override
    public void setAlbumDuration(long albumDuration) {
        this.mAlbumDuration = albumDuration;
    }

    /**
     * Derived from the stored size: true only when mAlbumSize is exactly 1; the flag given to
     * setOneMusic plays no part.
     */
    public boolean isOneMusic() {
        return mAlbumSize == 1;
    }

    public void setOneMusic(boolean OneSong) {
        this.mOneSong = OneSong;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public String getFavorite() {
        return mFavorite;
    }

    public void setFavorite(String favorite) {
        this.mFavorite = favorite;
    }

}
