package net.melroro;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

import okhttp3.Address;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.StreamAllocation;

/**
 * Abstract hooks into headers, pools, routes and sockets, reached through the static instance;
 * every call through instance fails until it has been assigned.
 */
public abstract class ConnectionBridge {
    /**
     * Public and mutable, so the last assignment is the one used by all callers.
     */
    public static ConnectionBridge instance;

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
