/*
 * Sort keys for pet decorations by package, type, version code or version name. toString returns
 * the field name.
 */
package com.braririo.lib.miboserviceclient.model.sort;

import com.braririo.lib.backend.model.Sortable;

public enum PetDecorationField implements Sortable {

    PACKAGE_NAME("packageName"),
    TYPE("type"),
    VERSION_CODE("versionCode"),
    VERSION_NAME("versionName");

    public final String value;

    PetDecorationField(String s) {
        value = s;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
