package com.calrenor.nurse.goldnurse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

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

import static org.robolectric.Shadows.shadowOf;

/**
 * The start here: Android's part of launching the app (Robolectric is the host). It opens the launcher
 * screen, follows the screens a new user goes through (welcome, the guide, login), prints each screen's
 * name and leaves a screenshot of it in target/start/. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        show(welcome, 1);
        Intent next = StartRoutingTest.leaveWelcome(welcome);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        show(guide, 2);
        next = StartRoutingTest.leaveGuide(guide);
        show(Robolectric.buildActivity(LoginActivity.class, next).setup().get(), 3);
    }

    private static void show(Activity screen, int step) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, step + "-" + screen.getClass().getSimpleName() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + png.getPath() + ")");
    }
}
