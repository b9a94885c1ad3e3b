// Stand-in for OkGo 3.x (com.lzy.okgo.request.base.Request): not served by any registry; only the members the app calls; runs the request on okhttp3.
package com.lzy.okgo.request.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

/**
 * One HTTP request: T is what the callback converts the response to, R the concrete request type
 * returned by the fluent setters. The okhttp3 request is built from the parameters only after
 * the callback's onStart, so onStart may still add parameters.
 */
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    /**
     * Always starts as NO_CACHE here, while OkGo starts each request from its global cache mode.
     */
    protected CacheMode cacheMode = CacheMode.NO_CACHE;

    protected Request(String url) {
        this.url = url;
        // Only the common parameters are copied here; OkGo also adds its common headers.
        params.put(OkGo.getInstance().getCommonParams());
    }

    /** Builds the okhttp3 request from the url and the parameters. */
    protected abstract okhttp3.Request generateRequest();

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, int value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, long value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, double value) {
        params.put(key, String.valueOf(value));
        return self();
    }

    public R params(String key, boolean value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, File file) {
        params.put(key, file);
        return self();
    }

    public R params(HttpParams httpParams) {
        params.put(httpParams);
        return self();
    }

    /**
     * FIRST_CACHE_THEN_REQUEST: each successful answer is kept under the url with its parameters (in the app's
     * SharedPreferences, where OkGo uses its database); the kept one goes to onCacheSuccess before the network's.
     */
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return self();
    }

    public void execute(final AbsCallback<T> callback) {
        callback.onStart(this);

        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (IllegalArgumentException e) { // malformed url
            deliver(callback, Response.<T>error(e), false);
            return;
        }

        final String cacheKey = cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST ? url + params.urlParamsMap : null;
        final String kept = cacheKey == null ? null : cache().getString(cacheKey, null);
        if (kept != null) {
            try {
                final T body = callback.convertResponse(new okhttp3.Response.Builder().request(request)
                        .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(null, kept)).build());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCacheSuccess(Response.success(body));
                    }
                });
            } catch (Throwable ignored) { // a kept answer that no longer converts: the network's follows
            }
        }

        final int retryCount = OkGo.getInstance().getRetryCount();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (retried < retryCount && !call.isCanceled()) {
                    retried++;
                    call.clone().enqueue(this);
                    return;
                }
                deliver(callback, Response.<T>error(e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                try {
                    if (!rawResponse.isSuccessful()) {
                        deliver(callback, Response.<T>error(new HttpException(rawResponse)), false);
                        return;
                    }
                    String answer = cacheKey == null ? null : rawResponse.peekBody(Long.MAX_VALUE).string();
                    T body = callback.convertResponse(rawResponse);
                    if (answer != null) {
                        cache().edit().putString(cacheKey, answer).apply();
                    }
                    deliver(callback, Response.success(body), true);
                } catch (Throwable t) {
                    deliver(callback, Response.<T>error(t), false);
                } finally {
                    rawResponse.close();
                }
            }
        });
    }

    private static SharedPreferences cache() {
        return OkGo.getInstance().getContext().getSharedPreferences("okgo_cache", Context.MODE_PRIVATE);
    }

    private static <T> void deliver(final AbsCallback<T> callback, final Response<T> response, final boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
