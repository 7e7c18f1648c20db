/*
 * Immutable, Serializable record of one gallery media item: id, tag, owning album id, name,
 * status, SHA-1 string and two thumbnail strings. ImageData and VideoData extend it, and the
 * nested MediaType names the two kinds.
 */
package com.braririo.lib.gallery.xiaomi.data;

import java.io.Serializable;

public class MediaData implements Serializable {

    /**
     * VideoRequestor passes VIDEO when parsing a commit response into media data.
     */
    public enum MediaType {
        IMAGE, VIDEO,
    }

    private final long mId;
    private final long mTag;
    private final long mAlbumId;
    private final String mName;
    private final String mStatus;
    private final String mSha1;
    private final String mSmallThumbnail;
    private final String mBigThumbnail;

    public MediaData(long id, long tag, long albumId, String name, String status, String sha1,
                      String smallThumbnail, String bigThumbnail) {
        mId = id;
        mTag = tag;
        mAlbumId = albumId;
        mName = name;
        mStatus = status;
        mSha1 = sha1;
        mSmallThumbnail = smallThumbnail;
        mBigThumbnail = bigThumbnail;
    }

    public long getId() {
        return mId;
    }

    public long getTag() {
        return mTag;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public String getName() {
        return mName;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getSha1() {
        return mSha1;
    }

    public String getmSmallThumbnail() {
        return mSmallThumbnail;
    }


    public String getmBigThumbnail() {
        return mBigThumbnail;
    }

    @Override
    public String toString() {
        // Prints every field under its field name, with a "MediaInfo" prefix, for example
        // "MediaInfo [mId=1, mTag=2, mAlbumId=3, ...]". Null strings appear as "null".
        return "MediaInfo [mId=" + mId + ", mTag=" + mTag + ", mAlbumId="
                + mAlbumId + ", mName=" + mName + ", mStatus=" + mStatus
                + ", mSha1=" + mSha1 + ", mSmallThumbnail=" + mSmallThumbnail
                + ", mBigThumbnail=" + mBigThumbnail + "]";
    }
}
