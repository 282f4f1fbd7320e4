// Stand-in for azhon AppUpdate's DownloadManager (not served by any registry here): only the members this app calls.
package com.azhon.appupdate.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * The app asks the user itself and sets no version code, so download() starts at once: the apk is
 * fetched through OkGo into downloadPath/apkName with its progress in a notification, then handed
 * to Android's installer.
 */
public class DownloadManager {

    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFY_ID = 1011;

    private static DownloadManager instance;

    private Context context;
    private String apkName;
    private String apkUrl;
    private String downloadPath;
    private int smallIcon;

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /**
     * Unlike the library, which checks its parameters and runs the download from its own service
     * with its own HTTP code, this stub does no checks and fetches the file directly through OkGo
     * on whatever context getInstance last stored.
     */
    public void download() {
        final Context ctx = context;
        final NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(ctx, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(ctx);
        }
        builder.setSmallIcon(smallIcon).setContentTitle("正在下载新版本").setProgress(100, 0, false);
        manager.notify(NOTIFY_ID, builder.build());

        OkGo.<File>get(apkUrl).tag(this).execute(new FileCallback(downloadPath, apkName) {
            @Override
            public void downloadProgress(Progress progress) {
                if (progress.totalSize > 0) {
                    builder.setProgress(100, (int) (progress.currentSize * 100 / progress.totalSize), false);
                    manager.notify(NOTIFY_ID, builder.build());
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                manager.cancel(NOTIFY_ID);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(ctx, "com.calrenor.nurse.goldnurse.fileprovider", response.body()),
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ctx.startActivity(intent);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                manager.cancel(NOTIFY_ID);
                Toast.makeText(ctx, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
