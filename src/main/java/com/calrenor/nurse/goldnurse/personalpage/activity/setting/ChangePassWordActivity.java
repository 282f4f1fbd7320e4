/*
 * Lets a logged-in nurse change their password with an image captcha, an SMS code and the old
 * password. The phone number for every request comes from preferences under the key nurse_phone,
 * with an empty string as fallback. The captcha image loads on create and again on each tap.
 * Entering the captcha and tapping tv_code requests an SMS, and a successful send starts the
 * timeHandler countdown. The complete button runs checkNull and then savePassWord. On success,
 * that call clears isLogin and restarts the app at LoginActivity in a fresh task.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.initpage.LoginActivity;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 描述：     我的页面-设置页面-修改密码页面
 */

public class ChangePassWordActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_complete;
    private TextView tv_code;
    private ImageView img_pic_code;
    private EditText edt_new_password;
    private EditText edt_pic_code;
    private EditText edt_code;
    private EditText edt_old_password;
    private SPUtil spUtil;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        initTitleBar();
        initView();
        // Needs initView to have created spUtil and img_pic_code first.
        loadPicCode();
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
        tv_code = findViewById(R.id.tv_code);
        img_pic_code = findViewById(R.id.img_pic_code);
        edt_code = findViewById(R.id.edt_code);
        edt_pic_code = findViewById(R.id.edt_pic_code);
        edt_old_password = findViewById(R.id.edt_old_password);
        edt_new_password = findViewById(R.id.edt_new_password);
        btn_complete = findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        img_pic_code.setOnClickListener(this);
    }

    private void loadPicCode(){
        // The current time in the query makes every URL different, so Glide's URL-keyed cache
        // cannot return an old captcha and each tap shows a new image.
        String picCode = Interface.IMAGE_VERIFYCODE + "?phone=" + spUtil.getString("nurse_phone", "")
                + "&time=" + System.currentTimeMillis() + "&type=0";
        Glide.with(this).load(picCode).into(img_pic_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                // checkNull shows a toast and returns false for the first empty field, so no
                // request is sent until all four fields are filled.
                if (checkNull()) {
                   savePassWord();
                }
                break;
            case R.id.img_pic_code:
                loadPicCode();
                break;
            case R.id.tv_code:
                sendCode();
                break;
        }
    }

    private void checkCode(){
        String code = edt_code.getText().toString().trim();
        // Sends the typed SMS code to the verify endpoint; only a failure code produces a visible
        // message.
        OkGo.<BaseModelBean>get(Interface.REGISTER_VERIFYCODE)
                .params("phone", spUtil.getString("nurse_phone",""))
                .params("verificattionCode", code)
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        if (response.body().getResultcode() != 1){
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }
                });
    }

    //发送验证码
    private void sendCode(){
        String picCode = edt_pic_code.getText().toString().trim();
        String phone = spUtil.getString("nurse_phone","");
        // The captcha must be non-empty before an SMS is requested; its correctness is left to the
        // server.
        if (TextUtils.isEmpty(picCode)){
            ToastUtil.showShortToast("图片验证码不能为空");
        }else {
            OkGo.<BaseModelBean>get(Interface.REGISTER_VERIFYCODE)
                    .params("phone",phone)
                    .params("authImage",picCode)
                    .execute(new JsonCallback<BaseModelBean>() {
                        @Override
                        public void onSuccess(Response<BaseModelBean> response) {
                            if (response.body().getResultcode() == 1){
                                ToastUtil.showShortToast("验证码发送成功");
                                // Message 0 starts the countdown; the handler then reschedules
                                // itself once a second.
                                timeHandler.sendEmptyMessage(0);
                            }else {
                                ToastUtil.showShortToast(response.body().getMsg());
                            }
                        }
                    });
        }
    }


    private void savePassWord (){
        String code = edt_code.getText().toString().trim();
        String newPassWord = edt_new_password.getText().toString().trim();
        String oldPassWord = edt_old_password.getText().toString().trim();
        // Sends the new password, the old password and the SMS code together, so the server checks
        // the code and the old password in one request.
        OkGo.<BaseModelBean>post(Interface.SURE_CHANGE_PASSWORD)
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("verificattionCode",code)
                .params("password",newPassWord)
                .params("oldPwd",oldPassWord)
                .params("type", "0")
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        // closeProgressDialog runs on both success and error, so the progress
                        // state ends however the request finishes.
                        closeProgressDialog();
                        if (response.body().getResultcode() == 1){
                            // Clearing the login flag before leaving makes the app require a fresh
                            // login with the new password.
                            spUtil.putBoolean("isLogin", false);
                            Intent intent = new Intent(ChangePassWordActivity.this , LoginActivity.class);
                            // NEW_TASK combined with CLEAR_TASK removes every activity in the
                            // task, including this one, so back cannot return to the logged-in
                            // screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                        closeProgressDialog();
                    }
                });
    }

    private boolean checkNull() {
        String oldPassWord = edt_old_password.getText().toString().trim();
        String newPassWord = edt_new_password.getText().toString().trim();
        String picCode = edt_pic_code.getText().toString().trim();
        String code = edt_code.getText().toString().trim();
        // Fields are checked in screen order: image code, SMS code, old password, new password.
        // The new password is only checked for emptiness.
        if (TextUtils.isEmpty(picCode)) {
            ToastUtil.showShortToast("图形验证码不能为空");
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast("数字验证码不能为空");
            return false;
        }

        if (TextUtils.isEmpty(oldPassWord)) {
            ToastUtil.showShortToast("旧密码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(newPassWord)) {
            ToastUtil.showShortToast("新密码不能为空");
            return false;
        }
        return true;

    }

    // 验证码倒计时
    Handler timeHandler = new Handler() {
        int totalTime = 60;
        int time = totalTime;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Resetting time here lets the next successful send start a full 60-second
                // countdown again.
                if (time == 0) {
                    time = totalTime;
                    tv_code.setEnabled(true);
                    tv_code.setText("获取验证码");
                } else if (tv_code != null) {
                    // While the button is disabled its click never fires, so a second send cannot
                    // start a parallel countdown.
                    tv_code.setEnabled(false);
                    tv_code.setText(time + "s之后获取");
                    time--;
                    timeHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

}
