/*
 * Gives the networking code one static entry point to OkHttp's internal hooks for lenient header
 * adding, TLS spec application, pool lookup and storage, route database access, response code
 * reads, address comparison and socket deduplication. The anonymous instance forwards each
 * abstract method to the matching method of Internal.instance, which it fetches lazily through
 * okhttp(). Because Internal.instance is process-wide static state, every bridge call works on the
 * same pools and settings OkHttp itself uses.
 */
package net.melroro;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

import okhttp3.Address;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okhttp3.internal.Internal;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.StreamAllocation;

/**
 * Abstract hooks into headers, pools, routes and sockets, reached through the static instance,
 * which passes each call on to OkHttp's own hooks (okhttp3.internal.Internal.instance).
 */
public abstract class ConnectionBridge {
    /**
     * Replaceable public static field. Every caller goes through it, so assigning another
     * implementation reroutes all bridge calls.
     */
    public static ConnectionBridge instance = new ConnectionBridge() {
        // Looked up on every call instead of cached, so the current Internal.instance is always
        // used.
        private Internal okhttp() {
            if (Internal.instance == null) {
                new OkHttpClient(); // OkHttp's client class sets Internal.instance when it loads
            }
            return Internal.instance;
        }

        @Override
        public void addLine(Headers.Builder headers, String value) {
            okhttp().addLenient(headers, value);
        }

        @Override
        public void addHeaderValue(Headers.Builder headers, String name, String value) {
            okhttp().addLenient(headers, name, value);
        }

        @Override
        public void applyConnectionSpec(ConnectionSpec spec, SSLSocket socket, boolean isFallbackConnection) {
            okhttp().apply(spec, socket, isFallbackConnection);
        }

        @Override
        public boolean tryAcquire(ConnectionPool pool, RealConnection connection) {
            // Forwards to OkHttp's idle notification and returns its boolean result unchanged.
            return okhttp().connectionBecameIdle(pool, connection);
        }

        @Override
        public RouteDatabase getRouteDatabase(ConnectionPool pool) {
            return okhttp().routeDatabase(pool);
        }

        /** OkHttp looks a pooled connection up by route, which a request does not name. */
        @Override
        public RealConnection getConnection(ConnectionPool pool, Address address, StreamAllocation streamAllocation, Request request) {
            return okhttp().get(pool, address, streamAllocation, null);
        }

        @Override
        public void putConnection(ConnectionPool pool, RealConnection connection) {
            okhttp().put(pool, connection);
        }

        @Override
        public int getResponseCode(Response.Builder responseBuilder) {
            return okhttp().code(responseBuilder);
        }

        @Override
        public boolean equalAddress(Address a, Address b) {
            // Compares the two addresses on everything except the host name.
            return okhttp().equalsNonHost(a, b);
        }

        @Override
        public Socket getSocket(ConnectionPool pool, Address address, StreamAllocation streamAllocation) {
            // Hands the pool, address and allocation to OkHttp's deduplicate and returns whatever
            // socket it gives back, which may be null.
            return okhttp().deduplicate(pool, address, streamAllocation);
        }
    };

    public abstract void addLine(Headers.Builder headers, String value);

    public abstract void addHeaderValue(Headers.Builder headers, String name, String value);

    public abstract void applyConnectionSpec(ConnectionSpec spec, SSLSocket socket, boolean isFallbackConnection);

    public abstract boolean tryAcquire(ConnectionPool pool, RealConnection connection);

    public abstract RouteDatabase getRouteDatabase(ConnectionPool pool);

    public abstract RealConnection getConnection(ConnectionPool pool, Address address, StreamAllocation streamAllocation, Request request);

    public abstract void putConnection(ConnectionPool pool, RealConnection connection);

    public abstract int getResponseCode(Response.Builder responseBuilder);

    public abstract boolean equalAddress(Address a, Address b);

    public abstract Socket getSocket(ConnectionPool pool, Address address, StreamAllocation streamAllocation);
}
