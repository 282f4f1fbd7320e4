/*
 * Handles JPush broadcasts by action, and only custom messages, arriving notifications and opened
 * notifications act on their payload. For those three, the JSON extra's "type" field selects the
 * effect. Effects go out as string events on the default EventBus ("showDialog", "refresh",
 * "message", "jpush_end_service"), as writes to the "isLogin" flag in the "newgoldnurse" SPUtil
 * store that WelComeActivity also reads, or as activity launches. Type "00" acts as a forced
 * logout: it clears the JPush alias and sets isLogin to false. Opening a notification while
 * isLogin is false always leads to LoginActivity, whatever the type.
 */
package com.calrenor.nurse.goldnurse.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.calrenor.nurse.goldnurse.MainActivity;
import com.calrenor.nurse.goldnurse.initpage.LoginActivity;
import com.calrenor.nurse.goldnurse.orderpage.activity.OrderInfoActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.PersonalMessageActivity;
import com.calrenor.nurse.goldnurse.util.SPUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Registration ids are only logged here and are not stored.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            Log.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            //这是自定义内容，获取方式为
            String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // The empty default matches no case, so a payload whose "type" cannot be read is
            // ignored by the switch below.
            String type = "";//type为本次通知的类型
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getString throws JSONException when "type" is absent; the exception is swallowed
                // and type stays "".
                type = jsonObject.getString("type");
            } catch (JSONException e) {
            }
            // Custom messages act only on "00"; every other type is dropped.
            switch (type) {
                case "00":
                    EventBus.getDefault().post("showDialog");
                    JPushInterface.deleteAlias(context, 0);//清空JPush的别名
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    SPUtil spu = new SPUtil(context, "newgoldnurse");
                    spu.putBoolean("isLogin", false);
                    // The extra marks this launch as coming from the forced-logout path.
                    loginIntent.putExtra("isDialogTag", "isDialogTag");
                    // A receiver context has no activity task, so NEW_TASK is needed; CLEAR_TASK
                    // removes the existing activities so Back cannot return to logged-in screens.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//清空应用栈，启动登录页面
                    context.startActivity(loginIntent);
                    break;
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.i(TAG, "[MyReceiver] 接收到推送下来的通知");
            // The notification id is used only for logging.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String type = "";//type为本次通知的类型
            String orderId = "";
            try {
                //com.alibaba.fastjson.JSONObject 不是org.json.JSONObject
                JSONObject jsonObject = new JSONObject(json);
                type = jsonObject.getString("type");
                // If "type" parses but "orderId" is missing, type keeps its value and orderId
                // stays "". For example, {"type":"02"} gives type "02" and orderId "".
                orderId = jsonObject.getString("orderId");
            } catch (JSONException e) {
            }
            Log.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId + "--json:" + json);
            // When a notification arrives, no activity is launched; each type only posts an event,
            // clears login state or logs.
            switch (type) {
                // Unlike the custom-message path, this case does not open LoginActivity; it only
                // clears the alias and the login flag.
                case "00":
                    EventBus.getDefault().post("showDialog");
                    JPushInterface.deleteAlias(context, 0);//清空JPush的别名
                    SPUtil spu = new SPUtil(context, "newgoldnurse");
                    spu.putBoolean("isLogin", false);
                    Log.i(TAG, "type: " + type + "下线");
                    break;
                case "01":
                    Log.i(TAG, "type: " + type + "订单详情  orderId==" + orderId);
                    break;
                case "02":
                    Log.i(TAG, "type: " + type + "首页");
                    EventBus.getDefault().post("refresh");
                    break;
                case "03":
                    Log.i(TAG, "type: " + type + "消息页");
                    EventBus.getDefault().post("message");
                    break;
                case "04":
                    Log.i(TAG, "type: " + type + "订单页");
                    break;
                case "05":
                    Log.i(TAG, "type: " + type + "消息详情页");
                    break;
                case "06":
                    //退出轨迹服务
                    EventBus.getDefault().post("jpush_end_service");
                    Log.i(TAG, "type: " + type + "退出轨迹服务");
                    break;
                case "20":
                    Log.i(TAG, "用户点击打开了通知type: " + type + "不跳转");
                    break;
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String type = "";//type为本次通知的类型
            String orderId = "";
            try {
                JSONObject jsonObject = new JSONObject(json);
                type = jsonObject.getString("type");
                orderId = jsonObject.getString("orderId");
            } catch (JSONException e) {
            }
            // Login state is read once, and the type is routed only when the user is logged in.
            SPUtil spu = new SPUtil(context, "newgoldnurse");
            boolean isLogin = spu.getBoolean("isLogin", false);
            if (isLogin) {
                switch (type) {
                    case "00":
                        JPushInterface.deleteAlias(context, 0);//清空JPush的别名
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        SPUtil spu2 = new SPUtil(context, "newgoldnurse");
                        spu2.putBoolean("isLogin", false);
                        loginIntent.putExtra("isDialogTag", "isDialogTag");
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//清空应用栈，启动登录页面
                        context.startActivity(loginIntent);
                        break;
                    // MainActivity starts first, with CLEAR_TOP and the "tagOrder" extra, and
                    // OrderInfoActivity is started after it so it opens above it.
                    case "01":
                        Intent mainActivity1 = new Intent(context, MainActivity.class);
                        mainActivity1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainActivity1.putExtra("tagOrder", "tagOrder");
                        context.startActivity(mainActivity1);

                        Intent orderIntent1 = new Intent(context, OrderInfoActivity.class);
                        orderIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        orderIntent1.putExtra("orderId", orderId);
                        context.startActivity(orderIntent1);
                        break;
                    case "02":
                        // A sticky post keeps "refresh" for a subscriber that registers after
                        // MainActivity starts, unlike the plain post used when a notification
                        // arrives.
                        EventBus.getDefault().postSticky("refresh");
                        Intent mainActivity = new Intent(context, MainActivity.class);
                        mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(mainActivity);
                        break;
                    // Cases "03" and "05" behave the same way: MainActivity, then
                    // PersonalMessageActivity on top.
                    case "03":
                        Intent mainActivity2 = new Intent(context, MainActivity.class);
                        mainActivity2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(mainActivity2);
                        Intent messageActivity = new Intent(context, PersonalMessageActivity.class);
                        messageActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(messageActivity);
                        break;
                    // Same as "01" but without opening the order detail.
                    case "04":
                        Intent mainActivity4 = new Intent(context, MainActivity.class);
                        mainActivity4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainActivity4.putExtra("tagOrder", "tagOrder");
                        context.startActivity(mainActivity4);
                        break;
                    case "05":
                        Intent mainActivity3 = new Intent(context, MainActivity.class);
                        mainActivity3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(mainActivity3);
                        Intent messageActivity2 = new Intent(context, PersonalMessageActivity.class);
                        messageActivity2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(messageActivity2);
                        break;
                    // Only the event is posted; no screen is opened.
                    case "06":
                        //退出轨迹服务
                        EventBus.getDefault().post("jpush_end_service");
                        break;
                    case "20":
                        Log.i(TAG, "onReceive: 什么都不跳转");
                        break;
                    // This also catches the "" left by a failed parse, so a payload without "type"
                    // still opens MainActivity.
                    default:
                        //用户点击打开了通知
                        Intent mainActivity5 = new Intent(context, MainActivity.class);
                        mainActivity5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(mainActivity5);
                        break;
                }
            } else {
                // Any type, including "00", comes here when logged out, and without the
                // "isDialogTag" extra.
                Intent loginIntent = new Intent(context, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//清空应用栈，启动登录页面
                context.startActivity(loginIntent);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The value falls back to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]ACTION_CONNECTION_CHANGE" + intent.getAction() + " connected state change to " + connected);
        } else {
            // Any other action is only logged.
            Log.i(TAG, "[MyReceiver] 默认Unhandled intent - " + intent.getAction());
        }
    }
}
