/*
 * Converts Chinese text between traditional and simplified forms through two shared converters
 * made when the class loads; single strings, lists and sets are handled, with list methods keeping
 * order and length and set methods folding results that convert to the same text.
 */
package com.braririo.nlpmodule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class ChineseCharacterConverter {
    // 1 selects the simplified converter, 0 the traditional one
    private static ZHConverter traditionalToSimplifiedConverter = ZHConverter.getInstance(1);
    private static ZHConverter simplifiedToTraditionalConverter = ZHConverter.getInstance(0);

    /**
     * Returns null for null input rather than calling the converter; toSimplified below does
     * exactly the same.
     */
    public static String traditionalToSimplified(String traditionalStr) {
        return traditionalStr == null ? null : traditionalToSimplifiedConverter.convert(traditionalStr);
    }

    public static String toSimplified(String traditionalStr) {
        return traditionalStr == null ? null : traditionalToSimplifiedConverter.convert(traditionalStr);
    }

    public static ArrayList<String> toSimplified(List<String> traditionalStrList) {
        // One output entry per input, in the same order, with null entries carried over as null;
        // e.g. three inputs with a null in the middle give three outputs with the middle one null.
        ArrayList<String> simplifiedStrList = new ArrayList<>(traditionalStrList.size());
        for (int i = 0; i < traditionalStrList.size(); i++) {
            String traditionStr = traditionalStrList.get(i);
            simplifiedStrList.add(traditionStr == null ?
                    null : traditionalToSimplifiedConverter.convert(traditionStr));
        }
        return simplifiedStrList;
    }

    /**
     * Passes the argument straight to the converter, with no null check here; toTraditional below
     * is identical.
     */
    public static String simplifiedToTraditional(String simplifiedStr) {
        return simplifiedToTraditionalConverter.convert(simplifiedStr);
    }

    public static String toTraditional(String simplifiedStr) {
        return simplifiedToTraditionalConverter.convert(simplifiedStr);
    }

    public static ArrayList<String> toTraditional(List<String> simplifiedStrList) {
        ArrayList<String> traditionalStrList = new ArrayList<>(simplifiedStrList.size());
        for (int i = 0; i < simplifiedStrList.size(); i++) {
            String simplifiedStr = simplifiedStrList.get(i);
            traditionalStrList.add(simplifiedStr == null ?
                    null : simplifiedToTraditionalConverter.convert(simplifiedStr));
        }
        return traditionalStrList;
    }

    /**
     * Results go into a HashSet, so inputs that convert to the same traditional text yield one
     * entry, the set can be smaller than the input, and input order is not kept.
     */
    public static HashSet<String> mergeToTraditional(Collection<String> simplifiedStrSet) {
        HashSet<String> traditionalStrSet = new HashSet<>(simplifiedStrSet.size());
        for (String simplifiedStr : simplifiedStrSet) {
            traditionalStrSet.add(toTraditional(simplifiedStr));
        }
        return traditionalStrSet;
    }

    public static HashSet<String> mergeToTraditional(String[] strArray) {
        HashSet<String> traditionalStrSet = new HashSet<>(strArray.length);
        for (String str : strArray) {
            traditionalStrSet.add(toTraditional(str));
        }
        return traditionalStrSet;
    }
}
