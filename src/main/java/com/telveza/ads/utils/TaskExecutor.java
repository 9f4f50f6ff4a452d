/*
 * Runs work on one background thread in submission order. For a BackgroundTask, it passes the
 * result or the error back through the main looper. post queues a plain Runnable. execute wraps a
 * task so that doInBackground runs on that thread and then exactly one report is posted to the
 * main thread. Tracker sends and native loads share the thread, so a slow request delays
 * everything queued behind it.
 */
package com.telveza.ads.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's one background thread: its work runs in the order it was given. */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    /**
     * A single thread is what gives the in-order guarantee. GameRun.settle relies on it by
     * queueing a latch behind any pending work.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }

    public void execute(final BackgroundTask task) {
        post(new Runnable() {
            @Override
            public void run() {
                Runnable report;
                // Catching Throwable rather than Exception means that even an Error from
                // doInBackground reaches onFailed instead of ending the task with no report.
                try {
                    final Object result = task.doInBackground();
                    report = new Runnable() {
                        @Override
                        public void run() {
                            task.onCompleted(result);
                        }
                    };
                } catch (final Throwable t) {
                    report = new Runnable() {
                        @Override
                        public void run() {
                            task.onFailed(t);
                        }
                    };
                }
                // Both callbacks run on the main thread, so they may touch views. The report is
                // posted only after the background work has finished.
                new Handler(Looper.getMainLooper()).post(report);
            }
        });
    }
}
