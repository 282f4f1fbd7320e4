/*
 * Downloads an APK from the URL passed in the start intent, shows its progress in a custom
 * notification, and then opens the package installer. onStartCommand takes the file name from the
 * last URL path segment, prepares a cache file, builds the notification, and then starts an OkGo
 * file request. The request callbacks redraw the progress bar on each progress event, record the
 * downloaded file's path, and post DOWN_ERROR or DOWN_OK to a Handler whose callback is this
 * service. On success the installer is started at once, and handleMessage points the
 * notification's tap action at the same install intent.
 */
package com.calrenor.nurse.goldnurse.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;

import com.calrenor.nurse.goldnurse.MainActivity;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.util.FileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DownLoadAPKService extends Service implements Handler.Callback {

    /**
     * 下载失败
     */
    private static final int DOWN_ERROR = 0;
    /**
     * 下载完成
     */
    private static final int DOWN_OK = 1;
    /**
     * 通知栏标识
     */
    private int notification_id = 0;
    /**
     * 文件路径
     */
    private String updateFile;
    /**
     * 点击通知打开主页的intent
     */
    private Intent updateIntent;
    /**
     * 系统通知栏
     */
    private NotificationManager notificationManager;
    /**
     * 通知栏构造器
     */
    private Notification.Builder notification;
    /**
     * 悬停intent
     */
    private PendingIntent pendingIntent;
    /**
     * 安装包文件名
     */
    private String appName;
    /**
     * 下载地址
     */
    private String downLoadURL;
    /**
     * 本地安装包路径
     */
    private String urlFile;

    RemoteViews contentView;

    /**
     * The Handler takes this service as its Callback, so messages sent from the download callbacks
     * are handled in handleMessage on the looper of the thread that constructed the service.
     */
    private Handler handler = new Handler(this);
    long totalSize = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The download URL is read only when an intent is delivered; with a null intent the
            // fields keep whatever an earlier start left in them.
            downLoadURL = intent.getStringExtra("apkURL");
          // The name is the text after the last '/', e.g. "files/app/nurse.apk" gives "nurse.apk";
          // with no '/' lastIndexOf returns -1, so the whole URL is used.
          appName = downLoadURL.substring(downLoadURL.lastIndexOf("/") + 1, downLoadURL.length());
        }
        // The cache file is created only when absent, and an IOException is only printed, so the
        // download is started either way.
        File dir = FileUtils.getDiskCacheDir(getApplicationContext(), appName);

        if (!dir.exists()) {
                try {
                    dir.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        // updateFile records this path, but installation uses urlFile, which is the path the
        // download itself reports.
        updateFile = dir.getAbsolutePath();
        // This must run before the download starts, because downloadProgress writes into
        // contentView and notification.
        createNotification();
        //开始执行下载任务
        downLoadUpdeFile(downLoadURL);
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed, so an interrupted download is not restarted.
        return START_NOT_STICKY;
    }

    private void downLoadUpdeFile(String url) {
        // The request is tagged with this service instance, so OkGo can find or cancel it by that
        // tag.
        OkGo.<File>get(url)
                .tag(this)//
                .execute(new FileCallback() {
                    // Set only in onError; onFinish checks it so a failed request never leads to
                    // installation.
                    private boolean hasError;
                    private File result;
                    @Override
                    public void onSuccess(Response<File> response) {
                        result = response.body();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        Log.i("OkGo", "response: " + response.getException());
                        hasError = true;
                        Message message = handler.obtainMessage();
                        message.what = DOWN_ERROR;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);

                        // Fraction of bytes received, e.g. 512000 of 2048000 gives 0.25.
                        double baifenbi = progress.currentSize * 1.0 / progress.totalSize;
                        // US symbols keep '.' as the decimal separator, so Float.parseFloat below
                        // can read the two-decimal string back; e.g. 0.25 becomes "0.25", then 25
                        // after multiplying by 100 and truncating to int.
                        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                        String result = decimalFormat.format(baifenbi);


                        //下载进度提示
                        contentView.setTextViewText(R.id.notificationPercent,(int)(Float.parseFloat(result)*100) + "%");
                        contentView.setProgressBar(R.id.notificationProgress,100,(int)(Float.parseFloat(result)*100),false);
                        // Notifying again with the same id replaces the shown notification instead
                        // of adding a new one.
                        notificationManager.notify(notification_id,notification.build());
                        // urlFile is overwritten on every progress event; if none fires it stays
                        // null, and onFinish then skips both DOWN_OK and installation.
                        urlFile = progress.filePath;
                        Log.i("OkGo", "downloadProgress: " + urlFile);

                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after onSuccess or onError, so the error flag set in
                        // onError is already visible here.
                        super.onFinish();
                        if (!hasError) {
                            if (urlFile != null) {
                                // The message is queued rather than handled inline, and the
                                // installer is started right after it.
                                Message message = handler.obtainMessage();
                                message.what = DOWN_OK;
                                handler.sendMessage(message);
                                installApk(new File(urlFile), DownLoadAPKService.this);
                                Log.i("OkGo", "onFinish: ");
                            }
                        }

                    }
                });
    }

    private void createNotification() {
        //这个是系统服务中的通知
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notification = new Notification.Builder(this);

        // Each setContentTitle replaces the previous title, so only the last one is kept.
        // pendingIntent is still null at this point and is attached below once it has been built.
        notification.setSmallIcon(R.mipmap.ic_launcher) //设置图标
                .setTicker("开始下载...") //手机状态栏的提示
                .setContentTitle("金牌护士护士端") //设置标题
                .setContentTitle("下载：%0") //下载进度信息
                .setContentIntent(pendingIntent); //用户点击之后

        //加载布局
        contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
        contentView.setTextViewText(R.id.notificationTitle, "正在下载"); //显示标题
        contentView.setTextViewText(R.id.notificationPercent, "0%"); //滑动条百分比
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false); //进度条
        //把contentView布局添加给notification
        notification.setContent(contentView);

        //点击之后的意图
        updateIntent = new Intent(this, MainActivity.class);
        // With SINGLE_TOP, a MainActivity already at the top of its task is reused instead of a
        // new one being created.
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //悬停intent的启动方式，不能让多个程序同时启动一个程序 栈的启动模式
        pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        //点击之后执行的intent弹出的窗口
        notification.setContentIntent(pendingIntent);
        //启动通知栏，将notification添加给通知栏
        notificationManager.notify(notification_id, notification.build());

    }

    @Override
    public boolean handleMessage(Message msg) {
        // DOWN_ERROR only changes the title. DOWN_OK also swaps the tap action for the install
        // intent and makes the notification cancel itself when tapped.
        switch (msg.what) {
            case DOWN_ERROR:
                //提示文字
                notification.setContentTitle("金牌康护") //设置标题
                        .setContentTitle("下载失败") //下载进度信息
                        .setContentIntent(pendingIntent); //用户点击之后
                notificationManager.notify(notification_id, notification.build());
                break;
            case DOWN_OK:
                // Rebuilding pendingIntent from getFileIntent means that tapping the finished
                // notification opens the installer for the downloaded file again.
                pendingIntent = PendingIntent.getActivity(this, 0,
                        getFileIntent(new File(urlFile),getApplicationContext()), 0);
                //安装提示
                notification.setContentTitle("金牌护士护士端") //设置标题
                        .setContentTitle("下载成功，点击安装") //下载进度信息
                        .setContentIntent(pendingIntent);// //点击后的意向 启动intent对应的路径

                //设置点击后不会重复打开
                notification.setAutoCancel(true);
                //发送更新消息
                notificationManager.notify(notification_id, notification.build());
                stopService(updateIntent);
                break;
            default:
                stopService(updateIntent);
        }
        // Returning true marks the message as handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }

    public static void installApk(File apkFile, Context context) {
            // The intent carries FLAG_ACTIVITY_NEW_TASK, which lets a Service or other
            // non-activity context start the installer.
            context.startActivity(getFileIntent(apkFile, context));

    }


    public static Intent getFileIntent(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //7.0及以上通过FileProvider提供文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider the app declares, and the file must lie in
            // one of that provider's configured paths; otherwise getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context,"com.calrenor.nurse.goldnurse.fileprovider",file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // This branch always uses the APK MIME type; only the older branch derives it from the
            // extension.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            //普通方式
            Uri uri = Uri.fromFile(file);
            // 设置intent的data和Type属性。
            String type = getMIMEType(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(uri, type);
        }
        return intent;
    }

    public static String getMIMEType(File file) {
        String type = ""; // 设置intent的file与MimeType
        String name = file.getName();//文件名

        String end = name.substring(name.lastIndexOf(".") + 1, name.length()); // 获取文件后缀名
        if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*/*";
        }
        return type;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is used only as a started service; returning null means no client can bind
        // to it.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
