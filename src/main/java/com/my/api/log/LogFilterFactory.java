/*
 * Builds log4j filters that let through only events at exactly one level, picked by a one-letter
 * code: createFilter turns the letter into a Level and cretaeFilter wraps that Level in an
 * anonymous Filter.
 */
package com.my.api.log;

import org.apache.log4j.Level;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log过滤器工厂
 */
public class LogFilterFactory
{
    public static Filter createFilter(char type)
    {
        // Any letter other than d, i, w or e keeps this DEBUG default, so 'x' yields a filter that
        // passes only debug events.
        Level level = Level.DEBUG;

        switch (type)
        {
            case 'd':
                level = Level.DEBUG;
                break;

            case 'i':
                level = Level.INFO;
                break;

            case 'w':
                level = Level.WARN;
                break;

            case 'e':
                level = Level.ERROR;
                break;

            default:
                break;
        }
        return cretaeFilter(level);
    }

    public static Filter cretaeFilter(final Level level)
    {
        Filter filter = new Filter()
        {
            @Override
            public int decide(LoggingEvent loggingEvent)
            {
                // Exact match, not a threshold: a WARN filter denies ERROR events as well as INFO
                // ones.
                if (loggingEvent.getLevel() == level)
                {
                    return Filter.ACCEPT;
                }
                return Filter.DENY;
            }
        };
        return filter;
    }
}
