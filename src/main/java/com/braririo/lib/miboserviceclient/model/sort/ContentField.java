/*
 * Sort keys for content listings. toString yields the wire field name, such as "episode", not the
 * constant name.
 */
package com.braririo.lib.miboserviceclient.model.sort;

import com.braririo.lib.backend.model.Sortable;

public enum ContentField implements Sortable {

    MIBO_CATEGORY("miboCategory"),
    CHANNEL("channel"),
    VOLUME("volume"),
    EPISODE("episode"),
    STAR("star"),
    SELL("sell"),
    TIME("time");

    public final String value;

    ContentField(String s) {
        value = s;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
