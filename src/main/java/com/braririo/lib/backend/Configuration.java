/*
 * Holds the settings a BackendClient is created from. They come either from the defaults (HTTPS,
 * the production v1 end point, the HTTPS default port, logging off) or from the values passed in
 * by BackendClient.Builder.build. createFullEndPointPath joins the end point and port into one
 * host:port/path string.
 */
package com.braririo.lib.backend;

/**
 * The class wrap the configuration mechanism of {@link BackendClient}.
 */
public class Configuration {
    public static final Scheme DEFAULT_SCHEME = Scheme.HTTPS;
    public static final EndPoint DEFAULT_END_POINT = EndPoint.PRODUCTION_V1;

    private Scheme mScheme;
    private String mEndPoint;
    private int mPort;
    private Timeout mConnectionTimeout;
    private Timeout mReadTimeout;
    private Timeout mWriteTimeout;
    private boolean mHttpLogEnabled;


    /**
     * All three timeouts stay null with this constructor.
     */
    public Configuration() {
        mScheme = DEFAULT_SCHEME;
        mEndPoint = DEFAULT_END_POINT.toString();
        mPort = DEFAULT_SCHEME.defaultPort;
        mHttpLogEnabled = false; // HTTP logging disabled by default.
    }

    public Configuration(Scheme scheme, String endPoint, int port,
                         Timeout connectionTimeout, Timeout readTimeout, Timeout writeTimeout, boolean enableHttpLogEnabled) {
        mScheme = scheme;
        mEndPoint = endPoint;
        mPort = port;
        mConnectionTimeout = connectionTimeout;
        mReadTimeout = readTimeout;
        mWriteTimeout = writeTimeout;
        mHttpLogEnabled = enableHttpLogEnabled;
    }

    /**
     * Builds the end point with the port inserted between the host and the path.
     *
     * @return The full end point address contains port.
     */
    public String createFullEndPointPath() {

        // Splits at the first slash only: "host/v1" with port 8080 gives "host:8080/v1", and
        // "host" with no slash gives "host:8080". The end point must be non-null.
        int slashIndex;
        if (mEndPoint.contains("/")) {
            slashIndex = mEndPoint.indexOf("/");
        } else {
            slashIndex = mEndPoint.length();
        }

        StringBuilder sb = new StringBuilder();
        sb.append(mEndPoint.substring(0, slashIndex)).append(":").append(mPort);

        // When there was no slash, slashIndex equals the length, so there is no path tail to
        // append.
        if (slashIndex != mEndPoint.length()) {
            sb.append(mEndPoint.substring(slashIndex, mEndPoint.length()));
        }

        return sb.toString();
    }

    public Scheme getScheme() {
        return mScheme;
    }

    public void setScheme(Scheme scheme) {
        this.mScheme = scheme;
    }

    public String getEndPoint() {
        return mEndPoint;
    }

    /**
     * Stores the enum's string value, so getEndPoint returns the plain host/path text.
     */
    public void setEndPoint(EndPoint endPoint) {
        this.mEndPoint = endPoint.toString();
    }

    public void setEndPoint(String endPoint) {
        this.mEndPoint = endPoint;
    }

    public int getPort() {
        return mPort;
    }

    /**
     * No range check is made here, unlike the builder, which replaces ports of zero or less.
     */
    public void setPort(int mPort) {
        this.mPort = mPort;
    }

    public Timeout getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public void setConnectionTimeout(Timeout connectionTimeout) {
        this.mConnectionTimeout = connectionTimeout;
    }

    public Timeout getReadTimeout() {
        return mReadTimeout;
    }

    public void setReadTimeout(Timeout readTimeout) {
        this.mReadTimeout = readTimeout;
    }

    public Timeout getWriteTimeout() {
        return mWriteTimeout;
    }

    public void setWriteTimeout(Timeout writeTimeout) {
        this.mWriteTimeout = writeTimeout;
    }

    public boolean isHttpLogEnabled() { return mHttpLogEnabled; }

    public void enableHttpLog(boolean httpLogEnabled) { this.mHttpLogEnabled = httpLogEnabled; }
}
