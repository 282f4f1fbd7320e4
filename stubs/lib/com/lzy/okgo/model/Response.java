// Stand-in for OkGo 3's Response (not served by any registry here): only the members this app calls.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final int code;
    private final Throwable exception;

    private Response(T body, int code, Throwable exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body, int code) {
        return new Response<T>(body, code, null);
    }

    /** code is -1 when no HTTP answer arrived. */
    public static <T> Response<T> error(Throwable exception, int code) {
        return new Response<T>(null, code, exception);
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
