/*
 * Tests how the app handles JPush broadcasts: custom messages and arrived or opened notifications,
 * each carrying a JSON extra with a "type". The checks cover the String events posted on the
 * EventBus, the screens started, the isLogin flag and the push alias. push() clears earlier posts
 * and started screens, sends the broadcast, idles the main looper and returns the posts as text,
 * such as "[refresh]". stop cancels OkGo calls still in flight, unregisters the listener, destroys
 * the main screen if one was built, and then stops the server. Posts is public and is reused by
 * other tests to record events.
 */
package com.calrenor.nurse.goldnurse.jpush;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.Fresh;
import com.calrenor.nurse.goldnurse.MainActivity;
import com.calrenor.nurse.goldnurse.initpage.LoginActivity;
import com.calrenor.nurse.goldnurse.orderpage.activity.OrderInfoActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.PersonalMessageActivity;
import com.calrenor.nurse.goldnurse.singleton.TrailJobsTest;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /** Hears the String events posted. */
    public static class Posts {
        /**
         * Public and mutable; push() clears it before each broadcast.
         */
        public final List<String> tags = new ArrayList<>();

        @Subscribe
        public void onEvent(String tag) {
            tags.add(tag);
        }
    }

    private BackendServer server;
    private ActivityController<MainActivity> main;
    private final Posts posts = new Posts();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        server = Backend.start();
        EventBus.getDefault().register(posts);
    }

    @After
    public void stop() {
        // calls still running for this test's screens answer nobody in a later test
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        EventBus.getDefault().unregister(posts);
        // Set only by tests that build the main screen; otherwise null.
        if (main != null) {
            main.destroy();
        }
        server.stop();
    }

    private static final String MESSAGE = JPushInterface.ACTION_MESSAGE_RECEIVED;
    private static final String ARRIVED = JPushInterface.ACTION_NOTIFICATION_RECEIVED;
    private static final String OPENED = JPushInterface.ACTION_NOTIFICATION_OPENED;

    private SharedPreferences prefs() {
        return app.getSharedPreferences("newgoldnurse", Context.MODE_PRIVATE);
    }

    /** JPush delivers a broadcast with its action and the JSON extra; returns the posts it caused. */
    private String push(String action, String extra) {
        posts.tags.clear();
        shadowOf(app).clearNextStartedActivities();
        // The app's package name is added as a category, so a receiver that filters on it gets the
        // broadcast.
        Intent intent = new Intent(action).addCategory(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(intent);
        // Receivers and the posts they cause run on the main thread, so it is idled before the
        // tags are read.
        shadowOf(Looper.getMainLooper()).idle();
        return posts.tags.toString();
    }

    private Intent next(Class<?> screen) {
        // Throws NullPointerException when nothing was started, which fails the test.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Logs in and waits until the home tab's orders are in (it then asks for the app version). */
    private void logIn() {
        // Waits for the checkAppVersion post so that replies to the main screen's own requests are
        // in before a push is sent.
        main = Robolectric.buildActivity(MainActivity.class, Backend.logIn()).setup();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return posts.tags.contains("checkAppVersion");
            }
        });
    }

    @Test
    public void anotherDeviceLoggedInSendsTheNurseToTheLoginDialog() {
        logIn();
        assertEquals("1", app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", ""));
        // Message type "00" posts showDialog, clears isLogin and the alias, and starts login with
        // the dialog flag.
        assertEquals("[showDialog]", push(MESSAGE, "{\"type\":\"00\"}"));
        assertFalse(prefs().getBoolean("isLogin", true));
        assertNull(app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", null));
        Intent login = next(LoginActivity.class);
        assertEquals("isDialogTag", login.getStringExtra("isDialogTag"));
        // Only these two flag bits are compared, so other flags on the intent don't matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        // A login screen started with that extra shows its dialog during setup.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("您的账号已在其他设备登录"));
    }

    @Test
    public void arrivingNotificationsPostTheirTagsAndALogoutClearsTheLogin() {
        Backend.logIn();
        // Arrived types "02" and "03" each post one tag. Type "01" and a non-JSON extra post
        // nothing and don't throw. None of these start a screen or log the nurse out.
        assertEquals("[refresh]", push(ARRIVED, "{\"type\":\"02\"}"));
        assertEquals("[message]", push(ARRIVED, "{\"type\":\"03\"}"));
        assertEquals("[]", push(ARRIVED, "{\"type\":\"01\",\"orderId\":\"5\"}"));
        assertEquals("[]", push(ARRIVED, "not json"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(prefs().getBoolean("isLogin", false));

        // An arrived "00" logs out the same way the message does.
        assertEquals("[showDialog]", push(ARRIVED, "{\"type\":\"00\"}"));
        assertFalse(prefs().getBoolean("isLogin", true));
    }

    @Test
    public void openedNotificationsOpenTheirScreensOrTheLoginWhenLoggedOut() {
        Backend.logIn();
        // Opening a "01" notification starts the main screen with tagOrder and the order's screen
        // with its orderId.
        push(OPENED, "{\"type\":\"01\",\"orderId\":\"27\"}");
        // the latest started comes first: the order's screen over the main screen
        assertEquals("27", next(OrderInfoActivity.class).getStringExtra("orderId"));
        assertEquals("tagOrder", next(MainActivity.class).getStringExtra("tagOrder"));

        push(OPENED, "{\"type\":\"02\"}");
        next(MainActivity.class);
        // Type "02" leaves "refresh" as a sticky event, so a subscriber registering later still
        // receives it.
        assertEquals("refresh", EventBus.getDefault().getStickyEvent(String.class));

        push(OPENED, "{\"type\":\"05\"}");
        next(PersonalMessageActivity.class);
        next(MainActivity.class);

        push(OPENED, "{\"type\":\"04\"}");
        assertEquals("tagOrder", next(MainActivity.class).getStringExtra("tagOrder"));

        // An unhandled type such as "20" starts nothing, while an empty object below opens the
        // main screen without tagOrder.
        push(OPENED, "{\"type\":\"20\"}");
        assertNull(shadowOf(app).getNextStartedActivity());

        push(OPENED, "{}");
        assertNull(next(MainActivity.class).getStringExtra("tagOrder"));

        // Opening a "00" logs out and goes to the dialog login.
        push(OPENED, "{\"type\":\"00\"}");
        assertEquals("isDialogTag", next(LoginActivity.class).getStringExtra("isDialogTag"));
        assertFalse(prefs().getBoolean("isLogin", true));

        // logged out, any opened notification leads to the plain login
        push(OPENED, "{\"type\":\"01\",\"orderId\":\"27\"}");
        // The earlier "00" cleared isLogin, so even an order notification now leads to login
        // without the dialog flag.
        assertNull(next(LoginActivity.class).getStringExtra("isDialogTag"));
    }

    @Test
    public void endServiceMessageStopsTheTrail() {
        // Builds the main screen with a trail for service "9201" and places the device; the
        // "go_out" post then starts the trail.
        main = TrailJobsTest.mainWithTrail(server, "9201");
        TrailJobsTest.placeDevice(31.2304, 121.4737);
        EventBus.getDefault().post("go_out");
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the home tab's answer is in too, so its post comes before the push
                return TrailJobsTest.trailNotification() != null && posts.tags.contains("checkAppVersion");
            }
        });

        // An arrived "06" posts jpush_end_service, and the trail's notification is gone
        // afterwards.
        assertEquals("[jpush_end_service]", push(ARRIVED, "{\"type\":\"06\"}"));
        assertNull(TrailJobsTest.trailNotification());
    }
}
