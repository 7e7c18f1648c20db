/*
 * Static log4j wrapper for Android that prefixes each message with its tag and sends it to a
 * logger named by that tag, or to the root logger when the tag is empty. createConfigure sets up
 * logcat and a main log file under external storage. It then adds one rolling file per session
 * letter, and each of these files receives only events at that letter's exact level. The
 * one-argument overloads log under the tag stored by addSessionId; until that is called the tag is
 * null and their output goes to the root logger.
 */
package com.my.api.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.Filter;

/**
 * vcl 日志
 */
public class LogPrint {
    /**
     * Gives tab-separated date, level, thread and message; since the message already starts with
     * the tag, each line reads date, level, thread, tag, text.
     */
    private static final String LOG_FILE_PATTERN = "%d\t%p\t%t\t%m%n";

    private static final String LOG_FILE_NAME = "videocalllib.log";

    // max size of single log file (5MB)
    private static final int MAX_FILE_SIZE = 1024 * 1024 * 5;

    /**
     * Written by addSessionId and read by the four one-argument overloads.
     */
    private static String SESSIONID;

    /**
     * debug level log
     */
    public static void d(String tag, Object msg, Throwable throwable) {
        // Concatenation turns a null msg into the text "null" instead of failing.
        getLogger(tag).debug(tag + "\t" + msg + "\t", throwable);
    }

    /**
     * debug level log
     */
    public static void d(String tag, Object msg) {
        getLogger(tag).debug(tag + "\t" + msg + "\t");
    }

    /**
     * info level log
     */
    public static void i(String tag, Object msg, Throwable throwable) {
        getLogger(tag).info(tag + "\t" + msg + "\t", throwable);
    }

    /**
     * info level log
     */
    public static void i(String tag, Object msg) {
        getLogger(tag).info(tag + "\t" + msg + "\t");
    }

    /**
     * warn level log
     */
    public static void w(String tag, Object msg, Throwable throwable) {
        getLogger(tag).warn(tag + "\t" + msg + "\t", throwable);
    }

    /**
     * warn level log
     */
    public static void w(String tag, Object msg) {
        getLogger(tag).warn(tag + "\t" + msg + "\t");
    }

    /**
     * error level log
     */
    public static void e(String tag, Object msg, Throwable throwable) {
        getLogger(tag).error(tag + "\t" + msg + "\t", throwable);
    }

    /**
     * error level log
     */
    public static void e(String tag, Object msg) {
        getLogger(tag).error(tag + "\t" + msg + "\t");

    }

    public static void e(Object msg) {
        e(SESSIONID, msg);

    }

    public static void w(Object msg) {
        w(SESSIONID, msg);
    }

    public static void i(Object msg) {
        i(SESSIONID, msg);
    }

    public static void d(Object msg) {
        d(SESSIONID, msg);
    }

    /**
     * get logger with specified name. if the name is NULL or "", then
     * RootLogger will be returned, else named logger will be
     * returned.
     */
    private static Logger getLogger(final String name) {
        return TextUtils.isEmpty(name) ? Logger.getRootLogger() : Logger.getLogger(name);
    }

    /**
     * Each char in sessionTypes adds one extra appender, so 'i' and 'e' create rms-i and rms-e
     * under sdcard/rms/.
     */
    public static void createConfigure(Context ctx, final char... sessionTypes) {
        final LogConfigurator logConfigurator = new LogConfigurator();
        String fileName = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/videocalllib/" + LOG_FILE_NAME;
        logConfigurator.setImmediateFlush(true);
        logConfigurator.setFileName(fileName);
        // DEBUG lets every level reach the appenders, so each per-level filter has events to
        // select.
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setUseLogCatAppender(true);
        logConfigurator.setUseFileAppender(true);
        logConfigurator.setFilePattern(LOG_FILE_PATTERN);
        logConfigurator.setMaxFileSize(MAX_FILE_SIZE);
        logConfigurator.configure();
        for (char ch : sessionTypes) {
            addAppender(ch, "sdcard/rms/");
        }
    }

    /**
     * add session id
     */
    public static void addSessionId(String sessid) {
        SESSIONID = sessid;
    }

    /**
     * Each call attaches another appender to the root logger. Calling it twice with the same
     * letter gives two appenders on one file. An unknown letter gets the DEBUG filter.
     */
    public static void addAppender(char sessionSymbol, String filepath) {
        final PatternLayout layout = new PatternLayout(LOG_FILE_PATTERN);
        final RollingFileAppender rollingFileAppender;
        try {
            rollingFileAppender = new RollingFileAppender(layout, filepath + "/rms-" + sessionSymbol);
        } catch (IOException e) {
            // A failure to open the file becomes unchecked, so createConfigure stops and later
            // session letters get no appender.
            throw new RuntimeException("Exception configuring log system", e);

        }
        // With five 5 MB backups plus the current file, one session log takes at most about 30 MB.
        rollingFileAppender.setMaxBackupIndex(5);
        rollingFileAppender.setMaximumFileSize(MAX_FILE_SIZE);
        rollingFileAppender.setImmediateFlush(true);
        Filter filter = LogFilterFactory.createFilter(sessionSymbol);
        // add filter
        rollingFileAppender.addFilter(filter);
        Logger.getRootLogger().addAppender(rollingFileAppender);
    }

}
