// Stand-in for OkGo 3.x (com.lzy.okgo.callback.AbsCallback): not served by any registry; only the members the app calls or overrides.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Callbacks of one request. onStart runs on the thread that calls execute, convertResponse on the
 * network thread, onSuccess / onError and then onFinish on the main thread.
 */
public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    /** FIRST_CACHE_THEN_REQUEST: the answer kept from the same request, before the network's. */
    public void onCacheSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }
}
