package com.calrenor.nurse.goldnurse;

import android.app.Application;

import com.calrenor.nurse.goldnurse.util.ToastUtil;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtil.init(this);
    }
}
