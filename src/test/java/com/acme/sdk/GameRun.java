/*
 * Base class for the Robolectric tests. Before each test it starts the local ad server, drains
 * work left over from earlier tests, clears the server's record and launches the Unity activity.
 * settle is how tests wait for the SDK: it drains the background thread and the main looper in
 * turn. requests filters the server's record by path, and nextStarted takes the activities the app
 * launched, one at a time.
 */
package com.acme.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.raft.survival.ocean.simulator.UnityPlayerActivity;
import com.telveza.ads.utils.TaskExecutor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;

/** The game as it runs: the stand-in ad server up, Unity's activity launched. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {

    protected AdServer server;
    protected UnityPlayerActivity activity;

    @Before
    public void launch() throws Exception {
        server = AdServer.start();
        // Settling before reset lets requests still queued by an earlier test arrive now and then
        // be forgotten, instead of showing up in this test's record.
        settle();
        server.reset();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Lets the SDK's background thread, then the main looper, run all they were given, a few rounds deep. */
    public static void settle() throws InterruptedException {
        // Four rounds because work can chain: a background result posts to the main thread, which
        // may queue more background work, and so on. Each round covers one such hop.
        for (int round = 0; round < 4; round++) {
            CountDownLatch done = new CountDownLatch(1);
            // The latch counts down only after everything queued before it has run, because the
            // executor has a single thread.
            TaskExecutor.getInstance().post(done::countDown);
            // Fails the test instead of hanging when the thread stays busy for 10 seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The requests the server got on this path, with their queries. */
    protected List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        for (String request : server.requests()) {
            // Matching the exact path or the path followed by a query means /track/click does not
            // also match /track/clicked.
            if (request.equals(path) || request.startsWith(path + "?")) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * Each call consumes one started intent, and it returns null once none remain.
     */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
