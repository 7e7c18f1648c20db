/*
 * Static helpers that step device settings up or down by action code and pick random appliance
 * modes; the class cannot be instantiated.
 */
package com.braririo.android.kiwigarden.utils;

import java.util.Random;

public final class IotUtils {

    private IotUtils() {}

    /**
     * Action 3 raises brightness by 25 up to 100, and action 4 lowers it by 25 with a floor of 1;
     * other codes return the value unchanged. So 90 with action 3 gives 100, and 25 with action 4
     * gives 1.
     */
    public static int adjustBright(int action, int currentBright) {
        int returnValue = currentBright;
        switch (action) {
            case 3:
                returnValue += 25;
                if (returnValue > 100) {
                    returnValue = 100;
                }
                break;
            case 4:
                returnValue -= 25;
                if (returnValue <= 0) {
                    returnValue = 1;
                }
                break;
        }

        return returnValue;
    }

    /**
     * Same stepping and limits as adjustBright, on action codes 5 and 6.
     */
    public static int adjustCt(int action, int currentCt) {
        int returnValue = currentCt;
        switch (action) {
            case 5:
                returnValue += 25;
                if (returnValue > 100) {
                    returnValue = 100;
                }
                break;
            case 6:
                returnValue -= 25;
                if (returnValue <= 0) {
                    returnValue = 1;
                }
                break;
        }
        return returnValue;
    }

    public static String adjustFanLevel(int action, String currentFanLevel) {
        // The level arrives as text and must parse as an integer, or Integer.valueOf throws.
        // Actions 10 and 11 step it by one within 1 to 17, so "17" with action 10 stays "17".
        int returnValue = Integer.valueOf(currentFanLevel);
        switch (action) {
            case 10:
                returnValue += 1;
                if (returnValue > 17) {
                    returnValue = 17;
                }
                break;
            case 11:
                returnValue -= 1;
                if (returnValue <= 0) {
                    returnValue = 1;
                }
                break;
        }

        return String.valueOf(returnValue);
    }

    public static String randomAirpurifierMode() {
        String[] airpurifierModeList = new String[] {"idle", "auto", "silent", "strong", "high", "medium", "low", "favorite"};
        // nextInt(8) yields 0 to 7, one index per entry, from a new Random on each call.
        int random = (new Random()).nextInt(8);
        return airpurifierModeList[random];
    }

    public static String randomRiceCookerMode() {
        String[] riceCookerModeList = new String[] {"standby", "preorder", "keepwarm", "cooking-delicacy","cooking-quickly", "cooking-porridge","cooking-selected"};
        // The bound 7 matches the seven entries.
        int random = (new Random()).nextInt(7);
        return riceCookerModeList[random];
    }
}
