package net.melroro;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

import net.http.Address;
import net.http.ConnectionPool;
import net.http.ConnectionSpec;
import net.http.Headers;
import net.http.Request;
import net.http.Response;

import net.http.connection.RealConnection;
import net.http.connection.RouteDatabase;
import net.http.connection.StreamAllocation;

/**
 * Abstract hooks into headers, pools, routes and sockets, reached through the static instance;
 * every call through instance fails until it has been assigned.
 */
public abstract class ConnectionBridge {
    /**
     * Public and mutable, so the last assignment is the one used by all callers.
     */
    public static ConnectionBridge instance;

    public abstract void addLine(Headers.HeadersBuilder headers, String value);

    public abstract void addHeaderValue(Headers.HeadersBuilder headers, String name, String value);

    public abstract void applyConnectionSpec(ConnectionSpec spec, SSLSocket socket, boolean isFallbackConnection);

    public abstract boolean tryAcquire(ConnectionPool pool, RealConnection connection);

    public abstract RouteDatabase getRouteDatabase(ConnectionPool pool);

    public abstract RealConnection getConnection(ConnectionPool pool, Address address, StreamAllocation streamAllocation, Request request);

    public abstract void putConnection(ConnectionPool pool, RealConnection connection);

    public abstract int getResponseCode(Response.ResponseBuilder responseBuilder);

    public abstract boolean equalAddress(Address a, Address b);

    public abstract Socket getSocket(ConnectionPool pool, Address address, StreamAllocation streamAllocation);
}
