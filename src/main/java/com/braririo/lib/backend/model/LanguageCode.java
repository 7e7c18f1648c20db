/*
 * Holds three string constants used as language codes: two region-tagged Chinese tags and one
 * plain word.
 */
package com.braririo.lib.backend.model;

public final class LanguageCode {
    public static final String TRADITIONAL_CHINESE = "zh-TW";
    public static final String SIMLIFIED_CHINESE = "zh-CN";
    public static final String ENGLISH = "english";
}
