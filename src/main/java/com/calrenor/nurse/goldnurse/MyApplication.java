/*
 * Runs once per process start, before any screen is created: ToastUtil receives the application
 * context, then Glide is set to fetch GlideUrl loads as InputStreams through OkGo's shared OkHttp
 * client, so image loads and app requests share one client configuration.
 */
package com.calrenor.nurse.goldnurse;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.lzy.okgo.OkGo;

import java.io.InputStream;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtil.init(this);
        // Images load through the same HTTP client as the app's requests.
        Glide.get(this).register(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(OkGo.getInstance().getOkHttpClient()));
    }
}
