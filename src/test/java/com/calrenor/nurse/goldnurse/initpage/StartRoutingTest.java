/*
 * Checks where the launcher screen sends the user: on a first run through the guide pages to
 * login, and once isFirstRun is stored as false, straight to login. leaveWelcome and leaveGuide
 * are public and static, so other tests can walk the same start path. The login screen is then
 * built from the guide's intent to show that the route ends on a working login form.
 */
package com.calrenor.nurse.goldnurse.initpage;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.calrenor.nurse.goldnurse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    /** Lets the launcher screen's fade end and returns the screen it opens next. */
    public static Intent leaveWelcome(WelComeActivity welcome) {
        // Three seconds of main-looper time are run so the screen's delayed step fires; the intent
        // is then read off the shadow, or null if nothing started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(welcome).getNextStartedActivity();
    }

    /** Taps the third page's dot, then the entry that it shows, and returns the screen it opens. */
    public static Intent leaveGuide(GuideActivity guide) {
        LinearLayout dots = guide.findViewById(R.id.llayout);
        View entry = guide.findViewById(R.id.rl);
        // Asserting the entry is hidden first shows that the dot click is what reveals it.
        assertEquals(View.GONE, entry.getVisibility());
        // Child index 2 is the third dot; the idle lets the page change and its listener run
        // before the visibility is checked.
        dots.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        return shadowOf(guide).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesThroughTheGuideToLogin() {
        Intent guideIntent = leaveWelcome(Robolectric.buildActivity(WelComeActivity.class).setup().get());
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        Intent loginIntent = leaveGuide(guide);
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        assertNotNull(login.findViewById(R.id.edt_user_phone));
    }

    @Test
    public void laterRunOfLoggedOutUserGoesStraightToLogin() {
        // commit writes synchronously, so the flag is in place before WelComeActivity reads it
        // during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("newgoldnurse", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstRun", false).commit();
        Intent next = leaveWelcome(Robolectric.buildActivity(WelComeActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
