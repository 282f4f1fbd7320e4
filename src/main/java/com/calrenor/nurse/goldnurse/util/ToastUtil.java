/*
 * Shows short or long toasts from anywhere, using one stored application context.
 */
package com.calrenor.nurse.goldnurse.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts through the application context that MyApplication hands over at start.
 */
public class ToastUtil {
    private static Context context;

    /**
     * Must run before any toast, because context stays null until then. Only the application
     * context is kept, never the caller's activity.
     */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void showShortToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
