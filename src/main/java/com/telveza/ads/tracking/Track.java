/*
 * Works the same way as ModernTracker but under track/, so IMPRESSION goes to track/impression,
 * sent in the background with no result. NativeTest expects a click on both trackers' paths.
 * DialogAdsTest expects impressions and clicks here.
 */
package com.telveza.ads.tracking;

import android.content.Context;

import com.telveza.ads.net.ServerConfig;
import com.telveza.ads.net.ServerGateway;

import java.util.Locale;
import java.util.Map;

/** The SDK's older tracker. */
public class Track {

    public enum EventType {
        CLICK, IMPRESSION
    }

    private static final Track INSTANCE = new Track();

    public static Track getInstance(Context context) {
        return INSTANCE;
    }

    /** Sends the event with its params to the server, in the background. */
    public void track(EventType type, Map<String, String> params) {
        ServerGateway.send(ServerConfig.url("track/" + type.name().toLowerCase(Locale.US)), params);
    }

    /**
     * Just track with CLICK; there is no impression shortcut.
     */
    public void trackClick(Map<String, String> params) {
        track(EventType.CLICK, params);
    }
}
