package com.braririo.android.kiwigarden.skill;

import java.util.concurrent.TimeUnit;

public class SkillUtils {
    /**
     * Formats as m:ss, for example 125000 → "2:05". Minutes never roll into hours: 3600000 →
     * "60:00".
     */
    public static String transferToMSS(long millis) {
        return  String.format("%01d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }
}
