/*
 * Turns AdParameters into a fresh mutable map, so callers such as NativeAdOptTask can add keys
 * without touching the stored parameters.
 */
package com.telveza.ads.utils;

import android.app.Activity;

import com.telveza.ads.ad.AdParameters;

import java.util.Map;

public class RequestParams {

    /** The query parameters of a request to the server. */
    public static Map<String, String> build(Activity activity, AdParameters parameters) {
        return parameters.toMap();
    }
}
