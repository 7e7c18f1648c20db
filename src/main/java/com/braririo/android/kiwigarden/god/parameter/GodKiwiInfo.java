/*
 * Read-only holder of age, gender and birthday, all Strings; with no setters or constructor
 * arguments, each reads null unless filled from outside ordinary Java calls.
 */
package com.braririo.android.kiwigarden.god.parameter;

public class GodKiwiInfo {
    private String age;
    private String gender;
    private String birthday;

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }
}
