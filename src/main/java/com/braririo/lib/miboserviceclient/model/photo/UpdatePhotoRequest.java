/*
 * Plain holder with no Gson annotations. It pairs the id of the photo to change with the
 * UpdatePhoto payload. Both parts can be replaced through setters after construction.
 */
package com.braririo.lib.miboserviceclient.model.photo;

public class UpdatePhotoRequest {

    private String mPhotoId;
    private UpdatePhoto mUpdatePhoto;

    public UpdatePhotoRequest(String photoId, UpdatePhoto photoToUpdate) {
        this.mPhotoId = photoId;
        this.mUpdatePhoto = photoToUpdate;
    }

    public String getPhotoId() {
        return mPhotoId;
    }

    public void setPhotoId(String id) {
        this.mPhotoId = id;
    }

    public UpdatePhoto getUpdatePhoto() {
        return mUpdatePhoto;
    }

    public void setUpdatePhoto(UpdatePhoto mUpdatePhoto) {
        this.mUpdatePhoto = mUpdatePhoto;
    }
}
