// Stand-in for OkGo 3.x (com.lzy.okgo.cookie.store.DBCookieStore): not served by any registry; keeps cookies per host in a SharedPreferences file (one JSON array per host) instead of SQLite.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieStore {

    private static final String PREFS_NAME = "okgo_cookie_store";

    private final SharedPreferences prefs;
    /** host -> (name@domain/path -> cookie) */
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    public DBCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            cookies.put(entry.getKey(), decode(String.valueOf(entry.getValue())));
        }
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> newCookies) {
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<>();
            cookies.put(url.host(), hostCookies);
        }
        long now = System.currentTimeMillis();
        for (Cookie cookie : newCookies) {
            String key = cookie.name() + "@" + cookie.domain() + cookie.path();
            if (cookie.expiresAt() < now) {
                hostCookies.remove(key);    // a server deletes a cookie by sending it expired
            } else {
                hostCookies.put(key, cookie);
            }
        }
        prefs.edit().putString(url.host(), encode(hostCookies)).apply();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : getCookie(url)) {
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<Cookie> getCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        for (Cookie cookie : hostCookies.values()) {
            if (cookie.expiresAt() >= now) {
                result.add(cookie);
            }
        }
        return result;
    }

    private static String encode(Map<String, Cookie> hostCookies) {
        JSONArray array = new JSONArray();
        try {
            for (Cookie cookie : hostCookies.values()) {
                JSONObject json = new JSONObject();
                json.put("name", cookie.name());
                json.put("value", cookie.value());
                json.put("expiresAt", cookie.expiresAt());
                json.put("persistent", cookie.persistent());
                json.put("domain", cookie.domain());
                json.put("hostOnly", cookie.hostOnly());
                json.put("path", cookie.path());
                json.put("secure", cookie.secure());
                json.put("httpOnly", cookie.httpOnly());
                array.put(json);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    private static Map<String, Cookie> decode(String text) {
        Map<String, Cookie> hostCookies = new LinkedHashMap<>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Cookie.Builder builder = new Cookie.Builder()
                        .name(json.getString("name"))
                        .value(json.getString("value"))
                        .path(json.getString("path"));
                if (json.getBoolean("persistent")) {
                    builder.expiresAt(json.getLong("expiresAt"));
                }
                if (json.getBoolean("hostOnly")) {
                    builder.hostOnlyDomain(json.getString("domain"));
                } else {
                    builder.domain(json.getString("domain"));
                }
                if (json.getBoolean("secure")) {
                    builder.secure();
                }
                if (json.getBoolean("httpOnly")) {
                    builder.httpOnly();
                }
                Cookie cookie = builder.build();
                hostCookies.put(cookie.name() + "@" + cookie.domain() + cookie.path(), cookie);
            }
        } catch (JSONException e) {
            // an unreadable entry is dropped: its cookies are gone
        }
        return hostCookies;
    }
}
