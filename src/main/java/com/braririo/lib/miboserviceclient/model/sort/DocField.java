/*
 * Sort keys for docs, either by order or by dateTime. toString returns that field name.
 */
package com.braririo.lib.miboserviceclient.model.sort;

import com.braririo.lib.backend.model.Sortable;

public enum DocField implements Sortable {
    ORDER("order"),
    DATE_TIME("dateTime");

    public final String value;

    DocField(String s) {
        value = s;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
