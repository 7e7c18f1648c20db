/*
 * Static utilities for an Android app covering file reading and writing, stream copying, recursive
 * unpacking of bundled assets, JSON building, timestamp formatting, key=value string lookup,
 * single-sound playback, and discovery of the Wi-Fi network name and local IPv4 address. Most
 * methods catch their own exceptions and signal failure only through a log entry and a null, -1,
 * false or empty result. The JSON and String writers all pass through the byte-array file_write.
 * asset_copy walks asset directories with mkdirs and file_copy. Playback keeps its state in the
 * static mp and mp_loop fields, which the completion listener also reads.
 */
package com.my.api.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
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
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Tool2
{
    /**
     * Log tag for the methods that pass no tag of their own.
     */
    static final String TAG = "xxx_Tool2";

    //---------------------------
    // file

    public static boolean file_exist(String fn)
    {
        return new File(fn).exists();
    }

    /**
     * Sizes a buffer from File.length() and fills it with one read. A missing or empty file has
     * length 0, so the result is null. An exception after allocation still returns the buffer,
     * with unread bytes left at zero.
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
            // A short read is only logged; the partly filled array is returned all the same.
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
     * Fills as much of the caller's array as one read delivers and returns that count. The result
     * is -1 when opening fails or the file is empty.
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
     * Decodes the file with the default charset and parses it as a JSON object. Returns null when
     * file_read yields null (the String constructor then throws) or when the text is not a JSON
     * object.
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
     * With level above 0 the text is indented by that many spaces per level; otherwise the compact
     * form is written.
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
     * Uses the default charset, the same one file_obj decodes with.
     */
    public static void file_write(String fn, String data)
    {
        file_write(fn, data.getBytes());
    }

    /**
     * Opening truncates an existing file or creates a new one; a missing parent directory makes it
     * fail. Failures are logged only.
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
            // Closes both streams. Returns false when the copy fails partway.
            byte[] buffer = new byte[1024];
            int len;
            // Loops until read reports end of stream with -1, writing only the len bytes filled on
            // each pass.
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
            // Repeats the closes in finally so that both streams are released on the error path
            // too; exceptions from these extra closes are ignored.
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
     * A path that already exists counts as success even when it is a plain file. Otherwise the
     * result of mkdirs, which also creates parent directories, is returned.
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
     * Copies the asset src to dst on the file system, recursing when AssetManager lists children
     * and copying bytes when it lists none. Errors are caught within each call, so a failure in
     * one child leaves its siblings to be copied.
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
            // A src that does not exist also lists as empty; open below then throws and the error
            // is logged.
            String[] files = asset_manager.list(src);
            if (files.length == 0)
            {
                // Copy the file.
                InputStream in = asset_manager.open(src);
                OutputStream out;
                try
                {
                    // On failure here the asset stream is closed before the exception is rethrown,
                    // so that it is not leaked.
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
                    // For example, src "web" holding "a.txt" and "img" copies web/a.txt to
                    // dst/a.txt and recurses into web/img.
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
        // Takes keys and values in alternation, e.g. arr_obj("id", 7, "on", true) gives
        // {"id":7,"on":true}. A non-String key, or an odd argument count, throws inside the loop;
        // this is swallowed, and the pairs put before it remain.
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
     * Requests sticky immersive full screen, hiding the status and navigation bars of the
     * activity's window. The system may reset these flags, so the call can need repeating.
     */
    public static void hide_navi(Activity act)
    {
        View decorView = act.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Writes the intent and its action, then one debug line for each extra key and value; null
     * input is ignored.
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
     * Produces a 15-character stamp in the default time zone: eight date digits, an underscore and
     * six time digits. Passing 0 selects the current time, so the epoch instant itself cannot be
     * formatted.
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
     * Treats 0 the same way and returns only 24-hour hour and minute, such as 09:05.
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
        // Logs the object, the key and the value on every call at debug level, so large objects
        // produce large log lines.
        Log.d(TAG, "obj_put: obj = " + obj + ", key = " + key + ", val = " + val);
        try
        {
            // An exception from put is logged and not thrown; the key then stays unset.
            obj.put(key, val);
        }
        catch (Exception x)
        {
            Log.e(TAG, "obj_put: e = " + x);
        }
    }

    //------------------------
    // str

    public static String str_get(String val, String last)
    {

        // Finds the value for key last in text like prefix@k1=v1;k2=v2. The prefix up to the first
        // @ is removed only when the @ is not at index 0. Example: "cam@channel=0;level=2" with
        // last "channel" gives "0". A missing key, or a pair such as "level=" whose split gives a
        // single element, returns the empty string.
        int at = val.indexOf("@");
        if (at > 0)
        {
            val = val.substring(at + 1);
        }

        String[] cvals = val.split(";"); // channel=0;level=2
        for (String cval : cvals)
        {
            // For a=b=c, pvals[1] is only b; anything after a second = is lost.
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
     * The single shared player: set by mp_start, and released and nulled by mp_stop. mp_loop,
     * reset by every stop, tells the completion listener whether to replay.
     */
    static MediaPlayer mp;

    /**
     * Plays a file path; the null context and id 0 route mp_start to the path branch.
     */
    public static void mp_start(String fn, boolean loop)
    {
        mp_start(null, 0, fn, loop);
    }

    /**
     * Plays a raw resource. Because fn is null, ctx must be non-null and id positive.
     */
    public static void mp_start(Context ctx, int id, boolean loop)
    {
        mp_start(ctx, id, null, loop);
    }

    /**
     * Always stops the previous sound first, keeping one player at most. A context with a positive
     * id loads the resource through MediaPlayer.create, which returns a prepared player. Otherwise
     * fn is set as the data source and prepared synchronously on the calling thread. Errors are
     * logged and leave nothing playing.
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

            // Stored before start so that the listener sees it at the first completion.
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
     * Returns at once when no player exists. Otherwise it stops and releases the player, and
     * leaves mp null for the next mp_start.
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
     * At the end of playback this restarts from the beginning while mp_loop is set and mp is
     * non-null; otherwise it releases the player via mp_stop. It works on the shared mp field, not
     * on the argument.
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
        // Gives the connected Wi-Fi name, or null when no network is active or the active one is
        // not connected. A name found through WifiInfo is only trimmed; a name found through the
        // configured-network fallback also has its double quotes removed.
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

            // When WifiInfo gives no usable name, this looks for the configured network whose
            // networkId matches that of the current connection and takes its SSID. With no list,
            // or no match, ssid keeps its earlier value.
            if (ssid == null || ssid.contains("unknown") || ssid.isEmpty())
            {
                // look the current network up among the configured ones
                List<WifiConfiguration> configurationList = mWifiManager.getConfiguredNetworks();
                if (configurationList != null)
                {
                    for (WifiConfiguration config : configurationList)
                    {
                        if (config.networkId == info.getNetworkId())
                        {
                            ssid = config.SSID.replace("\"", "");
                            break;
                        }
                    }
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
