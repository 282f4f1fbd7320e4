// Stand-in for OkGo 3's CacheMode (not served by any registry here): only the mode this app uses.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Keeps each successful answer under the request's cache key (read back through CacheManager). */
    FIRST_CACHE_THEN_REQUEST
}
