/*
 * Exercises the referral screens against a local backend that is started and logged into before
 * each test. The screens are the invitation page with its QR code, share buttons and totals; the
 * monthly reward list; and the rules page. Invitation tests open the page through referrals(),
 * which waits for the referral count from the backend before anything else is read. Reward tests
 * pass the headline totals in the intent, so those figures come from extras, while the month lists
 * come from the backend.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.myextension;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.initpage.WebViewActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;

import static com.calrenor.nurse.goldnurse.personalpage.activity.wallet.WalletJobsTest.pickMonth;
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
public class ReferralJobsTest {

    /**
     * The expected invitation link. The decoded QR code and the shared text are both compared
     * against it.
     */
    private static final String LINK = "https://wap.careapp.example/appquacer/invitation/index.html?re=1";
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

    private static MyExtensionActivity referrals() {
        // The page takes its head picture and its name from these extras. The name is checked back
        // in the header.
        Intent intent = new Intent().putExtra("personal_head_pic", "").putExtra("personal_name", "张丽");
        MyExtensionActivity referrals = Robolectric.buildActivity(MyExtensionActivity.class, intent).setup().get();
        // Waiting on the count ensures the backend answer has been applied before other views are
        // read.
        waitForText(referrals, R.id.tv_ruijian_num, "我已经成功推荐了3人");
        return referrals;
    }

    @Test
    public void invitationCodeCountAndTotals() throws Exception {
        MyExtensionActivity referrals = referrals();
        assertEquals("张丽", text(referrals, R.id.tv_user_name));
        Bitmap code = ((BitmapDrawable) ((ImageView) referrals.findViewById(R.id.img_2d_code)).getDrawable()).getBitmap();
        // Copies the bitmap's pixels and decodes them with ZXing's QR reader, so the test checks
        // the encoded content rather than the image.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals(LINK, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        // The right-hand title text opens a web page. Only the end of its url extra is checked.
        tap(referrals, R.id.right_text);
        assertTrue(shadowOf(referrals).getNextStartedActivity().getStringExtra("url")
                .endsWith("appquacer/earnbonuses/index.html"));
        tap(referrals, R.id.tv_people_num);
        Intent info = shadowOf(referrals).getNextStartedActivity();
        assertEquals(MyExtensionInfoActivity.class.getName(), info.getComponent().getClassName());
        // The page passes its totals on to the reward screen: 50 in money and 40 in coins.
        // rewardsByMonthThenOfAPickedMonth passes these same values.
        assertEquals(50, info.getIntExtra("total_money", 0));
        assertEquals(40, info.getIntExtra("total_angel", 0));
    }

    @Test
    public void shareTheInvitationLink() {
        MyExtensionActivity referrals = referrals();
        tap(referrals, R.id.img_weixin);
        // Sharing goes through a system chooser that wraps a send intent. The text and subject are
        // therefore read from the wrapped EXTRA_INTENT.
        Intent chooser = shadowOf(referrals).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(LINK));
        assertEquals("金牌护士,综合上门护理服务平台", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The second share button is only checked to open a chooser as well.
        tap(referrals, R.id.img_pengyouquan);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(referrals).getNextStartedActivity().getAction());
    }

    @Test
    public void rewardsByMonthThenOfAPickedMonth() {
        Intent intent = new Intent().putExtra("total_money", 50).putExtra("total_angel", 40);
        MyExtensionInfoActivity rewards = Robolectric.buildActivity(MyExtensionInfoActivity.class, intent).setup().get();
        // Both figures come straight from the extras: 50 is shown as ￥50 and 40 as 40.
        assertEquals("￥50", text(rewards, R.id.tv_jiangjin_num));
        assertEquals("40", text(rewards, R.id.tv_tianshibi_num));
        RecyclerView months = rewards.findViewById(R.id.rlv_extension_info);
        // Three rows for the current month: the 本月收入： header, the summary 奖金20，天使币5, and at least
        // one entry that is still 待结算.
        waitForRows(months, 3);
        List<String> rows = texts(months);
        assertEquals("本月收入：", rows.get(0));
        assertEquals("奖金20，天使币5", rows.get(1));
        assertTrue(rows.contains("待结算"));

        // The title's right image opens a month picker. pickMonth returns the label of the month
        // it chose, and the single reloaded row must use that label in its header.
        tap(rewards, R.id.right_image);
        String month = pickMonth(1);
        waitForRows(months, 1);
        rows = texts(months);
        assertEquals(month + "收入：", rows.get(0));
        assertTrue(rows.contains("+￥30"));
        assertTrue(rows.contains("首单奖励"));
        assertTrue(rows.contains("已到账"));
    }

    @Test
    public void rulesPageShowsTheRulesAndClosesWithItsBackButton() {
        RulesOfActivity rules = Robolectric.buildActivity(RulesOfActivity.class).setup().get();
        // The rules text comes from a string resource. It is checked both as a whole and for one
        // known entry.
        assertEquals(rules.getString(R.string.rules_of), text(rules, R.id.tv_rules));
        assertTrue(text(rules, R.id.tv_rules).contains("首单奖励"));
        // The left image acts as back and must finish the screen.
        tap(rules, R.id.left_image);
        assertTrue(rules.isFinishing());
    }

    @Test
    public void aMonthShownAgainKeepsOneDividerAndTheListsWidth() {
        Intent intent = new Intent().putExtra("total_money", 50).putExtra("total_angel", 40);
        MyExtensionInfoActivity rewards = Robolectric.buildActivity(MyExtensionInfoActivity.class, intent).setup().get();
        RecyclerView months = rewards.findViewById(R.id.rlv_extension_info);
        waitForRows(months, 3);
        tap(rewards, R.id.right_image);
        pickMonth(1);
        waitForRows(months, 1);
        // After the month reloads, its row's nested list must carry exactly one item decoration.
        // The row must also be as wide as the outer list.
        View month = months.getChildAt(0);
        assertEquals(1, ((RecyclerView) month.findViewById(R.id.rlv_my_extension_info)).getItemDecorationCount());
        assertEquals(months.getWidth(), month.getWidth());
    }
}
