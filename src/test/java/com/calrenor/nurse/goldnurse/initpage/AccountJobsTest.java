/*
 * Exercises the account screens against a backend that is started before each test and stopped
 * after it: password and SMS login, registration, password reset, the agreement and statement
 * pages, and the main screen's tabs. Each test drives real activities under Robolectric by typing
 * into EditTexts and clicking views. It then checks toasts, started intents, the "newgoldnurse"
 * preferences and the server's store. Replies arrive off the main thread, so results are awaited
 * by polling with Backend.waitUntil or Backend.waitForToast rather than asserted at once. Picture
 * and SMS codes are read back from server.accounts, so a test can enter the codes the server
 * issued. The helpers tell that a screen has loaded a new picture by watching the server's picture
 * code change.
 */
package com.calrenor.nurse.goldnurse.initpage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.MainActivity;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.homepage.HomeFragment;
import com.calrenor.nurse.goldnurse.knowledgepage.KnowledgeFragment;
import com.calrenor.nurse.goldnurse.orderpage.OrderFragment;
import com.calrenor.nurse.goldnurse.personalpage.PersonalFragment;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Per-test server; tests read its store and accounts to see what the app sent and which codes
     * it issued.
     */
    private BackendServer server;

    @Before
    public void startBackend() {
        // Paired with stopBackend, so no server outlives the test that started it.
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * The same preferences file the app writes its login state to; private mode, as the app's own
     * reads use.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("newgoldnurse", Context.MODE_PRIVATE);
    }

    /**
     * Casts the found view to EditText, so an id of any other view type throws ClassCastException.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginSavesTheNurseAndOpensTheMainScreen() {
        // The asserts that follow pin what a good login stores: nurse id "1", the password exactly
        // as sent, certification status 1 and isLogin set.
        Backend.logIn();
        assertEquals("1", prefs().getString("nurse_id", ""));
        assertEquals(Backend.PASSWORD, prefs().getString("nurse_password", ""));
        assertEquals(1, prefs().getInt("certification_status", 0));
        assertTrue(prefs().getBoolean("isLogin", false));
        // the registration id is reported after login (J5)
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled rather than asserted, because the report reaches the server only after
                // logIn has returned.
                return server.store.find("nurses", "id", "1").has("jpushId");
            }
        });
    }

    @Test
    public void passwordLoginRefusedOrStoppedByItsChecks() {
        // A refused login starts no screen, so logIn returns null and leaves the refusal toast
        // behind.
        assertNull(Backend.logIn(Backend.PHONE, "wrong"));
        assertEquals("账号或密码错误，请重新登录", ShadowToast.getTextOfLatestToast());

        // The rest goes through the screen itself, first switching it to password login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_password_login).performClick();
        // A five-digit phone fails the format check before any request. With a valid phone and
        // password but the agreement box unticked, it then stops at the agreement check, which
        // shows the phone check runs first.
        type(login, R.id.edt_user_phone, "12345");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_user_phone, Backend.PHONE);
        type(login, R.id.edt_user_password, Backend.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请勾选金牌护士用户协议", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsLoginAsksForThePictureCodeWhenACodeIsAskedAgain() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_user_phone, Backend.PHONE);
        // The first code request for the phone is sent without any picture code.
        login.findViewById(R.id.tv_obtain_code).performClick();
        assertEquals("验证码发送成功", Backend.waitForToast());

        login.findViewById(R.id.tv_obtain_code).performClick();
        // A null "before" accepts any picture code, so this waits only for the dialog to appear
        // and a code to exist.
        Dialog picture = pictureDialog(null);
        ((EditText) picture.findViewById(R.id.dialog_edt_pic_code)).setText("XXXXX");
        // A picture code the server did not issue is refused, and no SMS is sent.
        picture.findViewById(R.id.btn_sure).performClick();
        assertEquals("图形验证码错误", Backend.waitForToast());

        login.findViewById(R.id.tv_obtain_code).performClick();
        // The code read now is passed as "before", so the wait lasts until the server holds a
        // different picture code, and the field is then filled with that newer one.
        picture = pictureDialog(server.accounts.pictureCode(Backend.PHONE));
        ((EditText) picture.findViewById(R.id.dialog_edt_pic_code))
                .setText(server.accounts.pictureCode(Backend.PHONE));
        picture.findViewById(R.id.btn_sure).performClick();
        assertEquals("验证码发送成功", Backend.waitForToast());

        // The SMS code is readable only after the send succeeded above; ticking the agreement
        // clears the last check.
        type(login, R.id.edt_login_code, server.accounts.smsCode(Backend.PHONE));
        ((CheckBox) login.findViewById(R.id.cb_user_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // Login completes on a reply, so the wait is on finishing before the next started screen
        // is read.
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits until the picture-code dialog shows a new picture, and returns the dialog. */
    private Dialog pictureDialog(final String before) {
        // Both must hold: the latest dialog has the picture-code field, and the server's code is
        // non-null and differs from "before".
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                String now = server.accounts.pictureCode(Backend.PHONE);
                return latest != null && latest.findViewById(R.id.dialog_edt_pic_code) != null
                        && now != null && !now.equals(before);
            }
        });
        // Fetched again after the wait; this relies on no other dialog showing in between.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void smsLoginWithAWrongCodeIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_user_phone, Backend.PHONE);
        login.findViewById(R.id.tv_obtain_code).performClick();
        Backend.waitForToast();
        // A code the server never issued; the agreement is ticked, so only the code check can
        // refuse it.
        type(login, R.id.edt_login_code, "000000x");
        ((CheckBox) login.findViewById(R.id.cb_user_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("验证码错误", Backend.waitForToast());
        // A refused login starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void agreementOpensTheWebPageAndTheStatementShowsTheFile() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_user_agreement).performClick();
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Only the end of the path is checked, so the host part may vary.
        assertTrue(web.getStringExtra("url").endsWith("appquacer/agreement/agreement.html"));

        StatementActivity statement = Robolectric.buildActivity(StatementActivity.class).setup().get();
        // The statement screen fills this TextView during setup, with no server call awaited.
        assertTrue(((TextView) statement.findViewById(R.id.mianze)).getText().length() > 0);
    }

    /** Fills RegisterActivity, the picture and SMS codes as the stand-in gives them, and taps register. */
    private RegisterActivity register(String phone) {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Read before the phone is typed, so waitForPicture can tell the picture the screen
        // fetches for this phone from any earlier one.
        String before = server.accounts.pictureCode(phone);
        type(register, R.id.edt_user_phone, phone);
        waitForPicture(phone, before);
        type(register, R.id.edt_pic_code, server.accounts.pictureCode(phone));
        register.findViewById(R.id.tv_code).performClick();
        assertEquals("验证码发送成功", Backend.waitForToast());
        // The SMS code exists only once the send toast above has appeared.
        type(register, R.id.edt_code, server.accounts.smsCode(phone));
        type(register, R.id.edt_user_password, "new456");
        register.findViewById(R.id.btn_register).performClick();
        // Waits for whichever toast the register reply brings, success or refusal; callers check
        // which.
        Backend.waitForToast();
        return register;
    }

    /** Waits until the screen has loaded a new picture for the phone. */
    private void waitForPicture(final String phone, final String before) {
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String now = server.accounts.pictureCode(phone);
                // Null means no picture has been issued for the phone yet.
                return now != null && !now.equals(before);
            }
        });
    }

    @Test
    public void registerCreatesTheAccountOnceAndLogsIn() {
        RegisterActivity register = register("13900000099");
        assertEquals(MainActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // The new number is stored as a nurse, and the app is left logged in.
        assertNotNull(server.store.find("nurses", "phone", "13900000099"));
        assertTrue(prefs().getBoolean("isLogin", false));

        // Registering the same number again still gets a successful code send inside the helper;
        // only the final register step is refused, and no screen is started.
        register = register("13900000099");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsReplacedAfterTheSmsCheck() {
        final ForgetPasswordOneActivity one = Robolectric.buildActivity(ForgetPasswordOneActivity.class).setup().get();
        type(one, R.id.edt_user_phone, Backend.PHONE);
        // Null as "before" accepts the first picture issued for the phone.
        waitForPicture(Backend.PHONE, null);
        type(one, R.id.edt_pic_code, server.accounts.pictureCode(Backend.PHONE));
        one.findViewById(R.id.tv_code).performClick();
        assertEquals("验证码发送成功", Backend.waitForToast());
        // A wrong code keeps the screen on step one with an error toast.
        type(one, R.id.edt_code, "123");
        one.findViewById(R.id.btn_next).performClick();
        assertEquals("验证码错误", Backend.waitForToast());

        type(one, R.id.edt_code, server.accounts.smsCode(Backend.PHONE));
        one.findViewById(R.id.btn_next).performClick();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peek leaves the intent queued, so getNextStartedActivity below still returns it.
                return shadowOf(one).peekNextStartedActivity() != null;
            }
        });
        // Step two is built from the intent step one started, so it receives whatever extras step
        // one put on it.
        final ForgetPasswordTwoActivity two = Robolectric.buildActivity(ForgetPasswordTwoActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();
        type(two, R.id.edt_user_password, "fresh789");
        type(two, R.id.edt_user_again_password, "fresh789");
        two.findViewById(R.id.btn_complete).performClick();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return two.isFinishing();
            }
        });

        // After the reset the old password is refused (null) and the new one opens the main
        // screen.
        assertNull(Backend.logIn(Backend.PHONE, Backend.PASSWORD));
        assertEquals(MainActivity.class.getName(),
                Backend.logIn(Backend.PHONE, "fresh789").getComponent().getClassName());
    }

    @Test
    public void mainScreenSwitchesItsFourTabsAndSetsThePushAlias() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Backend.logIn()).setup().get();
        // The push alias is set to the logged-in nurse id, "1".
        assertEquals("1", main.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", ""));
        // Home shows first; each tab click then makes a different fragment the visible one.
        assertTrue(current(main) instanceof HomeFragment);
        main.findViewById(R.id.ll_tab_order).performClick();
        assertTrue(current(main) instanceof OrderFragment);
        main.findViewById(R.id.ll_tab_knowledge).performClick();
        assertTrue(current(main) instanceof KnowledgeFragment);
        main.findViewById(R.id.ll_tab_personal).performClick();
        assertTrue(current(main) instanceof PersonalFragment);
    }

    private static android.support.v4.app.Fragment current(MainActivity main) {
        // Idling first lets pending fragment transactions commit before the list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Glide adds a fragment of its own; the tabs are tagged fragment1Tag … fragment4Tag
            if (!fragment.isHidden() && String.valueOf(fragment.getTag()).startsWith("fragment")) {
                return fragment;
            }
        }
        // Null when no tab fragment is visible, which fails the instanceof asserts.
        return null;
    }
}
