/*
 * Mutable bean for one stored face record. Each KEY_ constant spells the name of the matching
 * field, such as KEY_FACE_ID for face_id, so the keys and fields stay in one-to-one step.
 */
package com.braririo.service.camera.common.provider.model.face;

import java.sql.Blob;

public class FaceData {
    public static final String KEY_OWNER_PKG = "owner_pkg";
    public static final String KEY_FACE_ID = "face_id";
    public static final String KEY_FEATURE_DATA = "feature_data";
    public static final String KEY_FACE_PIC = "face_pic";
    public static final String KEY_UPDATE_TIME = "update_time";



    private String owner_pkg;
    private String face_id;
    /**
     * Typed Object, so readers must cast it to whatever type the writer stored.
     */
    private Object feature_data;

    private Blob face_pic;

    /**
     * Kept as a raw long; this class sets no unit and no default beyond 0.
     */
    private long update_time;

    public String getOwner_pkg() {
        return owner_pkg;
    }

    public void setOwner_pkg(String owner_pkg) {
        this.owner_pkg = owner_pkg;
    }

    public String getFace_id() {
        return face_id;
    }

    public void setFace_id(String face_id) {
        this.face_id = face_id;
    }

    public Object getFeature_data() {
        return feature_data;
    }

    public void setFeature_data(Object feature_data) {
        this.feature_data = feature_data;
    }

    public Blob getFace_pic() {
        return face_pic;
    }

    public void setFace_pic(Blob face_pic) {
        this.face_pic = face_pic;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
