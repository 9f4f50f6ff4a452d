/*
 * Maps each TrackEvent to the path event/ followed by its lower-cased name, so CLICK goes to
 * event/click. It sends the params there with ServerGateway.send, so nothing waits for the answer
 * or sees it.
 */
package com.telveza.ads.tracking;

import android.content.Context;

import com.telveza.ads.net.ServerConfig;
import com.telveza.ads.net.ServerGateway;

import java.util.Locale;
import java.util.Map;

public class ModernTracker {

    public enum TrackEvent {
        CONVERSION, CLICK, IMPRESSION
    }

    private static final ModernTracker INSTANCE = new ModernTracker();

    public static ModernTracker getInstance(Context context) {
        return INSTANCE;
    }

    /** Sends the event with its params to the server, in the background. */
    public void sendEvent(TrackEvent event, Map<String, String> params) {
        ServerGateway.send(ServerConfig.url("event/" + event.name().toLowerCase(Locale.US)), params);
    }
}
