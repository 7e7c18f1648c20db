/*
 * Stateless helpers for Gson conversion, reading a stream into UTF-8 text, random alphanumeric
 * strings, SHA-256 via the library's SecurityUtils, and millisecond-to-date formatting. The only
 * shared state is one SecureRandom and the character pool it picks from.
 */
package com.braririo.android.kiwigarden.utils;

import com.braririo.lib.util.SecurityUtils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * JSON, text and random-string helpers.
 */
public class CommonUtils {
    /**
     * A pool of 62 characters, 26 upper-case, 26 lower-case and 10 digits.
     */
    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String objectToJsonString(Object object) {
        // A default Gson is made on each call, so no custom type adapters or naming rules apply.
        return new Gson().toJson(object);
    }

    public static <T> T objectFromJsonString(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    /**
     * Reads the whole stream as UTF-8 and closes it. A null or unreadable stream gives null.
     */
    public static String convertInputStreamToString(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        // The resource block closes the caller's stream as well, on success and on an IOException
        // alike.
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding after all bytes are gathered keeps a multi-byte character split across two
            // 4096-byte reads whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String randomString(int length) {
        // A negative length makes this constructor throw; a length of 0 gives an empty string.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn on its own and uniformly from the 62, so length 8 gives 62^8
            // possible strings.
            builder.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }

    public static String sha256(String text) {
        return SecurityUtils.sha256(text);
    }

    /**
     * A time in milliseconds, given as a decimal string, as a date such as 2020/01/31.
     */
    public static String timeInMillisToDate(String timeInMillis) {
        // Uses the default time zone and locale; a string that is not a decimal long throws
        // NumberFormatException.
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(Long.parseLong(timeInMillis)));
    }
}
