/*
 * Holds one string array by reference: the setter stores the caller's array and the getter returns
 * that same array, uncopied.
 */
package com.braririo.android.kiwigarden.god.parameter;

public class GodFamilyInfo {
    private String[] memberLocation;

    public String[] getMemberLocation() {
        return memberLocation;
    }

    public void setMemberLocation(String[] memberLocation) {
        this.memberLocation = memberLocation;
    }

}
