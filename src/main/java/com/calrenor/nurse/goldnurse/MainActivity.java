/*
 * Hosts the main screen: four bottom tabs swap tagged fragments in one container, while EventBus
 * string events drive update checks, forced logout and location tracking. On create it builds the
 * views, picks the starting tab from an intent extra, sets the push alias and stores the push
 * registration ID. The tab index in selector links tab clicks, chooseFragment, setColor and the
 * tag lookup in onRestoreInstanceState. onResume requests runtime permissions until a grant or
 * refusal result arrives, and the back key must be pressed twice within two seconds to finish.
 */
package com.calrenor.nurse.goldnurse;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.azhon.appupdate.manager.DownloadManager;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.homepage.HomeFragment;
import com.calrenor.nurse.goldnurse.initpage.LoginActivity;
import com.calrenor.nurse.goldnurse.knowledgepage.KnowledgeFragment;
import com.calrenor.nurse.goldnurse.model.CheckUpDataInfoBean;
import com.calrenor.nurse.goldnurse.orderpage.OrderFragment;
import com.calrenor.nurse.goldnurse.personalpage.PersonalFragment;
import com.calrenor.nurse.goldnurse.singleton.TrackSingLeton;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashSet;
import java.util.Set;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private SPUtil spUtil;
    /**
     * Tags follow the pattern "fragment" + tab index + "Tag", which onRestoreInstanceState
     * rebuilds with String.format from selector, so the number in each tag must match its tab
     * index (1 home, 2 order, 3 knowledge, 4 personal).
     */
    private String fragment1Tag = "fragment1Tag", fragment2Tag = "fragment2Tag", fragment3Tag = "fragment3Tag", fragment4Tag = "fragment4Tag";
    private HomeFragment homeFragment;
    private OrderFragment orderFragment;
    private KnowledgeFragment knowledgeFragment;
    private PersonalFragment personalFragment;
    private FragmentTransaction transaction;
    /**
     * Current tab, 1 to 4, set by initView and onClick; 0 only until initView runs.
     */
    private int selector = 0;
    private LinearLayout ll_tab_home, ll_tab_order, ll_tab_knowledge, ll_tab_personal;
    private ImageView img_tab_home, img_tab_order, img_tab_knowledge, img_tab_personal;
    private AnimationDrawable animationDrawable;
    private TextView tv_tab_home, tv_tab_order, tv_tab_knowledge, tv_tab_personal;
    /**
     * One flag per tab; setColor repaints only when the tapped tab's flag is true, then clears it
     * and sets the other three, so tapping the already selected tab skips the repaint.
     */
    private boolean animationIsOne = true, animationIsTwo = true, animationIsThree = true, animationIsFour = true;

    private static final String TAG = "MainActivity";
    /**
     * Runtime permissions requested in onResume while isNeedCheck is true.
     */
    protected String[] needPermissions = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"
    };
    /**
     * Cleared by either permission callback, so onResume stops requesting once a result arrives.
     */
    private boolean isNeedCheck = true;

    /**
     * Set to "showDialog" when the offline event arrives, so onRestart can repeat the logout if
     * the activity comes back.
     */
    private String dialogTag = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before any sticky String event can be needed; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initView();

        //初始化别名
        initJPushTagAndAlias(1);

        // 查询tag并保存RegistrationID
        initJPushTagAndAlias(4);

    }

    private void initView() {
        // A non-empty "tagOrder" extra makes the order tab the first one shown; otherwise the home
        // tab opens.
        String extraTag = getIntent().getStringExtra("tagOrder");
        Log.i("initView", "initView: "+extraTag);
        // Shared preferences wrapper read later for the nurse id and login flag and written with
        // the registration ID.
        spUtil = new SPUtil(this, "newgoldnurse");

        ll_tab_home = (LinearLayout) findViewById(R.id.ll_tab_home);
        ll_tab_order = (LinearLayout) findViewById(R.id.ll_tab_order);
        ll_tab_knowledge = (LinearLayout) findViewById(R.id.ll_tab_knowledge);
        ll_tab_personal = (LinearLayout) findViewById(R.id.ll_tab_personal);
        ll_tab_home.setOnClickListener(this);
        ll_tab_order.setOnClickListener(this);
        ll_tab_knowledge.setOnClickListener(this);
        ll_tab_personal.setOnClickListener(this);

        img_tab_home = (ImageView) findViewById(R.id.img_tab_home);
        img_tab_order = (ImageView) findViewById(R.id.img_tab_order);
        img_tab_knowledge = (ImageView) findViewById(R.id.img_tab_knowledge);
        img_tab_personal = (ImageView) findViewById(R.id.img_tab_personal);
        // Home starts highlighted here, so the home branch below needs no setColor call, while the
        // order branch calls setColor(2) to move the highlight.
        img_tab_home.setImageResource(R.drawable.xin_select);
        img_tab_order.setImageResource(R.drawable.nian);
        img_tab_knowledge.setImageResource(R.drawable.kuai);
        img_tab_personal.setImageResource(R.drawable.le);

        tv_tab_home = (TextView) findViewById(R.id.tv_tab_home);
        tv_tab_order = (TextView) findViewById(R.id.tv_tab_order);
        tv_tab_knowledge = (TextView) findViewById(R.id.tv_tab_knowledge);
        tv_tab_personal = (TextView) findViewById(R.id.tv_tab_personal);


        if (TextUtils.isEmpty(extraTag)) {
            FragmentTransaction beginTransaction = getSupportFragmentManager()
                    .beginTransaction();
            homeFragment = new HomeFragment();
            selector = 1;
            // Added with its tag so chooseFragment and onRestoreInstanceState can find it again by
            // tag.
            beginTransaction.add(R.id.fram_content, homeFragment, fragment1Tag);
            beginTransaction.show(homeFragment);
            beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            beginTransaction.commit();
        }else {
            FragmentTransaction beginTransaction = getSupportFragmentManager()
                    .beginTransaction();
            orderFragment = new OrderFragment();
            selector = 2;
            setColor(selector);
            beginTransaction.add(R.id.fram_content, orderFragment, fragment2Tag);
            beginTransaction.show(orderFragment);
            beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            beginTransaction.commit();
        }
    }


    /**
     * Dispatches on i: 1 sets the push alias to the stored "nurse_id", 2 deletes the alias and
     * clears all tags, 4 queries tags and saves the registration ID; any other value does nothing.
     */
    public void initJPushTagAndAlias(int i) {
        if (1 == i) {
            //设置别名
            JPushInterface.setAlias(this, 0, spUtil.getString("nurse_id", ""));
        } else if (2 == i) {
            //删除别名
            JPushInterface.deleteAlias(this, 0);
            //删除所有tag
            JPushInterface.cleanTags(this, 0);
        } else if (4 == i) {
            //查询tag
            JPushInterface.getAllTags(this, 1);
            // Read on each call with 4 and written to preferences under "registration_id".
            RegistrationID = JPushInterface.getRegistrationID(this);
            spUtil.putString("registration_id", RegistrationID);
            Log.e("JPushTest", "RegistrationID:" + RegistrationID);
        }
    }

    private String RegistrationID;

    /**
     * Builds a one-element set from the stored "nurse_phone" value; a duplicate add would leave
     * the set at one entry.
     */
    private Set<String> setUserTags() {
        //可以选择预先推送的用户属性和用户标签
        Set<String> set = new HashSet<>();
        set.add(spUtil.getString("nurse_phone", ""));

        return set;
    }


    @Override
    public void onClick(View v) {
        // Each tab sets selector, swaps the fragment, then repaints the tab bar; ids outside these
        // four are ignored.
        switch (v.getId()) {
            case R.id.ll_tab_home:
                selector = 1;
                chooseFragment(1);
                selector = 1;
                setColor(selector);
                break;
            case R.id.ll_tab_order:
                selector = 2;
                chooseFragment(2);
                selector = 2;
                setColor(selector);
                break;
            case R.id.ll_tab_knowledge:
                selector = 3;
                chooseFragment(3);
                selector = 3;
                setColor(selector);
                break;
            case R.id.ll_tab_personal:
                selector = 4;
                chooseFragment(4);
                selector = 4;
                setColor(selector);
                break;
        }
    }
    /**
     * Sticky main-thread subscriber, so it also receives the last sticky String posted before
     * registration, and UI work here runs on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void checkAppVersion(String tag) {
        if ("checkAppVersion".equals(tag)) {
            UpdateApp();
        } else if ("showDialog".equals(tag)) {
            // Forced offline: remembers the tag for onRestart, drops the push alias, marks the
            // user logged out and opens login in a fresh task that clears this one.
            Log.i("checkAppVersion", "收到了下线通知");
             dialogTag = tag;
            JPushInterface.deleteAlias(this,0);
            spUtil.putBoolean("isLogin", false);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isDialogTag", "isDialogTag");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if ("go_out".equals(tag)) {    //外出
            TrackSingLeton.getInstance(this).setType(1);
            TrackSingLeton.getInstance(this).startMapService();
            TrackSingLeton.getInstance(this).UploadLocation();
        } else if ("start_service".equals(tag)) {   //开始服务
            TrackSingLeton.getInstance(this).setType(2);
            TrackSingLeton.getInstance(this).UploadLocation();
        } else if ("end_service".equals(tag)) {  //结束服务
            TrackSingLeton.getInstance(this).setType(3);
            TrackSingLeton.getInstance(this).UploadLocation();
            TrackSingLeton.getInstance(this).stopMapService();
        } else if ("jpush_end_service".equals(tag)) {
            TrackSingLeton.getInstance(this).stopMapService();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the map service so it does not outlive this activity.
        TrackSingLeton.getInstance(this).stopMapService();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If the offline event arrived earlier, returning to this activity repeats the logout and
        // sends the user back to login.
        if (!TextUtils.isEmpty(dialogTag)&&dialogTag.equals("showDialog")){
            JPushInterface.deleteAlias(this,0);
            spUtil.putBoolean("isLogin", false);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isDialogTag", "isDialogTag");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

    /**
     * Download URL from the last update check that reported a new version.
     */
    private String url;

    /**
     * Sends device "2" and the current version name; when the server says a new version exists, a
     * non-zero forceUpdating shows the dialog with no cancel option (b false), zero shows a
     * cancelable one.
     */
    private void UpdateApp() {
        OkGo.<CheckUpDataInfoBean>get(Interface.CHECKED_UPDATA)
                .params("device", "2")
                .params("versionNumber", getAppInfo())
                .execute(new JsonCallback<CheckUpDataInfoBean>() {
                    @Override
                    public void onSuccess(Response<CheckUpDataInfoBean> response) {
                        if (response.body().getResult().isVersion()) {
                            url = response.body().getResult().getContent().getDownloadUrl();
                            if (response.body().getResult().getContent().getForceUpdating() != 0) {
                                appUpdate(url, false);
                            } else {
                                appUpdate(url, true);
                            }
                        }
                    }
                });
    }

    //    获取版本号
    private String getAppInfo() {
        // Returns the installed versionName, or null if the package lookup throws, in which case
        // null is sent as versionNumber.
        String pkName = this.getPackageName();
        String versionName = null;
        try {
            versionName = this.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * After recreation, hides every restored fragment and shows only the one whose tag matches
     * selector, e.g. selector 3 gives "fragment3Tag", so tabs do not overlap.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {//重新进入时隐藏重叠的fragment
        super.onRestoreInstanceState(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        Fragment selectedFragment = fragmentManager.findFragmentByTag(String.format("fragment%dTag",
                selector));
        if (selectedFragment != null) {
            transaction.show(selectedFragment);
        }
        // Allows state loss so the commit does not throw if state was already saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Looks up all four fragments by tag, hides every one that exists, then adds the chosen tab's
     * fragment if it is missing or shows it if present, all in one transaction.
     */
    private void chooseFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        //隐藏所有
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(fragment1Tag);
        orderFragment = (OrderFragment) fragmentManager.findFragmentByTag(fragment2Tag);
        knowledgeFragment = (KnowledgeFragment) fragmentManager.findFragmentByTag(fragment3Tag);
        personalFragment = (PersonalFragment) fragmentManager.findFragmentByTag(fragment4Tag);

        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (orderFragment != null) {
            transaction.hide(orderFragment);
        }
        if (knowledgeFragment != null) {
            transaction.hide(knowledgeFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
        switch (position) {
            case 1:
                // 如果Fragment为空，就new一个
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    // 将Fragment添加到Activity中
                    transaction.add(R.id.fram_content, homeFragment,
                            fragment1Tag);

                } else {
                    // 如果不为空，说明此Fragment已经添加过了，只需要显示出来就可以了
                    if (homeFragment != null) {
                        transaction.show(homeFragment);
                    }
                }
                break;
            case 2:
                // 如果Fragment为空，就new一个
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                    transaction.add(R.id.fram_content, orderFragment,
                            fragment2Tag);
                } else {
                    // 如果不为空，说明此Fragment已经添加过了，只需要显示出来就可以了
                    if (orderFragment != null) {
                        transaction.show(orderFragment);
                    }
                }
                break;
            case 3:
                // 如果Fragment为空，就new一个
                if (knowledgeFragment == null) {
                    knowledgeFragment = new KnowledgeFragment();
                    transaction.add(R.id.fram_content, knowledgeFragment,
                            fragment3Tag);
                } else {
                    // 如果不为空，说明此Fragment已经添加过了，只需要显示出来就可以了
                    if (knowledgeFragment != null) {
                        transaction.show(knowledgeFragment);
                    }
                }
                break;
            case 4:
                // 如果Fragment为空，就new一个
                if (personalFragment == null) {
                    personalFragment = new PersonalFragment();
                    transaction.add(R.id.fram_content, personalFragment,
                            fragment4Tag);

                } else {
                    // 如果不为空，说明此Fragment已经添加过了，只需要显示出来就可以了
                    if (personalFragment != null) {
                        transaction.show(personalFragment);
                    }
                }
                break;
        }
        // commitAllowingStateLoss avoids an exception when a tab is tapped after state is saved,
        // at the cost of the change possibly not being kept.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Gives the chosen tab black text and its "_select" icon, and the other three the unselected
     * color and plain icons; positions outside 1 to 4 change nothing.
     */
    private void setColor(int position) {
        switch (position) {
            case 1:
                if (animationIsOne) {
                    tv_tab_home.setTextColor(getResources().getColor(R.color.black));
                    tv_tab_order.setTextColor(getResources().getColor(R.color.tab_text_color_no));
                    tv_tab_knowledge.setTextColor(getResources().getColor(R.color.tab_text_color_no));
                    tv_tab_personal.setTextColor(getResources().getColor(R.color.tab_text_color_no));
                    img_tab_home.setImageResource(R.drawable.xin_select);
                    img_tab_order.setImageResource(R.drawable.nian);
                    img_tab_knowledge.setImageResource(R.drawable.kuai);
                    img_tab_personal.setImageResource(R.drawable.le);

                    animationIsOne = false;
                    animationIsTwo = true;
                    animationIsThree = true;
                    animationIsFour = true;
                }
                break;
            case 2:
                if (animationIsTwo) {
                    tv_tab_home.setTextColor(getResources().getColor(R.color.tab_text_color_no));
                    tv_tab_order.setTextColor(getResources().getColor(R.color.black));
                    tv_tab_knowledge.setTextColor(getResources().getColor(R.color.tab_text_color_no));
                    tv_tab_personal.setTextColor(getResources().getColor(R.color.tab_text_color_no));
                    img_tab_home.setImageResource(R.drawable.xin);
                    img_tab_order.setImageResource(R.drawable.nian_select);
                    img_tab_knowledge.setImageResource(R.drawable.kuai);
                    img_tab_personal.setImageResource(R.drawable.le);

                    animationIsOne = true;
                    animationIsTwo = false;
                    animationIsThree = true;
                    animationIsFour = true;
                }
                break;
            case 3:
                if (animationIsThree) {
                    tv_tab_home.setTextColor(getResources().getColor(R.color.tab_text_color_no));
                    tv_tab_order.setTextColor(getResources().getColor(R.color.tab_text_color_no));
                    tv_tab_knowledge.setTextColor(getResources().getColor(R.color.black));
                    tv_tab_personal.setTextColor(getResources().getColor(R.color.tab_text_color_no));
                    img_tab_home.setImageResource(R.drawable.xin);
                    img_tab_order.setImageResource(R.drawable.nian);
                    img_tab_knowledge.setImageResource(R.drawable.kuai_select);
                    img_tab_personal.setImageResource(R.drawable.le);

                    animationIsOne = true;
                    animationIsTwo = true;
                    animationIsThree = false;
                    animationIsFour = true;
                }
                break;
            case 4:
                if (animationIsFour) {
                    tv_tab_home.setTextColor(getResources().getColor(R.color.tab_text_color_no));
                    tv_tab_order.setTextColor(getResources().getColor(R.color.tab_text_color_no));
                    tv_tab_knowledge.setTextColor(getResources().getColor(R.color.tab_text_color_no));
                    tv_tab_personal.setTextColor(getResources().getColor(R.color.black));
                    img_tab_home.setImageResource(R.drawable.xin);
                    img_tab_order.setImageResource(R.drawable.nian);
                    img_tab_knowledge.setImageResource(R.drawable.kuai);
                    img_tab_personal.setImageResource(R.drawable.le_select);

                    animationIsOne = true;
                    animationIsTwo = true;
                    animationIsThree = true;
                    animationIsFour = false;
                }
                break;
        }
    }

    /**
     * 升级弹窗
     */
    private void appUpdate(final String url, boolean b) {
        // File name is the part after the last "/", e.g. ".../files/app.apk" gives "app.apk"; with
        // no "/", lastIndexOf returns -1 and the whole URL is used.
        final String appName = url.substring(url.lastIndexOf("/") + 1, url.length());
        // b false means a forced update: the dialog has only the upgrade button and cannot be
        // cancelled.
        if (!b) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("检查更新")
                    .setMessage("检测到有新版本！为了给您最好的服务，请及时更新到最新版本。")
                    .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DownloadManager.getInstance(MainActivity.this)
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
            // Optional update: the user may cancel, and the dialog can be dismissed.
            new AlertDialog.Builder(this)
                    .setTitle("检查更新")
                    .setMessage("检测到有新版本！为了给您最好的服务，请及时更新到最新版本。")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadManager.getInstance(MainActivity.this)
                                    .setApkName(appName)
                                    .setApkUrl(url)
                                    .setDownloadPath(Environment.getExternalStorageDirectory() + "/AppUpdate")
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .download();
                        }
                    }).show();

        }
    }

    private void requestLocationPermiss(String[] permissions) {
        // Request code 1 routes the result to the methods annotated with requestCode 1 below.
        PermissionGen.with(MainActivity.this)
                .addRequestCode(1)
                .permissions(permissions)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionGen, which calls the matching success or fail method.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //权限获取回调
    @PermissionSuccess(requestCode = 1)
    public void requestLocationSuccess() {
        isNeedCheck = false;
    }

    /**
     * 权限被拒绝回调
     */
    @PermissionFail(requestCode = 1)
    public void requestLocationFail() {
        // On refusal the dialog offers leaving the app or opening settings; isNeedCheck is cleared
        // so onResume does not ask again while this instance lives.
        showMissingPermissionDialog();
        isNeedCheck = false;
    }

    /**
     * 显示缺失权限提示
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);
        // 拒绝, 退出应用
        builder.setNegativeButton("取  消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        builder.setPositiveButton("设 置",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's system details page, then ends the process with
                        // System.exit(0), so the app restarts fresh after permissions change.
                        startAppSettings();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static flag true between onResume and onStop, readable by other classes to tell whether
        // this screen is visible.
        isForeground = true;
        if (isNeedCheck) {
            requestLocationPermiss(needPermissions);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    public static boolean isForeground = false;
    /**
     * Time of the last back press that showed the exit toast; 0 makes the first press always show
     * it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Double press to exit: a press at time t shows the toast and stores t; a second press
            // at t+1500 ms finishes, one at t+2500 ms shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showShortToast("再按一次退出金牌护士");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Consumes the back press so the default handling does not also close the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
