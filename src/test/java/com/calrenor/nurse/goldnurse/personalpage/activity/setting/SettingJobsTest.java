/*
 * Robolectric tests for the settings screens: privacy, logout, password and phone change,
 * feedback, the about screen's update check and the function introduction. Each test starts a
 * local backend and logs in the nurse first, and stops the server afterwards. To get past the
 * verification step, askSmsCode reads the picture code and SMS code the server issued from
 * server.accounts. Results are checked in three places: the "newgoldnurse" shared preferences for
 * the saved login, server.store for saved records, and the started-activity queue for the return
 * to the login screen, which waitForLoginScreen polls for.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.setting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.MainActivity;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.initpage.LoginActivity;
import com.calrenor.nurse.goldnurse.initpage.WebViewActivity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static com.calrenor.nurse.goldnurse.Backend.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /**
     * Recreated in every startBackend; its accounts and store are read back to complete the flows
     * and to check what was saved.
     */
    private BackendServer server;

    @Before
    public void startBackend() {
        server = Backend.start();
        Backend.logIn();
        // Empties the queue of started activities, so that later checks see only what the test's
        // own taps started.
        shadowOf(app()).clearNextStartedActivities();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // The app keeps its login state here; the tests read "isLogin" and "nurse_phone".
        return app().getSharedPreferences("newgoldnurse", Context.MODE_PRIVATE);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits until the screen asked for a picture code for the phone and types it, then asks for the SMS code. */
    private void askSmsCode(Activity screen, final String phone) {
        // The picture code exists only after the screen has asked the server for one, so the
        // helper polls until it appears.
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.accounts.pictureCode(phone) != null;
            }
        });
        type(screen, R.id.edt_pic_code, server.accounts.pictureCode(phone));
        screen.findViewById(R.id.tv_code).performClick();
        // Waiting for this toast guarantees that the SMS code has been issued before smsCode reads
        // it.
        assertEquals("验证码发送成功", Backend.waitForToast());
        type(screen, R.id.edt_code, server.accounts.smsCode(phone));
    }

    /** Waits until the screen opens the login screen, as after a change of password or phone. */
    private static void waitForLoginScreen() {
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeks rather than pops, so the intent stays queued.
                Intent next = shadowOf(app()).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
            }
        });
    }

    @Test
    public void privacyChoiceIsKeptAndShownAgain() {
        PersonalSettingActivity setting = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        // The stored phone is shown with its middle four digits masked.
        assertEquals("138****0001", ((TextView) setting.findViewById(R.id.tv_personal_change_phone)).getText().toString());
        waitForText(setting, R.id.tv_personal_yinsi, "公开");
        setting.findViewById(R.id.rl_personal_yinsi).performClick();
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.line_baomi).performClick();
        // The popup's confirm button saves whichever choice is highlighted.
        pop.getContentView().findViewById(R.id.btn_public).performClick();
        waitForText(setting, R.id.tv_personal_yinsi, "保密");
        assertFalse(pop.isShowing());
        // On the server, status 0 is the stored form of "保密".
        assertEquals(0, server.store.find("privacy", "nurseId", "1").get("status").getAsInt());

        // A fresh screen has to load the saved choice back from the server.
        setting = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        waitForText(setting, R.id.tv_personal_yinsi, "保密");

        // saved with no connection: the waiting dialog closes and says so
        server.stop();
        setting.findViewById(R.id.rl_personal_yinsi).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_public).performClick();
        // With the server stopped, saving fails with the network error toast.
        assertEquals("网络错误", Backend.waitForToast());
        // The loading dialog must still be dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logOutClearsTheSavedLoginAndShowsTheLoginScreen() {
        PersonalSettingActivity setting = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_personal_exit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForLoginScreen();
        // The default true means this passes only if false was actually written.
        assertFalse(prefs().getBoolean("isLogin", true));
        // Logging out also drops the session token on the server.
        assertFalse(server.store.find("nurses", "id", "1").has("token"));
    }

    @Test
    public void changedPasswordLogsInAndAWrongOldPasswordIsRefused() {
        ChangePassWordActivity change = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
        askSmsCode(change, Backend.PHONE);
        // The SMS code is already filled in, so the refusal can only come from the old password.
        type(change, R.id.edt_old_password, "wrong");
        type(change, R.id.edt_new_password, "new789");
        change.findViewById(R.id.btn_complete).performClick();
        assertEquals("原密码错误", Backend.waitForToast());

        type(change, R.id.edt_old_password, Backend.PASSWORD);
        change.findViewById(R.id.btn_complete).performClick();
        waitForLoginScreen();
        assertFalse(prefs().getBoolean("isLogin", true));
        // Judging by these assertions, Backend.logIn returns null when the password is refused,
        // and otherwise the intent started for the main screen.
        assertNull(Backend.logIn(Backend.PHONE, Backend.PASSWORD));
        assertEquals(MainActivity.class.getName(),
                Backend.logIn(Backend.PHONE, "new789").getComponent().getClassName());
    }

    @Test
    public void changedPhoneIsStoredSavedAndLogsInButATakenPhoneIsRefused() {
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        type(change, R.id.edt_new_phone, "13800000002");
        // The SMS code is requested for the current phone, not for the new one.
        askSmsCode(change, Backend.PHONE);
        change.findViewById(R.id.btn_complete).performClick();
        // 13800000002 belongs to another account, so the change is refused.
        assertEquals("该手机号已注册", Backend.waitForToast());

        type(change, R.id.edt_new_phone, "13900000011");
        change.findViewById(R.id.btn_complete).performClick();
        waitForLoginScreen();
        // The new phone is saved both locally and on the server, and it works for logging in.
        assertEquals("13900000011", prefs().getString("nurse_phone", ""));
        assertEquals("13900000011", server.store.find("nurses", "id", "1").get("phone").getAsString());
        assertEquals(MainActivity.class.getName(),
                Backend.logIn("13900000011", Backend.PASSWORD).getComponent().getClassName());
    }

    @Test
    public void feedbackWithAPictureIsStoredButEmptyFeedbackIsNotSent() throws IOException {
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Counted before the test, so the check below holds even if other feedback is already
        // stored.
        int before = server.store.list("feedbacks").size();
        feedback.findViewById(R.id.btn_feed_complete).performClick();
        // Read at once, because empty feedback is refused before any request.
        assertEquals("请填写您的意见", ShadowToast.getTextOfLatestToast());

        // Granted first, so the picture chooser opens without a permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        feedback.findViewById(R.id.img).performClick();
        // "从相册中选择"
        ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Item 1 of the chooser's list is the album option.
        choices.performItemClick(null, 1, 1);
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(feedback.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // Writes a real 20×20 JPEG for the screen to read and upload.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Returns the file as the gallery's result, which starts the upload.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("上传图片成功", Backend.waitForToast());

        type(feedback, R.id.feedback, "希望增加夜间服务时段。");
        feedback.findViewById(R.id.btn_feed_complete).performClick();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
        assertEquals(before + 1, server.store.list("feedbacks").size());
        JsonObject stored = server.store.find("feedbacks", "content", "希望增加夜间服务时段。");
        assertEquals("1", stored.get("nurseId").getAsString());
        String picture = stored.getAsJsonArray("pictures").get(0).getAsString();
        // Strips the https scheme and host from the stored URL, leaving the path the file server
        // holds the upload under.
        assertNotNull(server.files.file(picture.replaceFirst("^https://[^/]+", "")));
    }

    @Test
    public void aboutUsShowsTheVersionAndANewerOneIsOfferedAndDownloaded() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // With no newer record in the store, the screen reports 1.0 as current.
        waitForText(about, R.id.tv_check_app, "已是最新版本1.0");
        // Reset so that getLatestDialog below returns only a dialog opened by the next tap.
        ShadowDialog.reset();
        about.findViewById(R.id.rl_check_version).performClick();
        // An up-to-date app opens no dialog on the version tap.
        assertNull(ShadowDialog.getLatestDialog());
        about.findViewById(R.id.rl_check_function).performClick();
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        JsonObject version = new JsonObject();
        version.addProperty("versionNumber", "1.1");
        version.addProperty("downloadUrl", "https://s.careapp.example/app/goldnurse-1.1.apk");
        version.addProperty("forceUpdating", 0);
        // A 1.1 record is added; the newly built screen below picks it up.
        server.store.add("versions", version);
        about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        waitForText(about, R.id.tv_check_app, "有新版本");
        about.findViewById(R.id.rl_check_version).performClick();
        android.support.v7.app.AlertDialog offer = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // forceUpdating 0: an update that isn't forced can be cancelled
        assertEquals("取消", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The APK is downloaded before the install view is started, so the test polls for it.
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(app()).peekNextStartedActivity();
                return next != null && Intent.ACTION_VIEW.equals(next.getAction());
            }
        });
        assertEquals("application/vnd.android.package-archive", shadowOf(app()).getNextStartedActivity().getType());
        // The file is saved under AppUpdate on external storage, named after the last part of
        // downloadUrl.
        File apk = new File(Environment.getExternalStorageDirectory() + "/AppUpdate", "goldnurse-1.1.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void functionIntroductionShowsAndGoesBack() {
        FunctionIntroductionActivity intro = Robolectric.buildActivity(FunctionIntroductionActivity.class).setup().get();
        TextView text = intro.findViewById(R.id.tv_introduction);
        // The whole text comes from the string resource; the "抢单" check guards against an empty
        // resource.
        assertEquals(intro.getString(R.string.function_introduction), text.getText().toString());
        assertTrue(text.getText().toString().contains("抢单"));
        // The title bar's left image acts as the back button and closes the screen.
        intro.findViewById(R.id.left_image).performClick();
        assertTrue(intro.isFinishing());
    }
}
