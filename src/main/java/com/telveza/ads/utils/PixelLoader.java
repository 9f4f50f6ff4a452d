/*
 * Sends one background GET per pixel URI, with no query added. An empty array sends nothing, and
 * failures are only logged.
 */
package com.telveza.ads.utils;

import android.content.Context;
import android.net.Uri;

import com.telveza.ads.net.ServerGateway;

public class PixelLoader {

    /** Requests each pixel, in the background. */
    public static void loadPixels(Uri[] pixels, Context context) {
        for (Uri pixel : pixels) {
            ServerGateway.send(pixel.toString(), null);
        }
    }
}
