package com.braririo.lib.nuwaoauthjavaclient.jwtparser;

import android.util.Base64;

import org.json.JSONObject;

/**
 * Reads the claims of a JSON Web Token; the signature is not checked here.
 */
public class NuwaJWT {
    private final String mToken;

    public NuwaJWT(String token) {
        mToken = token;
    }

    /**
     * The "sub" claim, or null when the token holds none or cannot be read.
     */
    public String getSubject() {
        try {
            String payload = mToken.split("\\.")[1];
            byte[] json = Base64.decode(payload, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            JSONObject claims = new JSONObject(new String(json, "UTF-8"));
            return claims.has("sub") ? claims.getString("sub") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
