package com.braririo.lib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The robot's QR payload: a key of getHashKeySize() characters followed by the URL-safe Base64 of
 * the AES (ECB, PKCS5 padding) encryption of the text under that key.
 */
public final class EncryptTool {
    private static final int HASH_KEY_SIZE = 16;

    private EncryptTool() {
    }

    public static int getHashKeySize() {
        return HASH_KEY_SIZE;
    }

    /**
     * Returns the decrypted text, or an empty string when the data does not decrypt under the key.
     */
    public static String getDecodeString(String encoded, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(encoded, Base64.URL_SAFE)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }
}
