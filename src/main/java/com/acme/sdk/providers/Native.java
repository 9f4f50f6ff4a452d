/*
 * Static store for native ads that are loaded through the ads SDK and handed to Unity one JSON
 * string at a time. refresh appends each ad to ads and its registration to adRegs at the same
 * index. This lets click and itVisible look up both by one number and send CLICK or IMPRESSION
 * events that carry the ad's network and keys.
 */
package com.acme.sdk.providers;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.telveza.ads.SDKManager;
import com.telveza.ads.ad.AdParameters;
import com.telveza.ads.ad.AdParametersBuilder;
import com.telveza.ads.ad.AdSize;
import com.telveza.ads.ad.models.Ad;
import com.telveza.ads.net.tasks.NativeAdOptTask;
import com.telveza.ads.tracking.ModernTracker;
import com.telveza.ads.tracking.Track;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Native {
    /**
     * ads and adRegs are parallel lists, so index n in both refers to the same ad; refresh only
     * ever appends to them.
     */
    private static ArrayList<JSONObject> ads = new ArrayList<>();
    private static ArrayList<Ad> adRegs = new ArrayList<>();
    public static int currentPosition = 0;

    // -1: not loaded, 0: ads loaded
    public static int state = -1;

    /**
     * Starts one asynchronous load; a call made while a load is pending returns at once, and
     * either listener callback clears the flag.
     */
    public static void refresh(){
        if(refreshInProgress){
            return;
        }
        refreshInProgress = true;

        SDKManager.loadNativeAds(UnityPlayer.currentActivity, new NativeAdOptTask.NativeAdListener() {
            @Override
            public void onOptionLoaded(String json, Ad reg) {
                Log.d("SdkNative", "onOptionLoaded");
                Log.d("SdkNative", json);
                try {
                    JSONArray adsArray = new JSONArray(json);

                    // All ads in one response share the same reg, so a response of three ads adds
                    // three copies of it to adRegs.
                    for(int i = 0; i< adsArray.length(); i++){
                        ads.add((JSONObject) adsArray.get(i));
                        adRegs.add(reg);
                    }
                    // A failure part-way through leaves the earlier ads in the lists but sets
                    // state back to -1.
                    state = 0;
                } catch (Throwable e) {
                    Log.d("SdkNative", "error");

                    e.printStackTrace();
                    state = -1;

                }
                refreshInProgress = false;

                try {
                    throw new Exception("NO TRACK PIXELS SHIT!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOptionLoadFailed(String errorMessage) {
                Log.d("SdkNative", "onOptionLoadFailed");
                Log.d("SdkNative", errorMessage);

                state = -1;
                refreshInProgress = false;
            }
        },AdSize.DEFAULT,true);
    }

    private static boolean refreshInProgress = false;

    public static int total(){
        return ads == null ? 0 : ads.size();
    }

    public static boolean isInitialized(){
        return state == 0;
    }

    public static String get() {
        // Returns the ad at the cursor as JSON text and advances the cursor; past the end it
        // returns an empty string. Example: with 2 ads, successive calls give ad 0, ad 1, then an
        // empty string.
        return ads != null && ads.size()>currentPosition ? ads.get(currentPosition++).toString() : "";
    }

    public static int current(){
        return currentPosition;
    }

    public static void click(int no) {
        Log.d("SdkNative", "Clicked "+no);
        try {
            // Tracking runs in its own try block, so a failure there still lets the ad's url open
            // below.
            Native.forceSendClick(adRegs.get(no),AdParametersBuilder.createTypicalBuilder(UnityPlayer.currentActivity, "nr_game").build(),"native");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(no).getString("url")));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UnityPlayer.currentActivity.getApplicationContext().startActivity(browserIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void itVisible(int no){
        try {
            // The impression is sent from the catch block below, which this block always reaches
            // through a throw.
            JSONArray tracks = ads.get(no).getJSONArray("beacons");
            List<String> trackingPixels = new ArrayList<String>();

            for(int i = 0; i < tracks.length(); i++){
                trackingPixels.add(tracks.getString(i));
            }

            throw new Exception("NO TRACK PIXELS SHIT!");

        } catch (Throwable e) {
            e.printStackTrace();

            try {
                Native.forceSendImpression(adRegs.get(no),AdParametersBuilder.createTypicalBuilder(UnityPlayer.currentActivity, "nr_game").build(),"native");
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }




    public static void forceSendClick(Ad reg, AdParameters adParameters, String requestType) {
        Map<String,String> params = adParameters.toMap();
        addRegParams(params, reg, requestType);

        ModernTracker.getInstance(UnityPlayer.currentActivity).sendEvent(ModernTracker.TrackEvent.CLICK, params);
        Track.getInstance(UnityPlayer.currentActivity).trackClick(params);
    }

    /**
     * Adds network, request_type and each registration key as reg1, reg2 and so on; a null reg or
     * null params leaves the map unchanged. Example: keys [a, b] give reg1=a and reg2=b.
     */
    public static void addRegParams(Map<String, String> params, Ad reg, String requestType) {
        if(reg!=null && params!=null){
            params.put("network", reg.getName());
            params.put("request_type",requestType);
            int regNum = 1;
            for(String key: reg.getKeys()) {
                params.put("reg"+regNum++, key);
            }
        }
    }

    /**
     * Does the same enrichment as forceSendClick but sends only an IMPRESSION event.
     */
    public static void forceSendImpression(Ad reg, AdParameters adParameters,String requestType) {
        Map<String,String> params = adParameters.toMap();
        addRegParams(params, reg,requestType);

        ModernTracker.getInstance(UnityPlayer.currentActivity).sendEvent(ModernTracker.TrackEvent.IMPRESSION, params);
    }
}
