/*
 * Static logging facade over the Android log: every public static method forwards to one shared,
 * replaceable LogHandler, and a null handler turns each call into a no-op. The default handler
 * sends every level and overload into printLog. printLog filters by minimum level, finds the first
 * caller frame outside Logger to derive a tag and an optional method(file:line) prefix, appends
 * any throwable's stack trace, and writes through actualPrint. The json methods pretty-print JSON
 * and log it at debug level through the same path.
 */
package com.braririo.lib.util;

import android.text.TextUtils;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Logger {

    /**
     * Source-level marker with no members; it changes nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
    }

    /**
     * These reuse android.util.Log priorities, so the numeric order is VERBOSE < DEBUG < INFO <
     * WARN < ERROR < ASSERT, not the declaration order here; isLoggable compares these numbers.
     */
    public static final int LEVEL_VERBOSE = Log.VERBOSE;
    public static final int LEVEL_INFO = Log.INFO;
    public static final int LEVEL_DEBUG = Log.DEBUG;
    public static final int LEVEL_WARN = Log.WARN;
    public static final int LEVEL_ERROR = Log.ERROR;
    public static final int LEVEL_WTF = Log.ASSERT;

    /**
     * Volatile, so a handler installed by setLogHandler on one thread is seen by logging calls on
     * others; starts as DefaultLogger.
     */
    private static volatile LogHandler sLogger = new DefaultLogger();

    private Logger() {
    }

    /**
     * Passing null silences every log and json method, since each one checks for null before
     * forwarding.
     */
    public static void setLogHandler(LogHandler logger) {
        sLogger = logger;
    }

    /**
     * The flag lives on the handler instance, so installing another handler later brings back that
     * handler's own setting.
     */
    public static void enableStackInfo(boolean enableStackInfo) {
        if (sLogger != null) {
            sLogger.enableStackInfo(enableStackInfo);
        }
    }

    /**
     * Frames of these static methods belong to the Logger class itself, which
     * getTargetStackTraceElement uses to find the caller; tagless overloads let the handler derive
     * the tag.
     */
    public static void v(String msg) {
        if (sLogger != null) {
            sLogger.v(msg);
        }
    }

    public static void v(String msg, Throwable tr) {
        if (sLogger != null) {
            sLogger.v(msg, tr);
        }
    }

    public static void v(String tag, String msg) {
        if (sLogger != null) {
            sLogger.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (sLogger != null) {
            sLogger.v(tag, msg, tr);
        }
    }

    public static void i(String msg) {
        if (sLogger != null) {
            sLogger.i(msg);
        }
    }

    public static void i(String msg, Throwable tr) {
        if (sLogger != null) {
            sLogger.i(msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (sLogger != null) {
            sLogger.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (sLogger != null) {
            sLogger.i(tag, msg, tr);
        }
    }

    public static void d(String msg) {
        if (sLogger != null) {
            sLogger.d(msg);
        }
    }

    public static void d(String msg, Throwable tr) {
        if (sLogger != null) {
            sLogger.d(msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (sLogger != null) {
            sLogger.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sLogger != null) {
            sLogger.d(tag, msg, tr);
        }
    }

    public static void w(String msg) {
        if (sLogger != null) {
            sLogger.w(msg);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (sLogger != null) {
            sLogger.w(msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (sLogger != null) {
            sLogger.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sLogger != null) {
            sLogger.w(tag, msg, tr);
        }
    }

    public static void e(String msg) {
        if (sLogger != null) {
            sLogger.e(msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (sLogger != null) {
            sLogger.e(msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogger != null) {
            sLogger.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sLogger != null) {
            sLogger.e(tag, msg, tr);
        }
    }

    public static void wtf(String msg) {
        if (sLogger != null) {
            sLogger.wtf(msg);
        }
    }

    public static void wtf(String msg, Throwable tr) {
        if (sLogger != null) {
            sLogger.wtf(msg, tr);
        }
    }

    public static void wtf(String tag, String msg) {
        if (sLogger != null) {
            sLogger.wtf(tag, msg);
        }
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        if (sLogger != null) {
            sLogger.wtf(tag, msg, tr);
        }
    }

    public static void json(String json) {
        if (sLogger != null) {
            sLogger.json(json);
        }
    }

    public static void json(JSONObject json) {
        if (sLogger != null) {
            sLogger.json(json);
        }
    }

    public static void json(JSONArray json) {
        if (sLogger != null) {
            sLogger.json(json);
        }
    }



    /**
     * Writes to android.util.Log; tagless overloads pass a null tag so printLog substitutes the
     * caller's simple class name.
     */
    private static class DefaultLogger extends LogHandler {

        /**
         * Messages of this length or longer are split on newlines; shorter ones go out in one log
         * call.
         */
        static final int MAX_LINE_LENGTH = 4000;
        static final int JSON_INDENT = 2;

        @Override
        public void v(String msg) {
            printLog(LEVEL_VERBOSE, null, msg, null);
        }

        @Override
        public void v(String msg, Throwable tr) {
            printLog(LEVEL_VERBOSE, null, msg, tr);
        }

        @Override
        public void v(String tag, String msg) {
            printLog(LEVEL_VERBOSE, tag, msg, null);
        }

        @Override
        public void v(String tag, String msg, Throwable tr) {
            printLog(LEVEL_VERBOSE, tag, msg, tr);
        }

        @Override
        public void i(String msg) {
            printLog(LEVEL_INFO, null, msg, null);
        }

        @Override
        public void i(String msg, Throwable tr) {
            printLog(LEVEL_INFO, null, msg, tr);
        }

        @Override
        public void i(String tag, String msg) {
            printLog(LEVEL_INFO, tag, msg, null);
        }

        @Override
        public void i(String tag, String msg, Throwable tr) {
            printLog(LEVEL_INFO, tag, msg, tr);
        }

        @Override
        public void d(String msg) {
            printLog(LEVEL_DEBUG, null, msg, null);
        }

        @Override
        public void d(String msg, Throwable tr) {
            printLog(LEVEL_DEBUG, null, msg, tr);
        }

        @Override
        public void d(String tag, String msg) {
            printLog(LEVEL_DEBUG, tag, msg, null);
        }

        @Override
        public void d(String tag, String msg, Throwable tr) {
            printLog(LEVEL_DEBUG, tag, msg, tr);
        }

        @Override
        public void w(String msg) {
            printLog(LEVEL_WARN, null, msg, null);
        }

        @Override
        public void w(String msg, Throwable tr) {
            printLog(LEVEL_WARN, null, msg, tr);
        }

        @Override
        public void w(String tag, String msg) {
            printLog(LEVEL_WARN, tag, msg, null);
        }

        @Override
        public void w(String tag, String msg, Throwable tr) {
            printLog(LEVEL_WARN, tag, msg, tr);
        }

        @Override
        public void e(String msg) {
            printLog(LEVEL_ERROR, null, msg, null);
        }

        @Override
        public void e(String msg, Throwable tr) {
            printLog(LEVEL_ERROR, null, msg, tr);
        }

        @Override
        public void e(String tag, String msg) {
            printLog(LEVEL_ERROR, tag, msg, null);
        }

        @Override
        public void e(String tag, String msg, Throwable tr) {
            printLog(LEVEL_ERROR, tag, msg, tr);
        }

        @Override
        public void wtf(String msg) {
            printLog(LEVEL_WTF, null, msg, null);
        }

        @Override
        public void wtf(String msg, Throwable tr) {
            printLog(LEVEL_WTF, null, msg, tr);
        }

        @Override
        public void wtf(String tag, String msg) {
            printLog(LEVEL_WTF, tag, msg, null);
        }

        @Override
        public void wtf(String tag, String msg, Throwable tr) {
            printLog(LEVEL_WTF, tag, msg, tr);
        }

        /**
         * Dispatches on the first non-blank character: '{' parses as an object, '[' as an array,
         * anything else is logged at error level without parsing.
         */
        @Override
        public void json(String json) {
            // TextUtils.isEmpty covers null and zero length; a whitespace-only string passes,
            // trims to empty and lands in the invalid branch.
            if (TextUtils.isEmpty(json)) {
                d("Empty/Null json content");
                return;
            }
            try {
                json = json.trim();
                if (json.startsWith("{")) {
                    JSONObject jsonObject = new JSONObject(json);
                    String message = jsonObject.toString(JSON_INDENT);
                    // With stack info on, the leading newline puts the pretty-printed block below
                    // printLog's method(file:line) prefix.
                    d(mEnableStackInfo ? "\n" + message : message);
                    return;
                }
                if (json.startsWith("[")) {
                    JSONArray jsonArray = new JSONArray(json);
                    String message = jsonArray.toString(JSON_INDENT);
                    d(mEnableStackInfo ? "\n" + message : message);
                    return;
                }
                e("Invalid Json: " + json);
            } catch (JSONException e) {
                // The exception's stack trace is appended to the message by printLog.
                e("Invalid Json: " + json, e);
            }
        }

        @Override
        public void json(JSONObject object) {
            if (object == null) {
                d("Null Json object");
                return;
            }
            try {
                String message = object.toString(JSON_INDENT);
                d(mEnableStackInfo ? "\n" + message : message);
            } catch (JSONException e) {
                e("Invalid Json", e);
            }
        }

        @Override
        public void json(JSONArray array) {
            if (array == null) {
                d("Null Json array");
                return;
            }
            try {
                String message = array.toString(JSON_INDENT);
                d(mEnableStackInfo ? "\n" + message : message);
            } catch (JSONException e) {
                e("Invalid Json", e);
            }
        }

        private void printLog(int level, String tag, String msg, Throwable tr) {
            // Filtered-out calls return before the stack walk and string building.
            if (isLoggable(level)) {
                // Fetched even when a tag is supplied, because the stack-info prefix reads its
                // method, file and line.
                StackTraceElement stackTraceElement = getTargetStackTraceElement();
                if (tag == null) {
                    tag = getDefaultTag(stackTraceElement);
                }

                // Log.getStackTraceString gives an empty string for a null throwable, so every
                // message ends with a newline plus either nothing or the trace.
                String tmpInfo = Log.getStackTraceString(tr);
                msg = (mEnableStackInfo ? stackTraceElement.getMethodName()
                        + "(" + stackTraceElement.getFileName() + ":"
                        + stackTraceElement.getLineNumber()
                        + ") " : "") + msg + "\n"
                        + tmpInfo;

                // Long text is split only at existing line breaks, each line becoming its own
                // entry with the same tag and level; a single line of 4000 or more characters is
                // still printed whole, and split drops trailing empty pieces so the final newline
                // adds no blank entry.
                if (msg.length() < MAX_LINE_LENGTH) {
                    actualPrint(level, tag, msg);
                } else {
                    String[] tmpMsgs = msg.split("\n");
                    for (String temp : tmpMsgs) {
                        actualPrint(level, tag, temp);
                    }
                }
            }
        }

        /**
         * LEVEL_WTF and any unknown value fall through to Log.wtf.
         */
        private static void actualPrint(int level, String tag, String msg) {
            switch (level) {
                case LEVEL_VERBOSE:
                    Log.v(tag, msg);
                    break;
                case LEVEL_INFO:
                    Log.i(tag, msg);
                    break;
                case LEVEL_DEBUG:
                    Log.d(tag, msg);
                    break;
                case LEVEL_WARN:
                    Log.w(tag, msg);
                    break;
                case LEVEL_ERROR:
                    Log.e(tag, msg);
                    break;
                default:
                    Log.wtf(tag, msg);
                    break;
            }
        }
    }



    /**
     * Base for pluggable handlers: every output method is an empty no-op, so a subclass logs only
     * through the overloads it overrides.
     */
    public static abstract class LogHandler {

        /**
         * Minimum priority isLoggable accepts; VERBOSE lets every level through.
         */
        protected int mLogLevel = Log.VERBOSE;
        /**
         * When true, DefaultLogger prefixes messages with method(file:line) and starts JSON output
         * on a new line.
         */
        protected boolean mEnableStackInfo = true;

        /**
         * Returns the first frame, walking outward, that follows a frame whose class is exactly
         * Logger but is not one itself, or null if none exists. Nested classes such as
         * Logger$DefaultLogger have other names and do not count, so for Logger.d the walk passes
         * this method, printLog and DefaultLogger.d, matches Logger.d, and returns the next frame.
         */
        static StackTraceElement getTargetStackTraceElement() {
            // find the target invoked method
            StackTraceElement targetStackTrace = null;
            boolean shouldTrace = false;
            for (StackTraceElement stackTraceElement : Thread.currentThread().getStackTrace()) {
                boolean isLogMethod = stackTraceElement.getClassName().equals(Logger.class.getName());
                // shouldTrace records whether the previous frame was a Logger frame, so a run of
                // consecutive Logger frames is skipped as a whole.
                if (shouldTrace && !isLogMethod) {
                    targetStackTrace = stackTraceElement;
                    break;
                }
                shouldTrace = isLogMethod;
            }
            return targetStackTrace;
        }

        /**
         * "a.b.Widget" gives "Widget", "a.b.Outer$Inner" gives "Outer$Inner", and a name without a
         * dot is returned whole because lastIndexOf yields -1.
         */
        static String getDefaultTag(StackTraceElement targetStackTrace) {
            String className = targetStackTrace.getClassName();
            return className.substring(className.lastIndexOf(".") + 1);
        }

        /**
         * Accepts exactly the six LEVEL_ constants; any other number, such as 0 or 8, throws.
         */
        static int checkLogLevel(int logLevel) {
            if ((logLevel == LEVEL_VERBOSE)
                    || (logLevel == LEVEL_INFO)
                    || (logLevel == LEVEL_DEBUG)
                    || (logLevel == LEVEL_WARN)
                    || (logLevel == LEVEL_ERROR)
                    || (logLevel == LEVEL_WTF)) {
                return logLevel;
            } else {
                throw new IllegalArgumentException("Log level " + logLevel + " not supported");
            }
        }


        public void enableStackInfo(boolean enableStackInfo) {
            mEnableStackInfo = enableStackInfo;
        }

        /**
         * Set logging boundary, logs with {@code lvl < logLvl} will be discarded.
         */
        public void setLogLevel(int logLvl) {
            // The check throws before assignment, so an invalid level keeps the previous boundary.
            mLogLevel = checkLogLevel(logLvl);
        }


        /**
         * With mLogLevel at LEVEL_INFO (4), INFO, WARN, ERROR and WTF pass while DEBUG (3) and
         * VERBOSE (2) are dropped.
         */
        protected boolean isLoggable(int lvl) {
            return lvl >= mLogLevel;
        }


        public void v(String msg) {
        }

        public void v(String msg, Throwable tr) {
        }

        public void v(String tag, String msg) {
        }

        public void v(String tag, String msg, Throwable tr) {
        }

        public void i(String msg) {
        }

        public void i(String msg, Throwable tr) {
        }

        public void i(String tag, String msg) {
        }

        public void i(String tag, String msg, Throwable tr) {
        }

        public void d(String msg) {
        }

        public void d(String msg, Throwable tr) {
        }

        public void d(String tag, String msg) {
        }

        public void d(String tag, String msg, Throwable tr) {
        }

        public void w(String msg) {
        }

        public void w(String msg, Throwable tr) {
        }

        public void w(String tag, String msg) {
        }

        public void w(String tag, String msg, Throwable tr) {
        }

        public void e(String msg) {
        }

        public void e(String msg, Throwable tr) {
        }

        public void e(String tag, String msg) {
        }

        public void e(String tag, String msg, Throwable tr) {
        }

        public void wtf(String msg) {
        }

        public void wtf(String msg, Throwable tr) {
        }

        public void wtf(String tag, String msg) {
        }

        public void wtf(String tag, String msg, Throwable tr) {
        }

        public void json(String json) {
        }

        public void json(JSONObject object) {
        }

        public void json(JSONArray array) {
        }
    }
}
