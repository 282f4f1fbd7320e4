/*
 * Checks the level screen against a local backend that is started and logged into before the test.
 * It covers the level label, experience progress, badge visibility, the monthly experience log and
 * the link to the rules page. Every read waits first for the backend answer to show on screen.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.mylevel;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;

import static com.calrenor.nurse.goldnurse.personalpage.activity.wallet.WalletJobsTest.tap;
import static com.calrenor.nurse.goldnurse.Backend.text;
import static com.calrenor.nurse.goldnurse.personalpage.activity.wallet.WalletJobsTest.texts;
import static com.calrenor.nurse.goldnurse.personalpage.activity.wallet.WalletJobsTest.waitForRows;
import static com.calrenor.nurse.goldnurse.Backend.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LevelJobsTest {

    private BackendServer server;

    @Before
    public void startBackend() {
        server = Backend.start();
        Backend.logIn();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void levelExperienceAndItsLog() {
        // The screen takes its head picture and its name from these extras.
        Intent intent = new Intent().putExtra("personal_head_pic", "").putExtra("personal_name", "张丽");
        MyExperienceActivity level = Robolectric.buildActivity(MyExperienceActivity.class, intent).setup().get();
        // Waiting on the level label ensures the backend answer has arrived. The progress text and
        // the badges are then read without waiting.
        waitForText(level, R.id.tv_level_start, "Lv3");
        assertEquals("30/100", text(level, R.id.tv_level_num));
        // At this level the yin1 badge shows and the tong1 badge is gone.
        assertEquals(View.VISIBLE, level.findViewById(R.id.img_yin1).getVisibility());
        assertEquals(View.GONE, level.findViewById(R.id.img_tong1).getVisibility());
        RecyclerView months = level.findViewById(R.id.rlv_personal_level);
        // Four rows. Row 1, not row 0, holds the month's total of 80 EXP. The entries include an
        // activity reward, a doubled (2倍) entry and a 20 EXP deduction.
        waitForRows(months, 4);
        List<String> rows = texts(months);
        assertEquals("累计获得：80 EXP", rows.get(1));
        assertTrue(rows.contains("[活动奖励]"));
        assertTrue(rows.contains("2倍"));
        assertTrue(rows.contains(" -20EXP"));

        // The rule button opens a web page whose url extra must end in the experience page path.
        tap(level, R.id.btn_level_rule);
        assertTrue(shadowOf(level).getNextStartedActivity().getStringExtra("url")
                .endsWith("appquacer/angelCurrency/experience.html"));
    }
}
