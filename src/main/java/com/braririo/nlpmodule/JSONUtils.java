/*
 * Null-tolerant wrappers around org.json. Each getter catches exceptions and returns a fallback
 * instead of throwing: null, "" or -1 depending on the method. Callers must therefore check for
 * these values, and a -1 from getInt or getDouble cannot be told apart from a stored -1. Also
 * provides merging, a one-element array builder and a copy built from an object's key names.
 */
package com.braririo.nlpmodule;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils
{
    /**
     * Returns null instead of a partial list if anything throws, such as a null jsonObject.
     */
    public static ArrayList<String> getKeys(JSONObject jsonObject)
    {
        try
        {
            ArrayList<String> keys = new ArrayList<String>();
            for(Iterator<?> iterator = jsonObject.keys(); iterator.hasNext();)
            {
                keys.add(String.valueOf(iterator.next()));
            }
            return keys;
        }
        catch(Exception e){}
        return null;
    }
    /**
     * Any failure, such as a missing key, returns null silently, whereas getInt and getDouble
     * print a stack trace.
     */
    public static String getString(JSONObject jsonObject, String key)
    {
        try
        {
            return jsonObject.getString(key);
        }
        catch(Exception e)
        {
        }
        return null;
    }

    /**
     * Stringifies any element, so a number comes back as its text; an out-of-range index gives ""
     * rather than null.
     */
    public static String getString(JSONArray jsonArray, int index)
    {
        try
        {
            return String.valueOf(jsonArray.get(index));
        }
        catch(Exception e)
        {}
        return "";
    }
    public static int getInt(JSONObject jsonObject, String key)
    {
        try
        {
            return jsonObject.getInt(key);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static double getDouble(JSONObject jsonObject, String key)
    {
        try
        {
            return jsonObject.getDouble(key);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static void put(JSONObject jsonObject, String key, Object obj)
    {
        try
        {
            jsonObject.put(key, obj);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * jsonObject2 is put second, so its values win on equal keys; both inputs are only read. On an
     * exception, jsonObject1 itself is returned.
     */
    public static JSONObject mergeTwoJsonObjects(JSONObject jsonObject1, JSONObject jsonObject2)
    {
        try
        {
            JSONObject toRet = new JSONObject();
            for(Iterator<String> iter = jsonObject1.keys(); iter.hasNext();)
            {
                String key = iter.next();
                Object object = jsonObject1.get(key);
                toRet.put(key, object);
            }

            for(Iterator<String> iter = jsonObject2.keys(); iter.hasNext();)
            {
                String key = iter.next();
                Object object = jsonObject2.get(key);
                toRet.put(key, object); //MERGE into
            }
            return toRet;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return jsonObject1;
        }
    }

    /**
     * Wraps obj in a one-item list so JSONArray gets a single element.
     */
    public static JSONArray createJsonArray(Object obj)
    {
        ArrayList<Object> objectList = new ArrayList<Object>(1);
        objectList.add(obj);
        return new JSONArray(objectList);
    }
    public static JSONArray getJSONArray(JSONObject jsonObject, String key)
    {
        try
        {
            return jsonObject.getJSONArray(key);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static Object getObject(JSONObject json, String key)
    {
        try
        {
            return json.get(key);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Casts rather than converts, so a non-string element throws ClassCastException and yields
     * null, unlike getString(JSONArray, int).
     */
    public static String getStringFromJSONArray(JSONArray arr, int ind)
    {
        try
        {
            return (String)arr.get(ind);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The array is sized from length() and filled from the key iterator; an empty object gives
     * null, which copy replaces with an empty array.
     */
    private static String[] getNames(JSONObject json)
    {
        int length = json.length();
        if(length == 0) return null;
        Iterator<?> iterator = json.keys();
        String[] names = new String[length];
        int i = 0;
        while(iterator.hasNext())
        {
            names[i] = (String)iterator.next();
            ++i;
        }
        return names;
    }
    /**
     * Returns null if the JSONObject constructor throws JSONException.
     */
    public static JSONObject copy(JSONObject json)
    {
        try
        {
            String[] names = getNames(json);
            return new JSONObject(json, names == null ? new String[0] : names);
        }
        catch(JSONException jsone) {}
        return null;
    }


    /**
     * Builds a two-key object and passes it through the name-based constructor; the result is
     * discarded.
     */
    public static void main(String[] args) throws Exception
    {
        JSONObject json = new JSONObject();
        json.put("1", 2);
        json.put("3", "3543");
        new JSONObject(json, getNames(json));
    }
}
