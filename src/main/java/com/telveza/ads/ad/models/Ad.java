/*
 * Parses a network object into its name and its ordered list of keys. The extras map starts empty
 * and is filled afterwards by other code; AdLoader, for example, puts the options there. The
 * constructor throws JSONException when name or keys is missing, and callers turn that into their
 * own failure.
 */
package com.telveza.ads.ad.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The network that served an answer, as the server names it: {"name": ..., "keys": [...]}. */
public class Ad {

    private final String name;
    private final List<String> keys = new ArrayList<String>();
    private final Map<String, Object> extras = new HashMap<String, Object>();

    public Ad(JSONObject network) throws JSONException {
        name = network.getString("name");
        JSONArray array = network.getJSONArray("keys");
        for (int i = 0; i < array.length(); i++) {
            keys.add(array.getString(i));
        }
    }

    public String getName() {
        return name;
    }

    /**
     * The getters return the live list and map, so a caller that changes them changes this Ad.
     */
    public List<String> getKeys() {
        return keys;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
}
