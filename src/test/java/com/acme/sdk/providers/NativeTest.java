/*
 * Exercises Native against the native answer served by the local server, which holds two ads.
 * Native is static and keeps its ads across refreshes and across tests, so each test records the
 * count before refreshing and counts from there. The tests cover load and failure state, reading
 * ads in turn through get and currentPosition, click tracking on both trackers with the ad's link
 * opened, and impression tracking.
 */
package com.acme.sdk.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.acme.sdk.GameRun;

import org.json.JSONObject;
import org.junit.Test;

public class NativeTest extends GameRun {

    /**
     * The query tail that both trackers' requests must end with: placement, network name, request
     * type, and the network's keys as reg1 and reg2.
     */
    private static final String TRACKED = "&placement=nr_game&network=telveza-native&request_type=native&reg1=nat-key-1&reg2=nat-key-2";

    /** How many ads Native held before this refresh: it keeps those of earlier ones. */
    private int before;

    private void refresh() throws Exception {
        before = Native.total();
        Native.refresh();
        settle();
    }

    @Test
    public void refreshLoadsTheServedAdsOrFails() throws Exception {
        refresh();
        assertTrue(Native.isInitialized());
        assertEquals(before + 2, Native.total());

        // A 500 answer makes getString throw, so the native request fails; after that, Native must
        // report state -1 and not initialized.
        server.answer("/native", 500, "");
        refresh();
        assertEquals(-1, Native.state);
        assertFalse(Native.isInitialized());
    }

    @Test
    public void getReadsTheAdsInTurn() throws Exception {
        refresh();
        // Points the read cursor at the first newly loaded ad, skipping any ads kept from earlier
        // refreshes.
        Native.currentPosition = before;
        assertEquals("Island Builder", new JSONObject(Native.get()).getString("title"));
        assertEquals("Deep Sea Fishing", new JSONObject(Native.get()).getString("title"));
        // After two reads the cursor is at before + 2, past the last ad, and the next get gives an
        // empty string instead of throwing.
        assertEquals(before + 2, Native.current());
        assertEquals("", Native.get());
    }

    @Test
    public void clickTracksAndOpensTheAd() throws Exception {
        refresh();
        // before + 1 is the second new ad, whose link is the one the test expects to be opened.
        Native.click(before + 1);
        settle();
        assertTrue(requests("/event/click").get(0).endsWith(TRACKED));
        assertTrue(requests("/track/click").get(0).endsWith(TRACKED));
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://games.example.com/fishing", started.getDataString());
    }

    @Test
    public void itVisibleTracksTheImpression() throws Exception {
        refresh();
        Native.itVisible(before);
        settle();
        assertTrue(requests("/event/impression").get(0).endsWith(TRACKED));
    }
}
