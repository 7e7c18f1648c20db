/*
 * Gson-mapped payload carrying a Behavior object plus person, place and version under the same
 * JSON keys; values are fixed at construction and only read back.
 */
package com.braririo.android.kiwigarden.data.model.nlp;

import com.google.gson.annotations.SerializedName;

public class Payload {
    @SerializedName("behavior")
    private Behavior behavior;

    @SerializedName("person")
    private String person;

    @SerializedName("place")
    private String place;

    /**
     * When Gson builds the object, a missing version key leaves this primitive at 0, since it
     * cannot be null.
     */
    @SerializedName("version")
    private int version;

    public Payload(Behavior behavior, String person, String place, int version) {
        this.behavior = behavior;
        this.person = person;
        this.place = place;
        this.version = version;
    }

    public Behavior getBehavior() {
        return behavior;
    }

    public String getPerson() {
        return person;
    }

    public String getPlace() {
        return place;
    }

    public int getVersion() {
        return version;
    }
}
