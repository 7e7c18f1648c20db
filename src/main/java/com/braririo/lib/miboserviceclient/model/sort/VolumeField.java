/*
 * Single sort key for volumes. toString returns "volume", which matches the constant name only in
 * lower case.
 */
package com.braririo.lib.miboserviceclient.model.sort;

import com.braririo.lib.backend.model.Sortable;

public enum VolumeField implements Sortable {
    VOLUME("volume");

    public final String value;

    VolumeField(String s) {
        value = s;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
