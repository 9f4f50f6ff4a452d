/*
 * Wraps the options JSON without copying it. Only allowed_types is read from it, and toString
 * gives back the whole object as JSON text.
 */
package com.telveza.ads.ad.models;

import org.json.JSONArray;
import org.json.JSONObject;

/** The options that the server gives: {"allowed_types": [...]}. */
public class AdOptions {

    private final JSONObject json;

    public AdOptions(JSONObject json) {
        this.json = json;
    }

    /** The ad types these options allow, or null when they name none. */
    public JSONArray getAllowedTypes() {
        // Also null when allowed_types is present but is not an array.
        return json.optJSONArray("allowed_types");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
