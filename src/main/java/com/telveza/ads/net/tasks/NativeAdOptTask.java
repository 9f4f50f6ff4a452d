/*
 * Fetches native ads on the background thread and hands them to a listener on the main thread.
 * doInBackground sends the typical parameters plus size and multiple to the native path. It parses
 * the network part into an Ad kept in reg and returns the ads array as JSON text. TaskExecutor
 * then calls onCompleted with that text, or onFailed with whatever was thrown. reg is written only
 * by a successful background step, so it is meaningful only in onCompleted.
 */
package com.telveza.ads.net.tasks;

import android.app.Activity;

import com.telveza.ads.ad.AdParametersBuilder;
import com.telveza.ads.ad.AdSize;
import com.telveza.ads.ad.models.Ad;
import com.telveza.ads.net.ServerConfig;
import com.telveza.ads.net.ServerGateway;
import com.telveza.ads.utils.BackgroundTask;
import com.telveza.ads.utils.RequestParams;

import org.json.JSONObject;

import java.util.Map;

/** Asks the server for native ads: {"network": {...}, "ads": [...]}. */
public class NativeAdOptTask extends BackgroundTask {

    public interface NativeAdListener {
        void onOptionLoaded(String json, Ad reg);

        void onOptionLoadFailed(String errorMessage);
    }

    private final Activity activity;
    private final NativeAdListener listener;
    private final AdSize size;
    private final boolean multiple;
    private Ad reg;

    public NativeAdOptTask(Activity activity, NativeAdListener listener, AdSize size, boolean multiple) {
        this.activity = activity;
        this.listener = listener;
        this.size = size;
        this.multiple = multiple;
    }

    @Override
    protected Object doInBackground() throws Throwable {
        Map<String, String> params = RequestParams.build(activity, AdParametersBuilder.createTypicalBuilder(activity).build());
        // These two are added after the typical keys, so they come last in the query, as in
        // ...&language=en&size=DEFAULT&multiple=true.
        params.put("size", size.name());
        params.put("multiple", String.valueOf(multiple));
        JSONObject answer = new JSONObject(ServerGateway.getInstance(activity).getString(ServerConfig.url("native"), params));
        reg = new Ad(answer.getJSONObject("network"));
        // Only the array goes to the listener, serialised again as text; the network part reaches
        // the listener as reg instead.
        return answer.getJSONArray("ads").toString();
    }

    @Override
    protected void onCompleted(Object json) {
        // The cast holds because doInBackground returns a String on every path that does not
        // throw.
        listener.onOptionLoaded((String) json, reg);
    }

    @Override
    protected void onFailed(Throwable t) {
        // The listener gets only the error's toString(), which is its class name and message, and
        // never the throwable itself.
        listener.onOptionLoadFailed(t.toString());
    }
}
