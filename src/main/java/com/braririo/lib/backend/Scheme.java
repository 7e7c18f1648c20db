package com.braririo.lib.backend;

/**
 * The scheme of a backend end point, with the port it takes when none is given.
 */
public enum Scheme {
    HTTP("http", 80),
    HTTPS("https", 443);

    public final String value;
    public final int defaultPort;

    Scheme(String value, int defaultPort) {
        this.value = value;
        this.defaultPort = defaultPort;
    }
}
