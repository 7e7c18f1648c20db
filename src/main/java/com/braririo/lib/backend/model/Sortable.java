/*
 * Marker interface with no members; an enum must implement it to be used as a field type in Sort.
 */
package com.braririo.lib.backend.model;

public interface Sortable {
}
