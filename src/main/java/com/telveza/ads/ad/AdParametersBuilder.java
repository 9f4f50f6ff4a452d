/*
 * Collects the standard request parameters in a fixed order: package, OS release, device model and
 * language, then the placement if one is given. build freezes them into an AdParameters.
 * AnalyticsTest expects exactly this order in the conversion query, so reordering the puts breaks
 * it.
 */
package com.telveza.ads.ad;

import android.app.Activity;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AdParametersBuilder {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * Same as the two-argument form with a null placement, so no placement key is sent.
     */
    public static AdParametersBuilder createTypicalBuilder(Activity activity) {
        return createTypicalBuilder(activity, null);
    }

    /** What the activity tells of the app and the device, and the placement when one is given. */
    public static AdParametersBuilder createTypicalBuilder(Activity activity, String placement) {
        AdParametersBuilder builder = new AdParametersBuilder();
        builder.params.put("package", activity.getPackageName());
        builder.params.put("os_version", Build.VERSION.RELEASE);
        builder.params.put("device", Build.MODEL);
        builder.params.put("language", Locale.getDefault().getLanguage());
        // A null placement leaves the key out entirely instead of sending an empty value.
        if (placement != null) {
            builder.params.put("placement", placement);
        }
        return builder;
    }

    /**
     * The AdParameters takes its own copy, so later changes to this builder do not affect
     * parameters already built.
     */
    public AdParameters build() {
        return new AdParameters(params);
    }
}
