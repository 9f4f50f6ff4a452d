/*
 * Turns the server's options answer into an Ad: the network object becomes the Ad itself, and the
 * options object is stored in its extras as an AdOptions. loadAd blocks until the server answers.
 * Every failure, whether an HTTP status, an I/O error or unreadable JSON, comes out as a
 * ServerException.
 */
package com.telveza.ads.ad;

import android.app.Activity;

import com.telveza.ads.ad.models.Ad;
import com.telveza.ads.ad.models.AdOptions;
import com.telveza.ads.net.ServerConfig;
import com.telveza.ads.net.ServerException;
import com.telveza.ads.net.ServerGateway;
import com.telveza.ads.utils.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {

    private final Activity activity;

    private AdLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a fresh loader on every call, so nothing is kept between loads.
     */
    public static AdLoader getInstance(Activity activity) {
        return new AdLoader(activity);
    }

    /** Asks the server for the ad options: the network that serves them, with the options in its extras. */
    public Ad loadAd(AdParameters parameters) throws ServerException {
        String answer = ServerGateway.getInstance(activity).getString(ServerConfig.url("options"), RequestParams.build(activity, parameters));
        try {
            JSONObject json = new JSONObject(answer);
            // Both getJSONObject calls throw when their key is missing, so an answer without
            // network or options ends in a ServerException and never in a half-built Ad.
            Ad ad = new Ad(json.getJSONObject("network"));
            // Readers must look up this exact key string, and they get an AdOptions back, not raw
            // JSON.
            ad.getExtras().put("AdManager.EXTRAS_AD_OTPIONS", new AdOptions(json.getJSONObject("options")));
            return ad;
        } catch (JSONException e) {
            throw new ServerException(e);
        }
    }
}
