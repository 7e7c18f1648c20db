/*
 * Computes a file's MD5 by streaming it through in 8192-byte chunks, returning hex text, or an
 * empty string when the file cannot be read.
 */
package com.braririo.lib.asset;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class Utils {
    /**
     * The file's MD5 as 32 lower-case hex digits, or "" when the file cannot be read.
     */
    static String getMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            // BigInteger drops leading zero bytes, so the padding to 32 digits restores them.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            // An empty result also covers a file that is missing or unreadable.
            return "";
        }
    }
}
