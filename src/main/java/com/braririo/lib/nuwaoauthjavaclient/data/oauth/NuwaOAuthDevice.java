package com.braririo.lib.nuwaoauthjavaclient.data.oauth;

/**
 * Reply of the device user code: "1" accepted, "0" refused, "-1" expired.
 */
public class NuwaOAuthDevice {
    private String result;

    public String getResult() {
        return result;
    }
}
