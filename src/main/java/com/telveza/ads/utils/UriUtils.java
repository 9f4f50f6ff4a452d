/*
 * A thin passthrough to Uri.parse, which is lenient and does not validate the string.
 */
package com.telveza.ads.utils;

import android.net.Uri;

public class UriUtils {

    public static Uri parse(String uri) {
        return Uri.parse(uri);
    }
}
