/*
 * Stand-in for okhttputils' RequestCall (not served): posts the form fields to the url with okhttp3
 * (asynchronously) and calls the callback on the Android main thread: onResponse(body) for a 2xx
 * answer, onError(call, exception) for a failed request or any other status.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final String url;
    private final Map<String, String> params;

    public RequestCall(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public void execute(final StringCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A field with a null key or value is skipped in this stub, unlike okhttputils, which
            // hands every field to okhttp3's FormBody.Builder.add, and that throws on a null name
            // or value.
            if (e.getKey() != null && e.getValue() != null) form.add(e.getKey(), e.getValue());
        }
        final Call call;
        try {
            call = OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build());
        } catch (final IllegalArgumentException e) {   // no or malformed url
            OkHttpUtils.runOnMain(new Runnable() {
                public void run() { callback.onError(null, e); }
            });
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                OkHttpUtils.runOnMain(new Runnable() {
                    public void run() { callback.onError(call, e); }
                });
            }

            @Override
            public void onResponse(Call c, Response response) {
                final int status = response.code();
                String text = null;
                IOException failure = null;
                try {
                    text = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    failure = e;
                } finally {
                    response.close();
                }
                final String body = text;
                final Exception error = failure != null ? failure
                        : response.isSuccessful() ? null : new IOException("HTTP status " + status);
                OkHttpUtils.runOnMain(new Runnable() {
                    public void run() {
                        if (error != null) callback.onError(call, error);
                        else callback.onResponse(body);
                    }
                });
            }
        });
    }
}
