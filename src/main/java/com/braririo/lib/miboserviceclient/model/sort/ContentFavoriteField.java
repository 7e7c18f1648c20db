/*
 * Sort keys for content favorites. Each constant carries the JSON field name, and toString returns
 * that name.
 */
package com.braririo.lib.miboserviceclient.model.sort;

import com.braririo.lib.backend.model.Sortable;

public enum ContentFavoriteField implements Sortable {
    MIBO_CATEGORY("miboCategory"),
    DATE_TIME("dateTime");

    public final String value;

    ContentFavoriteField(String s) {
        value = s;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
