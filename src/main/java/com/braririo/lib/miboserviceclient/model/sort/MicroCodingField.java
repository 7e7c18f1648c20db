/*
 * Single sort key for micro coding entries. toString returns the wire field "dateTime".
 */
package com.braririo.lib.miboserviceclient.model.sort;

import com.braririo.lib.backend.model.Sortable;

public enum MicroCodingField implements Sortable {
    DATE_TIME("dateTime");

    public final String value;

    MicroCodingField(String s) {
        value = s;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
