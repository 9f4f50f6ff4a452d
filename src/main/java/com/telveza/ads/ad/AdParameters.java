/*
 * Holds request parameters in insertion order. The constructor and toMap both copy the map, so
 * neither later builder changes nor a caller's additions reach the stored parameters.
 */
package com.telveza.ads.ad;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdParameters {

    private final Map<String, String> params;

    AdParameters(Map<String, String> params) {
        this.params = new LinkedHashMap<String, String>(params);
    }

    /** A new map each time: callers add to it. */
    public Map<String, String> toMap() {
        return new LinkedHashMap<String, String>(params);
    }
}
