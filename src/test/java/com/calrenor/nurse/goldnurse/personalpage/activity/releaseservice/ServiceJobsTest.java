/*
 * Robolectric tests that drive the nurse's service screens against a local backend server, started
 * and logged in before each test and stopped after it. Each test builds an activity, polls with
 * Backend.waitUntil until the asynchronous load shows up, taps views and then checks both the
 * screen text and what the server's store recorded. To follow a screen change, next() pops the
 * intent the app started and checks its target class. That intent is then passed to
 * Robolectric.buildActivity, so the following screen opens with the same extras the app gave it.
 * The older and oldest list and publish screens are covered by the same helpers, pointed at their
 * own view ids.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.releaseservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.personalpage.activity.address.AddressManagementActivity;
import com.calrenor.nurse.goldnurse.view.MultiLineRadioGroupNew;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * Replaced in every startBackend; its store is the ground truth the tests read back to confirm
     * that a tap reached the server.
     */
    private BackendServer server;

    @Before
    public void startBackend() {
        // The server has to be running before logIn, which talks to it.
        server = Backend.start();
        Backend.logIn();
        // Empties the queue of started activities, so that the first next() in a test sees only
        // intents caused by the test's own taps.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void stopBackend() {
        // Runs after every test, failed ones included, so each test starts from a fresh start()
        // call.
        server.stop();
    }

    /** The goods ids nurse "1" has published, in store order. */
    private List<String> published() {
        // Collects goodsId from every nurseServices record with nurseId "1", in the order the
        // store returns them; before any change the tests expect "[1, 2, 3]".
        List<String> ids = new ArrayList<>();
        for (JsonObject record : server.store.where("nurseServices", "nurseId", "1")) {
            ids.add(record.get("goodsId").getAsString());
        }
        return ids;
    }

    /** "My services" as PersonalFragment opens it, once its rows (and footer) are in. */
    private NewReleaseServiceListActivity myServices(final int rows) {
        // setup() takes the activity through create, start and resume, but the rows arrive later
        // from the server.
        final NewReleaseServiceListActivity list =
                Robolectric.buildActivity(NewReleaseServiceListActivity.class).setup().get();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter holds one footer beyond the data rows, so for rows = 3 this waits
                // for a count of 4.
                return rv(list).getAdapter().getItemCount() == rows + 1;
            }
        });
        return list;
    }

    private static RecyclerView rv(Activity list) {
        return (RecyclerView) list.findViewById(R.id.rlv_new_release);
    }

    /** The row at the position, laid out. */
    private static View row(RecyclerView rv, int position) {
        // RecyclerView binds view holders only during layout, so without this
        // findViewHolderForAdapterPosition would return null.
        layOut(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layOut(View view) {
        // Exact specs make the size independent of the test window; 4000 pixels of height leaves
        // room for many rows at once, unlike the 150-pixel pass in the scroll test.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * Throws ClassCastException if the id is not a TextView; the Activity overload below exists
     * because an Activity is not a View.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the row's action bar and taps one of its actions. */
    private static void rowAction(Activity list, int position, int action) {
        View row = row(rv(list), position);
        // Tapping the row's image reveals its action bar.
        row.findViewById(R.id.line_parent_image).performClick();
        // Checked before the action is tapped, so the test fails here if the bar never appears
        // rather than passing on a click the user could not make.
        assertEquals(View.VISIBLE, row.findViewById(R.id.line_item_buttom).getVisibility());
        row.findViewById(action).performClick();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Consumes the intent, so a second call sees the next one; if nothing was started, the
        // getComponent call fails with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void myServicesListsWhatIPublish() {
        NewReleaseServiceListActivity list = myServices(3);
        View first = row(rv(list), 0);
        assertEquals("上门打针", text(first, R.id.img_service_title));
        assertEquals("价格区间：￥88~￥528", text(first, R.id.img_service_price));
        // The float shown here is the same 10 that modify() later finds in the "fudong" extra.
        assertEquals("浮动 10%", text(first, R.id.img_service_fudong));
        assertEquals("价格区间：￥160~￥180", text(row(rv(list), 2), R.id.img_service_price));
        // With rows present, the empty-list placeholder stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.rl_empty_service).getVisibility());
    }

    @Test
    public void withNoVisitAddressTheListSendsMeToAddOne() {
        // Deletes nurse 1's addresses before the screen opens, so its load finds none and raises
        // the prompt.
        for (JsonObject address : server.store.where("addresses", "nurseId", "1")) {
            server.store.remove("addresses", address);
        }
        NewReleaseServiceListActivity list = myServices(3);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The prompt appears only after a server round trip, hence the poll rather than a
                // direct read.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请添加上门地址后再发布服务",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button's click posted to the main thread, so the activity start and
        // finish are in place before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        next(list, AddressManagementActivity.class);
        // The list closes itself after sending the user to the address screen.
        assertTrue(list.isFinishing());
    }

    @Test
    public void publishingChosenServicesAddsThemToMyList() {
        final NewReleaseServiceListActivity list = myServices(3);
        list.findViewById(R.id.btn_release_sevice).performClick();
        Intent intent = next(list, NewReleaseServiceActivity.class);
        final NewReleaseServiceActivity publish =
                Robolectric.buildActivity(NewReleaseServiceActivity.class, intent).setup().get();
        final MultiLineRadioGroupNew projects = (MultiLineRadioGroupNew) publish.findViewById(R.id.projects);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two services the nurse has not yet published are offered.
                return projects.getViewList().size() == 2;
            }
        });
        assertEquals("PICC维护", projects.getViewList().get(0).getText().toString());
        // The first offer starts checked.
        assertTrue(projects.getViewList().get(0).isChecked());
        projects.getViewList().get(1).performClick();
        // Once both are checked, the title-bar action flips to "deselect all".
        assertEquals("取消全选", text(publish, R.id.right_text));
        publish.findViewById(R.id.btn_modify_ok).performClick();
        assertEquals("发布成功", Backend.waitForToast());
        assertTrue(publish.isFinishing());
        // Result code 1 is what the list screen receives back as the publish result.
        assertEquals(1, shadowOf(publish).getResultCode());
        // Goods 4 and 5 are added after the three already published.
        assertEquals("[1, 2, 3, 4, 5]", published().toString());

        // Hands the publish result back to the list, which reloads: 5 rows plus the footer gives
        // the 6 awaited below.
        shadowOf(list).receiveResult(intent, 1, shadowOf(publish).getResultIntent());
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv(list).getAdapter().getItemCount() == 6;
            }
        });
    }

    @Test
    public void publishingNothingChosenIsStopped() {
        // Built with no intent, unlike the screen the list opens.
        final NewReleaseServiceActivity publish =
                Robolectric.buildActivity(NewReleaseServiceActivity.class).setup().get();
        final MultiLineRadioGroupNew projects = (MultiLineRadioGroupNew) publish.findViewById(R.id.projects);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return projects.getViewList().size() == 2;
            }
        });
        // unchecking the one checked service, then select all and clear all from the title bar
        projects.getViewList().get(0).performClick();
        assertEquals("全选", text(publish, R.id.right_text));
        publish.findViewById(R.id.btn_modify_ok).performClick();
        // Read at once, without waitForToast, because the refusal comes from the click itself
        // before any request.
        assertEquals("请选择服务", ShadowToast.getTextOfLatestToast());
        publish.findViewById(R.id.right_text).performClick();
        // The first tap on the title-bar action checks every offer.
        assertTrue(projects.getViewList().get(1).isChecked());
        publish.findViewById(R.id.right_text).performClick();
        // The second tap clears them; an empty selection is reported as null, not as an empty
        // list.
        assertNull(projects.getCheckedItems());
        assertFalse(publish.isFinishing());
        assertEquals("[1, 2, 3]", published().toString());
    }

    @Test
    public void deletingOneServiceThenTheRestInManageMode() {
        final NewReleaseServiceListActivity list = myServices(3);
        // Row 1 holds goods 2, so the published list drops to [1, 3].
        rowAction(list, 1, R.id.line_service_delete);
        assertEquals("删除成功", Backend.waitForToast());
        assertEquals("[1, 3]", published().toString());

        // "管理" switches the list to manage mode, and the bottom button becomes a delete button.
        list.findViewById(R.id.right_text).performClick();
        assertEquals("删除服务", text(list, R.id.btn_release_sevice));
        // The delete button stays disabled until at least one row is picked.
        assertFalse(list.findViewById(R.id.btn_release_sevice).isEnabled());
        row(rv(list), 0).performClick();
        assertTrue(list.findViewById(R.id.btn_release_sevice).isEnabled());
        list.findViewById(R.id.line_all_select).performClick();
        assertEquals("取消全选", text(list, R.id.tv_all_select));
        list.findViewById(R.id.btn_release_sevice).performClick();
        assertEquals("删除成功", Backend.waitForToast());
        // Select-all covered the two remaining rows, so nothing is left.
        assertEquals("[]", published().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_empty_service).getVisibility());
        // Emptying the list also leaves manage mode, restoring the title action and the publish
        // button.
        assertEquals("管理", text(list, R.id.right_text));
        assertEquals("发布服务", text(list, R.id.btn_release_sevice));
    }

    /** The modify screen opened from the first row, once its package prices are in. */
    private NewModifyServiceActivity modify() {
        NewReleaseServiceListActivity list = myServices(3);
        rowAction(list, 0, R.id.line_service_update);
        Intent intent = next(list, NewModifyServiceActivity.class);
        // The first service's float (10) travels to the modify screen as the "fudong" extra; -1
        // would mean it is missing.
        assertEquals(10, intent.getIntExtra("fudong", -1));
        final NewModifyServiceActivity modify =
                Robolectric.buildActivity(NewModifyServiceActivity.class, intent).setup().get();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The package price list gets its adapter only after the server's prices arrive.
                return prices(modify).getAdapter() != null;
            }
        });
        return modify;
    }

    private static ListView prices(Activity modify) {
        return (ListView) modify.findViewById(R.id.lv_prices);
    }

    /** The price shown in the package row. */
    private static String price(Activity modify, int position) {
        ListView lv = prices(modify);
        // A null convertView makes the adapter inflate a fresh row, so the value is read from a
        // newly bound row and not from a laid-out one.
        return text(lv.getAdapter().getView(position, null, lv), R.id.tv_tancan_price);
    }

    /** Drags the slider to the value and lets go; waits for the recomputed prices. */
    private static void slide(final Activity modify, int value, final String firstPrice) {
        SeekBar seekbar = (SeekBar) modify.findViewById(R.id.seekbar);
        // setProgress alone does not reach onStopTrackingTouch, so the helper calls that listener
        // itself, as lifting a finger would.
        seekbar.setProgress(value);
        shadowOf(seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(seekbar);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The new prices arrive asynchronously, so the helper waits until the first
                // package shows the expected value.
                return price(modify, 0).equals(firstPrice);
            }
        });
    }

    @Test
    public void changingTheFloatShowsItsPricesAndSavesIt() {
        NewModifyServiceActivity modify = modify();
        assertEquals("上门打针", text(modify, R.id.img_service_title));
        assertEquals("价格区间：￥88~￥528", text(modify, R.id.img_service_price));
        // The footer is subtracted, leaving the four packages.
        assertEquals(4, prices(modify).getAdapter().getCount() - prices(modify).getFooterViewsCount());
        assertEquals("￥88.00", price(modify, 0));
        assertEquals("￥528.00", price(modify, 3));

        // The numbers fit a first-package base of 80 scaled by 1 + float/100: 80 × 1.15 = 92, and
        // the last package's 480 × 1.15 = 552 (at the starting 10: 88 and 528).
        slide(modify, 15, "￥92.00");
        assertEquals("￥552.00", price(modify, 3));
        modify.findViewById(R.id.btn_service_commit).performClick();
        assertEquals("修改成功", Backend.waitForToast());
        assertEquals(1, shadowOf(modify).getResultCode());
        // Committing stores the new float on the service record.
        assertEquals(15, server.store.find("nurseServices", "id", "1").get("floatProportion").getAsInt());
    }

    @Test
    public void theFloatsBoundsHideTheirEndLabel() {
        NewModifyServiceActivity modify = modify();
        View left = modify.findViewById(R.id.tv_left_fudong);
        View right = modify.findViewById(R.id.tv_right_fudong);
        assertEquals(View.VISIBLE, left.getVisibility());
        // 20 is the top of the range (80 × 1.2 = 96), so the right-end label is hidden.
        slide(modify, 20, "￥96.00");
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
        // 0 is the bottom (80 × 1.0 = 80), so the left label is hidden and the right one comes
        // back.
        slide(modify, 0, "￥80.00");
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        // Sliding without committing leaves the stored float at 10.
        assertEquals(10, server.store.find("nurseServices", "id", "1").get("floatProportion").getAsInt());
    }

    @Test
    public void aPackagesPriceTableHasThirtyRows() {
        NewModifyServiceActivity modify = modify();
        ListView lv = prices(modify);
        // Row 1's "more" link opens the full table for price part 102.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.line_more).performClick();
        Intent intent = next(modify, NewServiceDetailActivity.class);
        assertEquals("102", intent.getStringExtra("pricePartId"));
        final NewServiceDetailActivity detail =
                Robolectric.buildActivity(NewServiceDetailActivity.class, intent).setup().get();
        assertEquals("初级 5次", text(detail, R.id.mid_text));
        final ListView left = (ListView) detail.findViewById(R.id.lv_left);
        final ListView right = (ListView) detail.findViewById(R.id.lv_right);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return right.getAdapter() != null;
            }
        });
        // The table is split over two lists of 15 counts each, 30 rows in all.
        assertEquals(15, left.getAdapter().getCount());
        View first = left.getAdapter().getView(0, null, left);
        assertEquals("1次", text(first, R.id.tv_detail_num));
        assertEquals("￥418", text(first, R.id.tv_detail_price));
        // The prices fit 418 per visit: 1 visit costs ￥418, and the last row on the right, 30
        // visits, costs 418 × 30 = ￥12540.
        assertEquals("￥12540", text(right.getAdapter().getView(14, null, right), R.id.tv_detail_price));
    }

    @Test
    public void sharingAServiceHandsOnItsLink() {
        NewReleaseServiceListActivity list = myServices(3);
        // Row 1 is goods 2, which is why the link carries id=2 and nurseId=1.
        rowAction(list, 1, R.id.line_service_share);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://wap.careapp.example/product/service/details1.html?id=2&re=1&nurseId=1"));
        assertEquals("伤口换药", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** The older list started directly, once its rows are in. */
    private ReleaseServiceListActivity olderList(final int rows) {
        // Same wait as myServices, on the older screen's own RecyclerView id.
        final ReleaseServiceListActivity list = Robolectric.buildActivity(ReleaseServiceListActivity.class).setup().get();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return olderRows(list).getAdapter().getItemCount() == rows + 1;
            }
        });
        return list;
    }

    private static RecyclerView olderRows(Activity list) {
        return (RecyclerView) list.findViewById(R.id.rlv_release);
    }

    /**
     * Lays the list out first, through row(), so the row's EditText exists.
     */
    private static void typePrice(RecyclerView prices, int position, String price) {
        ((EditText) row(prices, position).findViewById(R.id.et_price)).setText(price);
    }

    @Test
    public void olderListEditsMyPricesOfAService() {
        ReleaseServiceListActivity list = olderList(3);
        // In the older list, tapping the row itself opens the modify screen, with no action bar.
        row(olderRows(list), 0).performClick();
        Intent intent = next(list, ModifyServiceActivity.class);
        ModifyServiceActivity modify = Robolectric.buildActivity(ModifyServiceActivity.class, intent).setup().get();
        assertEquals("上门打针", text(modify, R.id.tv_title));
        RecyclerView prices = (RecyclerView) modify.findViewById(R.id.rlv_price);
        // the grade tapped again lists its prices anew, here from the last row up
        row((RecyclerView) modify.findViewById(R.id.rlv_level), 0).findViewById(R.id.tv_level_text).performClick();
        prices.scrollToPosition(1);
        // 88 is the nurse's current price, and the suggested range is 80 to 120.
        assertEquals("88", text(row(prices, 0), R.id.et_price));
        assertEquals("(￥80 ~ ￥120)", text(row(prices, 0), R.id.tv_suggest));
        typePrice(prices, 0, "70");
        modify.findViewById(R.id.btn_modify_ok).performClick();
        assertEquals("填写价格不能低于平台最低价格！", ShadowToast.getTextOfLatestToast());
        // An eleven-digit value, larger than an int can hold, must still be refused as too high
        // rather than accepted.
        typePrice(prices, 0, "12345678901");
        modify.findViewById(R.id.btn_modify_ok).performClick();
        assertEquals("填写价格不能高于平台最高价格！", ShadowToast.getTextOfLatestToast());
        typePrice(prices, 0, "100");
        modify.findViewById(R.id.btn_modify_ok).performClick();
        assertEquals("修改成功", Backend.waitForToast());
        // Only part 101 changes; part 102 keeps its 418.
        assertEquals("{\"101\":100,\"102\":418}",
                server.store.find("nurseServices", "id", "1").get("pnPrices").toString());
    }

    @Test
    public void olderListDeletesAServiceByLongPress() {
        final ReleaseServiceListActivity list = olderList(3);
        View row = row(olderRows(list), 1);
        // Both events share this down time, so the pair reads as one gesture.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the main looper by a second lets the long-press timeout fire while the finger
        // is down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press must not also count as a tap that opens the modify screen.
        assertNull(shadowOf(list).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定删除吗？", text(dialog.findViewById(android.R.id.content), R.id.tv_title));
        dialog.findViewById(R.id.btn_sure).performClick();
        // Only waits for the toast; its text is not checked, and the store read below is the real
        // check.
        Backend.waitForToast();
        assertEquals("[1, 3]", published().toString());
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows plus the footer remain.
                return olderRows(list).getAdapter().getItemCount() == 3;
            }
        });
    }

    @Test
    public void olderPublishScreenChecksThePricesAgainstThePlatformRange() {
        ReleaseServiceListActivity list = olderList(3);
        list.findViewById(R.id.btn_release_sevice).performClick();
        Intent intent = next(list, ReleaseServiceActivityNew.class);
        ReleaseServiceActivityNew publish = Robolectric.buildActivity(ReleaseServiceActivityNew.class, intent).setup().get();
        final MultiLineRadioGroupNew projects = (MultiLineRadioGroupNew) publish.findViewById(R.id.projects);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return projects.getViewList().size() == 5;
            }
        });
        // The fifth offer is picked, and its title is shown.
        projects.getViewList().get(4).performClick();
        assertEquals("母婴护理", text(publish, R.id.tv_title));
        RecyclerView prices = (RecyclerView) publish.findViewById(R.id.rlv_price);
        // Scrolls the second price row into view so it gets laid out.
        prices.scrollToPosition(1);
        assertEquals("7次", text(row(prices, 1), R.id.tv_number));
        typePrice(prices, 0, "300");
        typePrice(prices, 1, "3000");
        publish.findViewById(R.id.btn_modify_ok).performClick();
        assertEquals("填写价格不能高于平台最高价格！", ShadowToast.getTextOfLatestToast());
        typePrice(prices, 1, "2000");
        publish.findViewById(R.id.btn_modify_ok).performClick();
        assertEquals("发布成功", Backend.waitForToast());
        assertEquals("[1, 2, 3, 5]", published().toString());
        // Reads the second store record with goodsId 5.
        assertEquals("{\"501\":300,\"502\":2000}",
                server.store.where("nurseServices", "goodsId", "5").get(1).get("pnPrices").toString());
    }

    @Test
    public void olderPublishScreenThatCouldNotLoadTakesThePublishTap() {
        // The server is stopped before the screen loads, so its loading request fails.
        server.stop();
        ReleaseServiceActivityNew publish = Robolectric.buildActivity(ReleaseServiceActivityNew.class).setup().get();
        // Waits for the loading dialog to close after the failure.
        Backend.waitClosed(ShadowDialog.getLatestDialog());
        publish.findViewById(R.id.btn_modify_ok).performClick();
        // Tapping publish with nothing loaded must leave the screen open.
        assertFalse(publish.isFinishing());
    }

    @Test
    public void oldestPublishScreenPublishesTheExpandedGradesAtTheTypedPrices() {
        ReleaseServiceActivity publish = Robolectric.buildActivity(ReleaseServiceActivity.class).setup().get();
        final MultiLineRadioGroupNew projects = (MultiLineRadioGroupNew) publish.findViewById(R.id.projects);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return projects.getViewList().size() == 5;
            }
        });
        publish.findViewById(R.id.btn_modify_ok).performClick();
        // Read at once, because the refusal comes from the click before any request.
        assertEquals("请选择并填写技能!", ShadowToast.getTextOfLatestToast());
        ExpandableListView grades = (ExpandableListView) publish.findViewById(R.id.expandableListView);
        grades.expandGroup(1);
        // Expanding changes only the adapter; the child rows exist as views only after layout.
        layOut(grades);
        ((EditText) grades.getChildAt(2).findViewById(R.id.et_price)).setText("120");
        // a grade expanded later lays the others out again: the typed price stays, an empty one is the minimum
        grades.expandGroup(0);
        layOut(grades);
        publish.findViewById(R.id.btn_modify_ok).performClick();
        assertEquals("发布成功", Backend.waitForToast());
        JsonObject prices = server.store.find("nurseServices", "id", "1").getAsJsonObject("pnPrices");
        assertEquals(120, prices.get("103").getAsInt());
        // Part 104 was left empty and is stored at its minimum, 480, like part 101 at 80.
        assertEquals(480, prices.get("104").getAsInt());
        assertEquals(80, prices.get("101").getAsInt());
    }

    @Test
    public void olderListKeepsATypedPriceWhenItsRowScrollsAwayAndBack() {
        // Reaches grade 0 of goods 1, the grade whose price parts the modify screen lists.
        com.google.gson.JsonArray parts = server.store.find("goods", "id", "1").getAsJsonArray("grade")
                .get(0).getAsJsonObject().getAsJsonArray("goodsPrice");
        // Appends eight copies of the first part with ids 111 to 118, making 10 price rows, enough
        // to scroll.
        for (int i = 0; i < 8; i++) {
            JsonObject part = parts.get(0).getAsJsonObject().deepCopy();
            part.addProperty("id", String.valueOf(111 + i));
            parts.add(part);
        }
        ReleaseServiceListActivity list = olderList(3);
        row(olderRows(list), 0).performClick();
        ModifyServiceActivity modify = Robolectric.buildActivity(ModifyServiceActivity.class,
                next(list, ModifyServiceActivity.class)).setup().get();
        RecyclerView prices = (RecyclerView) modify.findViewById(R.id.rlv_price);
        typePrice(prices, 0, "100");
        // a screen that shows two rows at a time
        prices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        prices.layout(0, 0, 1080, 150);
        // 5000 pixels goes past the end, so row 0's view is recycled and is rebound on the way
        // back.
        prices.scrollBy(0, 5000);
        prices.scrollBy(0, -5000);
        // The typed 100 must survive the rebind.
        assertEquals("100", text(prices.findViewHolderForAdapterPosition(0).itemView, R.id.et_price));
        modify.findViewById(R.id.btn_modify_ok).performClick();
        assertEquals("修改成功", Backend.waitForToast());
        JsonObject stored = server.store.find("nurseServices", "id", "1").getAsJsonObject("pnPrices");
        // The 10 parts are the original 101 and 102 plus the eight copies; untouched copies keep
        // part 101's 88, so 118 stores 88.
        assertEquals(10, stored.size());
        assertEquals(100, stored.get("101").getAsInt());
        assertEquals(88, stored.get("118").getAsInt());
    }
}
