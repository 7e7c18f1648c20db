/*
 * Holds realTime, kiwiTime, kiwiDay and a list of special days, all as unparsed strings. The
 * special-day array is stored and returned by reference, so a change made through the getter or
 * through the original array shows up here.
 */
package com.braririo.android.kiwigarden.god.parameter;

public class GodTime {
    private String realTime;
    private String kiwiTime;
    private String kiwiDay;
    private String[] specialDay;

    public String getRealTime() {
        return realTime;
    }

    public void setRealTime(String realTime) {
        this.realTime = realTime;
    }

    public String getKiwiTime() {
        return kiwiTime;
    }

    public void setKiwiTime(String kiwiTime) {
        this.kiwiTime = kiwiTime;
    }

    public String getKiwiDay() {
        return kiwiDay;
    }

    public void setKiwiDay(String kiwiDay) {
        this.kiwiDay = kiwiDay;
    }

    public String[] getSpecialDay() {
        return specialDay;
    }

    public void setSpecialDay(String[] specialDay) {
        this.specialDay = specialDay;
    }

}
