// Stand-in for OkGo 3.x (com.lzy.okgo.cache.CacheMode): not served by any registry; the stand-in has no cache, every mode does a network request.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE,
    FIRST_CACHE_THEN_REQUEST
}
