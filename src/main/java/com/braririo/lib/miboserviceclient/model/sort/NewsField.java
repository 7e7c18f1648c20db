/*
 * Sort keys for news, by order or dateTime. toString returns the wire field name.
 */
package com.braririo.lib.miboserviceclient.model.sort;

import com.braririo.lib.backend.model.Sortable;

public enum NewsField implements Sortable {
    ORDER("order"),
    DATE_TIME("dateTime");

    public final String value;

    NewsField(String s) {
        value = s;
    }

    @Override
    public String toString() {
        return value;
    }
}
