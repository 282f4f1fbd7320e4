/*
 * Builds each screen of a new user's path under Robolectric and saves it as an image. Welcome,
 * guide and login are built from the intents that StartRoutingTest's helpers take from the screen
 * before, so each opens as the app would open it. Login is then filled in and sent to the
 * in-process backend, and the main screen is built from the intent login starts. Every step ends
 * in show, which idles the main looper, draws the window into a bitmap, writes a numbered PNG and
 * prints the screen's name.
 */
package com.calrenor.nurse.goldnurse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calrenor.nurse.goldnurse.initpage.GuideActivity;
import com.calrenor.nurse.goldnurse.initpage.LoginActivity;
import com.calrenor.nurse.goldnurse.initpage.StartRoutingTest;
import com.calrenor.nurse.goldnurse.initpage.WelComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start here: Android's part of launching the app (Robolectric is the host), against the backend
 * stand-in started in-process. It opens the launcher screen, follows the screens a new user goes through
 * (welcome, the guide, login), logs in as the seeded nurse and opens the main screen's four tabs, prints
 * each screen's name and leaves a screenshot of it in target/start/. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        show(welcome, 1);
        // leaveWelcome returns the intent the welcome screen starts on leaving, and the guide is
        // built from it, so the guide gets the same extras the app would give it.
        Intent next = StartRoutingTest.leaveWelcome(welcome);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        show(guide, 2);
        next = StartRoutingTest.leaveGuide(guide);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        show(login, 3);

        // The first three screens need no server, so it is started only now, before the login
        // click, because start sets the server property that the login request uses.
        BackendServer server = Backend.start();
        login.findViewById(R.id.tv_password_login).performClick();
        ((EditText) login.findViewById(R.id.edt_user_phone)).setText(Backend.PHONE);
        ((EditText) login.findViewById(R.id.edt_user_password)).setText(Backend.PASSWORD);
        ((CheckBox) login.findViewById(R.id.cb_user_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so getNextStartedActivity below still gets it and
                // builds the main screen from it.
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        // Tabs are clicked in this order and saved as steps 4 to 7; for example the personal tab,
        // at i = 3, is saved as 7-MainActivity.png, so the four shots of one activity don't
        // overwrite each other.
        int[] tabs = {R.id.ll_tab_home, R.id.ll_tab_order, R.id.ll_tab_knowledge, R.id.ll_tab_personal};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // This wait has no real condition: waitUntil idles the looper once, then the callable
            // sleeps 300 ms and returns true, so each tab gets one idle and a short pause for its
            // loads before the shot.
            Backend.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() throws InterruptedException {
                    Thread.sleep(300);
                    return true;
                }
            });
            show(main, 4 + i);
        }
        // The server is stopped only after all seven screens are saved.
        server.stop();
    }

    private static void show(Activity screen, int step) {
        shadowOf(Looper.getMainLooper()).idle();
        // The idle above runs pending layout, so the decor view has its size here, and that size
        // sets the bitmap's.
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // GraphicsMode NATIVE on the class makes this draw produce real pixels rather than an
        // empty bitmap.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // mkdirs returns false when the folder already exists; the result is not checked, and a
        // folder that can't be made shows up as the stream's exception.
        dir.mkdirs();
        File png = new File(dir, step + "-" + screen.getClass().getSimpleName() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(png);
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (java.io.IOException e) {
            // Wrapped as unchecked so that a failed write fails the test.
            throw new RuntimeException(e);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + png.getPath() + ")");
    }
}
