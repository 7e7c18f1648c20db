package com.braririo.android.kiwigarden.skill;

import java.util.List;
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

    /**
     * True when an entry of contentList other than the one at editedIndex equals item. A null
     * list holds no duplicates.
     */
    public static boolean isDuplicate(List<String> contentList, String item, int editedIndex) {
        if (contentList != null) {
            for (int i = 0; i < contentList.size(); i++) {
                if (i != editedIndex && item.equals(contentList.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
