/*
 * Sends each GET on OkHttp's own threads through one shared client, reads the whole body there,
 * and posts the outcome to the main looper, so callbacks may touch views. Exactly one of the three
 * callback methods runs for each request.
 */
package com.briletix.model.fonts.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP GET with OkHttp; the answer reaches the callback on the main thread.
 */
public class HttpUtils {
    private static final HttpUtils INSTANCE = new HttpUtils();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface ApiCallback<T> {
        void onSuccess(T result);

        void onError(int code, String message);

        void onFailure(IOException e);
    }

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public void httpRequest(String url, final ApiCallback<String> callback) {
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read here on the background thread because reading it is network
                // I/O; a missing body becomes an empty string.
                final String body = response.body() != null ? response.body().string() : "";
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any 2xx code counts as success. Every other code hands its body text to
                        // onError, so error pages reach the caller as messages.
                        if (code >= 200 && code < 300) {
                            callback.onSuccess(body);
                        } else {
                            callback.onError(code, body);
                        }
                    }
                });
            }
        });
    }
}
