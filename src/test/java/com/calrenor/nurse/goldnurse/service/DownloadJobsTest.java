/*
 * Starts DownLoadAPKService against the local backend and checks the notification it posts and the
 * installer intent it starts. download starts the service with the apk URL under "apkURL" and
 * checks the first progress notification. UpdateJobsTest.settle then lets the download run out
 * before the test reads the next started activity and the final notification. Every test starts a
 * new backend, and stops it afterwards.
 */
package com.calrenor.nurse.goldnurse.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.Fresh;
import com.calrenor.nurse.goldnurse.UpdateJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        Fresh.fileProvider();
        server = Backend.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Starts the service as AboutUsActivity does, with the apk's URL. */
    private Notification download(String url) {
        // This is cleared so that getNextStartedActivity later returns only what the service
        // started.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildService(DownLoadAPKService.class,
                new Intent(app, DownLoadAPKService.class).putExtra("apkURL", url)).create().startCommand(0, 1);
        Notification progress = notification();
        assertNotNull(progress.contentView);
        assertEquals("开始下载...", progress.tickerText);
        return progress;
    }

    private Notification notification() {
        // The service posts both the progress and the outcome under id 0.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    @Config(qualifiers = "de-rDE") // a device whose numbers take a decimal comma
    public void theApkIsDownloadedWithItsProgressShownAndHandedToTheInstaller() throws IOException {
        download(UpdateJobsTest.release(server, "1.1", 0));
        UpdateJobsTest.settle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the file the provider's Uri names (root "external" = external storage) is the downloaded apk
        assertEquals("/external/", install.getData().getPath().substring(0, 10));
        // The path after the 10-character "/external/" prefix is relative to external storage.
        // Opening the file as a zip and finding assets/version.txt shows that a whole apk was
        // written, and a file that is not a zip throws IOException.
        File file = new File(Environment.getExternalStorageDirectory(), install.getData().getPath().substring(10));
        assertNotNull(new ZipFile(file).getEntry("assets/version.txt"));
        assertEquals("下载成功，点击安装", shadowOf(notification()).getContentTitle());
    }

    @Test
    public void aFailedDownloadIsToldAndInstallsNothing() {
        download("https://s.careapp.example/app/goldnurse-9.9.apk");
        // the progress is swiped away before the failure comes, which posts its own notification
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
        UpdateJobsTest.settle();
        // No installer starts, and the failure posts a new notification under id 0 even though the
        // progress notification was cancelled.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("下载失败", shadowOf(notification()).getContentTitle());
    }
}
