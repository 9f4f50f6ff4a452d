/*
 * Builds every SDK endpoint from one fixed scheme, host and port. Changing the domain here moves
 * all requests at once.
 */
package com.telveza.ads.net;

public class ServerConfig {

    private static final String DOMAIN = "telveza.com";

    public static String getDomain() {
        return DOMAIN;
    }

    /** The SDK's URL of a path on the ad network's server. */
    public static String url(String path) {
        return "http://apps." + getDomain() + ":1628/" + path;
    }
}
