/*
 * Single sort key for pet items. toString returns "updatedAt", the field name used on the wire.
 */
package com.braririo.lib.miboserviceclient.model.sort;

import com.braririo.lib.backend.model.Sortable;

public enum PetItemField implements Sortable {

    UPDATED_AT("updatedAt");

    public final String value;

    PetItemField(String s) {
        value = s;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
