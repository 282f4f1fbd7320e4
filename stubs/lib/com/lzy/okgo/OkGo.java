// Stand-in for OkGo 3's OkGo entry point (not served by any registry here): only the members this app calls.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    /**
     * The system property goldnurse.server (e.g. http://127.0.0.1:8089), when set, replaces the scheme,
     * host and port of every request made with this client; the request's own path and query are kept.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty("goldnurse.server");
            if (server != null && server.length() > 0) {
                HttpUrl target = HttpUrl.parse(server.trim());
                request = request.newBuilder().url(request.url().newBuilder().scheme(target.scheme())
                        .host(target.host()).port(target.port()).build()).build();
            }
            return chain.proceed(request);
        }
    }).build();

    /** Calls whose answer is posted to the main thread and not yet handled; they can still be cancelled. */
    public final Set<Call> undelivered = ConcurrentHashMap.newKeySet();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<T>(url);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Cancels every queued, running or undelivered call made with this tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : undelivered) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
