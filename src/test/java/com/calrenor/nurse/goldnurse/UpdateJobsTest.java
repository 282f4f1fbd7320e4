/*
 * Tests the app's version check. Each test puts a version record in the in-process backend's
 * store, has a logged-in main screen receive the checkAppVersion event, and looks at the
 * AlertDialog that results. Setup clears FileProvider's cached roots and then starts the backend.
 * Teardown cancels calls, destroys the main screen that checkVersion built and stops the server.
 * release and settle are public and static, so other test classes use them too.
 */
package com.calrenor.nurse.goldnurse;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import backend.BackendServer;
import de.greenrobot.event.EventBus;
import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    private BackendServer server;
    /**
     * Built on first use by checkVersion and then reused by later checks in the same test; it
     * stays null when a test never checks, which stop allows for.
     */
    private ActivityController<MainActivity> main;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Must come before the screens run: the cached roots still point at an earlier test's
        // storage, and clearing them makes FileProvider read this test's storage, where the apk is
        // saved.
        Fresh.fileProvider();
        server = Backend.start();
    }

    @After
    public void stop() {
        // calls still running for this test's screens answer nobody in a later test
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        // Destroying the screen stops it from hearing events that a later test posts.
        if (main != null) {
            main.destroy();
        }
        server.stop();
    }

    /** Puts a newer version in the stand-in's store, as a release would. */
    public static String release(BackendServer server, String number, int forceUpdating) {
        JsonObject version = new JsonObject();
        version.addProperty("versionNumber", number);
        // The file name ends with the version number, so release(server, "1.1", 1) gives
        // goldnurse-1.1.apk, the file the first test looks for under AppUpdate.
        version.addProperty("downloadUrl", "https://s.careapp.example/app/goldnurse-" + number + ".apk");
        version.addProperty("forceUpdating", forceUpdating);
        server.store.add("versions", version);
        // The url is returned for tests that compare it with what the app downloads.
        return version.get("downloadUrl").getAsString();
    }

    /** Waits until no request of the app is under way and their answers are handled. */
    public static void settle() {
        final Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both counts must be zero: a call waiting for a free thread is queued, not
                // running, so checking running calls alone could end the wait too early.
                return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
            }
        });
        // One more idle, so answers posted to the main looper after the last call left the
        // dispatcher are handled before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home page asks MainActivity to check for a new version, as it does after each load. */
    private AlertDialog checkVersion() {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class, Backend.logIn()).setup();
        }
        // The first settle lets the main screen's own startup requests end, so the dialog read
        // afterwards comes from this event's check.
        settle();
        EventBus.getDefault().post("checkAppVersion");
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown, the latest is another kind, or it has closed; the
        // no-update case depends on this.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloadedForInstall() throws IOException {
        release(server, "1.1", 1);
        AlertDialog dialog = checkVersion();
        assertNotNull(dialog);
        // forceUpdating 1: the dialog can't be left without upgrading
        assertFalse(shadowOf(dialog).isCancelable());
        // Forced updates hide the cancel button as well as making the dialog not cancelable.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Cleared so the next started activity read after the click is the install intent and not
        // the main screen opened by login.
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "AppUpdate/goldnurse-1.1.apk");
        // ZipFile throws on a missing file or one that is not a zip, so this checks that the
        // download was saved whole and holds the expected entry.
        assertNotNull(new ZipFile(apk).getEntry("assets/version.txt"));
    }

    @Test
    public void noDialogWithoutANewerVersionAndAnUnforcedOneCanBeCancelled() {
        // This first call also builds and keeps the main screen, so the second check below runs on
        // the same screen.
        assertNull(checkVersion());

        release(server, "1.2", 0);
        AlertDialog dialog = checkVersion();
        assertTrue(shadowOf(dialog).isCancelable());
        // Cleared so that the null read after the cancel click shows that the click started
        // nothing.
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
