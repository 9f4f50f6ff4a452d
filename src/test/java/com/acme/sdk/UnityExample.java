/*
 * Drives the SDK the way the game's scripts would. After each call it prints what the local server
 * received and which activities were started. report clears both records every time, so each
 * printout shows only the effects of the call just before it. Order matters: click and itVisible
 * use index 0 of whatever refresh loaded, and the yes button is pressed on the dialog just shown.
 */
package com.acme.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;

import com.acme.push.remote.FirebasePushReciver;
import com.acme.sdk.providers.Native;
import com.telveza.ads.dialog.DialogAds;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Does Unity's part: calls what the game's scripts call, and prints what comes back. Not a test of its own. */
public class UnityExample extends GameRun {

    @Test
    public void play() throws Exception {
        Analytics analytics = new Analytics();
        analytics.Conversion();
        report("Analytics.Conversion()");
        analytics.Send("level_done", "{\"level\":3}");
        analytics.Send("shop_open");
        report("Analytics.Send(\"level_done\", \"{\\\"level\\\":3}\") and Send(\"shop_open\")");

        Native.refresh();
        // refresh loads in the background and reports on the main thread, and settle waits for
        // both before Native's state is read.
        settle();
        report("Native.refresh(): isInitialized() = " + Native.isInitialized() + ", total() = " + Native.total());
        report("Native.get() = " + Native.get() + ", current() = " + Native.current());
        Native.click(0);
        report("Native.click(0)");
        Native.itVisible(0);
        report("Native.itVisible(0)");

        DialogAds.show(activity);
        settle();
        // This is the latest dialog Robolectric recorded; if show created none, it is null and the
        // lines below throw NullPointerException.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        report("DialogAds.show(activity): dialog \"" + shadowOf(dialog).getTitle() + "\": \"" + shadowOf(dialog).getMessage()
                + "\" [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText()
                + "], icon " + ((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable().getIntrinsicWidth() + "px wide");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        report("the dialog's yes button");

        activity.sendBroadcast(new Intent(activity, SilentPushReceiver.class));
        report("broadcast to SilentPushReceiver");
        activity.sendBroadcast(new Intent(activity, FirebasePushReciver.class).putExtra(".extra.payload", "{}"));
        report("broadcast to FirebasePushReciver");
    }

    /**
     * Settles first so that background sends and main-thread launches are all in. It then prints
     * and clears the server's record and drains every started intent, so the next report starts
     * empty.
     */
    private void report(String call) throws Exception {
        settle();
        System.out.println("== " + call);
        for (String request : server.requests()) {
            System.out.println("   server got " + request);
        }
        server.reset();
        // nextStarted gives null when no intents remain, which ends the loop.
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            System.out.println("   started " + started.toUri(0));
        }
    }
}
