/*
 * Single sort key for items. toString gives "miboCategory" while name() still gives MIBO_CATEGORY.
 */
package com.braririo.lib.miboserviceclient.model.sort;

import com.braririo.lib.backend.model.Sortable;

public enum ItemField implements Sortable {
    MIBO_CATEGORY("miboCategory");

    public final String value;

    ItemField(String s) {
        value = s;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
