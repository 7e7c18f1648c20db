/*
 * Media record for an image that adds one boolean flag to the MediaData fields. The other eight
 * constructor values pass unchanged to the superclass.
 */
package com.braririo.lib.gallery.xiaomi.data;

public class ImageData extends MediaData {

    private final boolean mIsUbiImage;

    public ImageData(long id, long tag, long albumId, String name, String status, String sha1,
                     String smallThumbnail, String bigThumbnail, boolean isUbiImage) {
        super(id, tag, albumId, name, status, sha1, smallThumbnail, bigThumbnail);
        mIsUbiImage = isUbiImage;
    }

    public boolean isIsUbiImage() {
        return mIsUbiImage;
    }

}
