/*
 * Shows the about screen: the installed version name, an update check run as soon as the screen
 * opens, and a row that starts the download when a newer build exists. checkUpData fills
 * isVersion, appUrl and forceUpdating from the server reply, and onClick reads those fields. A tap
 * on the version row before a reply arrives, or after a failed check, does nothing. appUpdate asks
 * for confirmation and then passes the URL to the DownloadManager library. showWindowPrompt
 * instead checks the network type first and passes the URL to DownLoadAPKService. The function row
 * opens WebViewActivity on a fixed page address.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azhon.appupdate.manager.DownloadManager;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.initpage.WebViewActivity;
import com.calrenor.nurse.goldnurse.model.CheckUpDataInfoBean;
import com.calrenor.nurse.goldnurse.service.DownLoadAPKService;
import com.calrenor.nurse.goldnurse.util.NetUtils;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 描述：  我的页面-设置页面-关于我们
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_check_version;
    private RelativeLayout rl_check_function;
    private TextView tv_check_app;
    /**
     * Download address from the latest check; it is assigned only when the server reports a newer
     * version.
     */
    private String appUrl;
    /**
     * Built lazily by showWindowPrompt and kept, so repeated calls reuse one dialog instead of
     * stacking new ones.
     */
    private AlertDialog alertDialog;
    /**
     * Network state read at the moment the update button in showWindowPrompt is tapped; 0 and -1
     * get their own dialogs.
     */
    private int netModile;
    private SPUtil spUtil;
    /**
     * Stays false until a successful check reports a newer version; it gates the version row so
     * appUrl is never read while still null.
     */
    private boolean isVersion = false;
    /**
     * A nonzero value marks the update as mandatory and selects the dialog that cannot be
     * dismissed.
     */
    private int forceUpdating;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // initView must run before checkUpData because the network callback writes into
        // tv_check_app.
        initTitleBar();
        initView();
        checkUpData();
    }

    //标题栏返回处理
    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                if (view.getId() == R.id.left_image) {
                    finish();
                }
            }
        });
    }

    //初始化布局
    private void initView() {
        spUtil = new SPUtil(this, "newgoldnurse");
        rl_check_version = findViewById(R.id.rl_check_version);
        rl_check_function = findViewById(R.id.rl_check_function);
        tv_check_app = findViewById(R.id.tv_check_app);

        rl_check_version.setOnClickListener(this);
        rl_check_function.setOnClickListener(this);
        // getAppInfo returns null if the package lookup fails, and the label would then end in the
        // text "null".
        tv_check_app.setText("当前版本" + getAppInfo());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_check_version:
                // With no newer version known, a tap on this row does nothing.
                if (isVersion) {
                    // The flag is inverted when passed on: a forced update passes false, which
                    // builds the dialog without a cancel button.
                    if (forceUpdating != 0) {
                        appUpdate(appUrl, false);
                    } else {
                        appUpdate(appUrl, true);
                    }
                }
                break;
            case R.id.rl_check_function:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://h.eqxiu.com/s/Jj4fgZKI");
                startActivity(intent);
                break;
        }
    }

    //检查是否更新
    private void checkUpData() {
        // Sends a fixed device value of "2" and the installed version name; the server compares
        // them and decides whether to report an update.
        OkGo.<CheckUpDataInfoBean>get(Interface.CHECKED_UPDATA)
                .params("device", "2")
                .params("versionNumber", getAppInfo()).execute(new JsonCallback<CheckUpDataInfoBean>() {
            @Override
            public void onSuccess(Response<CheckUpDataInfoBean> response) {
                // A result code of 1 means the check succeeded; any other code shows the server's
                // message and leaves isVersion false.
                if (response.body().getResultcode() == 1) {
                    isVersion = response.body().getResult().isVersion();
                    if (isVersion) {
                        appUrl = response.body().getResult().getContent().getDownloadUrl();
                        forceUpdating = response.body().getResult().getContent().getForceUpdating();
                        tv_check_app.setText("有新版本");
                    } else {
                        // The label is rewritten with the same version name, now prefixed to say
                        // it is already the latest.
                        tv_check_app.setText("已是最新版本" + getAppInfo());
                    }
                } else {
                    ToastUtil.showShortToast(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<CheckUpDataInfoBean> response) {
                super.onError(response);
                // Failures are only logged, so the label keeps the installed version and the row
                // stays inert.
                Log.i("onError", "onError: " + response.getException());
            }
        });
    }

    //获取应用信息
    private String getAppInfo() {
        String pkName = this.getPackageName();
        String versionName = null;

        try {
            // Flags 0 requests no extra package details; only versionName is read.
            versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void appUpdate(String url, boolean state) {
        // The file name is the text after the last slash, e.g. ".../files/app-v2.apk" gives
        // "app-v2.apk". With no slash, lastIndexOf gives -1, so substring starts at 0 and the
        // whole URL is used.
        final String appName = url.substring(url.lastIndexOf("/") + 1, url.length());
        //第三方
        if (!state) {
            // Forced-update dialog: it has only the upgrade button and setCancelable(false), so
            // the back key and outside taps cannot close it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("检查更新")
                    .setMessage("检测到有新版本！为了给您最好的服务，请及时更新到最新版本。")
                    .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is closed before the download starts; the library reports
                            // progress through a notification with the launcher icon.
                            dialog.dismiss();
                            DownloadManager.getInstance(AboutUsActivity.this)
                                    .setApkName(appName)
                                    .setApkUrl(url)
                                    .setDownloadPath(Environment.getExternalStorageDirectory() + "/AppUpdate")
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .download();
                        }
                    });
            builder.setCancelable(false);
            builder.show();

        } else {
            // Optional-update dialog: it adds a cancel button and stays cancelable.
            new AlertDialog.Builder(this)
                    .setTitle("检查更新")
                    .setMessage("检测到有新版本！为了给您最好的服务，请及时更新到最新版本。")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setPositiveButton("升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadManager.getInstance(AboutUsActivity.this)
                                    .setApkName(appName)
                                    .setApkUrl(url)
                                    .setDownloadPath(Environment.getExternalStorageDirectory() + "/AppUpdate")
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .download();
                        }
                    }).show();
        }
    }

    // 新版本提示框
    private void showWindowPrompt(final String url) {
        // The dialog is created once and cached in the field, so the url captured on the first
        // call is kept by later calls.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle("检查更新")
                    .setMessage("检测到有新版本！为了给您最好的服务，请及时更新到最新版本。")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // The state is read at tap time, not when the prompt was built, so it
                            // matches the current connection.
                            netModile = NetUtils.getNetWorkState(AboutUsActivity.this);
                            // 0：移动网络，-1：无网络
                            if (netModile == 0) {
                                // On mobile data, an extra confirmation comes first; only its
                                // positive button starts the service.
                                new AlertDialog.Builder(AboutUsActivity.this)
                                        .setTitle("提示")
                                        .setMessage("当前处于移动网络链接是否下载")
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }).setPositiveButton("朕知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        downLoadApk(dialog, url);
                                    }
                                }).show();
                            } else if (netModile == -1) {
                                // With no network, only a notice is shown and nothing is
                                // downloaded.
                                new AlertDialog.Builder(AboutUsActivity.this)
                                        .setTitle("提示")
                                        .setMessage("当前无网络链接...")
                                        .setPositiveButton("朕知道了", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }).show();

                            } else {
                                // Any other state starts the download at once.
                                downLoadApk(dialog, url);
                            }
                        }
                    }).create();
        }
        // The isShowing check keeps a second call from reopening a dialog that is already visible.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * 启动服务下载安装包
     */
    private void downLoadApk(DialogInterface dialog, String url) {
        // Passes the URL to the download service under the "apkURL" extra, then closes the dialog
        // that triggered it.
        Intent intent = new Intent(AboutUsActivity.this, DownLoadAPKService.class);
        intent.putExtra("apkURL", url);
        startService(intent);
        dialog.cancel();
    }
}
