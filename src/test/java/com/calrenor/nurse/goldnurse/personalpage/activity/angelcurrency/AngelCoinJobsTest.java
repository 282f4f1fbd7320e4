/*
 * Drives the angel-coin screens end to end under Robolectric, against a local backend that each
 * test starts and logs into first and stops afterwards. Tests build activities, wait on views
 * until the backend's answers arrive, and then check the shown text, the started intents, the
 * dialogs and the toasts. Server-side effects are read back from the backend's store. The main one
 * is the count of coin log entries for nurse "1": a purchase that succeeds adds one entry, and one
 * that fails leaves the seeded nine. The h2000dp qualifier gives a tall screen, so more list rows
 * can be laid out at once.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.angelcurrency;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import backend.BackendServer;

import static com.calrenor.nurse.goldnurse.personalpage.activity.wallet.WalletJobsTest.tap;
import static com.calrenor.nurse.goldnurse.Backend.text;
import static com.calrenor.nurse.goldnurse.personalpage.activity.wallet.WalletJobsTest.texts;
import static com.calrenor.nurse.goldnurse.personalpage.activity.wallet.WalletJobsTest.waitForRows;
import static com.calrenor.nurse.goldnurse.Backend.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AngelCoinJobsTest {

    /**
     * Handle to the running backend. Its store holds the data the screens load, and tests also
     * read it to see what the app wrote.
     */
    private BackendServer server;

    @Before
    public void startBackend() {
        server = Backend.start();
        Backend.logIn();
    }

    @After
    public void stopBackend() {
        // JUnit runs @After after every test, so the backend stops even when the test fails.
        server.stop();
    }

    /**
     * Opens the recharge screen and blocks until its balance label shows the given amount. For
     * example, "800.00" waits for 可用余额：800.00元. Tests use this wait to check the account after a
     * purchase.
     */
    private static AngleRechargeActivity recharge(String balance) {
        AngleRechargeActivity recharge = Robolectric.buildActivity(AngleRechargeActivity.class).setup().get();
        waitForText(recharge, R.id.tv_angle_balance, "可用余额：" + balance + "元");
        return recharge;
    }

    /** Waits for the latest alert to show with the message and taps 确定. */
    private static void confirm(final String message) {
        // Polls because the dialog appears asynchronously. The message check stops an older alert
        // that is still on record from satisfying the wait.
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing()
                        && message.equals(shadowOf(dialog).getMessage().toString());
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Coin log entries for nurse "1" in the backend store. The seeded data has nine; the failure
     * tests expect nine, and a successful purchase raises the count to ten.
     */
    private List<JsonObject> logs() {
        return server.store.where("angelLogs", "nurseId", "1");
    }

    @Test
    public void angelCoinBalanceAndLogByMonth() {
        ActivityController<AngelCurrencyActivity> page = Robolectric.buildActivity(AngelCurrencyActivity.class).setup();
        AngelCurrencyActivity coins = page.get();
        // Only the balance is awaited, and the totals are then read directly: 170 earned minus 45
        // spent gives the 125 balance.
        waitForText(coins, R.id.tv_angle_balance, "125");
        assertEquals("170", text(coins, R.id.tv_angel_leiji));
        assertEquals("45", text(coins, R.id.tv_angel_xiaohao));
        RecyclerView months = coins.findViewById(R.id.rlv_angle);
        // Four rows: the 本月 month header first, then log entries that include the sign-up gift and
        // a -20 spend.
        waitForRows(months, 4);
        List<String> rows = texts(months);
        assertEquals("本月", rows.get(0));
        assertTrue(rows.contains("[新人注册赠送]"));
        assertTrue(rows.contains(" -20"));
        tap(coins, R.id.btn_buy);
        assertEquals(AngleRechargeActivity.class.getName(),
                shadowOf(coins).getNextStartedActivity().getComponent().getClassName());
        // closed, the page hears no later recharge
        page.pause().stop().destroy();
        // Destroying the page must have unregistered it from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(coins));

        // The rules screen only loads a fixed web page, so checking the web view's URL covers it.
        AngelCurrencyRuleActivity rules = Robolectric.buildActivity(AngelCurrencyRuleActivity.class).setup().get();
        assertEquals("https://www.jianshu.com/p/2eb7b95b8d6c",
                ((com.tencent.smtt.sdk.WebView) rules.findViewById(R.id.wv_web_view)).getUrl());
    }

    @Test
    public void coinPageOfAnAccountTheServerNoLongerKnowsStopsLoading() {
        // Deleting nurse 1 leaves the logged-in session naming an unknown account. The page must
        // still close its loading dialog.
        server.store.remove("nurses", server.store.find("nurses", "id", "1"));
        Robolectric.buildActivity(AngelCurrencyActivity.class).setup();
        Backend.waitClosed(ShadowDialog.getLatestDialog());
    }

    @Test
    public void buyCoinsByBalanceMovesBalanceAndCoins() {
        // The coin page stays open under the recharge screen, so the test can see it reload after
        // payment.
        AngelCurrencyActivity coins = Robolectric.buildActivity(AngelCurrencyActivity.class).setup().get();
        waitForText(coins, R.id.tv_angle_balance, "125");
        final AngleRechargeActivity recharge = recharge("800.00");
        // The 100-yuan button sets the amount. 800.00 minus 100 leaves the 700.00 that is checked
        // at the end.
        tap(recharge, R.id.btn_angle_yibai);
        assertEquals("支付金额100元", text(recharge, R.id.tv_angel_recharge_num));
        tap(recharge, R.id.btn_ok_buy);
        confirm("您确定要用余额支付100元购买吗？");
        // The recharge screen finishes itself once payment succeeds. Waiting for that puts the
        // toast and intent checks after it.
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recharge.isFinishing();
            }
        });
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent done = shadowOf(recharge).getNextStartedActivity();
        // The success screen is built from the intent that the recharge screen started. It
        // therefore shows what that intent carried: pay type 余额 and amount 100.00.
        AngleRechargeSuccessActivity success = Robolectric.buildActivity(AngleRechargeSuccessActivity.class, done)
                .setup().get();
        assertEquals("余额", text(success, R.id.tv_recharge_type));
        assertEquals("100.00", text(success, R.id.tv_recharge_num));

        // the coin page underneath hears of the recharge and reloads
        waitForText(coins, R.id.tv_angle_balance, "225");
        // Nine seeded log entries become ten, and reopening the recharge screen must show the
        // balance reduced by 100.
        assertEquals(10, logs().size());
        recharge("700.00");
    }

    @Test
    public void aBalanceTooSmallBuysNoCoins() {
        // the nurse has since taken most of her balance out
        server.store.add("withdrawals", com.google.gson.JsonParser.parseString("{nurseId:'1', amount:'760.00', status:1,"
                + " createTime:{time:" + System.currentTimeMillis() + "}}").getAsJsonObject());

        // 800.00 minus the 760.00 withdrawal gives 40.00. That is below the default 50-yuan
        // amount, which the confirm prompt names.
        AngleRechargeActivity recharge = recharge("40.00");
        tap(recharge, R.id.btn_ok_buy);
        confirm("您确定要用余额支付50元购买吗？");
        assertEquals("余额不足", Backend.waitForToast());
        // No success screen is started and no log entry is added, so the count stays at nine.
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertEquals(9, logs().size());
    }

    @Test
    public void alipayAnswersUnpaidAndGivesNoCoins() {
        AngleRechargeActivity recharge = recharge("800.00");
        tap(recharge, R.id.rb_zhifubao);
        tap(recharge, R.id.btn_ok_buy);
        confirm("您确定要用支付宝支付50元购买吗？");
        // the real Alipay SDK can't pay here and answers as for an unpaid order
        assertEquals("支付失败", Backend.waitForToast());
        // The last order for nurse 1 in the store's list is the one just placed. It is recorded
        // with the chosen pay type and status 0 even though payment failed.
        List<JsonObject> orders = server.store.where("angelOrders", "creatorId", "1");
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("支付宝", order.get("payType").getAsString());
        assertEquals(0, order.get("status").getAsInt());
        assertEquals(9, logs().size());
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }
}
