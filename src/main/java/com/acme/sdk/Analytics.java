/*
 * Bridge from the Unity side to ads SDK tracking. It reports a conversion with typical ad
 * parameters, and it forwards named events, with an optional payload, to the app-metrics channel.
 */
package com.acme.sdk;

import android.app.Activity;

import com.telveza.ads.ExternalAnalyticsManager;
import com.telveza.ads.ad.AdParametersBuilder;
import com.telveza.ads.tracking.ModernTracker;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class Analytics {

    private Activity getActivity() {
        return UnityPlayer.currentActivity;//Fetch Activity from Unity runtime
    }

    /**
     * Built once per instance from the Unity activity that is current at construction, so
     * UnityPlayer.currentActivity must already be set then; every Conversion call reuses this same
     * map.
     */
    private Map<String, String> adParameters = AdParametersBuilder.createTypicalBuilder(getActivity()).build().toMap();

    public void Conversion() {
        //Send conversion event to SDK infrastructure
        ModernTracker.getInstance(getActivity()).sendEvent(ModernTracker.TrackEvent.CONVERSION, adParameters);
    }

    public void Send(String event) {
        // The one-argument overload sends an empty string as the payload.
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent(event, "");
    }

    public void Send(String event, String payload) {
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent(event, payload);
    }

}
