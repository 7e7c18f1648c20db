/*
 * Sort keys for photos, by photo time or update time. toString yields the JSON field name, not the
 * constant.
 */
package com.braririo.lib.miboserviceclient.model.sort;

import com.braririo.lib.backend.model.Sortable;

public enum PhotoField implements Sortable {
    PHOTO_TIME("photoTime"),
    UPDATE_TIME("updateTime");

    public final String value;

    PhotoField(String s) {
        value = s;
    }

    @Override
    public String toString() {
        return value;
    }


}
