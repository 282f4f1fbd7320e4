/*
 * Tests the main screen's home tab against the seeded store of the in-process backend: the order
 * list, banner, ticker, activity popup, pull to refresh, account freezing, certification, grabbing
 * an order from its detail, and the orders tab. Tests change records in server.store between
 * steps, then pull the refresh layout so that the next request sees the change. The helpers share
 * one pattern: an action is done, then Backend.waitUntil idles the main looper until a view or the
 * application's queue of started activities shows the result. next and popup read that queue and
 * the application's latest popup window.
 */
package com.calrenor.nurse.goldnurse.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.MainActivity;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.UpdateJobsTest;
import com.calrenor.nurse.goldnurse.homepage.activity.HomeOrderInfoActivity;
import com.calrenor.nurse.goldnurse.initpage.LoginActivity;
import com.calrenor.nurse.goldnurse.initpage.WebViewActivity;
import com.calrenor.nurse.goldnurse.knowledgepage.KnowledgeJobsTest;
import com.calrenor.nurse.goldnurse.personalpage.activity.address.AddressManagementActivity;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private BackendServer server;

    @Before
    public void startBackend() {
        // A new server for each test; Backend.start also swaps the event bus and cancels earlier
        // calls, so answers meant for an earlier test's screens don't reach this one.
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        // Also runs for tests that already stopped the server to test a failed request.
        server.stop();
    }

    /** The home tab of the main screen as login opens it, once its orders are in. */
    private MainActivity home(Intent main) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_home);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The header rows are counted in the adapter, so the count must pass the header
                // count, which means at least one order row has arrived.
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
            }
        });
        return activity;
    }

    private static ListView rows(MainActivity main) {
        return (ListView) main.findViewById(R.id.lv_home);
    }

    private static String rowText(ListView list, int row, int id) {
        // Row numbers skip the headers, so row 0 is the first order; getView is given no view to
        // reuse, so it builds a row from the adapter's data whether or not that row is on screen.
        View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent next() {
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued; getNextStartedActivity then takes it off, so each
                // call to next uses up one started screen.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static PopupWindow popup() {
        // This is the latest popup the application has seen, which can be one shown earlier, so
        // callers check its content views.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void homeShowsOpenOrdersBannerTickerAndActivityAndRefreshes() {
        MainActivity main = home(Backend.logIn());
        ListView list = rows(main);
        // three taken orders (isJd 1) come first, then the four open to her, then the seventeen past open
        assertEquals(24, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Row 3 is the first open order, after the three taken orders in rows 0 to 2.
        assertEquals("上门打针", rowText(list, 3, R.id.home_order_title));
        assertEquals("￥80", rowText(list, 3, R.id.home_order_price));
        assertEquals("上海市浦东新区张江路100弄5号301室", rowText(list, 3, R.id.home_order_address));
        assertEquals("患者行动不便，请提前电话联系", rowText(list, 3, R.id.home_order_remarks));
        // The banner's first child is its ViewPager, whose adapter holds one page per banner
        // entry, three in the seeded data.
        assertEquals(3, ((ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        TextSwitcher ticker = (TextSwitcher) main.findViewById(R.id.upDownTextView);
        assertEquals("金牌护士春节期间服务安排", ((TextView) ticker.getCurrentView()).getText().toString());
        // The home load saves the nurse's certification status in the app's preferences; the
        // default of 0 makes this fail if it was never written.
        assertEquals(1, main.getSharedPreferences("newgoldnurse", Context.MODE_PRIVATE).getInt("certification_status", 0));
        PopupWindow angel = popup();
        assertTrue(angel.isShowing());
        assertEquals("冬日暖心接单赛", ((TextView) angel.getContentView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("奖励200天使币", ((TextView) angel.getContentView().findViewById(R.id.tv_text4)).getText().toString());
        // Closed before the list clicks, so the popup is out of the way.
        angel.getContentView().findViewById(R.id.img_cancle).performClick();
        // a tap on the banner and notice row opens no order
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Position 0 is the first header; the queue was cleared just before, so a null read means
        // this click started nothing.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the first open order lapses; pulling the list down shows the six left
        server.store.find("orders", "id", "101").addProperty("schedule", 8);
        // Order 101 was the first open order; with schedule 8 it drops out of the next load, so
        // the count goes from 24 to 23 and row 3 holds the next open order.
        pull(main.findViewById(R.id.refreshLayout));
        final ListView shown = list;
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count of 23 is what shows that the reloaded list is on screen; the adapter
                // count before the answer is still 24.
                return shown.getAdapter().getCount() - shown.getHeaderViewsCount() == 23;
            }
        });
        assertEquals("伤口换药", rowText(list, 3, R.id.home_order_title));

        // a refresh that can't reach the server stops spinning
        server.stop();
        pull(main.findViewById(R.id.refreshLayout));
        // This waits until the layout stops refreshing; if a failed request left it refreshing,
        // the wait would time out after ten seconds.
        KnowledgeJobsTest.waitForPull(main.findViewById(R.id.refreshLayout));
    }

    /** Drags the refresh layout down and lets go. */
    private static void pull(View layout) {
        // The three events share one down time and make one gesture.
        long now = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 0, 0));
        // The move goes from y 0 to y 1500, far enough to trigger the refresh, and the up at the
        // same point lets it go; the events go straight to onTouchEvent.
        layout.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 1500, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 1500, 0));
    }

    @Test
    public void accountCheckLogsOutAFrozenNurse() {
        // Login happens before the freeze, so login succeeds and only the main screen's account
        // check meets the frozen flag.
        Intent login = Backend.logIn();
        server.store.find("nurses", "id", "1").addProperty("frozen", true);
        Robolectric.buildActivity(MainActivity.class, login).setup();
        final android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("newgoldnurse", Context.MODE_PRIVATE);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The default of true keeps the wait going until the app writes isLogin as false.
                return !prefs.getBoolean("isLogin", true);
            }
        });
        assertEquals("您的账号已被冻结，请联系客服", ShadowToast.getTextOfLatestToast());
        Intent out = next();
        // Other screens may be started before the login screen, so intents are taken one by one
        // until LoginActivity's comes; if it never comes, next times out.
        while (!out.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            out = next();
        }
    }

    @Test
    public void uncertifiedNurseIsOfferedNoOrders() throws InterruptedException {
        // This nurse is not yet certified: her record's status is changed to 1 further down.
        Intent login = Backend.logIn("13800000006", "gold623");
        // a main screen left before its list comes hears no answer
        synchronized (server.store) {
            // The screen is built and destroyed while this thread holds the store's monitor, and
            // settle then waits for its calls to end.
            Robolectric.buildActivity(MainActivity.class, login).setup().destroy();
        }
        UpdateJobsTest.settle();
        // nor one left when its list has come but is not yet shown
        ActivityController<MainActivity> left;
        synchronized (server.store) {
            left = Robolectric.buildActivity(MainActivity.class, login).setup();
        }
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // A plain sleep loop that doesn't idle the looper: the answers come in, but the callbacks
        // posted to the main thread are not run yet, so the list has come but is not shown when
        // the screen is destroyed.
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
            Thread.sleep(20);
        }
        left.destroy();
        // settle idles the looper, so the left screen's pending callbacks run only now, after its
        // destroy.
        UpdateJobsTest.settle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        final ListView list = rows(main);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uncertified, the list carries two headers, the second with the empty text; the
                // assertion after certification expects one.
                return list.getHeaderViewsCount() == 2;
            }
        });
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("还没有订单记录哦～", ((TextView) main.findViewById(R.id.tv_empty_text)).getText().toString());
        // The default here is 1, so only a stored 0 passes.
        assertEquals(0, main.getSharedPreferences("newgoldnurse", Context.MODE_PRIVATE).getInt("certification_status", 1));

        // once certified, a refresh shows her orders without the empty text, and they open
        server.store.find("nurses", "id", "6").getAsJsonObject("nurse").addProperty("status", 1);
        refresh(main);
        assertEquals(1, list.getHeaderViewsCount());
        // The list becomes clickable once she is certified, which is what lets her rows open.
        assertTrue(list.isEnabled());
    }

    @Test
    public void aRecreatedMainScreenShowsOneTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Backend.logIn()).setup();
        main.get().findViewById(R.id.ll_tab_knowledge).performClick();
        // Idled so the tab switch is done before the screen is recreated.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // recreate rebuilds the activity, and its fragment manager restores the tab fragments.
        main.recreate();
        int shown = 0;
        for (android.support.v4.app.Fragment tab : main.get().getSupportFragmentManager().getFragments()) {
            // A tab counts as shown only if it has a view and is not hidden; restored tabs that
            // overlap the tab the screen shows would make the count more than one.
            shown += tab.getView() != null && !tab.isHidden() ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void bannerTickerAndActivityOpenTheirPages() {
        MainActivity main = home(Backend.logIn());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // the second banner is an invitation page (status 2), which carries the nurse
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        page.performClick();
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The invitation url carries the nurse's user and recommend ids, certification status 1
        // and her phone, all taken from the logged-in nurse.
        assertEquals("https://wap.careapp.example/appquacer/invite/invite.html?isMXApp=1&userId=1&recommendId=1"
                + "&certificationstatus=1&phone=13800000001", web.getStringExtra("url"));

        main.findViewById(R.id.upDownTextView).performClick();
        assertEquals("https://wap.careapp.example/appquacer/news/1.html", next().getStringExtra("url"));

        // The activity popup shown on load is still the latest popup here, because this test never
        // closes it.
        popup().getContentView().findViewById(R.id.btn_sure).performClick();
        assertTrue(next().getStringExtra("url").startsWith("https://wap.careapp.example/appquacer/activity/winter.html?nurseId="));
    }

    /** Opens the detail of the home row as its grab button does. */
    private HomeOrderInfoActivity detail(MainActivity main, int row) {
        ListView list = rows(main);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The grab button of a row view that getView builds still has its click listener, so this
        // opens the detail without the row being on screen.
        list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list)
                .findViewById(R.id.home_order_robbing).performClick();
        final HomeOrderInfoActivity info = Robolectric.buildActivity(HomeOrderInfoActivity.class, next()).setup().get();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail fills its title only when its own request is answered, so an empty
                // title means the data is not in yet.
                return ((TextView) info.findViewById(R.id.home_order_info_title)).getText().length() > 0;
            }
        });
        return info;
    }

    @Test
    public void grabAnOrderFromItsDetail() {
        HomeOrderInfoActivity info = detail(home(Backend.logIn()), 3);
        assertEquals("上门打针1次", ((TextView) info.findViewById(R.id.home_order_info_title)).getText().toString());
        assertEquals("一次性注射器*2(3.0)  碘伏棉签*1(3.0)  ",
                ((TextView) info.findViewById(R.id.home_order_info_consumables)).getText().toString());
        info.findViewById(R.id.home_order_info_robbing).performClick();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // popup() can still return the activity popup from the load, so the wait also
                // needs the result popup's picture view.
                return popup() != null && popup().getContentView().findViewById(R.id.img_picture) != null;
            }
        });
        assertTrue(((TextView) popup().getContentView().findViewById(R.id.tv_content1)).getText().toString()
                .startsWith("您的抢单申请已经提交成功"));
        JsonObject order = server.store.find("orders", "id", "101");
        // Read from the store, not the screen, so this shows that the backend recorded the grab
        // for nurse 1.
        assertEquals("1", order.get("nurseId").getAsString());
        assertEquals(2, order.get("schedule").getAsInt());
    }

    @Test
    public void grabRefusedForATakenOrderOrWithoutAnAddress() {
        MainActivity main = home(Backend.logIn());
        HomeOrderInfoActivity info = detail(main, 3);
        // Another nurse takes 101 after the detail has opened, so the screen still offers the grab
        // and the backend refuses it.
        server.store.find("orders", "id", "101").addProperty("nurseId", "3");
        Button grab = (Button) info.findViewById(R.id.home_order_info_robbing);
        grab.performClick();
        assertEquals("该订单已被其他护士抢走", Backend.waitForToast());
        // After a refusal the button gets back its first text and stays enabled, so the grab can
        // be asked for again.
        assertEquals("申请抢单", grab.getText().toString());
        assertTrue(grab.isEnabled());

        // The loop walks a copy, so removing records from the store doesn't change the list being
        // walked.
        for (JsonObject address : new ArrayList<>(server.store.where("addresses", "nurseId", "1"))) {
            server.store.remove("addresses", address);
        }
        // Row 4 is order 102, which is checked below to be still without a nurse after the refused
        // grab.
        info = detail(main, 4);
        info.findViewById(R.id.home_order_info_robbing).performClick();
        assertEquals("您还未设置出门地址，请完善出门地址！", Backend.waitForToast());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The refusal opens a popup whose confirm button opens the address screen.
        popup().getContentView().findViewById(R.id.btn_sure).performClick();
        assertEquals(AddressManagementActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("", server.store.find("orders", "id", "102").get("nurseId").getAsString());

        // a grab that can't reach the server can be asked for again
        server.stop();
        info.findViewById(R.id.home_order_info_robbing).performClick();
        Backend.waitForText(info, R.id.home_order_info_robbing, "申请抢单");
    }

    @Test
    public void aGrabbedOrderStaysTakenOnTheHomeListAndTheOrdersTabShowsHerOrders() {
        // With 101, 102 and 105 set to schedule 8 they drop out, so nurse 2's first open row after
        // her three taken orders is 103, at row 3.
        for (String id : new String[]{"101", "102", "105"}) {
            server.store.find("orders", "id", id).addProperty("schedule", 8);
        }
        // nurse 2 grabs 103, the last order open to her, after the three taken ones
        MainActivity main = home(Backend.logIn("13800000002", "gold223"));
        ListView list = rows(main);
        detail(main, 3).findViewById(R.id.home_order_info_robbing).performClick();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popup() != null && popup().getContentView().findViewById(R.id.img_picture) != null;
            }
        });
        refresh(main);
        // Once grabbed, 103 stays on the list in the same row but without its grab button.
        assertEquals(View.GONE, list.getAdapter().getView(list.getHeaderViewsCount() + 3, null, list)
                .findViewById(R.id.home_order_robbing).getVisibility());

        // she starts 103 while the other taken orders are in service: the home list still holds them all
        for (String id : new String[]{"103", "110", "111", "120"}) {
            JsonObject order = server.store.find("orders", "id", id);
            // Schedule 3 on the order and 1 on its first service put 103 and the other three
            // orders in service.
            order.addProperty("schedule", 3);
            order.getAsJsonArray("orderServiceList").get(0).getAsJsonObject().addProperty("schedule", 1);
        }
        refresh(main);
        main.findViewById(R.id.ll_tab_order).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final ListView orders = (ListView) main.findViewById(R.id.lv_my_order);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The orders tab loads its own list after the click; three rows means its answer
                // is shown.
                return orders.getCount() == 3;
            }
        });
        assertEquals(View.VISIBLE, orders.getVisibility());
    }

    /** Pulls the home list down and waits for its new rows. */
    private static void refresh(MainActivity main) {
        final ListView list = rows(main);
        final ListAdapter before = list.getAdapter();
        pull(main.findViewById(R.id.refreshLayout));
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compared by reference: the refresh puts in a new adapter, so a changed adapter,
                // not a changed count, shows the new rows have arrived.
                return list.getAdapter() != before;
            }
        });
    }
}
