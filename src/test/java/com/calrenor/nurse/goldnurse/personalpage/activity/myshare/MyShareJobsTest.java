/*
 * Tests the shared-goods screen against a local backend. The screen is one ListView whose two tabs
 * show the goods and their orders, and a goods row opens a detail screen. Unlike the other suites,
 * @Before only starts the backend, and each test logs in by itself. Rows are read by asking the
 * adapter for a fresh view per position, and waits poll the adapter count, because every tab
 * switch reloads from the backend.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.myshare;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.R;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyShareJobsTest {

    private BackendServer server;

    @Before
    public void startBackend() {
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Polls until the adapter holds exactly the given count. The tabs differ in count (3 goods, 4
     * orders), so the count tells which tab's data is showing.
     */
    private static void waitForRows(final ListView list, final int rows) {
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == rows;
            }
        });
    }

    /**
     * Builds a detached row view for the position through the adapter. Any row can therefore be
     * read even if the ListView never laid it out.
     */
    private static String text(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void sharedGoodsAndTheirOrdersShowOnTheirTabsAndAGoodOpensItsDetail() {
        Backend.logIn();
        MyShareActivity share = Robolectric.buildActivity(MyShareActivity.class).setup().get();
        ListView list = share.findViewById(R.id.lv_share);
        // the goods of the column that nurse 1 shared, sales counting all but returned orders
        waitForRows(list, 3);
        assertEquals("家用电子血压计", text(list, 0, R.id.tv_title));
        assertEquals("可赚： ￥20.00", text(list, 0, R.id.tv_earn));
        assertEquals("36", text(list, 0, R.id.tv_browse));
        assertEquals("2", text(list, 0, R.id.tv_sales));

        TabLayout tabs = share.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        waitForRows(list, 4);
        assertEquals("待结算", text(list, 0, R.id.tv_status));
        assertEquals("已结算", text(list, 1, R.id.tv_status));
        assertEquals("已退货", text(list, 2, R.id.tv_status));
        assertEquals("电子体温计", text(list, 3, R.id.tv_title));
        // Clicking the order in row 3 starts no activity.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertNull(shadowOf(share).getNextStartedActivity());
        tabs.getTabAt(0).select();
        // Back on the goods tab, the list must reload to its three goods before a row is clicked.
        waitForRows(list, 3);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(share).getNextStartedActivity();
        assertEquals("g1001", detail.getStringExtra("commodityId"));
        // The detail screen loads by commodityId. A non-empty title marks that the load has
        // finished.
        final MyShareInfoActivity info = Robolectric.buildActivity(MyShareInfoActivity.class, detail).setup().get();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) info.findViewById(R.id.tv_title)).getText().length() > 0;
            }
        });
        assertEquals("家用电子血压计", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("￥20.00", ((TextView) info.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("￥199.00", ((TextView) info.findViewById(R.id.tv_old_price)).getText().toString());
    }

    @Test
    public void reopenedAfterTheOrdersTabShowsTheGoods() {
        Backend.logIn();
        MyShareActivity share = Robolectric.buildActivity(MyShareActivity.class).setup().get();
        waitForRows((ListView) share.findViewById(R.id.lv_share), 3);
        ((TabLayout) share.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitForRows((ListView) share.findViewById(R.id.lv_share), 4);
        // Leaves through the back image while the orders tab is selected. A new instance must
        // still open on the goods tab with three rows.
        share.findViewById(R.id.img_back).performClick();

        ListView list = Robolectric.buildActivity(MyShareActivity.class).setup().get().findViewById(R.id.lv_share);
        waitForRows(list, 3);
        assertEquals("家用电子血压计", text(list, 0, R.id.tv_title));
    }

    @Test
    public void refusedGoodsAndOrdersAnswersCloseTheLoadingDialog() {
        Backend.logIn();
        // The stored password for nurse 1 no longer matches the logged-in session, so the backend
        // is expected to refuse the requests.
        server.store.find("nurses", "id", "1").addProperty("password", "changed");
        MyShareActivity share = Robolectric.buildActivity(MyShareActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        Backend.waitClosed(loading);
        ((TabLayout) share.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The orders request shows the same dialog object again. That is why it must be showing
        // before the second wait for it to close.
        assertTrue(loading.isShowing());
        Backend.waitClosed(loading);
    }

    @Test
    public void aGoodsDetailThatCannotLoadClosesTheLoadingDialog() {
        Backend.logIn();
        // With the backend stopped, the detail request fails to connect. The screen must then
        // close its dialog and show the 网络连接失败 toast.
        server.stop();
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), MyShareInfoActivity.class);
        Robolectric.buildActivity(MyShareInfoActivity.class, detail.putExtra("commodityId", "g1001")).setup();
        Backend.waitClosed(ShadowDialog.getLatestDialog());
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }
}
