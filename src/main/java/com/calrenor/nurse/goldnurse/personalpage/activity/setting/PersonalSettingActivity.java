/*
 * Shows a settings screen whose rows open the password, phone, feedback and about screens, toggle
 * a two-state status on the server and log the user out. On create it reads the stored phone from
 * the shared preferences file. It then requests the current status from QUERY_PRIVACY and keeps it
 * in statusType. Tapping the status row opens one reused popup in which the user picks 0 or 1 into
 * popStatus; its button sends that value to SET_PRIVACY and closes the popup on success. Logging
 * out posts the stored credentials, and on success clears the push alias and login flag and
 * restarts at LoginActivity in a fresh task.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.base.BasePopupWindow;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.initpage.LoginActivity;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.PrivacyBean;
import com.calrenor.nurse.goldnurse.util.IsMobileNumber;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/*
 * 设置界面
 */

public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_personal_yinsi;
    private RelativeLayout rl_personal_change_pwd;
    private RelativeLayout rl_personal_change_phone;
    private RelativeLayout rl_personal_feed_back;
    private RelativeLayout rl_personal_about_us;
    private RelativeLayout rl_personal_exit;
    private TextView tv_personal_yinsi;
    private TextView tv_personal_change_phone;
    /**
     * Preferences file "newgoldnurse"; it is read for nurse_id, nurse_phone, nurse_password and
     * token, and written only for isLogin on logout.
     */
    private SPUtil spUtil;
    /**
     * Status last loaded from the server: 1 when it reported 1, otherwise 0. It stays at its
     * default 0 if the load fails or returns a resultcode other than 1, and is passed to showPop
     * when the row is tapped.
     */
    private int statusType;
    /**
     * Built on the first showPop call and reused afterwards, so its listeners and selection images
     * survive between openings.
     */
    private BasePopupWindow pop;
    private LinearLayout ll_parent;
    /**
     * Value picked inside the popup and sent by its button. It is set from the status argument
     * only when the popup is first built, and after that only by the two option rows.
     */
    private int popStatus ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views, and initView must run before
        // initData because the request reads spUtil, which initView creates.
        setContentView(R.layout.activity_personal_setting);
        initTitleBar();
        initView();
        initData();
    }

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

    private void initView() {
        spUtil = new SPUtil(this, "newgoldnurse");
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        rl_personal_yinsi = (RelativeLayout) findViewById(R.id.rl_personal_yinsi);
        rl_personal_change_pwd = (RelativeLayout) findViewById(R.id.rl_personal_change_pwd);
        rl_personal_feed_back = (RelativeLayout) findViewById(R.id.rl_personal_feed_back);
        rl_personal_change_phone = (RelativeLayout) findViewById(R.id.rl_personal_change_phone);
        rl_personal_about_us = (RelativeLayout) findViewById(R.id.rl_personal_about_us);
        rl_personal_exit = (RelativeLayout) findViewById(R.id.rl_personal_exit);
        tv_personal_yinsi = (TextView) findViewById(R.id.tv_personal_yinsi);
        tv_personal_change_phone = (TextView) findViewById(R.id.tv_personal_change_phone);

        rl_personal_yinsi.setOnClickListener(this);
        rl_personal_change_pwd.setOnClickListener(this);
        rl_personal_feed_back.setOnClickListener(this);
        rl_personal_change_phone.setOnClickListener(this);
        rl_personal_about_us.setOnClickListener(this);
        rl_personal_exit.setOnClickListener(this);
        // The phone label is filled only here, on create, from the stored number passed through
        // IsMobileNumber.subPhone; an empty string is passed when no number is stored.
        tv_personal_change_phone.setText(IsMobileNumber.subPhone(spUtil.getString("nurse_phone", "")));

    }

    private void initData() {
        // The dialog is closed in both callbacks, so every finished request, whether success or
        // error, removes it.
        showProgressDialog("请稍后...");
        OkGo.<PrivacyBean>get(Interface.QUERY_PRIVACY)
                .tag(this)//
                .params("nurseId", spUtil.getString("nurse_id", ""))//
                .execute(new JsonCallback<PrivacyBean>() {
                    @Override
                    public void onSuccess(Response<PrivacyBean> response) {
                        closeProgressDialog();
                        // Any status other than 1 is shown as 保密 and stored as 0; a resultcode
                        // other than 1 leaves both the label and statusType unchanged.
                        if (response.body().getResultcode() == 1) {
                            if (response.body().getResult().getStatus()==1){
                                tv_personal_yinsi.setText("公开");
                                statusType = 1;
                            }else {
                                tv_personal_yinsi.setText("保密");
                                statusType = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<PrivacyBean> response) {
                        super.onError(response);
                        closeProgressDialog();
                        Log.i("onError", "onError: " + response.getException());
                        ToastUtil.showShortToast("网络错误");
                    }
                });
    }

    /**
     * Sends the chosen value and, only on resultcode 1, updates the label from that value and
     * dismisses the popup, whose dismiss listener restores the window alpha. It is called only
     * from the popup button, so pop is already built here. On any other resultcode the popup stays
     * open and the server message is toasted.
     */
    private void SaveStatus(final int status) {
        showProgressDialog("更改中...");
        OkGo.<BaseModelBean>get(Interface.SET_PRIVACY)
                .tag(this)//
                .params("nurseId", spUtil.getString("nurse_id", ""))//
                .params("status", status)//
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        closeProgressDialog();
                        if (response.body().getResultcode() ==1){
                            if (status==1){
                                tv_personal_yinsi.setText("公开");
                            }else {
                                tv_personal_yinsi.setText("保密");
                            }
                            pop.dismiss();
                        }else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                        closeProgressDialog();
                        ToastUtil.showShortToast("网络错误");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the navigation cases; each case sets only the target class, so
        // no extras reach the opened screens.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_personal_yinsi:
                showPop(statusType);
                break;
            case R.id.rl_personal_change_pwd:
                intent.setClass(this, ChangePassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_personal_feed_back:
                intent.setClass(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_personal_change_phone:
                intent.setClass(this, ChangePhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_personal_about_us:
                intent.setClass(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_personal_exit:
                // Logout waits for confirmation: the negative button just cancels the dialog, and
                // only the positive button calls loginOut.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("您确定要退出吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        loginOut();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;

            default:
                break;


        }

    }

    /**
     * Posts the stored phone, password, user id and token with type "0". Nothing local changes
     * until the server responds. On a network error the user stays logged in and sees 退出失败.
     */
    private void loginOut() {
        OkGo.<BaseModelBean>post(Interface.POST_LOGIN_OUT)
                .tag(this)//
                .params("phone", spUtil.getString("nurse_phone", ""))//
                .params("password", spUtil.getString("nurse_password", ""))//
                .params("type", "0")//
                .params("userId", spUtil.getString("nurse_id", ""))//
                .params("token", spUtil.getString("token", ""))//
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        // Removes the push alias with sequence 0 and clears the isLogin flag. It
                        // then starts LoginActivity with NEW_TASK and CLEAR_TASK, so this screen
                        // and the rest of the back stack are dropped.
                        JPushInterface.deleteAlias(PersonalSettingActivity.this, 0);
                        spUtil.putBoolean("isLogin", false);
                        Intent intent = new Intent(PersonalSettingActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("退出失败");
                    }
                });
    }

    private void showPop(int status) {
        // The popup and its listeners are built once. On later calls the status argument is
        // ignored and the images keep the last selection.
        if (pop == null) {
            // start from the currently shown privacy status
            popStatus = status;
            pop = new BasePopupWindow(this);
            View[] bottomviews = new View[1];
            bottomviews[0] = View.inflate(this, R.layout.item_setting_private_setting_pop, null);
            final Button button = bottomviews[0].findViewById(R.id.btn_public);
            final LinearLayout line_baomi = bottomviews[0].findViewById(R.id.line_baomi);
            final LinearLayout line_gongkai = bottomviews[0].findViewById(R.id.line_gongkai);
            final ImageView img_baomi =  bottomviews[0].findViewById(R.id.img_baomi);
            final ImageView img_gongkai = bottomviews[0].findViewById(R.id.img_gongkai);

              // Marks the option matching the passed status: 0 highlights img_baomi, and any other
              // value highlights img_gongkai.
              if (status == 0){
                  img_baomi.setBackgroundResource(R.drawable.img_address_select);
                  img_gongkai.setBackgroundResource(R.drawable.img_address_select_no);
              }else {
                  img_baomi.setBackgroundResource(R.drawable.img_address_select_no);
                  img_gongkai.setBackgroundResource(R.drawable.img_address_select);
              }

            // The option rows change only popStatus and the two images; nothing reaches the server
            // until the button is pressed.
            line_baomi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popStatus = 0;
                    img_baomi.setBackgroundResource(R.drawable.img_address_select);
                    img_gongkai.setBackgroundResource(R.drawable.img_address_select_no);
                }
            });
            line_gongkai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popStatus = 1;
                    img_baomi.setBackgroundResource(R.drawable.img_address_select_no);
                    img_gongkai.setBackgroundResource(R.drawable.img_address_select);
                }
            });

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaveStatus(popStatus);
                }
            });

            pop.setContentView(bottomviews[0]);
            // Outside-touchable plus focusable lets a tap outside or Back dismiss the popup, which
            // also runs the dismiss listener below.
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Every dismissal, whether from SaveStatus or from the user, returns the
                    // window to full opacity.
                    darkenBackgroud(1f);
                }
            });

        }
        // Guarding on isShowing stops a second tap from dimming again or showing the popup twice.
        if (!pop.isShowing()) {
            darkenBackgroud(0.4f);
            pop.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Sets the activity window's alpha: 0.4 while the popup is shown and 1 after it closes, which
     * fades the screen behind the centred popup.
     */
    private void darkenBackgroud(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
