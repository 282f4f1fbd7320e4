// Stand-in for OkGo 3's CacheEntity (not served by any registry here): only the members this app calls.
package com.lzy.okgo.cache;

public class CacheEntity<T> {

    private final T data;

    public CacheEntity(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
