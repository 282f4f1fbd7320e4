/*
 * Robolectric tests that drive the nurse app's order screens (Orders tab, order detail,
 * end-of-visit time picker, history, photo preview and consent signing) against a local backend
 * that each test starts fresh. Tests shape the backend's state by editing records in server.store
 * directly, then act through views and check the views, started intents, dialogs, toasts and the
 * same records. Backend replies arrive asynchronously, so every check on loaded data goes through
 * waitFor-based helpers rather than asserting at once. Started activities come from the
 * application's shadow queue, which the setup helpers empty so that next() returns only what a
 * later tap starts.
 */
package com.calrenor.nurse.goldnurse.orderpage;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.MainActivity;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.initpage.WebViewActivity;
import com.calrenor.nurse.goldnurse.orderpage.activity.AgreeBookActivity;
import com.calrenor.nurse.goldnurse.orderpage.activity.EndServiceTimeActivity;
import com.calrenor.nurse.goldnurse.orderpage.activity.HistoryOrderActivity;
import com.calrenor.nurse.goldnurse.orderpage.activity.HistoryOrderInfoActivity;
import com.calrenor.nurse.goldnurse.orderpage.activity.MultipleOrdersActivity;
import com.calrenor.nurse.goldnurse.orderpage.activity.OrderInfoActivity;
import com.calrenor.nurse.goldnurse.orderpage.activity.OrderMapActivity;
import com.calrenor.nurse.goldnurse.orderpage.activity.PhotoPreviewActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.wallet.WalletJobsTest;
import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Expected consent-page address: one test expects it with the order's query appended as the
     * WebView url, another expects it unchanged as the AgreeBookActivity extra.
     */
    private static final String NOTICE = "https://wap.careapp.example/appquacer/knownotice/notice.html";
    /**
     * Reassigned before every test; tests read its store and files to set up and verify backend
     * state.
     */
    private BackendServer server;

    @Before
    public void startBackend() {
        // A new server per test means store edits made by one test never reach the next.
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        // Runs even for tests that already stopped the server part-way through.
        server.stop();
    }

    /**
     * Polls the condition through Backend; the time limit and what happens when it runs out are
     * Backend's.
     */
    private static void waitFor(Callable<Boolean> condition) {
        Backend.waitUntil(condition);
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the id is
     * absent under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Peeks first so the wait does not consume the intent, then pops it; successive calls
     * therefore return started activities in the order they were started.
     */
    private static Intent next() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Setup screens start activities of their own; dropping them keeps next() aligned with the tap
     * under test.
     */
    private static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        // Compares the explicit component's class name, so it is only used on intents built for a
        // screen class, never on the implicit call intents.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The confirm dialog of the order screens: checks its question and taps "确定". */
    private static void confirm(String question) {
        // Takes whichever dialog showed last, so it must be called right after the tap that opens
        // the confirm dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, text(dialog.getWindow().getDecorView(), R.id.tv_title));
        dialog.findViewById(R.id.btn_sure).performClick();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private JsonObject order(String id) {
        // Returns the live record, so addProperty or remove on it changes what the backend serves
        // on its next request.
        return server.store.find("orders", "id", id);
    }

    private JsonObject visit(String orderId, int index) {
        // Index 0 is the order's first visit in orderServiceList.
        return order(orderId).getAsJsonArray("orderServiceList").get(index).getAsJsonObject();
    }

    private void waitForSchedule(final JsonObject record, final int schedule) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Takes the store's monitor so the read is not interleaved with any backend write
                // that holds the same lock.
                synchronized (server.store) {
                    return record.get("schedule").getAsInt() == schedule;
                }
            }
        });
    }

    private static void waitForText(final View view, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) view).getText().toString().equals(text);
            }
        });
    }

    /** The order detail as the Orders list opens it (the nurse logged in before). */
    private static OrderInfoActivity detail(String orderId) {
        // Opens the detail the way the list does, with only the orderId extra; the login must
        // already have happened.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class);
        intent.putExtra("orderId", orderId);
        final OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The order number is empty until the backend's answer is shown, so a non-empty
                // number marks the load as done.
                return text(info.getWindow().getDecorView(), R.id.tv_my_order_num).length() > 0;
            }
        });
        // Clears anything the detail started while loading.
        clearStarted();
        return info;
    }

    /** The Orders tab of the main screen, once its list is in. */
    private static ListView ordersTab(Intent login, final int rows) {
        // The login intent from Backend.logIn() is what MainActivity is built with.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        main.findViewById(R.id.ll_tab_order).performClick();
        // Runs the work the tab switch posted to the main looper before the list is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final ListView list = (ListView) main.findViewById(R.id.lv_my_order);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for an exact count fails the wait both when rows are missing and when
                // extra rows appear.
                return list.getCount() == rows;
            }
        });
        clearStarted();
        return list;
    }

    /** Drags the refresh layout from one height to another and lets go. */
    private static void drag(View layout, float fromY, float toY) {
        // DOWN, MOVE and UP at x=100, 50 ms apart, all with the same down time so the layout sees
        // one gesture; going from 1500 to 0 is an upward pull, the load-more gesture here.
        long now = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Depth-first, the root before its children and children in index order, so the first matching
     * TextView wins; null when no TextView has exactly this text.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void ordersTabListsTheNursesOrdersToCallMapAndOpen() {
        // Lets the main screen's own permission requests go through so the answers below reach it.
        Backend.allowMainScreensAsk();
        ListView list = ordersTab(Backend.logIn(), 4);
        // A null convertView makes the adapter inflate a fresh row for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("导尿管护理3次", text(row, R.id.tv_order_title));
        assertEquals("服务中", text(row, R.id.tv_order_status));
        assertEquals("江宁路495号12楼", text(row, R.id.tv_order_user_address));
        View waiting = list.getAdapter().getView(1, null, list);
        assertEquals("待服务", text(waiting, R.id.tv_order_status));
        assertEquals("马上出门", text(waiting, R.id.home_order_robbing));

        row.findViewById(R.id.img_order_phone).performClick();
        // The positive button confirms the call; without the call permission the app then asks for
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Granting through the asked request still ends in a dial intent carrying the number.
        Backend.answerAsked((MainActivity) list.getContext(), PackageManager.PERMISSION_GRANTED);
        assertEquals("tel:13911110001", next().getDataString());
        // With the permission held before the tap, confirming places an ACTION_CALL straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.img_order_phone).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13911110001", call.getDataString());

        row.findViewById(R.id.img_order_map).performClick();
        Intent map = next();
        assertStarted(OrderMapActivity.class, map);
        assertEquals("上海市静安区", map.getStringExtra("Address"));
        assertEquals("江宁路495号12楼", map.getStringExtra("DetailAddress"));

        // A tap on the row opens the detail of that row's order by id.
        list.performItemClick(row, 0, 0);
        Intent info = next();
        assertStarted(OrderInfoActivity.class, info);
        assertEquals("113", info.getStringExtra("orderId"));
    }

    @Test
    public void aRowWithoutVisitsOrAddressKeepsNothingOfTheRowItReuses() {
        // Order 112 gets an empty visit list and no orderOther, so the adapter has no visit or
        // address to show.
        order("112").add("orderServiceList", new JsonArray());
        order("112").remove("orderOther");
        ListView list = ordersTab(Backend.logIn(), 4);
        // Row 3 is built in the view first filled for row 1, so any field the adapter leaves unset
        // for row 3 would still show row 1's values.
        View row = list.getAdapter().getView(3, list.getAdapter().getView(1, null, list), list);
        assertEquals("", text(row, R.id.tv_order_user_name));
        assertEquals("", text(row, R.id.tv_order_user_address));
        assertEquals(View.GONE, row.findViewById(R.id.tv_order_remarks).getVisibility());
        assertEquals("", text(row, R.id.tv_order_status));
        row.findViewById(R.id.img_order_phone).performClick();
        // The prompt stops at its lead-in text because there is no number to append.
        assertEquals("您确定拨打", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        row.findViewById(R.id.img_order_map).performClick();
        // The map still opens even without an address.
        assertStarted(OrderMapActivity.class, next());
    }

    @Test
    public void aRefusedCallIsAnsweredByTheTabThatAsked() {
        ListView list = ordersTab(Backend.logIn(), 4);
        MainActivity main = (MainActivity) list.getContext();
        // The first refusal comes from the Orders tab's call button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_order_phone).performClick();
        refuseCall(main);
        // Switching tabs and calling from rl_personal_kefu checks that the second refusal reaches
        // the personal tab rather than the Orders tab.
        main.findViewById(R.id.ll_tab_personal).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_personal_kefu).performClick();
        refuseCall(main);
    }

    /** Confirms the call, refuses Android's call permission and checks the tab's own answer. */
    private static void refuseCall(MainActivity main) {
        // Confirming the call first is what triggers the permission request being refused.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.answerAsked(main, PackageManager.PERMISSION_DENIED);
        // The titled dialog is the answer a tab gives to a refused call permission.
        assertEquals("需要到电话权限!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void anOrderThatLeavesTheListLeavesNoRowBehind() {
        // Order 605 is moved to schedule 4 before login, so only one of this second nurse's orders
        // is listed.
        order("605").addProperty("schedule", 4);
        ListView list = ordersTab(Backend.logIn("13800000002", "gold223"), 1);
        // Changing order 120 after the list loaded, then posting "updateOrder", makes the tab
        // reload; the count must drop to 0 with no stale row left.
        order("120").addProperty("schedule", 4);
        EventBus.getDefault().post("updateOrder");
        final ListView shown = list;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.getCount() == 0;
            }
        });
    }

    @Test
    public void serveAnOrderFromSettingOutToTheEnd() {
        Backend.logIn();
        OrderInfoActivity info = detail("110");
        View button = info.findViewById(R.id.btn_my_order_complete);
        assertEquals("马上出门", text(info.getWindow().getDecorView(), R.id.btn_my_order_complete));
        // Each tap moves the order one step, and the button text shows the next step only after
        // the backend answer is in.
        button.performClick();
        confirm("确认马上出门？");
        waitForText(button, "开始服务");
        // Setting out records a setoutTime object on the first visit.
        assertTrue(visit("110", 0).get("setoutTime").isJsonObject());

        // no consent form for this order: the start is only confirmed
        button.performClick();
        confirm("确认开始服务？");
        waitForText(button, "结束服务");
        // Starting the service moves the order to schedule 3.
        assertEquals(3, order("110").get("schedule").getAsInt());

        // neither health archive nor nursing report written: the nurse is told, and may end anyway
        button.performClick();
        assertEquals("健康档案和护理报告还未填写!", text(popup().getContentView(), R.id.tv_content1));
        // tv_cancle passes on writing the missing records; the end confirm still follows.
        popup().getContentView().findViewById(R.id.tv_cancle).performClick();
        confirm("确认结束服务？");
        waitForText(button, "已完成");
        // Ending sets the order to schedule 4 while the visit itself is left at 3.
        assertEquals(4, order("110").get("schedule").getAsInt());
        assertEquals(3, visit("110", 0).get("schedule").getAsInt());
    }

    @Test
    public void startWaitsForTheConsentForm() {
        Backend.logIn();
        OrderInfoActivity info = detail("111");
        // Order 111 needs a consent form, so the tap opens the form page instead of starting.
        info.findViewById(R.id.btn_my_order_complete).performClick();
        Intent consent = next();
        assertStarted(WebViewActivity.class, consent);
        // The page url carries the nurse's id, phone and password along with the order id.
        assertEquals(NOTICE + "?id=1&phone=13800000001&orderId=111&password=gold123&title=1",
                consent.getStringExtra("url"));
        // The visit stays at schedule 0 until the form is signed.
        assertEquals(0, visit("111", 0).get("schedule").getAsInt());

        // the signed consent page asks the order screen to start
        EventBus.getDefault().post("gotoStartService");
        // Only this event moves the visit to schedule 1; the button then skips straight to ending.
        waitForSchedule(visit("111", 0), 1);
        waitForText(info.findViewById(R.id.btn_my_order_complete), "结束服务");
    }

    @Test
    public void endShowsWhatIsStillToWriteThenEnds() {
        Backend.logIn();
        final OrderInfoActivity info = detail("112");
        View button = info.findViewById(R.id.btn_my_order_complete);
        button.performClick();
        assertEquals("健康档案和护理报告还未填写!", text(popup().getContentView(), R.id.tv_content1));
        // btn_sure goes to the first missing record's page, here the health archive list.
        popup().getContentView().findViewById(R.id.btn_sure).performClick();
        assertTrue(next().getStringExtra("url").contains("appquacer/archives/archiveslist.html?id=112&serviceid=11201"));

        // the archive is written on its page; back on the order screen only the report is missing
        order("112").getAsJsonObject("otherMap").addProperty("healthyArchivesId", "H112");
        EventBus.getDefault().post("endServiceTime");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.findViewById(R.id.tv_circle_jiankangdangan).getVisibility() == View.GONE;
            }
        });
        button.performClick();
        assertEquals("护理报告还未填写!", text(popup().getContentView(), R.id.tv_content1));
        popup().getContentView().findViewById(R.id.btn_sure).performClick();
        // With the archive written, the popup and its button now point at the report page.
        assertTrue(next().getStringExtra("url").contains("appquacer/report/archiveslist.html?id=112&serviceid=11201"));

        order("112").getAsJsonObject("otherMap").addProperty("nursingReportId", "R112");
        EventBus.getDefault().post("endServiceTime");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.findViewById(R.id.tv_circle_hulibaogao).getVisibility() == View.GONE;
            }
        });
        button.performClick();
        confirm("确认结束服务？");
        // With both records written, no popup shows and the confirm ends the order.
        waitForSchedule(order("112"), 4);
        // the screen's reload is in before the backend stops
        waitForText(button, "已完成");
    }

    @Test
    public void endOneVisitChooseTheNextAndSeeTheDoneVisits() {
        Backend.logIn();
        // Order 113 has three visits, the second of which is in service.
        OrderInfoActivity info = detail("113");
        View screen = info.getWindow().getDecorView();
        assertEquals("导尿管护理3次", text(screen, R.id.tv_my_order_title));
        assertEquals("已经服务1次", text(screen, R.id.tv_my_right_order_num));
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_phone_and_map).getVisibility());
        info.findViewById(R.id.btn_my_order_complete).performClick();
        Intent intent = next();
        assertStarted(EndServiceTimeActivity.class, intent);
        // The end screen is given the id of the visit being ended, here the second one.
        assertEquals("11302", intent.getStringExtra("osId"));

        final EndServiceTimeActivity end = Robolectric.buildActivity(EndServiceTimeActivity.class, intent).setup().get();
        View complete = end.findViewById(R.id.btn_end_time_complete);
        complete.performClick();
        // Tapping complete with no time chosen is refused with a toast.
        assertEquals("请选择详细服务时间", ShadowToast.getTextOfLatestToast());
        // Lets the time list lay out its rows so withText can find the "10:00" entry.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        withText(end.findViewById(R.id.rv_end_service_time), "10:00").performClick();
        Calendar day = Calendar.getInstance();
        // Yesterday at the chosen time is before now, so the end is refused.
        day.add(Calendar.DAY_OF_MONTH, -1);
        CalendarView calendar = (CalendarView) end.findViewById(R.id.calendarView);
        calendar.setDate(day.getTimeInMillis());
        complete.performClick();
        assertEquals("结束时间不能为过去时间", ShadowToast.getTextOfLatestToast());

        // Adding 2 to yesterday gives tomorrow, which is accepted and confirmed.
        day.add(Calendar.DAY_OF_MONTH, 2);
        calendar.setDate(day.getTimeInMillis());
        complete.performClick();
        confirm("确认结束服务？");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return end.isFinishing();
            }
        });
        // The expected value is tomorrow at 10:00:00.000 local time, the day and hour picked on
        // the end screen.
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(3, visit("113", 1).get("schedule").getAsInt());
        // Ending visit 2 books that time as visit 3's appointment, moves visit 2 to schedule 3 and
        // puts the order at schedule 2.
        assertEquals(day.getTimeInMillis(), visit("113", 2).getAsJsonObject("appointmentTime").get("time").getAsLong());
        assertEquals(2, order("113").get("schedule").getAsInt());

        // the order screen reloads: two visits done, the third waits
        waitForText(info.findViewById(R.id.tv_my_right_order_num), "已经服务2次");
        assertEquals("马上出门", text(screen, R.id.btn_my_order_complete));
        clearStarted();
        // Tapping the served count opens the list of visits done for this order.
        info.findViewById(R.id.tv_my_right_order_num).performClick();
        Intent done = next();
        assertStarted(MultipleOrdersActivity.class, done);
        MultipleOrdersActivity visits = Robolectric.buildActivity(MultipleOrdersActivity.class, done).setup().get();
        // Three visits with two done leaves one remaining, and the list holds the two done.
        assertEquals("剩余1次服务", text(visits.getWindow().getDecorView(), R.id.tv_remaining_number));
        ListView list = (ListView) visits.findViewById(R.id.lv_multiple_order);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("导尿管护理 第2次", text(list.getAdapter().getView(1, null, list), R.id.tv_multiple_order_title));
    }

    @Test
    public void aCallPermissionGrantedOnTheOrderPlacesTheCallWithNoSettingsDialog() {
        Backend.logIn();
        OrderInfoActivity info = detail("110");
        info.findViewById(R.id.tv_my_order_call_user).performClick();
        // The confirm dialog is kept so the next check can show no settings dialog followed the
        // grant.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.answerAsked(info, PackageManager.PERMISSION_GRANTED);
        // The latest dialog is still the confirm, so a granted request opens nothing more.
        assertEquals(confirm, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("tel:13911110004", next().getDataString());
    }

    @Test
    public void proofPhotosOpenInThePreview() {
        Backend.logIn();
        OrderInfoActivity info = detail("113");
        info.findViewById(R.id.img_my_order_jiuyi_pic).performClick();
        Intent intent = next();
        assertStarted(PhotoPreviewActivity.class, intent);
        // Order 113 has two proof photos; the preview counter reads position over total and
        // follows the pager.
        assertEquals(2, intent.getStringArrayListExtra("imgUrl").size());
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        assertEquals("1/2", text(preview.getWindow().getDecorView(), R.id.tv_photo_preview_num));
        ((ViewPager) preview.findViewById(R.id.vp_photo_preview)).setCurrentItem(1);
        assertEquals("2/2", text(preview.getWindow().getDecorView(), R.id.tv_photo_preview_num));
    }

    @Test
    public void historyIsPagedAndFilteredByTheMonthPicked() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Backend.logIn()).setup().get();
        main.findViewById(R.id.ll_tab_order).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clearStarted();
        main.findViewById(R.id.tv_order_history).performClick();
        Intent intent = next();
        assertStarted(HistoryOrderActivity.class, intent);
        HistoryOrderActivity history = Robolectric.buildActivity(HistoryOrderActivity.class, intent).setup().get();
        final ListView list = (ListView) history.findViewById(R.id.lv_history_order);
        // The first page holds 10 orders; one pull up loads the remaining 2.
        waitForCount(list, 10);
        assertEquals("导尿管护理1次", text(list.getAdapter().getView(0, null, list), R.id.tv_history_order_title));
        View refresh = history.findViewById(R.id.refreshLayout);
        drag(refresh, 1500, 0);
        waitForCount(list, 12);

        // the month picked: December 2020
        history.findViewById(R.id.right_image).performClick();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so this is the number of months from December 2020 to now,
        // which is what WalletJobsTest.pickMonth receives; one year later, in month 0, it gives 1
        // * 12 + 0 - 11 = 1.
        WalletJobsTest.pickMonth((now.get(Calendar.YEAR) - 2020) * 12 + now.get(Calendar.MONTH) - 11);
        // The picked month holds 3 orders, newest first.
        waitForCount(list, 3);
        assertEquals("订单号：GN20201220132", text(list.getAdapter().getView(0, null, list), R.id.tv_history_order_num));
        // A pull up after the month's full list must not add rows, so the count stays 3.
        drag(refresh, 1500, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitForCount(list, 3);

        clearStarted();
        // Position 2 is the third order of the month, whose id is 130.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("130", next().getStringExtra("orderId"));
    }

    @Test
    public void aRefusedLoadMoreIsAskedForAgain() {
        Backend.logIn();
        HistoryOrderActivity history = Robolectric.buildActivity(HistoryOrderActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.lv_history_order);
        waitForCount(list, 10);
        // The history list is the first list to be checked for a refused page followed by a retry.
        loadMoreRefusedThenAgain(list, 12);

        // Turning every finished order back to schedule 3 puts them on the Orders tab, giving it
        // 10 rows and then 15 after a load-more.
        for (JsonObject done : server.store.where("orders", "schedule", "4")) {
            done.addProperty("schedule", 3);
        }
        loadMoreRefusedThenAgain(ordersTab(Backend.logIn(), 10), 15);
    }

    /** Pulls up while the password was changed on another phone, then again once it is back. */
    private void loadMoreRefusedThenAgain(ListView list, int rows) {
        // Nurse 1 is the logged-in account; changing its password makes the backend refuse the
        // next page.
        JsonObject nurse = server.store.find("nurses", "id", "1");
        nurse.addProperty("password", "changed");
        // The pull goes to the list's parent, the refresh layout that handles the gesture.
        drag((View) list.getParent(), 1500, 0);
        assertEquals("账号或密码错误，请重新登录", Backend.waitForToast());
        // After the password is restored, the same pull must load the page the refusal left out.
        nurse.addProperty("password", Backend.PASSWORD);
        drag((View) list.getParent(), 1500, 0);
        waitForCount(list, rows);
    }

    @Test
    public void historyMonthPickerOpensOnThisMonth() {
        // Order 110 is made finished with an appointment now, so it is the only order in the
        // current month.
        order("110").addProperty("schedule", 4);
        order("110").add("appointmentTime", backend.Store.time(System.currentTimeMillis()));
        Backend.logIn();
        HistoryOrderActivity history = Robolectric.buildActivity(HistoryOrderActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.lv_history_order);
        waitForCount(list, 10);
        history.findViewById(R.id.right_image).performClick();
        // Confirming the picker without scrolling takes the month it opened on.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // the list is laid out smaller (a window resize) before the month's answer
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
        waitForCount(list, 1);
        assertEquals("订单号：GN20270102110", text(list.getAdapter().getView(0, null, list), R.id.tv_history_order_num));
    }

    private static void waitForCount(final ListView list, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == count;
            }
        });
    }

    @Test
    public void sectionTapsWaitForTheOrderToLoad() {
        Backend.logIn();
        // With the server stopped the order never loads, so taps on its sections have no data to
        // act on and must start nothing.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class);
        intent.putExtra("orderId", "111");
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        info.findViewById(R.id.line_my_order_biaozhun).performClick();
        info.findViewById(R.id.rl_my_order_tongyishu).performClick();
        // The same intent, retargeted, opens the older detail screen for the same order.
        intent.setClass(RuntimeEnvironment.getApplication(), HistoryOrderInfoActivity.class);
        Robolectric.buildActivity(HistoryOrderInfoActivity.class, intent).setup().get()
                .findViewById(R.id.rl_my_order_tongyishu).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void olderDetailActsOnTheFirstVisitNotDoneAndTellsOfNoConsentForm() {
        // Without otherMap the order carries no consent-form data.
        order("113").remove("otherMap");
        Backend.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryOrderInfoActivity.class);
        intent.putExtra("orderId", "113");
        HistoryOrderInfoActivity older = Robolectric.buildActivity(HistoryOrderInfoActivity.class, intent).setup().get();
        View button = older.findViewById(R.id.btn_my_order_complete);
        // The right_text status appears only once the order has loaded.
        waitForText(older.findViewById(R.id.right_text), "服务中");
        assertEquals("结束服务", ((TextView) button).getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The older screen acts on the first visit not done, here visit 2, and ending it moves to
        // visit 3's set-out.
        waitForSchedule(visit("113", 1), 3);
        waitForText(button, "马上出门");
        assertEquals("已经服务2次", text(older.getWindow().getDecorView(), R.id.tv_my_right_order_num));

        // set out already (on another phone): the refusal is told
        visit("113", 2).add("setoutTime", backend.Store.time(System.currentTimeMillis()));
        button.performClick();
        assertEquals("您已经出门了", Backend.waitForToast());

        older.findViewById(R.id.rl_my_order_tongyishu).performClick();
        // With no consent data the consent row only shows a toast.
        assertEquals("该项目无需填写知情同意书", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderDetailStartsServiceAndTheConsentIsSignedByHand() {
        Backend.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryOrderInfoActivity.class);
        intent.putExtra("orderId", "111");
        final HistoryOrderInfoActivity older = Robolectric.buildActivity(HistoryOrderInfoActivity.class, intent).setup().get();
        waitForText(older.findViewById(R.id.right_text), "待服务");
        assertEquals("头孢克肟  换药包", text(older.getWindow().getDecorView(), R.id.tv_my_order_user_haocai));
        older.findViewById(R.id.btn_my_order_complete).performClick();
        // This older screen starts the visit at once; the consent form does not hold it back.
        waitForSchedule(visit("111", 0), 1);

        clearStarted();
        older.findViewById(R.id.rl_my_order_tongyishu).performClick();
        Intent agree = next();
        assertStarted(AgreeBookActivity.class, agree);
        // The consent screen gets the notice address itself, with no query.
        assertEquals(NOTICE, agree.getStringExtra("knownoticeId"));
        AgreeBookActivity book = Robolectric.buildActivity(AgreeBookActivity.class, agree).setup().get();
        assertEquals(View.VISIBLE, book.findViewById(R.id.btn_qianzi).getVisibility());
        book.findViewById(R.id.btn_qianzi).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog pad = ShadowDialog.getLatestDialog();
        View sign = pad.findViewById(R.id.signView);
        long now = SystemClock.uptimeMillis();
        // One stroke of down, move and up on the pad gives the signature something drawn.
        sign.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        sign.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 120, 0));
        sign.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 60, 0));
        // Storage permissions are granted up front so saving the signature image needs no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pad.findViewById(R.id.btn_ok).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定提交签名吗？", shadowOf(sure).getMessage().toString());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("上传成功", Backend.waitForToast());

        // A successful upload stores the image's address in the order's otherMap.
        String signUrl = order("111").getAsJsonObject("otherMap").get("signUrl").getAsString();
        assertTrue(signUrl.startsWith("https://samplebucket.cdn.example/samplebucket/"));
        // Cutting off the CDN host leaves the path the backend stored the file under.
        assertNotNull(server.files.file(signUrl.substring("https://samplebucket.cdn.example".length())));

        // signed again with no network: the nurse is told and the saving dialog closes
        server.stop();
        book.findViewById(R.id.btn_qianzi).performClick();
        pad.findViewById(R.id.btn_ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("上传图片失败", Backend.waitForToast());
        // After the failure the progress dialog is closed, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
