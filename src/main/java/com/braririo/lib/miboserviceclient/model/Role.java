/*
 * Maps the two role strings to enum constants, and toString gives back the wire string.
 */
package com.braririo.lib.miboserviceclient.model;

public enum Role {
    ADMIN("admin"),
    FAMILY("family");

    private final String mValue;

    Role(String name) {
        mValue = name;
    }

    @Override
    public String toString() {
        return mValue;
    }

    /**
     * Matches exactly and case-sensitively, so "Admin", an unknown string or null all yield null.
     */
    public static Role withName(String value) {
        if ("admin".equals(value))
            return ADMIN;
        if ("family".equals(value))
            return FAMILY;

        return null;
    }
}
