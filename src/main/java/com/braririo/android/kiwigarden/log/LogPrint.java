/*
 * A static facade over log4j. Each level method prefixes the message with the tag and a tab and
 * sends it to a logger named by the tag, or to the root logger when the tag is empty. The
 * one-argument overloads use the session id stored by addSessionId as the tag. createConfigure
 * sets up the root logger with logcat and a main file under external storage, then adds one
 * rolling file per requested level letter.
 */
package com.braririo.android.kiwigarden.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.Filter;

public class LogPrint {

    /**
     * Date, level, thread and message, tab-separated; the message already starts with the tag and
     * ends with a tab.
     */
    private static final String LOG_FILE_PATTERN = "%d\t%p\t%t\t%m%n";
    private static final String LOG_FILE_NAME = "kiwigarden.log";

    /**
     * 1024 * 1024 * 5 = 5,242,880 bytes, used for both the main file and each per-level file.
     */
    private static final int MAX_FILE_SIZE = 1024 * 1024 * 5; // 5 MiB

    private static String SESSIONID;

    public static void d(String tag, Object o, Throwable t) {
        getLogger(tag).debug(tag + "\t" + o + "\t", t);
    }

    public static void d(String tag, Object o) {
        getLogger(tag).debug(tag + "\t" + o + "\t");
    }

    public static void i(String tag, Object o, Throwable t) {
        getLogger(tag).info(tag + "\t" + o + "\t", t);
    }

    public static void i(String tag, Object o) {
        getLogger(tag).info(tag + "\t" + o + "\t");
    }

    public static void w(String tag, Object o, Throwable t) {
        getLogger(tag).warn(tag + "\t" + o + "\t", t);
    }

    public static void w(String tag, Object o) {
        getLogger(tag).warn(tag + "\t" + o + "\t");
    }

    public static void e(String tag, Object o, Throwable t) {
        getLogger(tag).error(tag + "\t" + o + "\t", t);
    }

    public static void e(String tag, Object o) {
        getLogger(tag).error(tag + "\t" + o + "\t");
    }

    /**
     * Before addSessionId the tag is null, so the event goes to the root logger and the text
     * begins with "null\t".
     */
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
     * TextUtils.isEmpty treats null and "" alike, so both reach the root logger.
     */
    private static Logger getLogger(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return Logger.getRootLogger();
        } else {
            return Logger.getLogger(tag);
        }
    }

    /**
     * Each char in set adds one level file, e.g. createConfigure(ctx, 'e', 'w') adds kiwigarden-e
     * and kiwigarden-w beside kiwigarden.log.
     */
    public static void createConfigure(Context ctx, char... set) {
        final LogConfigurator logConfigurator = new LogConfigurator();
        File sdfile = Environment.getExternalStorageDirectory();
        File logDir = new File(sdfile, "kiwigarden");
        String fileName = logDir.getAbsolutePath() + "/" + LOG_FILE_NAME;
        logConfigurator.setImmediateFlush(true);
        logConfigurator.setFileName(fileName);
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setUseLogCatAppender(true);
        logConfigurator.setUseFileAppender(true);
        logConfigurator.setFilePattern(LOG_FILE_PATTERN);
        logConfigurator.setMaxFileSize(MAX_FILE_SIZE);
        // The per-level appenders are added after configure() and join the root logger it has just
        // set up.
        logConfigurator.configure();

        for (char c : set) {
            addAppender(c, "sdcard/kiwigarden/");
        }
    }

    public static void addSessionId(String sessionId) {
        SESSIONID = sessionId;
    }

    public static void addAppender(char sign, String path) {

        PatternLayout patternLayout = new PatternLayout(LOG_FILE_PATTERN);
        RollingFileAppender rollingFileAppender;
        try {
            rollingFileAppender = new RollingFileAppender(patternLayout, path + "/" + "kiwigarden-" + sign);
        } catch (IOException ex) {
            // The checked IOException from opening the file is rethrown unchecked, so callers need
            // no try block.
            throw new RuntimeException("Exception configuring log system", ex);
        }
        // Five backups plus the live file, each up to 5 MiB, let one level use about 30 MiB.
        rollingFileAppender.setMaxBackupIndex(5);
        rollingFileAppender.setMaximumFileSize(MAX_FILE_SIZE);
        rollingFileAppender.setImmediateFlush(true);
        Filter filter = com.my.api.log.LogFilterFactory.createFilter(sign);
        rollingFileAppender.addFilter(filter);

        // On the root logger, so events from tag-named loggers also reach this file through log4j
        // additivity.
        Logger.getRootLogger().addAppender(rollingFileAppender);
    }
}
