/*
 * First step of password recovery: collects a phone number, a picture captcha and an SMS code,
 * then passes the phone and code on to ForgetPasswordTwoActivity. Typing a valid 11-character
 * number reveals the captcha row and loads its image, and tapping the image reloads it. Requesting
 * the SMS code needs phone and captcha to pass checkNull; a successful send starts timeHandler's
 * 60-second countdown on tv_code. Next sends the phone and SMS code to the server and opens step
 * two only when the reply's result code is 1.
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
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.util.IsMobileNumber;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 忘记密码  填写手机号
 */

public class ForgetPasswordOneActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_next;
    private ImageView img_pic_code;
    private TextView tv_code;
    private EditText edt_user_phone, edt_pic_code, edt_code;
    private LinearLayout ll_img_code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword_one);
        initTitleBar();
        initView();
    }

    /**
     * Only the left title image has a handler; it closes this step.
     */
    private void initTitleBar() {
        TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);

        title_bar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                switch (view.getId()) {
                    case R.id.left_image:
                        ForgetPasswordOneActivity.this.finish();
                        break;
                }
            }
        });
    }

    private void initView() {
        edt_user_phone = (EditText) findViewById(R.id.edt_user_phone);
        edt_pic_code = (EditText) findViewById(R.id.edt_pic_code);
        img_pic_code = (ImageView) findViewById(R.id.img_pic_code);
        ll_img_code = (LinearLayout) findViewById(R.id.ll_img_code);
        edt_code = (EditText) findViewById(R.id.edt_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        btn_next = (Button) findViewById(R.id.btn_next);

        tv_code.setOnClickListener(this);
        img_pic_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        edt_user_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit but acts only when the text is exactly 11 characters and
                // passes isMobileNum. Each such edit reloads the captcha image for the number now
                // shown.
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
            case R.id.img_pic_code:
                // A tap on the image checks only that the phone is non-empty, not its format,
                // before reloading.
                if (TextUtils.isEmpty(edt_user_phone.getText().toString().trim())) {
                    ToastUtil.showShortToast("请输入手机号");
                } else {
                    loadPicCode(edt_user_phone.getText().toString().trim());
                }
                break;
            case R.id.tv_code:
                if (checkNull()) {
                    sendCode();
                }
                break;
            case R.id.btn_next:
                if (checkNull()) {
                    checkCode();
                }
                break;
        }
    }

    /**
     * checkNull has already checked the phone and captcha; the SMS code is sent trimmed but
     * otherwise as typed. On result code 1, phone and code travel to step two as extras; otherwise
     * the server's msg is shown.
     */
    private void checkCode() {
        final String phone = edt_user_phone.getText().toString().trim();
        final String code = edt_code.getText().toString().trim();

        OkGo.<BaseModelBean>get(Interface.CHECK_PIC_CODE)
                .params("phone", phone)
                .params("verificattionCode", code)
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        if (response.body().getResultcode() == 1) {
                            Intent intent = new Intent(ForgetPasswordOneActivity.this, ForgetPasswordTwoActivity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("code", code);
                            startActivity(intent);
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }
                });
    }

    /**
     * Returns false at the first failed check, each with its own toast, in this order: empty
     * phone, bad phone format, empty captcha. The SMS code field is not checked here.
     */
    private boolean checkNull() {
        String phone = edt_user_phone.getText().toString().trim();
        String pic_code = edt_pic_code.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast("手机号不能为空");
            return false;
        }
        if (!IsMobileNumber.isMobileNum(phone)) {
            ToastUtil.showShortToast("手机号格式不正确");
            return false;
        }
        if (TextUtils.isEmpty(pic_code)) {
            ToastUtil.showShortToast("图形验证码不能为空");
            return false;
        }
        return true;
    }

    /**
     * The URL carries the phone, the current time in milliseconds and type=0. Because the time
     * differs on every call, each load gives Glide a new URL, so an earlier cached image is not
     * reused.
     */
    private void loadPicCode(String phone) {
        StringBuilder sb = new StringBuilder();
        sb.append(Interface.IMAGE_VERIFYCODE);
        sb.append("?phone=");
        sb.append(phone);
        sb.append("&time=");
        sb.append(System.currentTimeMillis());
        sb.append("&type=0");
        Glide.with(this)
                .load(sb.toString())
                .into(img_pic_code);
    }

    /**
     * Repeats checkNull's three checks in the same order, then requests the SMS code with the
     * phone and the captcha text sent as authImage.
     */
    private void sendCode() {
        String phone = edt_user_phone.getText().toString().trim();
        String pic_code = edt_pic_code.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast("手机号不能为空");
        } else if (!IsMobileNumber.isMobileNum(phone)) {
            ToastUtil.showShortToast("手机号格式不正确");
        } else if (TextUtils.isEmpty(pic_code)) {
            ToastUtil.showShortToast("图片验证码不能为空");
        } else {

            OkGo.<BaseModelBean>get(Interface.REGISTER_VERIFYCODE)
                    .params("phone", phone)
                    .params("authImage", pic_code)
                    .execute(new JsonCallback<BaseModelBean>() {
                        @Override
                        public void onSuccess(Response<BaseModelBean> response) {
                            if (response.body().getResultcode() == 1) {
                                ToastUtil.showShortToast("验证码发送成功");
                                // Message 0 starts the countdown that disables tv_code.
                                timeHandler.sendEmptyMessage(0);
                            } else {
                                ToastUtil.showShortToast(response.body().getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * The countdown state lives in the handler's fields and persists between sends. Each message 0
     * with time above zero disables tv_code, shows the remaining seconds, decrements time and
     * reposts itself one second later. At zero it resets time to 60 and re-enables the button.
     * Traced from 60: the labels 60s down to 1s appear over 60 messages, and the 61st message
     * restores the original text.
     */
    Handler timeHandler = new Handler() {

        int totalTime = 60;
        int time = totalTime;

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (time == 0) {
                    time = totalTime;
                    tv_code.setEnabled(true);
                    tv_code.setText("获取验证码");
                } else {
                    // If tv_code is null, the countdown stops without reposting and time keeps its
                    // current value.
                    if (tv_code != null) {
                        tv_code.setEnabled(false);
                        tv_code.setText(time + "s之后获取");
                        time--;
                        timeHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }
        }
    };
}
