/*
 * Base for typed backend clients. A subclass's Builder collects the scheme, end point, port,
 * timeouts and logging flag. build() fills in defaults, wraps the values in a Configuration and
 * passes it to newClient. The concrete client's constructor then passes the API class and that
 * configuration to BackendClientFactory, which creates mApi.
 */
package com.braririo.lib.backend;

import java.util.concurrent.TimeUnit;

/**
 * Base class for backend clients.
 *
 * @param <API> The type of the backend API
 */
public class BackendClient<API> {
    /**
     * Created once in the constructor and then used by subclass methods to reach the backend.
     */
    protected API mApi;

    protected BackendClient(Class<API> apiClass, Configuration configuration) {
        mApi = BackendClientFactory.create(apiClass, configuration);
    }

    /**
     * R is the concrete builder type, so setters chain without casts; each (R) this cast is
     * unchecked and holds only when a subclass declares R as its own type.
     */
    public static abstract class Builder<T, R extends Builder<T, R>> {
        private Scheme mScheme;
        private String mEndPoint;
        private int mPort;
        private Timeout mConnectionTimeout;
        private Timeout mReadTimeout;
        private Timeout mWriteTimeout;
        private boolean mHttpLogEnabled;

        public R setScheme(Scheme scheme) {
            this.mScheme = scheme;
            return (R) this;
        }

        public R setEndPoint(EndPoint endPoint) {
            this.mEndPoint = endPoint.toString();
            return (R) this;
        }

        public R setEndPoint(String endPoint) {
            this.mEndPoint = endPoint;
            return (R) this;
        }

        public R setPort(int port) {
            this.mPort = port;
            return (R) this;
        }

        public R setConnectionTimeout(long periods, TimeUnit timeUnit) {
            this.mConnectionTimeout = new Timeout(periods, timeUnit);
            return (R) this;
        }

        public R setReadTimeout(long periods, TimeUnit timeUnit) {
            this.mReadTimeout = new Timeout(periods, timeUnit);
            return (R) this;
        }

        public R setWriteTimeout(long periods, TimeUnit timeUnit) {
            this.mWriteTimeout = new Timeout(periods, timeUnit);
            return (R) this;
        }

        public R enableHttpLog(boolean enableHttpLog) {
            this.mHttpLogEnabled = enableHttpLog;
            return (R) this;
        }

        /**
         * Defaults are written back into the builder's own fields, so a later build reuses them;
         * timeouts that were never set reach Configuration as null.
         */
        public T build() {
            if (mScheme == null)
                mScheme = Configuration.DEFAULT_SCHEME;

            // A port of zero or less is replaced by a scheme default: HTTP gets HTTP's default
            // port, and any other scheme, HTTPS included, gets HTTPS's.
            if (mPort <= 0) {
                Scheme defaultScheme = Scheme.HTTPS;
                if (mScheme == Scheme.HTTP) defaultScheme = Scheme.HTTP;
                mPort = defaultScheme.defaultPort;
            }

            if (mEndPoint == null)
                mEndPoint = Configuration.DEFAULT_END_POINT.toString();

            Configuration configuration = new Configuration(mScheme, mEndPoint, mPort,
                    mConnectionTimeout, mReadTimeout, mWriteTimeout, mHttpLogEnabled);
            return newClient(configuration);
        }

        /**
         * Subclasses create their concrete client here from the finished configuration.
         */
        protected abstract T newClient(Configuration configuration);
    }
}
