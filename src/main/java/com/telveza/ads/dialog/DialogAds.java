/*
 * Shows one promotional dialog per request, choosing it from a campaign list fetched from the ad
 * server. show builds parameters and, if no load is pending, runs OptionsLoader on the task
 * executor. When that completes it calls showDialog, which posts work that loads the campaigns
 * (cached in shared preferences), picks the one after the campaign shown last time and downloads
 * its icon. It then shows the dialog on the UI thread and records an impression and tracking
 * pixels. The static loader field blocks overlapping loads until a load finishes.
 */
package com.telveza.ads.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.telveza.ads.ad.AdLoader;
import com.telveza.ads.ad.AdParameters;
import com.telveza.ads.ad.AdParametersBuilder;
import com.telveza.ads.ad.AdTypeFilter;
import com.telveza.ads.ad.models.AdOptions;
import com.telveza.ads.net.ServerConfig;
import com.telveza.ads.net.ServerException;
import com.telveza.ads.net.ServerGateway;
import com.telveza.ads.tracking.Track;
import com.telveza.ads.utils.AdHelper;
import com.telveza.ads.utils.BackgroundTask;
import com.telveza.ads.utils.LinkOpener;
import com.telveza.ads.utils.Logger;
import com.telveza.ads.utils.PixelLoader;
import com.telveza.ads.utils.RequestParams;
import com.telveza.ads.utils.StreamUtils;
import com.telveza.ads.utils.TaskExecutor;
import com.telveza.ads.utils.UriUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogAds {

    private static final String TAG = "DialogAds";

    /**
     * Non-null while a load is in flight; onLoaded and onFailed clear it so that a later show can
     * start a new load.
     */
    private static OptionsLoader loader;

    /**
     * Preferences file that holds the campaign cache, its expiry time and the last campaign shown.
     */
    public static final String PREFS_NAME = "com.telveza.ads.mediation.Ads.GlobalSettings";

    public static void show(Activity activity) {
        final AdParameters parameters = AdParametersBuilder.createTypicalBuilder(activity,"dr_game").build();
        loadOptions(activity, parameters);
    }

    /**
     * A call made while a loader exists is dropped rather than queued, so the parameters from that
     * call are discarded.
     */
    private static void loadOptions(Activity activity, AdParameters parameters ) {
        if (loader == null) {
            loader = new OptionsLoader(activity, parameters);
            TaskExecutor.getInstance().execute(loader);
        }
    }

    public static void showDialog(final Activity context, final AdParameters parameters) {
        // Network fetching and image decoding run on the executor; only the final dialog display
        // is moved to the UI thread.
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                    JSONObject ads = null;
                    try {
                        List<JSONObject> campaigns = fetchCampaigns(context, parameters);
                        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        String lastDialogAdsJson = prefs.getString("LastDialogAds", null);

                        if (campaigns != null) {
                            // Defaults to the first campaign, which has the lowest payout after
                            // sorting; an empty list throws here, the outer catch logs it, and no
                            // dialog appears.
                            ads = campaigns.get(0);
                        }
                        // show the campaign that follows the one shown last time
                        if (lastDialogAdsJson != null) {
                            final JSONObject lastDialogAds = new JSONObject(lastDialogAdsJson);

                            for (int i = 0; i < (campaigns != null ? campaigns.size() : 0); i++) {
                                JSONObject ad = campaigns.get(i);
                                // Campaigns are matched on link and title concatenated. Example:
                                // with three campaigns and the last one shown at index 2, i + 1
                                // equals 3, so the choice wraps to index 0; when nothing matches,
                                // the default first campaign stays.
                                if ((ad.getString("link") + ad.getString("title")).equals(lastDialogAds.getString("link")+lastDialogAds.getString("title"))) {
                                    if ((i + 1) == campaigns.size()) {
                                        Logger.log(TAG,"(i + 1) == campaigns.size()");
                                        ads = campaigns.get(0);
                                    } else {
                                        Logger.log(TAG,"(i + 1) != campaigns.size()");
                                        ads = campaigns.get(i + 1);
                                    }
                                    break;
                                }
                            }
                        }
                        // Reached when fetchCampaigns returned null; nothing is saved or shown.
                        if (ads == null){
                            return;
                        }
                        // Saved before the dialog is built, so the next call rotates past this
                        // campaign even if a later step fails.
                        prefs.edit().putString("LastDialogAds", ads.toString()).apply();

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        String title = getField(ads, "title");
                        if (!TextUtils.isEmpty(title)) {
                            builder.setTitle(title);
                        }
                        builder.setMessage(getField(ads, "description"));
                        final JSONObject finalAds = ads;
                        // The yes button tracks a click with request type dialog and then opens
                        // the link. If LinkOpener throws, it falls back to a view intent on the
                        // link, or on the market page for the package when the link is empty.
                        builder.setPositiveButton(getField(ads, "dialog_button_yes"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Map<String, String> params = parameters.toMap();
                                params.put("request_type", "dialog");
                                Track.getInstance(context).track(Track.EventType.CLICK, params);
                                String link = getField(finalAds, "link");
                                String pkg = getField(finalAds, "package");
                                try {

                                    LinkOpener.open(context, link);

                                } catch (Exception e) {
                                    Logger.log(TAG, "Error parsing dialog ads config: " + e.getMessage());

                                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(TextUtils.isEmpty(link) ? ("market://details?id=" + pkg) : link));
                                    context.startActivity(viewIntent);
                                }
                            }
                        });

                        // Unlike getField, getString throws when dialog_button_no is absent, and
                        // the outer catch then abandons the dialog.
                        builder.setNegativeButton(ads.getString("dialog_button_no"), null);

                        String icon = getField(ads, "icon");

                        // The icon is fetched only when both a title and an icon URL are present;
                        // the download runs synchronously on this executor thread.
                        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(icon)) {
                            InputStream is = null;

                            BitmapDrawable drawable = null;

                            Response response = null;
                            try {
                                response = ServerGateway.getInstance(context).get(icon, null);
                                if (response.code() == HttpURLConnection.HTTP_OK) {
                                    is = response.body().byteStream();

                                    Bitmap bm = BitmapFactory.decodeStream(is);
                                    if (bm != null) drawable = new BitmapDrawable(bm);
                                }
                            } catch (Exception e) {
                                Logger.logError(TAG, e);
                            } finally {
                                // Closes the response and the stream whether or not decoding
                                // succeeded; a non-200 code leaves drawable null, so the dialog
                                // has no icon.
                                if (response != null) response.close();
                                StreamUtils.closeQuietly(is);
                            }
                            if (drawable != null) {
                                Bitmap bitmap = drawable.getBitmap();

                                Resources resource = context.getResources();

                                float densityMultiplier = resource.getDisplayMetrics().density;

                                // 48dp square icon
                                int h = (int) (48 * densityMultiplier);
                                int w = (int) (48 * densityMultiplier);

                                // The pixel size follows screen density, so at density 2.0 both
                                // sides are 96 px; scaling ignores the aspect ratio, so a
                                // non-square icon is stretched.
                                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, false);


                                builder.setIcon(new BitmapDrawable(resource, scaled));
                            }
                        }

                        // The AlertDialog is created and shown on the UI thread, while the
                        // tracking work below stays on the background thread.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                builder.create().show();
                            }
                        });

                        // The impression is tracked as soon as the show is posted, not when the
                        // dialog actually becomes visible.
                        Map<String, String> params = parameters.toMap();
                        params.put("request_type", "dialog");
                        Track.getInstance(context).track(Track.EventType.IMPRESSION, params);

                        // getArray returns null when tracking_pixel is missing, so length() throws
                        // and the outer catch ends the work after the dialog and impression were
                        // already handled.
                        JSONArray pixels = getArray(ads, "tracking_pixel");
                        String[] trackingPixels = new String[pixels.length()];
                        for (int i = 0; i < trackingPixels.length; i++) {
                            trackingPixels[i] = pixels.getString(i);
                        }

                        List<Uri> uriList = new ArrayList<Uri>();
                        for (String trackingPixel : trackingPixels) {
                            uriList.add(UriUtils.parse(trackingPixel));
                        }
                        Uri[] uris = uriList.toArray(new Uri[uriList.size()]);
                        // All pixel URLs are parsed first and then passed to PixelLoader as one
                        // batch with the application Context.
                        PixelLoader.loadPixels(uris, context.getApplicationContext());
                    } catch (Exception e) {
                        Logger.log(TAG, "Error parsing dialog ads config: " + e.getMessage());
                    }
            }
        });
    }

    /**
     * Returns campaigns sorted by ascending payout, or null when the server request raises
     * ServerException; JSON parse errors propagate to the caller.
     */
    private static List<JSONObject> fetchCampaigns(Activity activity, final AdParameters parameters) throws JSONException {
        List<JSONObject> result = null;
        try {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            String responseString = prefs.getString("DialogAdsCache", null);
            JSONObject json = null;
            if(responseString != null) {
                // A stored expiry of 0 means none was saved and forces a fetch, as does an expiry
                // at or before the current time.
                long cacheExpire = prefs.getLong("DialogAdsCacheExpire", 0L);
                if(cacheExpire != 0 && cacheExpire > System.currentTimeMillis()) {
                    json = new JSONObject(responseString);
                }
            }
            if(json == null) {
                String url = ServerConfig.url("dialog");
                Map<String, String> params = RequestParams.build(activity, parameters);
                json = new JSONObject(ServerGateway.getInstance(activity).getString(url, params));
                // Only a fresh server response rewrites the cache; a cached read leaves the stored
                // body and expiry as they are.
                prefs.edit().putString("DialogAdsCache", json.toString()).apply();
                // cache the config for one day
                prefs.edit().putLong("DialogAdsCacheExpire", System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS).apply();
                Logger.log(TAG, "url = " + url + ", json = " + json);
            }

            // getJSONArray throws JSONException when campaigns is missing, and this method
            // declares that exception rather than catching it.
            JSONArray campaigns = json.getJSONArray("campaigns");
            List<JSONObject> from = new ArrayList<JSONObject>();
            for (int i = 0; i < campaigns.length(); i++) {
                from.add(campaigns.getJSONObject(i));
            }
            // Sorts by ascending payout, with a missing or non-numeric payout counted as 0.
            // Example: payouts 2.0, 0.5 and none sort to none, 0.5, 2.0.
            Collections.sort(from, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    int result = 0;

                    try {
                        result = Double.compare(DialogAds.getDoubleValue(lhs, "payout"), DialogAds.getDoubleValue(rhs, "payout"));
                    } catch (Exception e) { }

                    return result;
                }
            });

            result = from;
        } catch (ServerException e) {
            Logger.log(TAG, "Error loading dialog ads config: " + e.getMessage());
        }
        return result;
    }

    /**
     * Background task that loads ad options for the given parameters and, on completion, calls
     * showDialog with the same activity and parameters.
     */
    private static class OptionsLoader extends BackgroundTask {

        private final Activity activity;
        private final AdParameters parameters;

        public OptionsLoader(Activity activity, AdParameters parameters) {
            this.activity = activity;
            this.parameters = parameters;
        }

        @Override
        protected Object doInBackground() throws Throwable {
            return loadAdOptions();
        }

        protected AdOptions loadAdOptions() throws ServerException {
            AdLoader manager = AdLoader.getInstance(activity);
            // The options are read from the loaded ad's extras under this exact key string.
            AdOptions options = (AdOptions) manager.loadAd(parameters).getExtras().get("AdManager.EXTRAS_AD_OTPIONS");

            // When the type filter does not allow video for these parameters and options, a
            // ServerException is thrown instead of returning the options.
            if(!AdTypeFilter.getInstance(activity).isTypeAllowed(parameters, options, "video")){
                throw new ServerException(Integer.MAX_VALUE);
            }
            return options;
        }

        /**
         * Clears loader only after showDialog has posted its work, so a show call made before this
         * point is still dropped.
         */
        protected void onLoaded(AdOptions options) {
            Logger.log(TAG, options.toString());
            showDialog(activity, parameters);
            loader = null;
        }

        @Override
        protected void onFailed(Throwable t) {
            Logger.log(TAG, "Failed load options " + Log.getStackTraceString(t));
            loader = null;
        }

        @Override
        protected void onCompleted(Object res) {
            // The result is cast back to AdOptions, since doInBackground only returns what
            // loadAdOptions produced.
            onLoaded((AdOptions) res);
        }
    }

    protected static AdHelper helper = null;

    /**
     * Returns an empty string instead of throwing when the key is missing, so dialog text fields
     * fall back to empty.
     */
    public static String getField(JSONObject jsonObject, String tag){
        String result = "";

        try {
            result = jsonObject.getString(tag);
        } catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null when the key is missing or is not an array, so callers must expect null.
     */
    public static JSONArray getArray(JSONObject jsonObject, String tag){
        JSONArray result = null;

        try {
            result = jsonObject.getJSONArray(tag);
        } catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns 0.0 when the key is missing or not numeric, which places such campaigns first in the
     * payout sort.
     */
    public static double getDoubleValue(JSONObject jsonObject, String tag){
        double result = 0.0d;

        try {
            result = jsonObject.getDouble(tag);
        } catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

}
