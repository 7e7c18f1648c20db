/*
 * Enum of asset fields usable in a Sort statement; each constant carries the JSON key that
 * toString returns.
 */
package com.braririo.lib.asset.model;

import com.braririo.lib.backend.model.Sortable;

public enum TypeField implements Sortable {
    TYPE("type"),
    PACKAGE_NAME("packageName"),
    VERSION_CODE("versionCode"),
    VERSION_NAME("versionName");

    public final String value;

    TypeField(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
