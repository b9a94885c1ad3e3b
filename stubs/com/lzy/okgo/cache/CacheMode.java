// Stand-in for OkGo 3.x (com.lzy.okgo.cache.CacheMode): not served by any registry; FIRST_CACHE_THEN_REQUEST also hands on the answer kept from the same request (see Request).
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE,
    FIRST_CACHE_THEN_REQUEST
}
