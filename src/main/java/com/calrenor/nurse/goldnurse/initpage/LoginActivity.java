/*
 * Runs the sign-in screen, which offers SMS-code login and password login on one page; the
 * isQuickAndPassWord flag picks which one the login button runs in onClick. Asking for an SMS code
 * may first need a picture captcha: the server's reply decides whether the captcha dialog appears.
 * The code typed there is kept in picCode and sent both with the retried code request and with the
 * later quick-login request. A successful login by either path saves the returned user data to
 * preferences, reports the push registration ID, opens MainActivity and finishes this screen. A
 * layout listener scrolls the form up with a short animation when the soft keyboard covers it, and
 * a Handler runs the 60-second countdown on the get-code button.
 */
package com.calrenor.nurse.goldnurse.initpage;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.calrenor.nurse.goldnurse.MainActivity;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.JpushAndTrackBean;
import com.calrenor.nurse.goldnurse.model.LoginBean;
import com.calrenor.nurse.goldnurse.model.PicCodeBean;
import com.calrenor.nurse.goldnurse.util.IsMobileNumber;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

/**
 * @work 登录页面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by both modes: it holds the phone number for SMS login and the user name for password
     * login, and the captcha image URL is built from its text.
     */
    private EditText edt_user_phone;
    private EditText edt_user_password,edt_login_code;
    private TextView tv_register;
    private Button btn_login;
    private TextView tv_forget_password;
    private TextView tv_quick_login, tv_password_login;
    private TextView tv_obtain_code;
    private LinearLayout quick_login_layout;
    private RelativeLayout password_login_layout;
    private LinearLayout line_login_bg;//背景
    private CheckBox cb_password_show_hide;
    private SPUtil spUtil;
    /**
     * True means SMS-code mode is showing and false means password mode; the two tab handlers in
     * onClick switch it, and the login case reads it to pick the validator and the request.
     */
    private boolean isQuickAndPassWord = true;//默认为快速登录
    /**
     * Holds the most recent login response body; it is overwritten by whichever request finishes.
     */
    private LoginBean loginBean;//登录实体类
    private CheckBox cb_user_agreement;//金牌护士用户协议
    private TextView tv_user_agreement;//金牌护士用户协议
    /**
     * Starts empty, so a quick login with no captcha step sends an empty imgCode; after the
     * captcha dialog it keeps the last code the user entered.
     */
    private String picCode="";//图片验证码
    private ScrollView login_scrollview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initKeyBoard();
        isDialogTag = getIntent().getStringExtra("isDialogTag");
        // The notice appears only when the launching intent carries the exact extra value
        // "isDialogTag"; a missing extra leaves the field null and the screen opens normally.
        if (isDialogTag!=null && isDialogTag.equals("isDialogTag")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            // The dialog cannot be cancelled, so the user must press the confirm button to reach
            // the form.
            builder.setTitle("提示")
                    .setMessage("您的账号已在其他设备登录，如非您本人操作，则密码可能已泄露，建议您前往个人中心修改密码")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();
        }
    }

    private void initView() {
        // Opens the same preferences file that saveUserInfo writes, so values saved on an earlier
        // login can be read back here.
        spUtil = new SPUtil(this, "newgoldnurse");
        edt_user_phone = findViewById(R.id.edt_user_phone);
        edt_user_password = findViewById(R.id.edt_user_password);
        tv_register = findViewById(R.id.tv_register);
        btn_login = findViewById(R.id.btn_login);
        tv_forget_password = findViewById(R.id.tv_forget_password);
        tv_quick_login = findViewById(R.id.tv_quick_login);
        tv_password_login = findViewById(R.id.tv_password_login);
        quick_login_layout = findViewById(R.id.quick_login_layout);
        password_login_layout = findViewById(R.id.password_login_layout);
        line_login_bg = findViewById(R.id.line_login_bg);
        cb_password_show_hide = findViewById(R.id.cb_password_show_hide);
        cb_user_agreement = findViewById(R.id.cb_user_agreement);
        tv_user_agreement = findViewById(R.id.tv_user_agreement);
        edt_login_code = findViewById(R.id.edt_login_code);
        tv_obtain_code = findViewById(R.id.tv_obtain_code);

        // Every clickable view routes to this activity's onClick, which switches on the view ID.
        tv_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        tv_quick_login.setOnClickListener(this);
        tv_password_login.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);
        tv_obtain_code.setOnClickListener(this);

        // Pre-fills the phone field with the number saved by saveUserInfo after the last
        // successful login; if none has been saved, the field keeps its layout default.
        String phone = spUtil.getString("nurse_phone", "");
        if (!TextUtils.isEmpty(phone)) {
            edt_user_phone.setText(phone);
        }

        //初始化是快速登录
        tv_quick_login.getPaint().setFakeBoldText(true);
        // Styles the SMS tab as selected to match the initial value of isQuickAndPassWord; the tab
        // handlers in onClick use the same 0xcc (about 80% opaque) and 0x99 (about 60% opaque)
        // black for the selected and unselected tabs.
        tv_quick_login.setTextColor(Color.parseColor("#cc000000"));

        cb_password_show_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it again; the
                // selection is set afterwards because swapping the transformation method resets
                // the cursor.
                if (isChecked) {
                    edt_user_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    //光标设置到最后一位
                    edt_user_password.setSelection(edt_user_password.getText().toString().length());
                } else {
                    edt_user_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    //光标设置到最后一位
                    edt_user_password.setSelection(edt_user_password.getText().toString().length());
                }
            }
        });

        login_scrollview = findViewById(R.id.login_scrollview);
        line_root_view = findViewById(R.id.line_root_view);

    }
    private LinearLayout line_root_view;


    private void addLayoutListener(final View main, final View scroll) {
        main.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        main.getWindowVisibleDisplayFrame(rect);
                        int mainInvisibleHeight = main.getRootView().getHeight()
                                - rect.bottom;
                        if (mainInvisibleHeight > 100) {
                            int[] location = new int[2];
                            scroll.getLocationInWindow(location);
                            // 计算scroll的高度
                            int srollHeight = (location[1] + scroll.getHeight())
                                    - rect.bottom;
                            main.scrollTo(0, srollHeight);
                        } else {
                            // 键盘隐藏
                            main.scrollTo(0, 0);
                        }
                    }
                });
    }


    /**
     * Scroll offset in pixels that moves the bottom of line_root_view above the keyboard; it is
     * computed once, the first time the keyboard is detected, and then reused for every show and
     * hide.
     */
    private int scrollHegit = 0; // 移动的距离
    /**
     * Cached on-screen position of line_root_view, taken on the first layout pass so the value is
     * read before any scrolling has shifted the view.
     */
    private int[] sc;

    private void initKeyBoard() {
        line_root_view =findViewById(R.id.line_root_view);
        // Global layout callbacks fire whenever the window layout changes, including when the soft
        // keyboard opens or closes, so this is where the covered height is measured.
        login_scrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取屏幕的一个矩形区域
                login_scrollview.getWindowVisibleDisplayFrame(r);
                // The root view's height stands for the full window height; subtracting the bottom
                // of the visible frame gives the height the keyboard hides.
                int screenHeight = login_scrollview.getRootView().getHeight();
                if (sc == null) {
                    sc = new int[2];
                    //获取line_root_view在屏幕上的坐标
                    line_root_view.getLocationOnScreen(sc);

                }
                //计算出被键盘遮挡的高度
                int displayHight = screenHeight - r.bottom;
                // Example: if line_root_view sits at y=300 with height 900 (bottom 1200), the
                // screen is 1920 tall and the keyboard hides 800, then r.bottom is 1120 and yy =
                // 1200 - 1120 = 80, so the form scrolls up 80 px. A covered height of 120 px or
                // less is treated as no keyboard, so it never sets the offset.
                if (scrollHegit == 0) {
                    int yy = sc[1] + line_root_view.getHeight() - (screenHeight - displayHight);
                    if (displayHight > 120) {
                        scrollHegit = yy;
                    }
                }
                if (displayHight > 120) {
                    // The scroll check keeps repeated layout passes from restarting the animation
                    // while the view is already at its target.
                    if (login_scrollview.getScrollY() != scrollHegit) {
                        scrollToPos(0, scrollHegit);
                    }
                } else {
                    if (login_scrollview.getScrollY() != 0) {
                        // Hiding always animates from the stored offset down to 0, whatever the
                        // current scroll position is.
                        scrollToPos(scrollHegit, 0);
                    }
                }
            }
        });

    }

    //滚动的动画
    private void scrollToPos(int startPos, int endPos) {
        // Animates the ScrollView from startPos to endPos over 250 ms, calling scrollTo with each
        // interpolated value rather than jumping straight to the target.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startPos, endPos);
        valueAnimator.setDuration(250);
        //设置动画移动距离
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                login_scrollview.scrollTo(0, (int) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    /**
     * @param userName
     * @param userPass
     * @work 密码登录
     */
    private void PassWordLogin(String userName, String userPass) {
        // Password login posts the phone and password with type "0"; the tag lets OkGo group
        // requests issued by this activity.
        PostRequest<LoginBean> loginBeanGetRequest = OkGo.<LoginBean>post(Interface.Login)
                .tag(this)
                .params("phone", userName)
                .params("password", userPass)
                .params("type", "0");
        loginBeanGetRequest.execute(new JsonCallback<LoginBean>() {
            @Override
            public void onSuccess(Response<LoginBean> response) {
                // The progress dialog was opened by onClick before this request, so it is closed
                // on both success and error.
                closeProgressDialog();
                loginBean = response.body();
                // A missing body only closes the dialog; the user sees no message.
                if (loginBean == null) {
                    return;
                }
                // A result code of 1 means success; any other code shows the server's message and
                // keeps the user on this screen.
                if (loginBean.getResultcode() == 1){
                    //成功
                    //保存用户信息
                    saveUserInfo(loginBean);
                    // Push registration is sent after the user data is saved and before
                    // navigating; its outcome does not affect the login.
                    initJPushAndTrackId(loginBean.getResult().getId());
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    // CLEAR_TOP removes any activities above an existing MainActivity instance,
                    // and finish() removes this screen so Back does not return to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else {
                    ToastUtil.showShortToast(loginBean.getMsg());
                }
            }

            @Override
            public void onError(Response<LoginBean> response) {
                super.onError(response);
                closeProgressDialog();
                ToastUtil.showShortToast("网络连接错误");
                Log.i("LoginActivity", "onError: 失败");
            }
        });
    }

    /**
     * @work 快速登录
     * @param phone
     */
    private void QuickLogin(String phone,String smsCode,String imgCode) {
        // SMS login sends the phone, the SMS code and the stored captcha code as GET parameters,
        // along with type "0" and device "2".
        GetRequest<LoginBean> loginBeanGetRequest = OkGo.<LoginBean>get(Interface.SEND_QUICK_LOGIN)
                .tag(this)
                .params("phone",phone)
                .params("smsCode", smsCode)
                .params("imgCode",imgCode)
                .params("type", "0")
                .params("device","2");
        loginBeanGetRequest.execute(new JsonCallback<LoginBean>() {
            @Override
            public void onSuccess(Response<LoginBean> response) {
                closeProgressDialog();
                loginBean = response.body();
                if (loginBean == null) {
                    return;
                }
                if (loginBean.getResultcode() == 1){
                    //成功
                    //保存用户信息
                    saveUserInfo(loginBean);
                    initJPushAndTrackId(loginBean.getResult().getId());
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else {
                    ToastUtil.showShortToast(loginBean.getMsg());
                }
            }

            @Override
            public void onError(Response<LoginBean> response) {
                super.onError(response);
                closeProgressDialog();
                ToastUtil.showShortToast("网络连接错误");
                Log.i("onError", "onError: 失败");
            }
        });
    }

    /**
     * @param imgCode
     * @work 发送验证码
     */

    private void sendUserCode(String imgCode) {
        // Checks the phone number before any request; an empty or malformed number shows a toast
        // and sends nothing.
        String userPhone = edt_user_phone.getText().toString().trim();
        if (TextUtils.isEmpty(userPhone)) {
            ToastUtil.showShortToast("请输入手机号");
        } else if (!IsMobileNumber.isMobileNum(userPhone)) {
            ToastUtil.showShortToast("手机号格式不正确");
        } else {
            showProgressDialog();
            // Called with an empty imgCode from the get-code button, and with the typed code when
            // the captcha dialog calls it again.
            PostRequest<PicCodeBean> VerificationCodeRequest = OkGo.<PicCodeBean>post(Interface.SEND_QUICK_LOGIN_CODE)
                    .tag(this)
                    .params("phone", userPhone)
                    .params("imgCode",imgCode)
            .params("type", "0");
            VerificationCodeRequest.execute(new JsonCallback<PicCodeBean>() {
                @Override
                public void onSuccess(Response<PicCodeBean> response) {
                    // On success the result field chooses the branch: a non-null result whose
                    // showImg is "1" opens the captcha dialog, and a null result means the SMS was
                    // sent and starts the countdown. A non-null result with any other showImg
                    // value only closes the progress dialog.
                    if (response.body().getResultcode()==1){
                        if (response.body().getResult()!=null){
                            if (response.body().getResult().getShowImg().equals("1")){
                                showPicCodeDialog();
                            }
                        }else {
                            ToastUtil.showShortToast("验证码发送成功");
                            timeHandler.sendEmptyMessage(0);
                        }
                    }else {
                        ToastUtil.showShortToast(response.body().getMsg());
                    }
                    closeProgressDialog();
                }

                @Override
                public void onError(Response<PicCodeBean> response) {
                    super.onError(response);
                    ToastUtil.showShortToast("网络连接错误");
                    closeProgressDialog();
                }
            });

        }
    }
     //加载图片验证码
    private void loadPicCode(String phone,ImageView imageView){
        // The timestamp makes every call produce a different URL, so each refresh gets a new image
        // instead of one Glide has already cached under the same address.
        String loadImgUrl=Interface.IMAGE_VERIFYCODE+"?phone="+phone+"&time="+System.currentTimeMillis()+"&type=0";
        Glide.with(this).load(loadImgUrl).into(imageView);
    }
    //显示图片验证码
    private void showPicCodeDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(LoginActivity.this);
        View contentView= LayoutInflater.from(this).inflate(R.layout.dialog_login_pic_code,null);
        TextView btn_cancle=contentView.findViewById(R.id.btn_cancle);
        TextView btn_sure=contentView.findViewById(R.id.btn_sure);
        ImageView img_pic_refresh=contentView.findViewById(R.id.img_pic_refresh);
        ImageView img_login_pic_code=contentView.findViewById(R.id.img_login_pic_code);
        EditText dialog_edt_pic_code=contentView.findViewById(R.id.dialog_edt_pic_code);

       // The dialog is shown before its content is set, so the custom layout replaces the content
       // the AlertDialog installs when it is first shown.
       final Dialog dialog=builder.create();
        dialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText placed inside the AlertDialog receive
        // the soft keyboard, and the soft-input mode opens the keyboard and pans the dialog above
        // it.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setContentView(contentView);
        loadPicCode(edt_user_phone.getText().toString(),img_login_pic_code);

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered code is stored in the field as well as passed on, so the later quick
                // login sends the same captcha code.
                picCode=dialog_edt_pic_code.getText().toString();
                if (TextUtils.isEmpty(picCode)){
                    ToastUtil.showShortToast("请输入图形验证码");
                }else {
                    // Confirming dismisses this dialog and repeats the SMS-code request; if the
                    // server asks for a captcha again, a new dialog is built.
                    dialog.dismiss();
                    sendUserCode(picCode);
                }
            }
        });
        img_pic_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the image for the phone currently in the field; the fresh timestamp in
                // the URL forces a new captcha.
                loadPicCode(edt_user_phone.getText().toString(),img_login_pic_code);
            }
        });


    }

    private String isDialogTag="";



    /**
     * Runs the resend countdown through self-posted what=0 messages, one per second. Trace: the
     * first message shows 60 and decrements; the next 59 messages show 59 down to 1; when time
     * reaches 0, the next message resets it to 60, re-enables the button and stops posting.
     */
    Handler timeHandler = new Handler() {
        // i keeps the starting value of 60 so time can be reset after each countdown.
        int i = 60;
        int time = i;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                if (time == 0) {
                    time = i;
                    tv_obtain_code.setEnabled(true);
                    tv_obtain_code.setText("获取验证码");
                    return;
                } else {
                    // The null check only guards the countdown branch; the reset branch above uses
                    // the view without it.
                    if (tv_obtain_code != null){
                        tv_obtain_code.setEnabled(false);
                        tv_obtain_code.setText(time + "s之后获取");
                        time--;
                        timeHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }
        }
    };


    //保存用户信息
    private void saveUserInfo(LoginBean bean) {
        // Stores the login result under fixed preference keys; nurse_phone is read back by
        // initView, and isLogin is set to true to record the signed-in state.
        spUtil.putString("token", bean.getResult().getToken());
        spUtil.putString("nurse_phone", bean.getResult().getPhone());
        spUtil.putString("nurse_password", bean.getResult().getPassword());
        spUtil.putString("nurse_id", bean.getResult().getId());
        spUtil.putString("head_picture", bean.getResult().getHeadPicture());
        spUtil.putString("nurse_name", bean.getResult().getName());
        // The certification status comes from the nested nurse object of the result and is stored
        // as an int, unlike the other fields, which are strings.
        spUtil.putInt("certification_status",bean.getResult().getNurse().getStatus());
        spUtil.putBoolean("isLogin", true);
        // Saves the installed app's version name alongside the user data; getAppInfo returns null
        // if the package lookup fails.
        spUtil.putString("versionName", getAppInfo());
        spUtil.putString("extension_user_id", bean.getResult().getUserId());
    }

    private String getAppInfo() {
        try {
            String pkName = this.getPackageName();
            // Flag 0 asks only for the basic package info, which already includes versionName.
            String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // A tap here always starts without an image code; a captcha is asked for only if the
            // server's reply calls for one.
            case R.id.tv_obtain_code://获取验证码
                sendUserCode("");
                break;

            case R.id.btn_login://登录
                // The login button validates and submits only the mode currently shown; validation
                // failures have already shown a toast, so nothing else happens.
                if (isQuickAndPassWord) {//快速登录
                    if (checkQuickNull()) {
                        String phoneNumber = edt_user_phone.getText().toString().trim();
                        String code = edt_login_code.getText().toString().trim();
                        showProgressDialog();
                        // picCode is whatever was last typed in the captcha dialog, or empty if no
                        // captcha was needed.
                        QuickLogin(phoneNumber,code,picCode);
                    }
                } else {//密码登录
                    if (checkPasswordNull()) {
                        String userName = edt_user_phone.getText().toString().trim();
                        String userPass = edt_user_password.getText().toString().trim();
                        showProgressDialog();
                        PassWordLogin(userName, userPass);
                    }
                }
                break;

            case R.id.tv_register://注册

                startActivity(new Intent(this, RegisterActivity.class));
                break;

            case R.id.tv_forget_password://忘记密码
                startActivity(new Intent(this, ForgetPasswordOneActivity.class));
                break;

            // Switches to password mode: it restyles the tabs, swaps the visible input layout,
            // swaps the tab background drawable and clears the mode flag read by the login case.
            case R.id.tv_password_login://密码登录
                tv_quick_login.setTextColor(Color.parseColor("#99000000"));
                tv_password_login.setTextColor(Color.parseColor("#cc000000"));
                tv_quick_login.getPaint().setFakeBoldText(false);
                tv_password_login.getPaint().setFakeBoldText(true);
                quick_login_layout.setVisibility(View.GONE);
                password_login_layout.setVisibility(View.VISIBLE);
                line_login_bg.setBackgroundResource(R.drawable.bg_login_right);
                isQuickAndPassWord = false;
                break;

            // The reverse of the password tab: it restores the styling, layout, background and
            // flag used on first display.
            case R.id.tv_quick_login://快速登录
                tv_quick_login.setTextColor(Color.parseColor("#cc000000"));
                tv_password_login.setTextColor(Color.parseColor("#99000000"));
                tv_quick_login.getPaint().setFakeBoldText(true);
                tv_password_login.getPaint().setFakeBoldText(false);
                quick_login_layout.setVisibility(View.VISIBLE);
                password_login_layout.setVisibility(View.GONE);
                line_login_bg.setBackgroundResource(R.drawable.bg_login_left);
                isQuickAndPassWord = true;
                break;
            case R.id.tv_user_agreement://金牌护士用户协议
                Intent intent = new Intent(LoginActivity.this,WebViewActivity.class);
                // Opens the user agreement page in WebViewActivity, at a path under the base web
                // URL given by Interface.
                intent.putExtra("url", Interface.getWebURL() + "appquacer/agreement/agreement.html");
                startActivity(intent);
                break;

        }
    }

    //判断密码登录是否为空
    private boolean checkPasswordNull() {
        // Checks run in this order and stop at the first failure, each with its own toast: empty
        // phone, malformed phone, empty password, agreement box unchecked.
        String userName = edt_user_phone.getText().toString().trim();
        String userPass = edt_user_password.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showShortToast("请输入手机号");
            return false;
        } else if (!IsMobileNumber.isMobileNum(userName)) {
            ToastUtil.showShortToast("手机号格式不正确");
            return false;
        } else if (TextUtils.isEmpty(userPass)) {
            ToastUtil.showShortToast("请输入密码");
            return false;
        } else if (!cb_user_agreement.isChecked()){
            ToastUtil.showShortToast("请勾选金牌护士用户协议");
            return false;
        }
        return true;
    }
    //判断快速登录是否为空
    private boolean checkQuickNull(){
        // Same order as the password check, with the SMS code field in place of the password.
        String userPhone = edt_user_phone.getText().toString().trim();
        String smsCode = edt_login_code.getText().toString().trim();
        if (TextUtils.isEmpty(userPhone)) {
            ToastUtil.showShortToast("请输入手机号");
            return false;
        } else if (!IsMobileNumber.isMobileNum(userPhone)) {
            ToastUtil.showShortToast("手机号格式不正确");
            return false;
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.showShortToast("请输入验证码");
            return false;
        } else if (!cb_user_agreement.isChecked()){
            ToastUtil.showShortToast("请勾选金牌护士用户协议");
            return false;
        }

        return true;
    }

    //设置极光ID
    private void initJPushAndTrackId(String id) {
        // An empty registration ID, which the push SDK returns while it has not yet registered,
        // skips the upload entirely.
        String jPushAndTrackId = JPushInterface.getRegistrationID(this);
        if (!TextUtils.isEmpty(jPushAndTrackId)) {
            // Links the logged-in user ID to this device's push registration ID; terminal is sent
            // empty.
            PostRequest<JpushAndTrackBean> jpushAndTrackBeanGetRequest = OkGo.<JpushAndTrackBean>post(Interface.SET_JPUSH_AND_TRECKID)
                    .tag(this)
                    .params("userId", id)
                    .params("JpushId", jPushAndTrackId)
                    .params("terminal", "");
            // Nothing waits on this request: both outcomes are only logged, so a failure here does
            // not block or undo the login.
            jpushAndTrackBeanGetRequest.execute(new JsonCallback<JpushAndTrackBean>() {
                @Override
                public void onSuccess(Response<JpushAndTrackBean> response) {
                    Log.i("onSuccess", "onSuccess: ");
                }

                @Override
                public void onError(Response<JpushAndTrackBean> response) {
                    super.onError(response);
                    Log.i("onSuccess", "onError: " + response.getException());
                }
            });
        }

    }
}
