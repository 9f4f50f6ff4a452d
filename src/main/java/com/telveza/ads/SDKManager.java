/*
 * Queues a native-ad request on the SDK's single background thread. The listener hears back later,
 * on the main thread, with the ads or a failure message.
 */
package com.telveza.ads;

import android.app.Activity;

import com.telveza.ads.ad.AdSize;
import com.telveza.ads.net.tasks.NativeAdOptTask;
import com.telveza.ads.utils.TaskExecutor;

public class SDKManager {

    public static void loadNativeAds(Activity activity, NativeAdOptTask.NativeAdListener listener, AdSize size, boolean multiple) {
        TaskExecutor.getInstance().execute(new NativeAdOptTask(activity, listener, size, multiple));
    }
}
