/*
 * Carries a status and three emotion levels as plain strings, each with its own getter and setter.
 * Nothing here converts, validates or bounds them, so any numeric meaning is up to the code that
 * fills and reads the object. Unset values read as null.
 */
package com.braririo.android.kiwigarden.god.parameter;

public class GodEmotionValue {

    private String status;
    private String pleasure;
    private String active;
    private String intimate;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPleasure() {
        return pleasure;
    }

    public void setPleasure(String pleasure) {
        this.pleasure = pleasure;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getIntimate() {
        return intimate;
    }

    public void setIntimate(String intimate) {
        this.intimate = intimate;
    }

}
