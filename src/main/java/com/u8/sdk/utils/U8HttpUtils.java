/*
 * Builds the query URL on the caller's thread, fetches it on a new thread for each call, and posts
 * the body or the exception to the main looper. get opens the connection, treats any status other
 * than 200 as a failure, reads the body as UTF-8, trims it, and always disconnects.
 */
package com.u8.sdk.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP GET on a background thread; the answer comes back on the main thread.
 */
public class U8HttpUtils {

    /**
     * Applied separately to connecting and to reading.
     */
    private static final int TIMEOUT_MS = 10000;

    public interface SuccessListener {
        void onResponse(String result);
    }

    public interface ErrorListener {
        void onError(Exception error);
    }

    /**
     * params (may be null) are added to the url's query. A status other than 200 or a failed
     * connection goes to errorListener.
     */
    public static void httpGet(String url, Map<String, String> params, SuccessListener successListener,
            ErrorListener errorListener) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // appendQueryParameter encodes keys and values, so a value such as "a b&c" is sent
                // as a%20b%26c.
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        final String fullUrl = builder.build().toString();
        // Created here so that both outcomes reach the listeners on the main thread, whatever
        // thread called httpGet.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String body = get(fullUrl);
                mainHandler.post(() -> successListener.onResponse(body));
            } catch (Exception e) {
                mainHandler.post(() -> errorListener.onError(e));
            }
        }, "U8HttpUtils").start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            // A 204 and a 404 alike become an exception that carries the status and the URL.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // trim drops surrounding whitespace and newlines, so callers can parse the body
                // directly.
                return out.toString(StandardCharsets.UTF_8.name()).trim();
            }
        } finally {
            connection.disconnect();
        }
    }
}
