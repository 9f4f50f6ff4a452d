/*
 * Checks the Analytics calls that a game script makes against the requests the local server
 * records. Conversion must produce one event/conversion request carrying the typical parameters in
 * builder order. Send must reach appmetrics with its payload, and the one-argument Send must send
 * an empty payload.
 */
package com.acme.sdk;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class AnalyticsTest extends GameRun {

    @Test
    public void conversionCarriesTheTypicalParameters() throws Exception {
        new Analytics().Conversion();
        // The sends run in the background, so without settle the server would have recorded
        // nothing yet.
        settle();
        assertEquals(Collections.singletonList("/event/conversion?package=" + activity.getPackageName()
                + "&os_version=" + Build.VERSION.RELEASE + "&device=" + Build.MODEL
                + "&language=" + Locale.getDefault().getLanguage()), server.requests());
    }

    @Test
    public void sendReachesAppMetrics() throws Exception {
        Analytics analytics = new Analytics();
        analytics.Send("level_done", "{\"level\":3}");
        analytics.Send("shop_open");
        settle();
        // AdServer records queries decoded, so the JSON payload appears with its braces and quotes
        // exactly as sent.
        assertEquals(Arrays.asList("/appmetrics?event=level_done&payload={\"level\":3}",
                "/appmetrics?event=shop_open&payload="), server.requests());
    }
}
