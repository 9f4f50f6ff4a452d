/*
 * Subclasses do their work in doInBackground. Exactly one callback follows: onCompleted with its
 * return value, or onFailed with anything it threw.
 */
package com.telveza.ads.utils;

/** Work that TaskExecutor runs off the main thread, then reports on the main thread. */
public abstract class BackgroundTask {

    protected abstract Object doInBackground() throws Throwable;

    protected abstract void onCompleted(Object result);

    protected abstract void onFailed(Throwable t);
}
