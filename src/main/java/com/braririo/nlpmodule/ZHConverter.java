/*
 * getInstance() creates one converter per direction on first use and caches it in a two-slot
 * array. synchronized ensures that concurrent callers share that one instance. TRADITIONAL yields
 * simplified-to-traditional conversion and SIMPLIFIED the reverse.
 */
package com.braririo.nlpmodule;

import android.icu.text.Transliterator;

/**
 * Converts Chinese text between traditional and simplified characters with the platform's ICU
 * transliterators.
 */
public class ZHConverter {
    public static final int TRADITIONAL = 0;
    public static final int SIMPLIFIED = 1;

    private static final ZHConverter[] converters = new ZHConverter[2];

    private final Transliterator transliterator;

    private ZHConverter(int converterType) {
        transliterator = Transliterator.getInstance(converterType == SIMPLIFIED
                ? "Traditional-Simplified" : "Simplified-Traditional");
    }

    /**
     * converterType must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static synchronized ZHConverter getInstance(int converterType) {
        if (converters[converterType] == null) {
            converters[converterType] = new ZHConverter(converterType);
        }
        return converters[converterType];
    }

    public String convert(String in) {
        return transliterator.transliterate(in);
    }
}
