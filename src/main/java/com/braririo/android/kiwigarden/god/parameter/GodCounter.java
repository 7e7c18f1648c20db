/*
 * Holds a praise counter and a scold counter as plain strings. Both are null until set, and
 * nothing here parses them or checks their range.
 */
package com.braririo.android.kiwigarden.god.parameter;

public class GodCounter {
    private String praiseCounter;
    private String scoldCounter;

    public String getPraiseCounter() {
        return praiseCounter;
    }

    public void setPraiseCounter(String praiseCounter) {
        this.praiseCounter = praiseCounter;
    }

    public String getScoldCounter() {
        return scoldCounter;
    }

    public void setScoldCounter(String scoldCounter) {
        this.scoldCounter = scoldCounter;
    }
}
