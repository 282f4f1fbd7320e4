/*
 * Registers a nurse account by phone number in three steps. First, once a valid 11-digit number is
 * typed, an image captcha is loaded. Next, the user sends the captcha text with the phone to
 * request an SMS code, which starts a 60-second countdown on tv_code. Finally, the register button
 * checks every field and posts phone, SMS code and password. Server replies count as success only
 * when resultcode is 1, and any other value shows the server's message as a toast. On a successful
 * registration the returned account data is written to the "newgoldnurse" preferences with isLogin
 * true, MainActivity is opened and this screen finishes.
 */
package com.calrenor.nurse.goldnurse.initpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrenor.nurse.goldnurse.MainActivity;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.RegisterInfoBean;
import com.calrenor.nurse.goldnurse.util.IsMobileNumber;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/*
 * 注册界面
 * */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText edt_user_phone;
    private EditText edt_user_password;
    private EditText edt_code;
    private EditText edt_pic_code;
    private TextView tv_code;
    private Button btn_register;
    private ImageView img_pic_code;
    private TextView tv_user_agreement;

    /**
     * Row holding the image captcha; the phone watcher makes it visible, and nothing here hides it
     * again.
     */
    private LinearLayout ll_img_code;

    /**
     * Preferences wrapper over the file "newgoldnurse", created in initView and written only by
     * saveUserInfo.
     */
    private SPUtil spUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Both setup steps look up views, so they must run after setContentView has inflated the
        // layout.
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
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

        edt_user_phone = (EditText) findViewById(R.id.edt_user_phone);
        edt_user_password = (EditText) findViewById(R.id.edt_user_password);
        ll_img_code = (LinearLayout) findViewById(R.id.ll_img_code);
        edt_pic_code = (EditText) findViewById(R.id.edt_pic_code);
        img_pic_code = (ImageView) findViewById(R.id.img_pic_code);
        edt_code = (EditText) findViewById(R.id.edt_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        btn_register = (Button) findViewById(R.id.btn_register);
        tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);

        tv_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        img_pic_code.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);

        edt_user_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, but only a number exactly 11 characters long that passes
                // isMobileNum reveals the captcha row and loads an image. For example, typing the
                // 11th digit of a valid number triggers it, and changing one digit of a
                // still-valid 11-digit number loads another image.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() == 11) {
                    if (IsMobileNumber.isMobileNum(s.toString())) {
                        ll_img_code.setVisibility(View.VISIBLE);
                        loadPicCode(s.toString());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:                     //注册按钮
                // checkNull shows its own toast for the first empty or bad field, so a false
                // result just stops here; register itself does no checks.
                if (!checkNull()) return;
                register();
                break;
            case R.id.img_pic_code:
                // Tapping the captcha image reloads it for the current number; here the number is
                // only checked for being non-empty, not for its format.
                if (TextUtils.isEmpty(edt_user_phone.getText().toString().trim())) {
                    ToastUtil.showShortToast("请输入手机号");
                } else {
                    loadPicCode(edt_user_phone.getText().toString().trim());
                }
                break;
            case R.id.tv_code:                          //获取验证码
                sendCode();
                break;
            case R.id.tv_user_agreement:                //金牌服务用户注册协议
                // WebViewActivity reads this address from the "url" extra and loads it.
                String url = Interface.getWebURL() + "appquacer/agreement/agreement.html";
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
    }

    private void loadPicCode(String phoneNumber) {
        // The current time in the query makes each URL different, so Glide fetches a new image on
        // every call instead of reusing a cached one for the same phone.
        String url = Interface.IMAGE_VERIFYCODE + "?phone=" + phoneNumber + "&time=" + System.currentTimeMillis() + "&type=0";
        Glide.with(this).load(url).into(img_pic_code);
    }

    /*
    *   发送验证码
    * */
    private void sendCode() {
        String str_user_phone = edt_user_phone.getText().toString().trim();
        String str_pic_code = edt_pic_code.getText().toString().trim();
        // Checks run in order and stop at the first failure, so no request is made unless the
        // phone is non-empty and well formed and an image code is entered.
        if (TextUtils.isEmpty(str_user_phone)) {
            ToastUtil.showShortToast("手机号不能为空");
        } else if (!IsMobileNumber.isMobileNum(str_user_phone)) {
            ToastUtil.showShortToast("手机号格式不正确");
        } else if (TextUtils.isEmpty(str_pic_code)) {
            ToastUtil.showShortToast("图片验证码不能为空");
        } else {
            OkGo.<BaseModelBean>get(Interface.REGISTER_VERIFYCODE)
                    .params("phone", str_user_phone)
                    .params("authImage", str_pic_code)
                    .execute(new JsonCallback<BaseModelBean>() {
                        @Override
                        public void onSuccess(Response<BaseModelBean> response) {
                            // Only resultcode 1 counts as sent; message 0 starts the countdown in
                            // timeHandler.
                            if (response.body().getResultcode() == 1) {
                                ToastUtil.showShortToast("验证码发送成功");
                                timeHandler.sendEmptyMessage(0);
                            } else {
                                ToastUtil.showShortToast(response.body().getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * Runs the resend countdown on the main thread: each message 0 shows the remaining seconds,
     * disables tv_code and schedules the next message one second later. Starting at 60 the label
     * reads 60s, 59s, and so on down to 1s. The message after 1s sees time 0, so the label resets
     * and tv_code is usable again about 60 seconds after the code was sent.
     */
    Handler timeHandler = new Handler() {

        int totalSeconds = 60;
        int time = totalSeconds;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (time == 0) {        //当到0的时候，让其显示为正常文字
                        // time goes back to 60 so the next successful send starts a full countdown
                        // again.
                        time = totalSeconds;
                        tv_code.setEnabled(true);
                        tv_code.setText("获取验证码");
                    } else {
                        if (tv_code != null) {    //防止出现空指针异常
                            // A disabled tv_code does not deliver clicks, so no second code is
                            // sent and no second chain of messages starts while counting.
                            tv_code.setEnabled(false);
                            tv_code.setText(time + "s之后获取");
                            time--;
                            //每一秒钟，发送一个消息过来
                            timeHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                    break;
            }

        }
    };


    /*
    *   注册
    * */
    private void register() {
        // The dialog is closed in both onSuccess and onError, so every finished request hides it.
        showProgressDialog();
        String str_user_phone = edt_user_phone.getText().toString().trim();
        String str_user_password = edt_user_password.getText().toString().trim();
        String str_code = edt_code.getText().toString().trim();
        // The request is tagged with this activity so it can be cancelled by that tag through
        // OkGo. The image code is not sent here; it was only needed to obtain the SMS code.
        OkGo.<RegisterInfoBean>post(Interface.REGISTER)
                .tag(this)
                .params("phone", str_user_phone)
                .params("verificattionCode", str_code)
                .params("password", str_user_password)
                .params("device", "2")
                .params("type", "0")
                .execute(new JsonCallback<RegisterInfoBean>() {
                    @Override
                    public void onSuccess(Response<RegisterInfoBean> response) {
                        closeProgressDialog();
                        RegisterInfoBean body = response.body();
                        // On resultcode 1 the account is saved before MainActivity starts, so the
                        // stored values are in place when it opens. FLAG_ACTIVITY_CLEAR_TOP drops
                        // any activities above an existing MainActivity, and finish removes this
                        // screen.
                        if (body.getResultcode() == 1) {
                            ToastUtil.showShortToast(body.getMsg());
                            saveUserInfo(body);
                            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showShortToast(body.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<RegisterInfoBean> response) {
                        super.onError(response);
                        closeProgressDialog();
                    }
                });

    }

    /*
    *   检验各项是否为空
    * */
    private boolean checkNull() {
        // Same phone checks as sendCode, plus password, image code and SMS code; only the first
        // empty or bad field gets a toast before false is returned.
        String str_user_phone = edt_user_phone.getText().toString().trim();
        String str_user_password = edt_user_password.getText().toString().trim();
        String str_pic_code = edt_pic_code.getText().toString().trim();
        String str_code = edt_code.getText().toString().trim();
        if (TextUtils.isEmpty(str_user_phone)) {
            ToastUtil.showShortToast("手机号不能为空");
            return false;
        } else if (!IsMobileNumber.isMobileNum(str_user_phone)) {
            ToastUtil.showShortToast("手机号格式不正确");
            return false;
        } else if (TextUtils.isEmpty(str_user_password)) {
            ToastUtil.showShortToast("密码不能为空");
            return false;
        } else if (TextUtils.isEmpty(str_pic_code)) {
            ToastUtil.showShortToast("图形验证码不能为空");
            return false;
        } else if (TextUtils.isEmpty(str_code)) {
            ToastUtil.showShortToast("数字验证码不能为空");
            return false;
        }

        return true;
    }

    private void saveUserInfo(RegisterInfoBean rb) {
        // Copies the result's fields into preferences under fixed keys and sets isLogin to true.
        // head_picture and nurse_name are read back by WebViewActivity when it opens
        // MyExtensionActivity. getResult and getNurse are dereferenced without checks, so both
        // must be non-null here.
        spUtil.putString("token", rb.getResult().getToken());
        spUtil.putString("nurse_phone", rb.getResult().getPhone());
        spUtil.putString("nurse_password", rb.getResult().getPassword());
        spUtil.putString("nurse_id", rb.getResult().getId());
        spUtil.putString("head_picture", rb.getResult().getHeadPicture());
        spUtil.putString("nurse_name", rb.getResult().getName());
        spUtil.putInt("certification_status", rb.getResult().getNurse().getStatus());
        spUtil.putBoolean("isLogin", true);
        spUtil.putString("extension_user_id", rb.getResult().getUserId());
    }
}
