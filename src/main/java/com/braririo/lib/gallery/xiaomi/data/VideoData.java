/*
 * Media record for a video that adds nothing and passes all eight values to MediaData.
 */
package com.braririo.lib.gallery.xiaomi.data;

public class VideoData extends MediaData {

    public VideoData(long id, long tag, long albumId, String name, String status, String sha1,
                     String smallThumbnail, String bigThumbnail) {
        super(id, tag, albumId, name, status, sha1, smallThumbnail, bigThumbnail);
    }

}
