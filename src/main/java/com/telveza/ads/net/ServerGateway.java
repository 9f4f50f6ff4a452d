/*
 * Does all of the SDK's HTTP through one shared OkHttpClient. get builds a GET with the params as
 * query parameters and runs it on the calling thread. getString turns that into the body text or a
 * ServerException. send queues the same GET on TaskExecutor's single thread, discards the answer
 * and only logs failures, so its requests run in order behind any BackgroundTask already queued.
 */
package com.telveza.ads.net;

import android.content.Context;

import com.telveza.ads.utils.Logger;
import com.telveza.ads.utils.TaskExecutor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ServerGateway {

    private static final String TAG = "ServerGateway";

    private static final ServerGateway INSTANCE = new ServerGateway();

    private final OkHttpClient client = new OkHttpClient();

    public static ServerGateway getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Blocks until the response arrives, and the caller owns the returned Response and must close
     * it. Params enter the query in the map's iteration order, and OkHttp percent-encodes them.
     */
    public Response get(String url, Map<String, String> params) throws IOException {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        // Null params give the bare URL; PixelLoader sends pixels this way.
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return client.newCall(new Request.Builder().url(builder.build()).build()).execute();
    }

    public String getString(String url, Map<String, String> params) throws ServerException {
        try (Response response = get(url, params)) {
            if (!response.isSuccessful()) {
                // This is thrown inside the try but is not an IOException, so it passes the catch
                // below unchanged, while try-with-resources still closes the response.
                throw new ServerException(response.code());
            }
            return response.body().string();
        } catch (IOException e) {
            throw new ServerException(e);
        }
    }

    /** Requests the url in the background and leaves the answer unread: for trackers and pixels. */
    public static void send(final String url, Map<String, String> params) {
        // The map is copied now because it is read later on the background thread, so a caller
        // that clears or reuses its map afterwards does not change what is sent.
        final Map<String, String> query = params == null ? null : new LinkedHashMap<String, String>(params);
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Closing without reading the body releases the connection. The status is not
                    // checked either.
                    INSTANCE.get(url, query).close();
                } catch (Exception e) {
                    Logger.logError(TAG, e);
                }
            }
        });
    }
}
