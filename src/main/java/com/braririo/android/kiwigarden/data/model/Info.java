/*
 * Bare mutable pair of a numeric id and a string value.
 */
package com.braririo.android.kiwigarden.data.model;

public class Info {
    public long id;
    public String value;
}
