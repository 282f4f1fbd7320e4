// Stand-in for OkGo 3's CacheManager (not served by any registry here): an in-memory cache by cache key.
package com.lzy.okgo.db;

import com.lzy.okgo.cache.CacheEntity;

import java.util.HashMap;
import java.util.Map;

public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, CacheEntity<?>> entries = new HashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized CacheEntity<?> get(String key) {
        return entries.get(key);
    }

    public synchronized <T> void put(String key, T data) {
        entries.put(key, new CacheEntity<T>(data));
    }
}
