/*
 * Tests WebViewActivity opened on a health-archive page: the loaded address, the mixed-content
 * setting, the title taken from the page, the start-service link, and the object exposed to page
 * script as "android". Setup starts the backend, logs in, and registers a Posts listener on the
 * default EventBus to record every String post. It then builds the activity with "url" and
 * "noGoBack" extras and clears anything started during setup. The page's script calls are run on a
 * separate thread, as a WebView bridge would run them, and the main looper is then idled so work
 * they post is done. stop unregisters the listener and stops the server.
 */
package com.calrenor.nurse.goldnurse.initpage;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.Fresh;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.jpush.PushJobsTest.Posts;
import com.calrenor.nurse.goldnurse.personalpage.activity.myextension.MyExtensionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeJobsTest {

    /**
     * The tests append "&sign=…" to this address to reach the link handling in
     * shouldOverrideUrlLoading.
     */
    private static final String PAGE = "https://wap.careapp.example/appquacer/archives/archiveslist.html?id=27&serviceid=9101&title=1";

    private BackendServer server;
    /**
     * Collects every String event posted; it is unregistered in stop so it hears nothing from
     * later tests.
     */
    private final Posts posts = new Posts();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity web;
    private android.webkit.WebView page;

    @Before
    public void start() {
        server = Backend.start();
        Backend.logIn();
        EventBus.getDefault().register(posts);
        // as the order screen opens a visit's health archive
        controller = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", PAGE).putExtra("noGoBack", "noGoBack")).setup();
        web = controller.get();
        // the X5 view runs on Android's own WebView when the X5 core is not installed
        page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.wv_web_view)).getView();
        // Later getNextStartedActivity calls then see only what each test triggers.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(posts);
        server.stop();
    }

    /** The object the page reaches as window.android. */
    private WebViewActivity.JsInteration android() {
        // Returns the object registered under the name "android"; the cast fails if another type
        // was registered.
        return (WebViewActivity.JsInteration) shadowOf(page).getJavascriptInterface("android");
    }

    @Test
    public void thePageLoadsAndItsStartServiceLinkAsksAndHandsOverToTheOrderScreen() {
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // The chrome client's title callback is what sets the header text.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "健康档案");
        assertEquals("健康档案", ((TextView) web.findViewById(R.id.mid_text)).getText().toString());

        // A sign=3 link is taken over by the app (true) and asks for confirmation. Confirming
        // posts gotoStartService and finishes the screen, and endServiceTime is posted only when
        // the activity is destroyed.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, PAGE + "&sign=3"));
        Dialog ask = ShadowAlertDialog.getLatestDialog();
        assertEquals("是否开始服务?", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        ask.findViewById(R.id.btn_sure).performClick();
        assertEquals("[gotoStartService]", posts.tags.toString());
        assertTrue(web.isFinishing());
        controller.destroy();
        assertEquals("[gotoStartService, endServiceTime]", posts.tags.toString());

        // A sign=2 link is left to the WebView (false).
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, PAGE + "&sign=2"));
    }

    /** Runs the page's call as the WebView does, on its script bridge thread, then lets the main thread run. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // join waits for the call to finish before idling, so whatever it posted to the main
        // thread is already queued.
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareCallAndPromoCodeCallsOfThePage() throws InterruptedException {
        fromPage(new Runnable() {
            @Override
            public void run() {
                android().MXAPPShareAction("护理知识", "https://wap.careapp.example/a.png", "居家护理要点",
                        "https://wap.careapp.example/appquacer/share.html");
            }
        });
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share call wraps a send intent in a chooser and puts the shared link in its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://wap.careapp.example/appquacer/share.html"));

        // Called on the test thread, and the intent is read with no idle in between.
        android().MXAPPPushPromoCode();
        SharedPreferences sp = app.getSharedPreferences("newgoldnurse", Context.MODE_PRIVATE);
        Intent promo = shadowOf(app).getNextStartedActivity();
        assertEquals(MyExtensionActivity.class.getName(), promo.getComponent().getClassName());
        // Both extras come from what login stored in the "newgoldnurse" preferences.
        assertEquals(sp.getString("nurse_name", null), promo.getStringExtra("personal_name"));
        assertEquals(sp.getString("head_picture", null), promo.getStringExtra("personal_head_pic"));

        // without the phone permission the call is not placed; with it the number is dialled
        fromPage(new Runnable() {
            @Override
            public void run() {
                android().MXAPPCallPhone();
            }
        });
        // The call first asks for confirmation; confirming without the phone permission starts a
        // permission request instead of a call.
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定拨打400-8090-120", shadowOf(call).getMessage().toString());
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(web).getLastRequestedPermission().requestedPermissions[0]);
        // Once the permission is granted, the same call and confirmation dial the number directly.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        android().MXAPPCallPhone();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-8090-120", dial.getDataString());
    }
}
