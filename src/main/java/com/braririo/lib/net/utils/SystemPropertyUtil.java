package com.braririo.lib.net.utils;

import java.lang.reflect.Method;

public class SystemPropertyUtil {
    // reads an Android system property through reflection
    public String get(String key, String defValue) {
        String value = defValue;
        try {
            Method method = null;
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            // Keeps the public two-argument method named "get", which is then invoked with (key,
            // defValue).
            for (Method m: spClz.getMethods()) {
                if (m.getName().equals("get") && m.getParameterTypes().length == 2) {
                    method = m;
                }
            }
            value = (String)method.invoke(null, key, defValue);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;

    }
}
