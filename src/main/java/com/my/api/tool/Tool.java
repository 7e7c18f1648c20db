/*
 * Static helpers for an Android app that read, write and copy files, unpack bundled assets to
 * storage, build and fill JSON objects, format timestamps, parse key=value strings, play one sound
 * at a time, and find the current Wi-Fi name and local IPv4 address. Nearly every method catches
 * its own exceptions, logs them and returns null, -1, false, an empty string or nothing, so
 * callers must check results instead of expecting throws. The file writers all end in the
 * byte-array overload. asset_copy recurses through asset directories using mkdirs and file_copy.
 * The music methods share the static fields mp and mp_loop with a completion listener.
 */
package com.my.api.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Tool
{
    /**
     * Log tag for the methods that do not pass a tag of their own.
     */
    static final String TAG = "xxx_Tool";

    //---------------------------
    // file

    public static boolean file_exist(String fn)
    {
        return new File(fn).exists();
    }

    /**
     * Reads the whole file into an array sized from File.length(). Returns null when the file is
     * empty or missing, because length() is then 0. If reading fails after the array was made, the
     * array is still returned, with unread bytes left at zero.
     */
    public static byte[] file_read(String fn)
    {
        File file = new File(fn);
        long size = file.length();
        byte[] data = null;
        if (size <= 0)
        {
            return null;
        }

        try (FileInputStream fis = new FileInputStream(file))
        {
            data = new byte[(int) size];
            // A single read call is expected to fill the array; a shorter count is only logged,
            // not retried.
            int size2 = fis.read(data);
            fis.close();
            if (size2 != size)
            {
                Log.e("xxx_file_read",
                        "file_read: " + fn + " size2=" + size2 + " != " + size);
            }
        }
        catch (Exception e)
        {
            Log.e("xxx_file_read", fn, e);
        }
        return data;
    }

    /**
     * Reads at most data.length bytes from the start of the file with one read call and returns
     * the count. Returns -1 when the file cannot be opened or is empty.
     */
    public static int file_read(String fn, byte[] data)
    {
        File file = new File(fn);
        int size2 = -1;
        try (FileInputStream fis = new FileInputStream(file))
        {
            size2 = fis.read(data);
            fis.close();
        }
        catch (Exception e)
        {
            Log.e("xxx_file_read", fn, e);
        }
        return size2;
    }

    /**
     * Parses the file as a JSON object using the platform default charset. Returns null for a
     * missing or empty file, since file_read then gives null and the String constructor throws,
     * and also for text that is not a JSON object.
     */
    public static JSONObject file_obj(String fn)
    {
        try
        {
            return new JSONObject(new String(file_read(fn)));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static void file_write(String fn, JSONObject obj)
    {
        file_write(fn, obj, 0);
    }

    /**
     * A level above 0 pretty-prints with that many spaces of indent; 0 or less writes the compact
     * single-line form.
     */
    public static void file_write(String fn, JSONObject obj, int level)
    {
        try
        {
            file_write(fn, (level > 0 ? obj.toString(level) : obj.toString()));
        }
        catch (JSONException e)
        {
            Log.e("xxx_file_write", fn, e);
        }
    }

    /**
     * Encodes with the platform default charset, the same one file_obj decodes with.
     */
    public static void file_write(String fn, String data)
    {
        file_write(fn, data.getBytes());
    }

    /**
     * Creates or truncates the file and writes every byte; the parent directory must already
     * exist. Failures are logged and not reported to the caller.
     */
    public static void file_write(String fn, byte[] data)
    {
        try (FileOutputStream os = new FileOutputStream(fn))
        {
            os.write(data);
            os.close();
            Log.d("xxx_file_write", "file_write_ok:" + fn);
        }
        catch (Exception x)
        {
            Log.e("xxx_file_write", "file_write", x);
        }
    }

    public static boolean file_copy(InputStream is, OutputStream os)
    {
        try
        {
            // Copies in 1 KB chunks. Both streams are closed here, so callers must not reuse them.
            // Returns false when the copy fails partway.
            byte[] buffer = new byte[1024];
            int len;
            // read gives -1 only at end of stream, so each pass writes exactly the len bytes just
            // read.
            while ((len = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, len);
            }
            is.close();
            os.flush();
            os.close();
            return true;
        }
        catch (Exception x)
        {
            Log.e("xxx_file_copy", "error", x);
            return false;
        }
        finally
        {
            // The finally block closes both streams again so they are released even when the copy
            // throws; errors from closing an already closed stream are dropped by the empty
            // catches.
            try
            {
                is.close();
            }
            catch (Exception x)
            {
            }
            try
            {
                os.close();
            }
            catch (Exception x)
            {
            }
        }
    }

    /**
     * Returns true at once when the path exists, even if it is a regular file rather than a
     * directory. Otherwise returns whether mkdirs created it together with any missing parents.
     */
    public static boolean mkdirs(String path)
    {
        File dir = new File(path);
        if (dir.exists())
        {
            return true;
        }
        Log.d("xxx_mkdirs", path);
        return dir.mkdirs();
    }

    /**
     * Recursively copies the asset path src to the file-system path dst, treating src as a file
     * when AssetManager lists no children for it. Each recursive call catches its own errors, so
     * one failed entry does not stop its siblings.
     */
    public static void asset_copy(Context ctx, String src, String dst)
    {
        // An existing file is never overwritten. An existing directory is descended into, so a file
        // that a failed copy left out is copied on a later run.
        if (file_exist(dst) && !new File(dst).isDirectory())
        {
            return;
        }

        AssetManager asset_manager = ctx.getAssets();
        try
        {
            // An empty list also comes back for a src that does not exist; open then throws and
            // the error is logged.
            String[] files = asset_manager.list(src);
            if (files.length == 0)
            {
                // Copy the file.
                InputStream in = asset_manager.open(src);
                OutputStream out;
                try
                {
                    // If the output cannot be opened, the asset stream is closed before rethrowing
                    // so that it is not left open.
                    out = new FileOutputStream(dst);
                }
                catch (Exception e)
                {
                    in.close();
                    throw e;
                }
                if (!file_copy(in, out))
                {
                    // Drop the partial file so that a later run copies it again.
                    new File(dst).delete();
                    return;
                }

                Log.d("xxx_asset_copy", src + " ---> " + dst);
            }
            else
            {
                // Directory, create it and list and copy its contents.
                mkdirs(dst);
                for (int i = 0; i < files.length; i++)
                {
                    // Example: src "web" with children "index.html" and "img" copies
                    // web/index.html to dst/index.html and then recurses into web/img.
                    asset_copy(ctx, src + "/" + files[i], dst + "/" + files[i]);
                }
            }
        }
        catch (Exception x)
        {
            Log.e("xxx_asset_copy",
                    "error: src=" + src + " dst=" + dst, x);

            return;
        }
    }


    //--------------------------------
    // ui

    public static JSONObject arr_obj(Object... pairs)
    {
        // Builds an object from alternating key and value arguments, e.g. arr_obj("w", 640, "h",
        // 480) gives {"w":640,"h":480}. Keys must be Strings. A non-String key, or a trailing key
        // without a value, raises an exception that is swallowed, leaving only the pairs already
        // put.
        JSONObject obj = new JSONObject();
        try
        {
            for (int i = 0; i < pairs.length; i += 2)
            {
                obj.put((String) pairs[i], pairs[i + 1]);
            }
        }
        catch (Exception x)
        {
        }
        return obj;
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode for the activity's window. The
     * system can clear these flags, so the call may need repeating.
     */
    public static void hide_navi(Activity act)
    {
        View decorView = act.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Logs the intent and its action, then each extra on its own line at debug level; a null
     * intent is ignored.
     */
    public static void intent_dump(Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "intent=" + intent + " action=" + action + " extras=" + bundle);
        if (bundle != null)
        {
            Set<String> set = bundle.keySet();
            if (set != null)
            {
                for (String key : set)
                {
                    Log.d(TAG, " " + key + "=" + bundle.get(key));
                }
            }
        }
    }

    /**
     * Formats a millisecond epoch time in the device's default time zone as 15 characters: eight
     * date digits, an underscore and six time digits. An argument of 0 means the current time, so
     * the epoch instant itself cannot be formatted.
     */
    public static String str_time(long tt)
    {
        if (tt == 0)
        {
            tt = System.currentTimeMillis();
        }

        // yyyymmdd_hhmmss
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        return format.format(tt);
    }

    /**
     * Uses the same rule for 0, but gives only the 24-hour hour and minute, such as 09:05.
     */
    public static String str_time_hhmm(long tt)
    {
        if (tt == 0)
        {
            tt = System.currentTimeMillis();
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        return format.format(tt);
    }

    //----------------------------
    // json

    public static void obj_put(JSONObject obj, String key, Object val)
    {
        // Any exception from put is logged instead of thrown, so the caller carries on and the key
        // is simply not set.
        try
        {
            obj.put(key, val);
        }
        catch (Exception x)
        {
            Log.e(TAG, "obj_put: e=" + x);
        }
    }

    //------------------------
    // str

    public static String str_get(String val, String last)
    {

        // Looks up the key last in a string of the form prefix@k1=v1;k2=v2. The text up to the
        // first @ is dropped only when the @ is not the first character. Example: val
        // "cam@channel=0;level=2" with last "level" gives "2". A missing key, or an empty value
        // such as "level=", gives the empty string, because split then yields a single element.
        int at = val.indexOf("@");
        if (at > 0)
        {
            val = val.substring(at + 1);
        }

        String[] cvals = val.split(";"); // channel=0;level=2
        for (String cval : cvals)
        {
            // With several = signs, as in a=b=c, only the text between the first two is returned.
            String[] pvals = cval.split("="); // channel=0
            if (pvals.length >= 2)
            {
                if (pvals[0].equals(last))
                {
                    return pvals[1];
                }
            }
        }
        return "";
    }

    //-----------------------------
    // music

    static boolean mp_loop;

    /**
     * The one shared player: mp_start replaces it, and mp_stop releases it and sets it to null.
     * mp_loop, cleared on each stop, tells the completion listener whether to replay.
     */
    static MediaPlayer mp;

    /**
     * Plays a file path. Passing a null context and id 0 sends mp_start down the path branch.
     */
    public static void mp_start(String fn, boolean loop)
    {
        mp_start(null, 0, fn, loop);
    }

    /**
     * Plays a raw resource by id. Because fn is null here, ctx must be non-null and id positive
     * for playback to work.
     */
    public static void mp_start(Context ctx, int id, boolean loop)
    {
        mp_start(ctx, id, null, loop);
    }

    /**
     * Stops any current sound first, so only one plays at a time. A context with a positive id
     * selects a resource through MediaPlayer.create, which returns an already prepared player.
     * Otherwise fn is opened and prepared synchronously on the calling thread. Errors are logged
     * and nothing plays.
     */
    public static void mp_start(Context ctx, int id, String fn, boolean loop)
    {
        mp_stop();

        try
        {

            if (ctx != null && id > 0)
            {

                Log.d(TAG, "mp_start(" + id + ")" + "loop=" + loop);
                mp = MediaPlayer.create(ctx, id);
            }
            else
            {
                Log.d(TAG, "mp_start(" + fn + ")" + "loop=" + loop);
                mp = new MediaPlayer();
                mp.setDataSource(fn);
                mp.prepare();
            }

            // Set before start so that the listener reads the right value at the first completion.
            mp_loop = loop;
            mp.start();
            mp.setOnCompletionListener(mp_complete);

        }
        catch (Exception x)
        {
            Log.e(TAG, "mp_start", x);
        }
    }

    /**
     * Does nothing when no player exists. Afterwards mp is null, and mp_loop is false until the
     * next mp_start.
     */
    public static void mp_stop()
    {
        if (mp == null)
        {
            return;
        }

        mp_loop = false;
        mp.stop();
        mp.release();
        mp = null;
    }

    /**
     * When a sound ends, this replays it from the start if looping is on and a player still
     * exists; otherwise it releases the player through mp_stop. It acts on the shared mp rather
     * than on its argument.
     */
    static MediaPlayer.OnCompletionListener mp_complete = new MediaPlayer
            .OnCompletionListener()
    {

        @Override
        public void onCompletion(MediaPlayer mp2)
        {
            if (mp_loop && mp != null)
            {
                mp.start();
            }
            else
            {
                mp_stop();
            }
        }
    };

    //------------------------------
    // network

    public static String getSSID(Context context)
    {
        // Returns the Wi-Fi network name, or null when there is no active network or it is not
        // connected. The name from WifiInfo is returned trimmed but otherwise as given; only the
        // fallback strips double quotes.
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = mgr.getActiveNetworkInfo();

        if (net == null)
        {
            return null;
        }

        String ssid = null;
        if (net.isConnected())
        {

            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = mWifiManager.getConnectionInfo();
            if (info != null)
            {
                ssid = info.getSSID();
                if (ssid != null)
                {
                    ssid = ssid.trim();
                    if (ssid.length() == 0)
                    {
                        ssid = null;
                    }
                }
            }

            // When WifiInfo gives no name, or one containing "unknown", the extra info of the
            // active network is used instead. If that lookup throws, the earlier value is kept.
            if (ssid == null || ssid.contains("unknown"))
            {
                try
                {
                    ssid = ((ConnectivityManager) context.getSystemService(
                            Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getExtraInfo().replace(
                            "\"", "");
                    Log.d("xxx_Tool", "getSSID2=" + ssid);

                }
                catch (Exception ae)
                {
                    Log.e("xxx_Tool", "getSSID2", ae);
                }
            }
        }

        return ssid;
    }

    public static String ip_local()
    {
        try
        {
            String best_ip = null;
            String best_name = null;

            Enumeration<NetworkInterface> ifcs = NetworkInterface.getNetworkInterfaces();
            while (ifcs.hasMoreElements())
            {
                NetworkInterface ifc = ifcs.nextElement();
                String name = ifc.getDisplayName();

                Enumeration<InetAddress> addrs = ifc.getInetAddresses();
                while (addrs.hasMoreElements())
                {
                    InetAddress addr = addrs.nextElement();
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address)
                    {
                        String ip = addr.getHostAddress();
                        // once a wlan address is picked, keep it
                        if (best_name != null)
                        {
                            if (best_name.contains("wlan"))
                            {
                                continue;
                            }
                        }

                        Log.d(TAG, "ip_local: " + name + " " + ip);

                        best_ip = ip;
                        best_name = name;
                    }
                }
            }

            return best_ip;
        }
        catch (Exception x)
        {
            Log.e(TAG, "ip_local e=" + x);
            return "localhost";
        }
    }
}
