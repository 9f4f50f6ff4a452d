/*
 * Says whether the server's options allow an ad type, by an exact, case-sensitive match against
 * the entries of allowed_types.
 */
package com.telveza.ads.ad;

import android.app.Activity;

import com.telveza.ads.ad.models.AdOptions;

import org.json.JSONArray;

public class AdTypeFilter {

    private static final AdTypeFilter INSTANCE = new AdTypeFilter();

    public static AdTypeFilter getInstance(Activity activity) {
        return INSTANCE;
    }

    public boolean isTypeAllowed(AdParameters parameters, AdOptions options, String type) {
        JSONArray types = options.getAllowedTypes();
        // A missing array (null) allows nothing. optString turns a non-string entry into text
        // before the comparison, so an entry of 5 matches "5".
        for (int i = 0; types != null && i < types.length(); i++) {
            if (type.equals(types.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
