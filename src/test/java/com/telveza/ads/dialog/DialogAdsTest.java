/*
 * Checks DialogAds against the local server's dialog campaigns. The tests expect the campaigns to
 * be fetched once and shown lowest payout first, cycling back to the first. Each show tracks an
 * impression and requests the campaign's pixels. The yes button tracks a click and opens the
 * campaign's link, or its market page where there is no link. Options that allow only banner must
 * show no dialog and fetch no campaigns.
 */
package com.telveza.ads.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.acme.sdk.GameRun;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class DialogAdsTest extends GameRun {

    private AlertDialog show() throws Exception {
        DialogAds.show(activity);
        // DialogAds does its loading in the background, so the dialog exists only after settle.
        settle();
        // Null when no dialog was shown, which optionsWithoutVideoShowNoDialog relies on.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void showsTheLowestPayoutCampaign() throws Exception {
        AlertDialog dialog = show();
        assertEquals("Sail Away", title(dialog));
        assertEquals("A calm voyage between islands.", shadowOf(dialog).getMessage().toString());
        assertEquals("Play", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("No thanks", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertTrue(requests("/track/impression").get(0).endsWith("&placement=dr_game&request_type=dialog"));
        // The two paths are summed because the test requires two pixel requests between them,
        // without fixing which path got which.
        assertEquals(2, requests("/pixel/sail-1").size() + requests("/pixel/sail-2").size());
    }

    @Test
    public void yesOpensTheLinkOrElseTheMarketPage() throws Exception {
        show().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(requests("/track/click").get(0).endsWith("&placement=dr_game&request_type=dialog"));
        assertEquals("https://games.example.com/sail", nextStarted().getDataString());

        // The second show moves on to the next campaign, and the market page is what yes must open
        // for it.
        show().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("market://details?id=com.example.shark", nextStarted().getDataString());
    }

    @Test
    public void showsTheNextCampaignByPayoutThenTheFirstAgain() throws Exception {
        assertEquals(Arrays.asList("Sail Away", "Shark Hunt", "Pirate Cove", "Sail Away"),
                Arrays.asList(title(show()), title(show()), title(show()), title(show())));
        // Four shows must make a single /dialog request: the campaigns are fetched once and then
        // reused.
        assertEquals(1, requests("/dialog").size());
    }

    @Test
    public void optionsWithoutVideoShowNoDialog() throws Exception {
        // This override lasts for this test only, because the next test's launch resets the
        // server.
        server.answer("/options", 200, "{\"network\": {\"name\": \"telveza\", \"keys\": []}, \"options\": {\"allowed_types\": [\"banner\"]}}");
        assertNull(show());
        assertTrue(requests("/dialog").isEmpty());
    }
}
