/*
 * Carries every server failure as one checked type: either a non-2xx status, given by its code, or
 * the underlying I/O or parse error, kept as the cause.
 */
package com.telveza.ads.net;

public class ServerException extends Exception {

    public ServerException(int code) {
        super("Server error " + code);
    }

    /** A request that got no answer, or one that could not be read. */
    public ServerException(Throwable cause) {
        super(cause);
    }
}
