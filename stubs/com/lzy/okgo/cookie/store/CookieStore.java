// Stand-in for OkGo 3.x (com.lzy.okgo.cookie.store.CookieStore): not served by any registry; only the members the app and CookieJarImpl call.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    /** Keeps the cookies a response from url has set. */
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    /** The live cookies to send with a request to url. */
    List<Cookie> loadCookie(HttpUrl url);

    /** All live cookies kept for the host of url. */
    List<Cookie> getCookie(HttpUrl url);
}
