/*
 * Logging helpers with three separate outputs. p prints a "[NlpModule]: "-prefixed line to
 * standard output, writeLine appends raw lines to one static FileOutputStream, and d, e, v, i and
 * w forward to Android's Log only while bShowLog is true. bShowLog has no effect on p or
 * writeLine. The file stream is shared state: setFileOutputStream closes any earlier stream before
 * opening a new one, writeLine does nothing until a stream is open, and closeFileOutputStream ends
 * it.
 */
package com.braririo.nlpmodule;

import android.util.Log;

import java.io.FileOutputStream;

public class DebugLogger
{


    public static boolean bShowLog = true;
    protected static FileOutputStream fileOutputStream;
    /**
     * If the old stream closed cleanly but the new file cannot be opened, the field stays null and
     * later writeLine calls are skipped.
     */
    public static void setFileOutputStream(String fileName, boolean append)
    {
        closeFileOutputStream();
        try
        {
            fileOutputStream = new FileOutputStream(fileName, append);
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Opens in append mode.
     */
    public static void setFileOutputStream(String fileName)
    {
        setFileOutputStream(fileName, true);
    }
    public static String p(String... strings)
    {
        if(strings.length > 0)
        {
            StringBuilder sb = new StringBuilder(100);
            for(String s : strings)
            {
                sb.append(s).append(", ");
            }
            // Each argument is followed by ", " and the last two characters are cut off, so p("a",
            // "b") prints "[NlpModule]: a, b"; with no arguments nothing is printed and null is
            // returned.
            String toRet = "[NlpModule]: " + sb.substring(0, sb.length() - 2);
            System.out.println(toRet);
            return toRet;
        }
        return null;
    }

    /**
     * Logs like p and returns the line, for writeLine.
     */
    public static String logMessage(String... strings)
    {
        return p(strings);
    }

    public static void writeLine(String line)
    {
        if(fileOutputStream == null)
            return;
        try
        {
            // Each line gets a '\n' terminator and is encoded with the platform default charset.
            fileOutputStream.write((line + "\n").getBytes());
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void closeFileOutputStream()
    {
        if(fileOutputStream != null)
            try
            {
                fileOutputStream.close();
                // The field is cleared only after close succeeds; if close throws, the old
                // reference is kept.
                fileOutputStream = null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
    }
    public static void d(String tag, String s)
    {
        if(bShowLog) {
            Log.d(tag, s);
        }
    }

    public static void e(String tag, String s)
    {
        if(bShowLog) {
            Log.e(tag, s);
        }
    }

    public static void v(String tag, String s)
    {
        if(bShowLog) {
            Log.v(tag, s);
        }
    }

    public static void i(String tag, String s)
    {
        if(bShowLog) {
            Log.i(tag, s);
        }
    }

    public static void w(String tag, String s)
    {
        if(bShowLog) {
            Log.w(tag, s);
        }
    }
}
