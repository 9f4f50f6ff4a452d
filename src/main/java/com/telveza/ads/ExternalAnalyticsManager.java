/*
 * Forwards one app-metrics event and its payload to the server as a background GET. The caller
 * gets no result and learns of no failure.
 */
package com.telveza.ads;

import com.telveza.ads.net.ServerConfig;
import com.telveza.ads.net.ServerGateway;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExternalAnalyticsManager {

    /** Sends the event and its payload to the server's app-metrics path, in the background. */
    public static void sendOnlyAppMetricsEvent(String event, String payload) {
        // A LinkedHashMap keeps event ahead of payload in the query string, which is the order
        // AnalyticsTest compares against.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("event", event);
        params.put("payload", payload);
        ServerGateway.send(ServerConfig.url("appmetrics"), params);
    }
}
