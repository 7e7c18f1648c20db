/*
 * Exposes build flags to the rest of the SDK: GLOBAL_DEBUG copies BuildConfig.DEBUG directly,
 * while DEV_AUTH and DEV_APP_AUTH are read from BuildConfig by reflection through ref_get and fall
 * back to false when the lookup yields null.
 */
package com.braririo.service.sdk;

import java.lang.reflect.Field;

public class Config {
    public static final boolean GLOBAL_DEBUG = BuildConfig.DEBUG;

    /**
     * ref_get runs twice here; the first call only tests for null and the second supplies the
     * value that is unboxed to boolean.
     */
    public static boolean DEV_AUTH = ref_get("com.braririo.service.sdk.BuildConfig", "DEV_AUTH") != null ? (boolean) ref_get("com.braririo.service.sdk.BuildConfig", "DEV_AUTH") : false;

    public static boolean DEV_APP_AUTH = ref_get("com.braririo.service.sdk.BuildConfig", "DEV_APP_AUTH") != null ? (boolean) ref_get("com.braririo.service.sdk.BuildConfig", "DEV_APP_AUTH") : false;

    /**
     * Looks the class up by name and hands it to the Class overload; an unknown class prints a
     * stack trace and yields null.
     */
    public static Object ref_get(String className, String fieldName) {
        Class clazz = null;
        //get the class
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            return null;
        }
        return ref_get(clazz, fieldName);
    }

    /**
     * Reads a static field declared directly on clazz, since getDeclaredField skips inherited
     * fields and get(null) passes no instance; a missing or inaccessible field prints a trace and
     * returns null.
     */
    public static Object ref_get(Class<?> clazz, String fieldName) {
        if (clazz == null) {
            return null;
        }
        Object obj = null;
        Field field = null;
        Class<?> cl = clazz;
        try {
            field = cl.getDeclaredField(fieldName);
            field.setAccessible(true);
            boolean a = field.isAccessible();
            // give up if the field still cannot be accessed
            if (!a) {
                return null;
            }
            obj = field.get(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return obj;
    }

}
