/*
 * Checks that a broadcast to either push receiver launches the Unity activity in a new task,
 * hidden from recents, with its own class name as the action. The Firebase receiver gets a payload
 * extra and the silent one gets none.
 */
package com.acme.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.acme.push.remote.FirebasePushReciver;
import com.raft.survival.ocean.simulator.UnityPlayerActivity;

import org.junit.Test;

public class PushReceiversTest extends GameRun {

    @Test
    public void silentPushStartsUnity() throws Exception {
        activity.sendBroadcast(new Intent(activity, SilentPushReceiver.class));
        assertStartsUnity();
    }

    @Test
    public void firebasePushStartsUnity() throws Exception {
        activity.sendBroadcast(new Intent(activity, FirebasePushReciver.class).putExtra(".extra.payload", "{\"level\":3}"));
        assertStartsUnity();
    }

    private static void assertStartsUnity() throws Exception {
        // settle drains both threads, so a launch made from either one is recorded before
        // nextStarted reads it.
        settle();
        Intent started = nextStarted();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(UnityPlayerActivity.class.getName(), started.getAction());
        // The flags are compared with equals, so any extra flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }
}
