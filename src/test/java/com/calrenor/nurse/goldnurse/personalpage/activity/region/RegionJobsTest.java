/*
 * Robolectric tests that drive the region manager's screens against a local backend server that is
 * started before each test and stopped after it. Each test logs in through Backend and builds a
 * screen with open. It then waits for the server's asynchronous answers with helpers built on
 * Backend.waitUntil: row counts, toasts and a settled screen. Finally it taps views and checks the
 * intents the app started and the records left in server.store. Besides the server field, the
 * helpers share only Robolectric's application shadow, whose queue of started activities open
 * empties so that next sees only what the screen under test started.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.region;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.MainActivity;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.orderpage.activity.OrderMapActivity;
import com.calrenor.nurse.goldnurse.singleton.TrailJobsTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static com.calrenor.nurse.goldnurse.Backend.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegionJobsTest {

    /**
     * Reassigned both by startBackend and by the test that restarts the server mid-run, so
     * stopBackend always stops whichever instance is current.
     */
    private BackendServer server;

    @Before
    public void startBackend() {
        // Runs before every test, so each test body can log in and reach the server, and may
        // change records in server.store.
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        // Stops the instance held in the field at that moment; a test that replaces the server
        // must store the new one here or it keeps running.
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Emptying the queue first keeps activities started by earlier screens from being taken by
        // next() as if the new screen had started them.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // setup() carries the activity through create, start, post-create, resume and visible, so
        // its views exist and its first requests are sent before this returns; callers pass a null
        // intent for screens that need no extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent intent(Class<?> screen, String... extras) {
        // The extras are name/value pairs: intent(X, "orderId", "605") puts one extra, orderId =
        // "605"; an odd count makes extras[i + 1] run past the end and throw.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            // Only String extras go in this way; int extras such as "type" are added by callers
            // with putExtra afterwards.
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private static String text(Activity screen, int id) {
        // Throws if the id is missing or is not a TextView, which fails the test at that point
        // rather than comparing a wrong value.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits until the list holds that many rows (a recycler view's header counted). */
    private static void waitForRows(final View list, final int rows) {
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Re-read on every poll, because adapters are swapped or grown as server answers
                // arrive on the main thread.
                return count(list) == rows;
            }
        });
    }

    private static int count(View list) {
        // A ListView's getAdapter() count includes its header views, and the recycler adapters
        // here count a header row too, so "rows" in the tests always includes headers; e.g. 3 rows
        // in the nurse list means one header plus two nurses.
        return list instanceof ListView ? ((ListView) list).getAdapter().getCount()
                : ((RecyclerView) list).getAdapter().getItemCount();
    }

    /** The laid-out row of a recycler view at the adapter position. */
    private static View row(RecyclerView list, int position) {
        // The recycler view is measured and laid out by hand at a 1080 by 20000 size so that
        // enough rows are bound for the lookup below; a position outside the laid-out rows returns
        // no holder and itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next screen the app opened, checked by class. */
    private static Intent next(Class<?> screen) {
        // Takes (and removes) the oldest started intent; if the app started nothing,
        // getComponent() on the null result throws, so a missing navigation fails here.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the class is checked; callers read the extras from the returned intent.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void waitForToast(final String toast) {
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the most recent toast counts, so an older toast with the same text left
                // from a previous step would not be told apart.
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static PopupWindow popup() {
        // The latest popup the application shadow recorded; it may be null before the screen has
        // shown one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's queued tasks makes the click's effects, such as a permission
        // request or a started call, visible before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the refresh layout by dy (down refreshes, up loads more). */
    private static void pull(Activity screen, float dy) {
        View layout = screen.findViewById(R.id.refreshLayout);
        // All three events share one timestamp, so the layout sees an instant drag: down at y =
        // 1000, a move to 1000 + dy, then up. pull(screen, -600) ends at y = 400, an upward drag
        // that loads more.
        long t = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 1000 + dy, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000 + dy, 0));
    }

    /** Waits until the screen's progress dialog is closed and its pull, if it has one, is finished. */
    private static void settled(final Activity screen) {
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View layout = screen.findViewById(R.id.refreshLayout);
                // Both must hold together: the progress dialog closed and the refresh layout
                // scrolled back to 0; screens without a refresh layout only need the dialog
                // closed.
                return !ShadowDialog.getLatestDialog().isShowing() && (layout == null || layout.getScrollY() == 0);
            }
        });
    }

    @Test
    public void headNurseSeesHerLatestNewOrdersAndTheMode() {
        // Logs in with the default account, which the tests treat as a head nurse of region 1.
        Backend.logIn();
        RegionManageActivity console = open(RegionManageActivity.class, null);
        RecyclerView list = (RecyclerView) console.findViewById(R.id.rlv_region);
        // Four rows are the console's header plus three new orders, so adapter position 1 is the
        // newest order and position 0 is the header.
        waitForRows(list, 4);
        waitForText(console, R.id.tv_free_grab_order, "手动派单");
        View first = row(list, 1);
        assertTrue(text(first, R.id.tv_order_title).startsWith("一级护理2次 ·"));
        assertEquals("待接单", text(first, R.id.tv_order_status));
        assertEquals("上海市浦东新区张江路88号", text(first, R.id.home_order_address));
        assertEquals("¥ 200.0", text(first, R.id.img_order_price));
        assertTrue(text(row(list, 2), R.id.tv_order_title).startsWith("二级护理1次 ·"));

        // The row and its button each start one activity; next() takes them in that order, so the
        // second check sees only the dispatch screen.
        first.performClick();
        assertEquals("601", next(RegionOrderInfoActivity.class).getStringExtra("orderId"));
        row(list, 1).findViewById(R.id.home_order_robbing).performClick();
        Intent dispatch = next(DispatchReplacementServiceActivity.class);
        // Type 1 is the value the dispatch screen is given for a first dispatch; the replacement
        // flow later passes 2.
        assertEquals(1, dispatch.getIntExtra("type", 0));
        assertEquals("c1", dispatch.getStringExtra("customerId"));
    }

    @Test
    public void aNurseWhoIsNotAHeadNurseIsOfferedTheApplication() {
        // An account that is not a head nurse gets a popup instead of the order list.
        Backend.logIn("13800000006", "gold623");
        RegionManageActivity console = open(RegionManageActivity.class, null);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popup() != null && popup().isShowing();
            }
        });
        popup().getContentView().findViewById(R.id.btn_sure).performClick();
        // The popup's confirm button starts the application screen for a result with request code
        // 2, the code the application screen later sets as its result.
        assertEquals(2, shadowOf(console).getNextStartedActivityForResult().requestCode);
        popup().getContentView().findViewById(R.id.img_cancle).performClick();
        // Cancelling the popup finishes the console, since there is nothing else for this account
        // to see there.
        assertTrue(console.isFinishing());
    }

    @Test
    public void applicationIsPrefilledCheckedAndStored() {
        Backend.logIn("13800000006", "gold623");
        final AreaMatronActivity apply = open(AreaMatronActivity.class, null);
        // The form is filled asynchronously from the server, so the test waits for the name before
        // it checks the other prefilled fields.
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(apply, R.id.tv_name).equals("杨雪");
            }
        });
        assertEquals("24", text(apply, R.id.tv_age));
        assertEquals("长征医院", text(apply, R.id.tv_hospital));
        assertEquals("静安区", text(apply, R.id.tv_area));
        apply.findViewById(R.id.btn_sure).performClick();
        // Submitting before a city is picked is refused by a toast, with no request sent.
        assertEquals("负责城市未填写！", ShadowToast.getTextOfLatestToast());

        apply.findViewById(R.id.ll_address).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker dialog's content holds a single ListView as its first child; the item at
        // position 2 is the city whose id the stored record must carry.
        ListView choices = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        assertEquals("杭州市", text(apply, R.id.tv_address));
        ((EditText) apply.findViewById(R.id.et_relative_details)).setText("熟悉杭州各大医院");
        ((EditText) apply.findViewById(R.id.et_manager_power)).setText("带过十人团队");
        // With the city and two text fields filled, the empty reason field is the next check to
        // fail.
        apply.findViewById(R.id.btn_sure).performClick();
        assertEquals("请填写申请理由！", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_apply_reason)).setText("希望服务更多患者");
        apply.findViewById(R.id.btn_sure).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast appears only after the server accepts the application, which is why the test
        // waits for it rather than reading it at once.
        waitForToast("申请已提交，请等待审核");
        assertTrue(apply.isFinishing());
        assertEquals(2, shadowOf(apply).getResultCode());
        // The server keeps the application under the user id of the logged-in account, with the
        // city id of the picked entry and the prefilled name.
        com.google.gson.JsonObject stored = server.store.find("leaderApplies", "userId", "6");
        assertEquals("330100", stored.get("cityId").getAsString());
        assertEquals("杨雪", stored.get("userName").getAsString());

        // while it waits, the console tells so instead of offering it again
        open(RegionManageActivity.class, null);
        // While an application waits for review the console shows a toast instead of offering the
        // application popup again.
        waitForToast("您的申请正在审核中，请耐心等待");
    }

    /** Taps the console's mode once its region has answered, and returns the mode screen it asks for. */
    private static Intent modeAsked(final RegionManageActivity console) {
        // A one-element array lets the anonymous Callable hand its last intent back to this
        // method.
        final Intent[] asked = new Intent[1];
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tap is repeated on every poll because a tap made before the region has
                // loaded starts the mode screen without the region id "1"; "1".equals also copes
                // with a missing extra.
                console.findViewById(R.id.tv_free_grab_order).performClick();
                asked[0] = shadowOf(console).getNextStartedActivityForResult().intent;
                return "1".equals(asked[0].getStringExtra("id"));
            }
        });
        return asked[0];
    }

    @Test
    public void modeSwitchIsStoredAndShown() {
        Backend.logIn();
        Intent asked = modeAsked(open(RegionManageActivity.class, null));
        // The console's mode label follows the region record, which starts in manual dispatch.
        assertEquals("手动派单", asked.getStringExtra("mode"));
        SnatchingModeActivity mode = open(SnatchingModeActivity.class, asked);
        mode.findViewById(R.id.ll_free).performClick();
        mode.findViewById(R.id.btn_sure).performClick();
        // Choosing free grab and confirming shows a popup titled with the chosen mode before
        // anything is sent.
        assertEquals("自由抢单", ((TextView) popup().getContentView().findViewById(R.id.tv_title)).getText());
        popup().getContentView().findViewById(R.id.btn_sure).performClick();
        waitForToast("修改成功！");
        // Region type 0 is how the record stores free grab; the test at the end of the class sets
        // the same value to turn that mode on.
        assertEquals(0, server.store.find("regions", "id", "1").get("type").getAsInt());
        // The mode screen passes the new label back in its result intent so the console can show
        // it without reloading.
        assertEquals("自由抢单", shadowOf(mode).getResultIntent().getStringExtra("mode"));

        // A console opened afresh reads the mode from the server, so the stored change is what it
        // shows.
        assertEquals("自由抢单", modeAsked(open(RegionManageActivity.class, null)).getStringExtra("mode"));
    }

    @Test
    public void newOrdersAndOneOrderWithItsPatientAddressAndNurse() {
        Backend.logIn();
        RegionNewOrderActivity orders = open(RegionNewOrderActivity.class, null);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.rlv_region_new_order);
        // Four rows again means header plus three orders, so position 3 is the oldest order on the
        // first page.
        waitForRows(list, 4);
        assertTrue(text(row(list, 3), R.id.tv_order_title).startsWith("一级护理1次 ·"));
        row(list, 2).performClick();
        assertEquals("603", next(RegionOrderInfoActivity.class).getStringExtra("orderId"));

        // Order 605 already has a nurse, so its detail screen offers the change button and hides
        // the dispatch button.
        RegionOrderInfoActivity info = open(RegionOrderInfoActivity.class,
                intent(RegionOrderInfoActivity.class, "orderId", "605"));
        waitForText(info, R.id.tv_order_info_number, "2019000605");
        assertEquals("上门打针", text(info, R.id.tv_order_info_title));
        assertEquals("¥ 100.0", text(info, R.id.tv_order_info_price));
        assertEquals("吴芳", text(info, R.id.tv_order_user_name));
        assertEquals("王芳", text(info, R.id.tv_order_nurse_name));
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_change).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.btn_send).getVisibility());

        info.findViewById(R.id.tv_order_call_user).performClick();
        // The call needs a confirmation first; without the CALL_PHONE permission the screen then
        // asks for it.
        confirm();
        Dialog asked = ShadowDialog.getLatestDialog();
        Backend.answerAsked(info, PackageManager.PERMISSION_GRANTED);
        // Answering the request as granted opens no further dialog, and the number is then passed
        // on in a tel: intent.
        assertEquals(asked, ShadowDialog.getLatestDialog());
        assertEquals("tel:13911110005", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // With the permission already held, the same tap and confirmation start an ACTION_CALL
        // intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        info.findViewById(R.id.tv_order_call_user).performClick();
        confirm();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13911110005", call.getDataString());
        info.findViewById(R.id.tv_my_order_address_map).performClick();
        // The map screen receives the patient's address split into an area part and a street part.
        Intent map = next(OrderMapActivity.class);
        assertEquals("上海市长宁区", map.getStringExtra("Address"));
        assertEquals("愚园路1018号", map.getStringExtra("DetailAddress"));
        info.findViewById(R.id.rl_nurse_info).performClick();
        assertEquals("2", next(RegionNurseInfoActivity.class).getStringExtra("nurseId"));
    }

    @Test
    public void regionNursesAreCountedFilteredAndSearched() {
        Backend.logIn();
        RegionNurseActivity nurses = open(RegionNurseActivity.class, null);
        // The nurse list's three rows are a header plus the first tab's two nurses; the totals
        // above the list count all four registered nurses.
        ListView list = (ListView) nurses.findViewById(R.id.listView);
        waitForRows(list, 3);
        waitForText(nurses, R.id.tv_zhuce_num, "4");
        assertEquals("4", text(nurses, R.id.tv_renzheng_num));
        assertEquals("刘敏", text(list.getAdapter().getView(2, null, list), R.id.tv_name));
        nurses.findViewById(R.id.rl_all2).performClick();
        // The second tab lists all four nurses, so five rows with the header; item position 2 is
        // then the nurse with id 3.
        waitForRows(list, 5);
        list.performItemClick(null, 2, 0);
        assertEquals("3", next(RegionNurseInfoActivity.class).getStringExtra("nurseId"));

        EditText search = (EditText) nurses.findViewById(R.id.edt_nurse_search);
        // A search of only spaces is refused, so the screen trims the input before checking it is
        // empty.
        search.setText("  ");
        nurses.findViewById(R.id.tv_search).performClick();
        assertEquals("请填写搜索条件", ShadowToast.getTextOfLatestToast());
        search.setText("李娜");
        nurses.findViewById(R.id.tv_search).performClick();
        // Two rows are the header plus the one match; a search with no match leaves only the
        // header.
        waitForRows(list, 2);
        assertEquals("上海市同仁医院", text(list.getAdapter().getView(1, null, list), R.id.tv_hospital));
        search.setText("无此人");
        nurses.findViewById(R.id.tv_search).performClick();
        waitForRows(list, 1);
    }

    /** Opens the dispatch screen the detail screen asks for and confirms the nurse of that row. */
    private DispatchReplacementServiceActivity dispatch(Intent asked, int row, String name) {
        // The dispatch list has two header rows, so four rows are two nearby nurses and six are
        // the four nurses of the "all" tab; the row argument counts those headers.
        DispatchReplacementServiceActivity choose = open(DispatchReplacementServiceActivity.class, asked);
        ListView list = (ListView) choose.findViewById(R.id.listView);
        waitForRows(list, 4);
        choose.findViewById(R.id.rl_all1).performClick();
        waitForRows(list, 6);
        View nurse = list.getAdapter().getView(row, null, list);
        assertEquals(name, text(nurse, R.id.tv_name));
        // Tapping a nurse's button asks for confirmation in a popup naming her, and confirming
        // sends the dispatch.
        nurse.findViewById(R.id.home_order_robbing).performClick();
        assertEquals("您确定派单给" + name + "吗？", ((TextView) popup().getContentView().findViewById(R.id.tv_content)).getText());
        popup().getContentView().findViewById(R.id.btn_sure).performClick();
        return choose;
    }

    @Test
    public void dispatchAndReplaceChangeTheOrdersNurse() {
        Backend.logIn();
        final RegionOrderInfoActivity info = open(RegionOrderInfoActivity.class,
                intent(RegionOrderInfoActivity.class, "orderId", "601"));
        waitForText(info, R.id.tv_order_info_number, "2019000601");
        // The consumables line lists item, count and price followed by two trailing spaces, one
        // entry per consumable.
        assertEquals("针管*2(7.0)  ", text(info, R.id.tv_order_user_haocai));
        info.findViewById(R.id.btn_send).performClick();
        // The dispatch button starts the dispatch screen for a result, and that same intent is
        // reused below for the second attempt.
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(1, asked.getIntExtra("type", 0));
        // Row 3 of the "all" tab is the nurse with id 3.
        final DispatchReplacementServiceActivity choose = dispatch(asked, 3, "李娜");
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return choose.isFinishing();
            }
        });
        // Result code 1 is what the dispatch screen sets after a successful dispatch; the order's
        // schedule then reads 2.
        assertEquals(1, shadowOf(choose).getResultCode());
        assertEquals("3", server.store.find("orders", "id", "601").get("nurseId").getAsString());
        assertEquals(2, server.store.find("orders", "id", "601").get("schedule").getAsInt());
        // Delivering the result by hand makes the detail screen reload the order and show its new
        // nurse.
        shadowOf(info).receiveResult(asked, 1, null);
        waitForText(info, R.id.tv_order_nurse_name, "李娜");

        // the same order dispatched again (a list not yet refreshed) is refused
        final DispatchReplacementServiceActivity again = dispatch(asked, 2, "王芳");
        waitForToast("该订单已被接单或不可派单");
        assertEquals("3", server.store.find("orders", "id", "601").get("nurseId").getAsString());

        info.findViewById(R.id.btn_change).performClick();
        Intent change = shadowOf(info).getNextStartedActivityForResult().intent;
        // The change button asks for type 2, a replacement of the current nurse.
        assertEquals(2, change.getIntExtra("type", 0));
        final DispatchReplacementServiceActivity replace = dispatch(change, 4, "刘敏");
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return replace.isFinishing();
            }
        });
        assertEquals("4", server.store.find("orders", "id", "601").get("nurseId").getAsString());

        // a tap on a list header opens nothing
        ListView list = (ListView) again.findViewById(R.id.listView);
        // Positions 0 and 1 are the two header rows; tapping them must not start the nurse screen,
        // checked against the queue that the replacement flow left empty.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void nurseProfileWithHerOrdersAndEvaluations() {
        Backend.logIn();
        RegionNurseActivity nurses = open(RegionNurseActivity.class, null);
        ListView rows = (ListView) nurses.findViewById(R.id.listView);
        waitForRows(rows, 3);
        // Position 1 is the first nurse below the header, whose profile is opened with the intent
        // the list started.
        rows.performItemClick(null, 1, 0);
        RegionNurseInfoActivity profile = open(RegionNurseInfoActivity.class, next(RegionNurseInfoActivity.class));
        // The distance shown on the profile needs the device's position, which is placed after the
        // screen has opened.
        TrailJobsTest.placeDevice(31.2041, 121.5901);
        waitForText(profile, R.id.tv_name, "王芳");
        assertEquals("上海市第六人民医院丨骨科丨8年", text(profile, R.id.tv_hospital_department_years));
        assertEquals("5+", text(profile, R.id.tv_grab_number));
        // The distance is worked out from the placed position and the nurse's stored position and
        // shown in kilometres with one decimal.
        assertEquals("15.6km", text(profile, R.id.tv_juli));
        assertEquals("98%", text(profile, R.id.tv_praise_rate));
        RecyclerView orders = (RecyclerView) profile.findViewById(R.id.rlv_order_list);
        // The profile's short lists have no header: two orders and two evaluations, at positions 0
        // and 1.
        assertEquals(2, orders.getAdapter().getItemCount());
        assertEquals("静脉采血", text(row(orders, 0), R.id.tv_order_title));
        assertEquals("已完成", text(row(orders, 0), R.id.tv_order_status));
        RecyclerView comments = (RecyclerView) profile.findViewById(R.id.rlv_comment_list);
        assertEquals(2, comments.getAdapter().getItemCount());
        row(orders, 1).performClick();
        assertEquals("605", next(RegionOrderInfoActivity.class).getStringExtra("orderId"));

        profile.findViewById(R.id.rl_order_list).performClick();
        RegionNurseOrderListActivity all = open(RegionNurseOrderListActivity.class, next(RegionNurseOrderListActivity.class));
        RecyclerView list = (RecyclerView) all.findViewById(R.id.rv_region_order);
        waitForRows(list, 3);
        // The full order list starts with a header plus two orders; an upward drag loads the next
        // page and brings it to five rows.
        pull(all, -600);
        waitForRows(list, 5);
        assertEquals("上门打针", text(row(list, 4), R.id.tv_order_title));

        profile.findViewById(R.id.rl_comment_list).performClick();
        RegionNurseCommentListActivity evaluations = open(RegionNurseCommentListActivity.class,
                next(RegionNurseCommentListActivity.class));
        list = (RecyclerView) evaluations.findViewById(R.id.rv_region_comment);
        waitForRows(list, 3);
        // The evaluation list also has a header, so position 2 is its second evaluation.
        assertEquals("态度很好", text(row(list, 2), R.id.tv_knowledge_comment_content));
    }

    @Test
    public void orderStatisticsShowTotalsAndThisMonthsOrders() {
        Backend.logIn();
        final RegionOrderStatisticsActivity statistics = open(RegionOrderStatisticsActivity.class, null);
        // The totals load asynchronously; once the income total shows, the second total is already
        // set.
        waitForText(statistics, R.id.tv_cumulative_income, "￥1330.0");
        assertEquals("￥133.0", text(statistics, R.id.tv_accumulative_division));
        final android.widget.ExpandableListView months =
                (android.widget.ExpandableListView) statistics.findViewById(R.id.expand_list);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The statistics list has three month groups and must have expanded the newest one
                // itself.
                return months.getExpandableListAdapter().getGroupCount() == 3 && months.isGroupExpanded(0);
            }
        });
        View newest = months.getExpandableListAdapter().getChildView(0, 0, false, null, months);
        assertEquals("静脉采血", text(newest, R.id.tv_title));
        assertEquals("¥ 400.0", text(newest, R.id.tv_money));
        // In the flat numbering of the expandable list, position 0 is the expanded group's own
        // row, so position 1 is its first order.
        months.performItemClick(newest, 1, 0);
        assertEquals("607", next(RegionOrderInfoActivity.class).getStringExtra("orderId"));
    }

    @Test
    public void aTabAfterALoadMoreListsFromTheFirstPage() {
        Backend.logIn();
        RegionNurseActivity nurses = open(RegionNurseActivity.class, null);
        ListView list = (ListView) nurses.findViewById(R.id.listView);
        waitForRows(list, 3);
        // The upward drag loads a second page of the first tab; the tab tap must then list its own
        // first page only, five rows, not rows added to the loaded ones.
        pull(nurses, -600);
        nurses.findViewById(R.id.rl_all2).performClick();
        waitForRows(list, 5);
    }

    @Test
    public void aPullUpAfterASearchLoadsMoreOfTheSameSearch() {
        // Ten copies of nurse 5 are added with ids 20 to 29 and names sharing the search
        // character, giving eleven matches in all.
        for (int i = 0; i < 10; i++) {
            JsonObject nurse = server.store.find("nurses", "id", "5").deepCopy();
            nurse.addProperty("id", String.valueOf(20 + i));
            nurse.addProperty("name", "静" + i);
            server.store.add("nurses", nurse);
        }
        Backend.logIn();
        RegionNurseActivity nurses = open(RegionNurseActivity.class, null);
        ListView list = (ListView) nurses.findViewById(R.id.listView);
        waitForRows(list, 3);
        ((EditText) nurses.findViewById(R.id.edt_nurse_search)).setText("静");
        nurses.findViewById(R.id.tv_search).performClick();
        // Eleven rows are the header plus a first page of ten matches; the upward drag then brings
        // the eleventh.
        waitForRows(list, 11);
        pull(nurses, -600);
        // 陈静 and her ten namesakes, below the list's header
        waitForRows(list, 12);
        // Pulling down after the search refreshes that same search and drops back to its first
        // page, not to the unfiltered list.
        pull(nurses, 600);
        waitForRows(list, 11);
        assertEquals("陈静", text(list.getAdapter().getView(1, null, list), R.id.tv_name));

        Intent asked = intent(DispatchReplacementServiceActivity.class, "orderId", "601", "customerId", "c1");
        asked.putExtra("type", 1);
        // The dispatch list has two headers: four rows before the "all" tab, twelve after it (ten
        // nurses on the first page).
        DispatchReplacementServiceActivity choose = open(DispatchReplacementServiceActivity.class, asked);
        final ListView all = (ListView) choose.findViewById(R.id.listView);
        waitForRows(all, 4);
        choose.findViewById(R.id.rl_all1).performClick();
        waitForRows(all, 12);
        ((EditText) choose.findViewById(R.id.edt_nurse_search)).setText("静");
        choose.findViewById(R.id.tv_search).performClick();
        // the tenth row is 静8 in the search, 静5 in the whole list
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(all.getAdapter().getView(11, null, all), R.id.tv_name).equals("静8");
            }
        });
        // Loading more and refreshing keep the search: 13 rows with the extra match, then back to
        // 12 with the same tenth match in place.
        pull(choose, -600);
        waitForRows(all, 13);
        pull(choose, 600);
        waitForRows(all, 12);
        assertEquals("静8", text(all.getAdapter().getView(11, null, all), R.id.tv_name));
    }

    @Test
    public void aRefusedAnswerEndsTheWaitAndThePull() {
        Backend.logIn();
        RegionNurseActivity nurses = open(RegionNurseActivity.class, null);
        waitForRows(nurses.findViewById(R.id.listView), 3);
        Intent asked = intent(DispatchReplacementServiceActivity.class, "orderId", "601", "customerId", "c1");
        asked.putExtra("type", 1);
        DispatchReplacementServiceActivity choose = open(DispatchReplacementServiceActivity.class, asked);
        waitForRows(choose.findViewById(R.id.listView), 4);
        // the password is changed on another phone
        server.store.find("nurses", "id", "1").addProperty("password", "gold456");
        // Each screen must close its progress dialog and end its pull on a refused answer, whether
        // the request comes from a refresh or from opening a new screen.
        pull(nurses, 600);
        settled(nurses);
        pull(choose, 600);
        settled(choose);
        settled(open(RegionNewOrderActivity.class, null));
        settled(open(AreaMatronActivity.class, null));
    }

    @Test
    public void aNurseProfileLeftBeforeItsPositionLoadsOnReturn() {
        Backend.logIn();
        org.robolectric.android.controller.ActivityController<RegionNurseInfoActivity> profile = Robolectric.buildActivity(
                RegionNurseInfoActivity.class, intent(RegionNurseInfoActivity.class, "nurseId", "2")).setup();
        // The profile is left before any device position is known, so its position-dependent load
        // has not run yet.
        profile.pause().stop();
        TrailJobsTest.placeDevice(31.2041, 121.5901);
        // Returning to the screen after the position is placed must start the load that was
        // skipped.
        profile.restart().resume();
        waitForText(profile.get(), R.id.tv_name, "王芳");
    }

    @Test
    public void aSearchWithNoMatchEmptiesTheDispatchList() {
        Backend.logIn();
        Intent asked = intent(DispatchReplacementServiceActivity.class, "orderId", "601", "customerId", "c1");
        asked.putExtra("type", 1);
        DispatchReplacementServiceActivity choose = open(DispatchReplacementServiceActivity.class, asked);
        ListView list = (ListView) choose.findViewById(R.id.listView);
        waitForRows(list, 4);
        // getChildCount counts the row views actually laid out on screen, not only adapter items,
        // so the empty result must be drawn too.
        assertEquals(4, list.getChildCount());
        ((EditText) choose.findViewById(R.id.edt_nurse_search)).setText("无此人");
        choose.findViewById(R.id.tv_search).performClick();
        waitForRows(list, 2);
        // the list on screen drops the rows too: only its two headers are left
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void theNurseCardOfAnOrderOpensHerWithHerPhone() {
        Backend.logIn();
        RegionOrderInfoActivity info = open(RegionOrderInfoActivity.class,
                intent(RegionOrderInfoActivity.class, "orderId", "605"));
        // Order 605's nurse is the one whose phone number the card passes on to her profile
        // screen.
        waitForText(info, R.id.tv_order_nurse_name, "王芳");
        info.findViewById(R.id.rl_nurse_info).performClick();
        assertEquals("13800000002", next(RegionNurseInfoActivity.class).getStringExtra("phone"));
    }

    @Test
    public void anUnknownOrderIsToldAndAnOrderWithoutVisitsIsShown() {
        Backend.logIn();
        // An order id the server does not know is answered with a toast.
        open(RegionOrderInfoActivity.class, intent(RegionOrderInfoActivity.class, "orderId", "999"));
        waitForToast("订单不存在");
        // Replacing the order's visit list with an empty JSON array checks that the detail screen
        // still fills in with no visits.
        server.store.find("orders", "id", "605").add("orderServiceList", new JsonArray());
        RegionOrderInfoActivity info = open(RegionOrderInfoActivity.class,
                intent(RegionOrderInfoActivity.class, "orderId", "605"));
        waitForText(info, R.id.tv_order_info_number, "2019000605");
    }

    @Test
    public void aFailedPullUpOfANursesOrdersLoadsTheSamePageAgain() {
        Backend.logIn();
        RegionNurseOrderListActivity all = open(RegionNurseOrderListActivity.class,
                intent(RegionNurseOrderListActivity.class, "nurseId", "2"));
        RecyclerView list = (RecyclerView) all.findViewById(R.id.rv_region_order);
        waitForRows(list, 3);
        // With the server stopped, the upward drag fails with a network toast.
        server.stop();
        pull(all, -600);
        waitForToast("网络连接错误");
        // The new server must be stored in the field so stopBackend stops it after the test.
        server = Backend.start();
        pull(all, -600);
        // The repeated drag loads the same second page that failed, reaching five rows rather than
        // skipping a page.
        waitForRows(list, 5);
    }

    @Test
    public void inFreeGrabModeTheRegionsNewOrdersAreOfferedOnItsNursesHomeLists() {
        // Type 0 puts region 1 into free grab mode before a nurse of that region logs in.
        server.store.find("regions", "id", "1").addProperty("type", 0);
        // logIn returns the intent MainActivity is built with for that account.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Backend.logIn("13800000002", "gold223")).setup().get();
        final ListView home = (ListView) main.findViewById(R.id.lv_home);
        // the four of region 1 waiting for a nurse, next to the three of the platform open to any nurse
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int offered = 0;
                // Counting starts after the home list's headers and counts only rows whose grab
                // button is visible, so seven means every offered order shows it.
                for (int i = home.getHeaderViewsCount(); i < home.getCount(); i++) {
                    View row = home.getAdapter().getView(i, null, home);
                    offered += row.findViewById(R.id.home_order_robbing).getVisibility() == View.VISIBLE ? 1 : 0;
                }
                return offered == 7;
            }
        });
    }

    @Test
    public void callingARegionNurseAsksForTheCallPermissionFirst() {
        Backend.logIn();
        RegionNurseActivity nurses = open(RegionNurseActivity.class, null);
        ListView list = (ListView) nurses.findViewById(R.id.listView);
        waitForRows(list, 3);
        View wang = list.getAdapter().getView(1, null, list);
        // Without the CALL_PHONE permission, confirming the call starts Android's permission
        // request instead of a call.
        wang.findViewById(R.id.img_phone).performClick();
        confirm();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertEquals(android.Manifest.permission.CALL_PHONE, shadowOf(nurses).getLastRequestedPermission().requestedPermissions[0]);
        DispatchReplacementServiceActivity choose = open(DispatchReplacementServiceActivity.class,
                intent(DispatchReplacementServiceActivity.class, "orderId", "601", "customerId", "c1"));
        ListView all = (ListView) choose.findViewById(R.id.listView);
        waitForRows(all, 4);
        all.getAdapter().getView(2, null, all).findViewById(R.id.img_phone).performClick();
        confirm();
        assertEquals(android.Manifest.permission.CALL_PHONE, shadowOf(choose).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // After the permission is granted, the row view created before it still works: its button
        // dials that nurse's number.
        wang.findViewById(R.id.img_phone).performClick();
        confirm();
        assertEquals("tel:13800000002", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
