/*
 * Covers the me tab of MainActivity, the personal data screen with its picture flow, the system
 * messages list and the weekly schedule of bookable hours, each test against its own backend.
 * meTab starts MainActivity with the intent that Backend.logIn returns and then taps the personal
 * tab. started and opened clear pending starts, click a view and read which activity it started,
 * so a null result means nothing was started. LOADED is polled to wait for loading dialogs to
 * close. The schedule helpers build grid cells from the adapter and read the saved hours of a day
 * back from the store.
 */
package com.calrenor.nurse.goldnurse.personalpage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.MainActivity;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.UpdateJobsTest;
import com.calrenor.nurse.goldnurse.initpage.WebViewActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.PersonalDataActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.PersonalMessageActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.Scheduling.WorkforceManagementActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.address.AddressManagementActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.region.RegionManageActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static com.calrenor.nurse.goldnurse.Backend.text;
import static com.calrenor.nurse.goldnurse.Backend.waitForText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab, personal data and picture, system messages and bookable hours (issue jobs 1–4). */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    /**
     * Started before each test; no login happens here, because the tests log in with different
     * accounts.
     */
    private BackendServer server;

    @Before
    public void startBackend() {
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Checks the view's own visibility only, not whether its parents are shown.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Intent started(Activity screen, int row) {
        // Pending starts are cleared first, so the intent returned is the one caused by this
        // click, or null if it caused none.
        shadowOf(app()).clearNextStartedActivities();
        screen.findViewById(row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String opened(Activity screen, int row) {
        Intent next = started(screen, row);
        return next == null ? null : next.getComponent().getClassName();
    }

    private static MainActivity meTab(String phone, String password) {
        // Backend.logIn returns the intent that MainActivity is started with; the personal tab is
        // then tapped so its data loads.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Backend.logIn(phone, password)).setup().get();
        main.findViewById(R.id.ll_tab_personal).performClick();
        return main;
    }

    @Test
    public void meTabShowsTheCertifiedNurseAndOpensItsRows() {
        MainActivity main = meTab(Backend.PHONE, Backend.PASSWORD);
        // Waits for the rating text, which arrives with the nurse's data, before the other fields
        // are read.
        waitForText(main, R.id.tv_haoping, "98%");
        assertEquals("张丽", text(main, R.id.tv_personal_user_name));
        assertEquals("上海市第一人民医院", text(main, R.id.tv_personal_hospital));
        // The order count shown equals the number of orders stored for nurse 1.
        assertEquals(String.valueOf(server.store.where("orders", "nurseId", "1").size()), text(main, R.id.tv_qiangyue));
        // level and balance from the wallet's ledgers: 330 EXP is level 3, one silver
        assertEquals("Lv3", text(main, R.id.tv_level_start));
        // The 330 EXP noted above shows as 30 of 100 within level 3.
        assertEquals("30/100", text(main, R.id.tv_level_num));
        // Exactly one of the three medal icons, the silver one, is shown.
        assertTrue(!shown(main, R.id.img_jin1) && shown(main, R.id.img_yin1) && !shown(main, R.id.img_tong1));

        assertEquals(WorkforceManagementActivity.class.getName(), opened(main, R.id.line_paiban));
        assertEquals(RegionManageActivity.class.getName(), opened(main, R.id.line_quyu));
        assertEquals(AddressManagementActivity.class.getName(), opened(main, R.id.rl_personal_address));
        assertEquals(PersonalDataActivity.class.getName(), opened(main, R.id.img_personal_head_pic));
        Intent certification = started(main, R.id.line_zizhi);
        assertEquals(WebViewActivity.class.getName(), certification.getComponent().getClassName());
        // The certification row opens a web page whose url ends with the nurse's id and phone.
        assertTrue(certification.getStringExtra("url").endsWith("select_identity.html?id=1&phone=" + Backend.PHONE));

        // With the call permission already granted, confirming the dialog dials straight away.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.rl_personal_kefu).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定拨打400-0000-000", shadowOf(call).getMessage().toString());
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the posted work, so the dial intent has been started before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-0000-000", dial.getDataString());
    }

    /** No loading dialog is showing. */
    private static final Callable<Boolean> LOADED = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        }
    };

    @Test
    public void meTabStopsLoadingWithoutALevelOrAnAnswer() {
        // a nurse with no experience log yet gets no level
        for (JsonObject log : server.store.where("expLogs", "nurseId", "1")) {
            server.store.remove("expLogs", log);
        }
        MainActivity main = meTab(Backend.PHONE, Backend.PASSWORD);
        waitForText(main, R.id.tv_haoping, "98%");
        // Without a level the tab must still close its loading dialog, once the rating is on
        // screen.
        Backend.waitUntil(LOADED);

        // an account the server no longer knows gets no result
        main = Robolectric.buildActivity(MainActivity.class, Backend.logIn()).setup().get();
        // The main screen's own start-up work is let finish first, so only the personal tab's
        // request meets the removed nurse.
        UpdateJobsTest.settle();
        server.store.remove("nurses", server.store.find("nurses", "id", "1"));
        main.findViewById(R.id.ll_tab_personal).performClick();
        Backend.waitUntil(LOADED);
    }

    @Test
    public void aCallPermissionGrantedWhenAskedPlacesTheCallWithNoSettingsDialog() {
        // Here the call permission is not granted in advance, so confirming the dial makes the
        // main screen ask for it.
        Backend.allowMainScreensAsk();
        MainActivity main = meTab(Backend.PHONE, Backend.PASSWORD);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_personal_kefu).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.answerAsked(main, PackageManager.PERMISSION_GRANTED);
        // The latest alert is still the confirm dialog, so granting the permission opened no
        // settings dialog.
        assertEquals(confirm, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("tel:400-0000-000", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void meTabOfAnUncertifiedNurseAsksForCertification() {
        MainActivity main = meTab("13800000006", "gold623");
        // An uncertified nurse gets a prompt on the hospital line and a greeting in place of a
        // name.
        waitForText(main, R.id.tv_personal_hospital, "点击认证护士");
        assertEquals("感谢您选择金牌护士！", text(main, R.id.tv_personal_user_name));
        assertTrue(shown(main, R.id.img_haoping) && !shown(main, R.id.tv_haoping));

        // The schedule row starts nothing and instead shows a dialog asking for certification.
        assertNull(opened(main, R.id.line_paiban));
        assertEquals("您还未认证，需要认证才可以使用本功能",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The address row still opens, and the hospital line leads to the web page.
        assertEquals(AddressManagementActivity.class.getName(), opened(main, R.id.rl_personal_address));
        assertEquals(WebViewActivity.class.getName(), opened(main, R.id.tv_personal_hospital));
    }

    private static void choose(int position) {
        // The latest dialog's content holds the options list as its first child; the item view is
        // built from the adapter rather than read as a child.
        ListView items = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    @Test
    public void personalDataShowsTheNurseAndAPickedPictureIsUploadedAndSaved() throws IOException {
        Backend.logIn();
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class,
                new Intent(app(), PersonalDataActivity.class).putExtra("levelNum", 14)).setup().get();
        waitForText(data, R.id.tv_name, "张丽");
        assertEquals("女", text(data, R.id.tv_sex));
        assertEquals("上海市第一人民医院", text(data, R.id.tv_hospital));
        assertEquals("心内科", text(data, R.id.tv_ks));
        assertEquals("1", text(data, R.id.tv_Id));
        assertEquals(Backend.PHONE, text(data, R.id.tv_tell));

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 拍照: the camera writes the file that is then cropped to 150 (cancelled here)
        data.findViewById(R.id.img_headpicture).performClick();
        choose(0);
        Intent camera = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An OK camera result with no data leads on to the crop request with outputX 150;
        // cancelling the crop ends that path with nothing uploaded.
        shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(150, crop.getIntExtra("outputX", 0));
        shadowOf(data).receiveResult(crop, Activity.RESULT_CANCELED, null);

        // 从相册中选择: pick, crop to 300, upload to UpYun, save the picture's address
        data.findViewById(R.id.img_headpicture).performClick();
        choose(1);
        Intent pick = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The gallery path crops to 300 instead; the crop's output Uri is where the picture file
        // is expected.
        crop = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(300, crop.getIntExtra("outputX", 0));
        // A few fixed bytes are written to the crop output file so the test can compare the upload
        // with them.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        FileOutputStream out = new FileOutputStream(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        out.write(picture);
        out.close();
        // An OK crop result starts the upload, then saves the picture's address to the nurse.
        shadowOf(data).receiveResult(crop, Activity.RESULT_OK, new Intent());

        assertEquals("修改成功", Backend.waitForToast());
        String saved = server.store.find("nurses", "id", "1").get("headPicture").getAsString();
        // The saved address must be a numbered .jpg under the jinpai folder of the picture host.
        assertTrue(saved, saved.matches("https://images\\.example/jinpai/\\d+\\.jpg"));
        // server.files holds uploaded content under the path after the host part, so this proves
        // the exact bytes were uploaded.
        assertArrayEquals(picture, server.files.file(saved.substring("https://images.example/".length())));
    }

    /**
     * Lays the list out at a fixed 480 by 2000 size so its rows exist as children and can be read.
     */
    private static RecyclerView laidOut(Activity screen, int id) {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void systemMessagesListNewestFirstAndReadingOneMarksItRead() {
        Backend.logIn();
        final PersonalMessageActivity messages = Robolectric.buildActivity(PersonalMessageActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) messages.findViewById(R.id.rlv_message);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four messages are stored for nurse 1; the wait ends once all are bound.
                return list.getAdapter().getItemCount() == 4;
            }
        });
        View first = laidOut(messages, R.id.rlv_message).getChildAt(0);
        // The first row is the newest message, an order notice, and its unread dot shows.
        assertTrue(((TextView) first.findViewById(R.id.tv_message_info)).getText().toString().startsWith("订单通知"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_orange_circle).getVisibility());

        // Tapping a row shows a popup with the message title and content joined together.
        first.performClick();
        assertEquals("订单通知您有一个新的上门订单待确认", ((TextView) shadowOf(app())
                .getLatestPopupWindow().getContentView().findViewById(R.id.tv_message_content)).getText().toString());
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reading marks the stored message with state 0, and the reloaded first row loses
                // its unread dot.
                return server.store.find("pushLogs", "id", "1").get("state").getAsInt() == 0
                        && laidOut(messages, R.id.rlv_message).getChildAt(0)
                        .findViewById(R.id.tv_orange_circle).getVisibility() != View.VISIBLE;
            }
        });

        // the messages are gone when the list is read again after a reading: no row is left
        for (JsonObject message : server.store.where("pushLogs", "userId", "1")) {
            server.store.remove("pushLogs", message);
        }
        // Tapping again reloads the list, which now finds no messages and drops every row.
        list.getChildAt(0).performClick();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 0;
            }
        });
    }

    private static String cell(GridView hours, int position) {
        // A cell view is built fresh from the adapter, so its text reflects the adapter's state
        // even if the grid was never laid out.
        return ((TextView) hours.getAdapter().getView(position, null, hours).findViewById(R.id.isadd)).getText().toString();
    }

    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Finds the stored schedule of today plus dayOffset days, formatted as yyyy-MM-dd, and reads
     * fields h8 to h21 into 14 slots at index h - 8; for example h13 lands at index 5. Throws an
     * AssertionError when no record for that date exists.
     */
    private int[] savedHours(int dayOffset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, dayOffset);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        for (JsonObject record : server.store.where("workTimes", "userid", "1")) {
            if (record.get("date").getAsString().equals(date)) {
                int[] hours = new int[14];
                for (int h = 8; h <= 21; h++) {
                    hours[h - 8] = record.get("h" + h).getAsInt();
                }
                return hours;
            }
        }
        throw new AssertionError("no schedule for " + date);
    }

    @Test
    public void bookableHoursAreTakenOrRefusedAndSaved() {
        Backend.logIn();
        // The day grid and hour grid are read separately; the wait covers both the 14 hour cells
        // and the work address.
        final WorkforceManagementActivity work = Robolectric.buildActivity(WorkforceManagementActivity.class).setup().get();
        GridView days = (GridView) work.findViewById(R.id.grid);
        final GridView hours = (GridView) work.findViewById(R.id.gridview);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hours.getAdapter() != null && hours.getAdapter().getCount() == 14
                        && !text(work, R.id.tv_work_address).isEmpty();
            }
        });
        SimpleDateFormat calendar = new SimpleDateFormat("MM-dd", Locale.CHINA);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_MONTH, 6);
        // The header runs from today to six days later, in MM-dd form.
        assertEquals(calendar.format(Calendar.getInstance().getTime()) + "—" + calendar.format(last.getTime()) + "排班表",
                text(work, R.id.tv_word_start_time));
        assertEquals(7, days.getAdapter().getCount());
        assertEquals("上海市上海市浦东新区张江路88号3号楼", text(work, R.id.tv_work_address));

        // one by one: a taken hour is refused, a refused one taken, a booked one stays booked
        tap(hours, 0);
        tap(hours, 4);
        tap(hours, 2);
        // Tapping each cell once takes a refused hour, refuses a taken one and leaves a booked one
        // as it was.
        assertEquals("不接单", cell(hours, 0));
        assertEquals("接单", cell(hours, 4));
        assertEquals("已约", cell(hours, 2));
        work.findViewById(R.id.btn_complete).performClick();
        assertEquals("保存成功!", Backend.waitForToast());
        // Saved codes are 0 for a taken hour, 1 for a refused one and 2 for a booked one; index 0
        // (8:00) became 1, index 4 became 0 and index 2 stayed 2.
        assertArrayEquals(new int[]{1, 0, 2, 0, 0, 1, 0, 0, 0, 0, 1, 1, 1, 1}, savedHours(0));

        // all of a day: take every hour of the second day; its booked hours stay booked
        tap(days, 1);
        // line_jiedan takes every hour of the chosen day.
        work.findViewById(R.id.line_jiedan).performClick();
        assertEquals("接单", cell(hours, 0));
        work.findViewById(R.id.btn_complete).performClick();
        assertEquals("保存成功!", Backend.waitForToast());
        // The two booked hours of the second day, at 14:00 and 15:00, stay at 2 and the rest are
        // taken.
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 0, 2, 2, 0, 0, 0, 0, 0, 0}, savedHours(1));

        // refuse all of the third day
        tap(days, 2);
        // line_bujiedan refuses the whole third day; every one of its 14 hours is saved as 1.
        work.findViewById(R.id.line_bujiedan).performClick();
        work.findViewById(R.id.btn_complete).performClick();
        assertEquals("保存成功!", Backend.waitForToast());
        int[] refused = new int[14];
        Arrays.fill(refused, 1);
        assertArrayEquals(refused, savedHours(2));
    }

    @Test
    public void scheduleWithoutAnAddressOffersToAddOne() {
        Backend.logIn();
        // With every address of nurse 1 removed, the schedule must show its no-address line.
        for (JsonObject address : server.store.where("addresses", "nurseId", "1")) {
            server.store.remove("addresses", address);
        }
        final WorkforceManagementActivity work = Robolectric.buildActivity(WorkforceManagementActivity.class).setup().get();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(work, R.id.line_no_address);
            }
        });
        assertTrue(!shown(work, R.id.line_address));
        // That line opens the address management screen.
        assertEquals(AddressManagementActivity.class.getName(), opened(work, R.id.line_no_address));
    }

    @Test
    public void scheduleShowsTheDefaultAddressWhereverItIsListed() {
        Backend.logIn();
        // The default flag moves to address 2, which is listed after address 1.
        server.store.find("addresses", "id", "1").addProperty("defaultAddress", 0);
        server.store.find("addresses", "id", "2").addProperty("defaultAddress", 1);
        // A copy of address 1 without an id is added; it carries defaultAddress 0, so the shown
        // address must still be address 2.
        JsonObject third = server.store.find("addresses", "id", "1").deepCopy();
        third.remove("id");
        server.store.add("addresses", third);
        WorkforceManagementActivity work = Robolectric.buildActivity(WorkforceManagementActivity.class).setup().get();
        waitForText(work, R.id.tv_work_address, "上海市上海市徐汇区漕溪北路200号");
    }

    @Test
    public void scheduleRefusedForAnOldPasswordClosesItsDialogAndTakesNoAllDayTap() {
        Backend.logIn();
        // The changed password makes the server refuse the schedule request.
        server.store.find("nurses", "id", "1").addProperty("password", "changed");
        WorkforceManagementActivity work = Robolectric.buildActivity(WorkforceManagementActivity.class).setup().get();
        Backend.waitClosed(ShadowDialog.getLatestDialog());
        // Once the dialog has closed, the all-day buttons change nothing, and the hour grid stays
        // empty.
        work.findViewById(R.id.line_jiedan).performClick();
        work.findViewById(R.id.line_bujiedan).performClick();
        assertEquals(0, ((GridView) work.findViewById(R.id.gridview)).getCount());
    }
}
