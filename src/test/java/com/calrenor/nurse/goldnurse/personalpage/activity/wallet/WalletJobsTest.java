/*
 * Drives the wallet screens through Robolectric against a local backend that is started and logged
 * in before every test and stopped after it. Each test builds its activities itself and feeds each
 * one the intent the previous screen started, which it reads with next. It waits on the backend's
 * answers with waitForText, waitForRows or Backend.waitUntil before asserting, then checks what
 * the screens show and what the backend stored. The public static helpers act on views as a user
 * would, and other tests can reuse them.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static com.calrenor.nurse.goldnurse.Backend.text;
import static com.calrenor.nurse.goldnurse.Backend.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that every row of a list is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WalletJobsTest {

    /**
     * Tests read stored records through this handle's store, so it must stay the one that
     * startBackend created.
     */
    private BackendServer server;

    @Before
    public void startBackend() {
        // A new backend for every test, so records stored by one test never reach another.
        server = Backend.start();
        // Logging in comes after the start, so the session belongs to the backend that was just
        // started.
        Backend.logIn();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * setText fires the EditText's text watchers just as typing does, so labels computed from the
     * field, such as the fee, update before the next line.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        // performClick runs the listener synchronously. A missing id makes findViewById return
        // null, and the call then throws NullPointerException.
        screen.findViewById(id).performClick();
    }

    /** The texts of the shown views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view adds nothing, and neither do its children, so only what a user
        // could see is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // TextView is tested first, so an EditText or Button gives its own text. Only other
        // ViewGroups are walked, depth-first in child order, and views of any other kind, such as
        // images, add nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static void waitForRows(final RecyclerView list, final int rows) {
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter holding the data is not enough: the RecyclerView must also have laid
                // out that many children. For example, waitForRows(list, 2) needs 2 items and 2
                // child views.
                return list.getAdapter().getItemCount() == rows && list.getChildCount() == rows;
            }
        });
    }

    /** Picks the month some months back in the open year/month picker and confirms it; returns "yyyy-MM". */
    public static String pickMonth(int monthsAgo) {
        Calendar month = Calendar.getInstance();
        // Pinning the day to the 1st makes the result depend only on the year and the month.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -monthsAgo);
        // The picker is simply the latest dialog shown, so the caller must have opened it just
        // before, as the income test does by tapping img_time.
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The content's first child is expected to hold a button row at index 0 and a row of
        // wheels at index 1, with the year wheel first and the month wheel second.
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        turn((NumberPicker) wheels.getChildAt(0), month.get(Calendar.YEAR));
        // Calendar months are zero-based, so the month wheel is set to 2 for March.
        turn((NumberPicker) wheels.getChildAt(1), month.get(Calendar.MONTH));
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        // The result is the picked month as yyyy-MM with a two-digit month, which callers then
        // wait for in tv_month.
        return new SimpleDateFormat("yyyy-MM").format(month.getTime());
    }

    private static void turn(NumberPicker wheel, int value) {
        // NumberPicker.setValue does not notify the change listener, so the listener the shadow
        // recorded is called by hand with the old and new values, as a scroll by a user would.
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    private static Intent next(Activity screen, Class<?> expected) {
        // This consumes the next intent from the shadow's queue, so successive calls read
        // successive starts. If nothing was started the result is null and the next line throws.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private PurseEmbodyActivity wallet() {
        PurseEmbodyActivity wallet = Robolectric.buildActivity(PurseEmbodyActivity.class).setup().get();
        // The later assertions only hold once the wallet has loaded, so this waits for the figure
        // the backend starts with.
        waitForText(wallet, R.id.tv_tixianshenqing, "￥150.00");
        return wallet;
    }

    @Test
    public void walletShowsTheTotalsOfTheLedgers() {
        PurseEmbodyActivity wallet = wallet();
        assertEquals("800.00", text(wallet, R.id.tv_balance));
        assertEquals("￥1500.00", text(wallet, R.id.tv_leiji));
        assertEquals("￥500.00", text(wallet, R.id.tv_tixianjilu));
        tap(wallet, R.id.line_leiji);
        // The extra carries the total without the yen sign, unlike tv_leiji.
        assertEquals("1500.00", next(wallet, CumulativeIncomeActivity.class).getStringExtra("Cumulative"));
    }

    @Test
    public void incomeOfThisMonthThenOfAPickedMonth() {
        Intent intent = new Intent().putExtra("Cumulative", "1500.00");
        CumulativeIncomeActivity income = Robolectric.buildActivity(CumulativeIncomeActivity.class, intent).setup().get();
        // On opening, the screen shows the current month's total before any month is picked.
        waitForText(income, R.id.tv_shouru, "收入：300.0");
        assertEquals("本月", text(income, R.id.tv_month));
        RecyclerView list = income.findViewById(R.id.rlv_cumulative);
        waitForRows(list, 2);
        assertTrue(texts(list).contains("鼻饲护理"));

        tap(income, R.id.img_time);
        String month = pickMonth(2);
        // The backend's reply for the picked month is awaited by this label before the total is
        // read.
        waitForText(income, R.id.tv_month, month);
        assertEquals("收入：400.0", text(income, R.id.tv_shouru));
        waitForRows(list, 3);
        List<String> rows = texts(list);
        assertTrue(rows.contains("已退款"));
        assertTrue(rows.contains("已提现"));
        assertTrue(rows.contains("+220.00"));
    }

    @Test
    public void alipayAccountThenWithdrawalIsStoredAndShown() {
        PurseEmbodyActivity wallet = wallet();
        // With no account kept in preferences, btn_complete leads to SelectZFBActivity. The test
        // that stores one first goes straight to GoToPutForwardActivityTwo instead.
        tap(wallet, R.id.btn_complete);
        SelectZFBActivity account = Robolectric.buildActivity(SelectZFBActivity.class,
                next(wallet, SelectZFBActivity.class)).setup().get();
        // edt_name is already filled before anything is typed.
        assertEquals("张丽", text(account, R.id.edt_name));
        tap(account, R.id.btn_complete);
        assertEquals("支付宝账号不能为空", ShadowToast.getTextOfLatestToast());
        type(account, R.id.edt_zhifubao, "1380000");
        tap(account, R.id.btn_complete);
        // The empty check comes before the format check, and the 7-digit value is rejected while
        // the 11-digit one below passes.
        assertEquals("支付宝账号格式错误", ShadowToast.getTextOfLatestToast());
        type(account, R.id.edt_zhifubao, "13900001111");
        tap(account, R.id.btn_complete);
        assertTrue(account.isFinishing());

        final GoToPutForwardActivityTwo withdraw = Robolectric.buildActivity(GoToPutForwardActivityTwo.class,
                next(account, GoToPutForwardActivityTwo.class)).setup().get();
        // The 11 digits keep their first 3 and last 4 around four asterisks: 13900001111 becomes
        // 139****1111.
        assertEquals("139****1111", text(withdraw, R.id.tv_zhifubao_phone));
        waitForText(withdraw, R.id.edt_num, "500.00");
        // The fee shown matches a tenth of a percent: 500.00 gives 0.5, and in the older form 1234
        // gives 1.23.
        assertEquals("手续费：0.5元", text(withdraw, R.id.tv_service_charge));
        tap(withdraw, R.id.btn_complete);
        // The screen finishes only after the backend answers, so the test polls for that instead
        // of asserting right after the tap.
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return withdraw.isFinishing();
            }
        });
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.store.find("withdrawals", "alipayAccount", "13900001111");
        assertEquals("500.00", stored.get("amount").getAsString());
        // A new application is stored with status 0, and its amount is stored as text.
        assertEquals(0, stored.get("status").getAsInt());
        // This is the flag that the next test sets by hand so that it can skip choosing an
        // account.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("newgoldnurse", Context.MODE_PRIVATE)
                .getBoolean("is_put_forward", false));

        // the wallet underneath reloads: the balance falls, the amount in progress grows
        waitForText(wallet, R.id.tv_tixianshenqing, "￥650.00");
        // Worked: 800 − 500 = 300 for the balance, and 150 + 500 = 650 in progress.
        assertEquals("300.00", text(wallet, R.id.tv_balance));
        PutForwardApplyActivity applied = Robolectric.buildActivity(PutForwardApplyActivity.class,
                next(withdraw, PutForwardApplyActivity.class)).setup().get();
        RecyclerView list = applied.findViewById(R.id.rlv_apply);
        // The four rows the backend starts with plus the new one, with the new +500.00 application
        // first.
        waitForRows(list, 5);
        assertEquals("+500.00", texts(list).get(0));
    }

    @Test
    public void withdrawalNeedsAnAmountAndNoMoreThanTheWithdrawable() {
        // The preferences are written before the wallet is built, so btn_complete goes straight to
        // the withdrawal screen with the stored account. commit writes synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("newgoldnurse", Context.MODE_PRIVATE).edit()
                .putBoolean("is_put_forward", true).putString("zhifubao", "13800000001")
                .putString("zhifubaoname", "张丽").commit();
        PurseEmbodyActivity wallet = wallet();
        tap(wallet, R.id.btn_complete);
        Intent open = next(wallet, GoToPutForwardActivityTwo.class);
        GoToPutForwardActivityTwo first = Robolectric.buildActivity(GoToPutForwardActivityTwo.class, open).setup().get();
        // Two screens are built from one intent, and both load 500.00 before either of them
        // submits.
        GoToPutForwardActivityTwo second = Robolectric.buildActivity(GoToPutForwardActivityTwo.class, open).setup().get();
        waitForText(first, R.id.edt_num, "500.00");
        waitForText(second, R.id.edt_num, "500.00");
        assertEquals("138****0001", text(second, R.id.tv_zhifubao_phone));

        type(first, R.id.edt_num, ".");
        // A lone "." gives 0.0, while an empty field gives 0.00.
        assertEquals("手续费：0.0元", text(first, R.id.tv_service_charge));
        type(first, R.id.edt_num, "");
        assertEquals("手续费：0.00元", text(first, R.id.tv_service_charge));
        tap(first, R.id.btn_complete);
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());
        type(first, R.id.edt_num, "500.00");
        // Taking the full 500.00 leaves nothing to withdraw, so the second screen's request below
        // is refused.
        tap(first, R.id.btn_complete);
        assertEquals("提现申请已提交", Backend.waitForToast());

        // the second screen changes its account, then asks for the amount already taken out
        tap(second, R.id.rl_put_forward);
        // rl_put_forward starts the account screen for a result. With no activity stack here, the
        // test hands the result back itself through receiveResult.
        Intent choose = next(second, SelectZFBActivity.class);
        SelectZFBActivity account = Robolectric.buildActivity(SelectZFBActivity.class, choose).setup().get();
        type(account, R.id.edt_zhifubao, "zhangli@example.com");
        tap(account, R.id.btn_complete);
        assertEquals(1, shadowOf(account).getResultCode());
        shadowOf(second).receiveResult(choose, 1, shadowOf(account).getResultIntent());
        // In an email address, the first 3 characters are kept before four asterisks and the
        // domain stays whole.
        assertEquals("zha****@example.com", text(second, R.id.tv_zhifubao_phone));
        tap(second, R.id.btn_complete);
        assertEquals("可提现余额不足", Backend.waitForToast());
        assertFalse(second.isFinishing());
        // After the refusal, nothing is stored under the new account.
        assertEquals(null, server.store.find("withdrawals", "alipayAccount", "zhangli@example.com"));
    }

    @Test
    public void withdrawalSendsTheTypedAmount() {
        // The screen is built directly with the extras the account screen passes.
        GoToPutForwardActivityTwo withdraw = Robolectric.buildActivity(GoToPutForwardActivityTwo.class,
                new Intent().putExtra("zhifubao", "13900002222").putExtra("name", "张丽")).setup().get();
        waitForText(withdraw, R.id.edt_num, "500.00");
        type(withdraw, R.id.edt_num, "260.80");
        tap(withdraw, R.id.btn_complete);
        assertEquals("提现申请已提交", Backend.waitForToast());
        // The typed 260.80 replaces the prefilled 500.00 and is stored as text.
        assertEquals("260.80", server.store.find("withdrawals", "alipayAccount", "13900002222").get("amount").getAsString());
    }

    @Test
    public void olderWithdrawalFormOnlyChecksItsFields() {
        GoToPutForwardActivity form = Robolectric.buildActivity(GoToPutForwardActivity.class).setup().get();
        // The count is taken first because this form only validates and shows toasts, and the last
        // assertion checks that nothing was added.
        int before = server.store.list("withdrawals").size();
        tap(form, R.id.btn_complete);
        assertEquals("支付宝账号不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_zhifubao, "13800000001");
        tap(form, R.id.btn_complete);
        // The form checks the account first, then the name, then the amount.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_name, "张丽");
        tap(form, R.id.btn_complete);
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_num, ".");
        // Unlike GoToPutForwardActivityTwo, a lone "." gives 0.01 here, with a space after the
        // colon.
        assertEquals("手续费： 0.01元", text(form, R.id.tv_service_charge));
        type(form, R.id.edt_num, "1234");
        assertEquals("手续费：1.23元", text(form, R.id.tv_service_charge));
        tap(form, R.id.btn_complete);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store.list("withdrawals").size());
    }

    @Test
    public void applicationsInEveryStateAndFinishedOnesByMonth() {
        PutForwardApplyActivity applied = Robolectric.buildActivity(PutForwardApplyActivity.class,
                new Intent().putExtra("Settlement", "150.00")).setup().get();
        RecyclerView list = applied.findViewById(R.id.rlv_apply);
        waitForRows(list, 4);
        assertEquals("150.00", text(applied, R.id.tv_leiji_balance));
        List<String> rows = texts(list);
        assertEquals("+150.00", rows.get(0));
        // Each row's texts start with the signed amount followed by the state, so index 1 is the
        // first row's state.
        assertEquals("审批中", rows.get(1));
        assertTrue(rows.contains("未通过"));
        assertTrue(rows.contains("支付宝账号与姓名不一致"));
        assertTrue(rows.contains("已完成"));

        PutForwardRecordActivity record = Robolectric.buildActivity(PutForwardRecordActivity.class,
                new Intent().putExtra("Withdrawals", "500.00")).setup().get();
        RecyclerView months = record.findViewById(R.id.tlv_record);
        waitForRows(months, 2);
        // Each month's row spans the full width of the list.
        assertEquals(months.getWidth(), months.getChildAt(0).getWidth());
        rows = texts(months);
        assertTrue(rows.contains("累计收入300.00"));
        assertTrue(rows.contains("累计收入200.00"));
        assertFalse(rows.contains("100.00"));
    }
}
