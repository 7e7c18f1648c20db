/*
 * Builds log4j filters that accept events of exactly one level and deny all others, so an appender
 * given one records that level alone. createFilter maps a one-letter sign to a level and delegates
 * to cretaeFilter.
 */
package com.braririo.android.kiwigarden.log;

import org.apache.log4j.Level;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

public class LogFilterFactory {
    public LogFilterFactory() {
    }

    /**
     * Recognized signs are 'd', 'e', 'i' and 'w'; any other character keeps the DEBUG default, so
     * 'v' yields a debug-only filter.
     */
    public static Filter createFilter(char sign) {
        Level level = Level.DEBUG;
        switch (sign) {
            case 'd':
                level = Level.DEBUG;
                break;
            case 'e':
                level = Level.ERROR;
                break;
            case 'i':
                level = Level.INFO;
                break;
            case 'w':
                level = Level.WARN;
        }

        return cretaeFilter(level);
    }

    public static Filter cretaeFilter(final Level level) {
        return new Filter() {
            @Override
            public int decide(LoggingEvent event) {
                // This is an exact match, not a threshold: a WARN filter denies ERROR events too.
                if (event.getLevel() == level) {
                    return Filter.ACCEPT;
                }
                return Filter.DENY;
            }
        };
    }
}
