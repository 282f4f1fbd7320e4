/*
 * Lets a signed-in nurse replace the phone number stored under "nurse_phone". A picture captcha
 * loads first, tapping the code label requests a numeric code, and the complete button posts the
 * new number together with that code. The stored phone and password are read from the
 * "newgoldnurse" preferences at each request rather than kept in fields. On success the new number
 * is written back and the task restarts at LoginActivity, while timeHandler drives the 60-second
 * countdown that locks the code label after a code is sent.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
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
import com.calrenor.nurse.goldnurse.util.IsMobileNumber;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 修改手机号界面
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_left_back;
    private EditText edt_pic_code, edt_code, edt_new_phone;
    private ImageView img_pic_code;
    private TextView tv_code;
    private TextView btn_complete;
    /**
     * Created in initView before anything else reads preferences; the captcha URL and both
     * requests read nurse_phone through it.
     */
    private SPUtil spUtil;
    private TextView tv_change_phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        initView();
        // loadPicCode needs spUtil and img_pic_code, so it must run after initView has set them.
        loadPicCode();
    }

    private void initView() {
        spUtil = new SPUtil(this, "newgoldnurse");
        img_left_back = (ImageView) findViewById(R.id.img_left_back);
        img_left_back.setOnClickListener(this);
        tv_change_phone = (TextView) findViewById(R.id.tv_change_phone);
        edt_new_phone = (EditText) findViewById(R.id.edt_new_phone);
        tv_code = (TextView) findViewById(R.id.tv_code);
        edt_code = (EditText) findViewById(R.id.edt_code);
        btn_complete = (TextView) findViewById(R.id.btn_complete);
        edt_pic_code = (EditText) findViewById(R.id.edt_pic_code);
        img_pic_code = (ImageView) findViewById(R.id.img_pic_code);
        btn_complete.setOnClickListener(this);
        img_pic_code.setOnClickListener(this);
        tv_code.setOnClickListener(this);

        //显示当前手机号
        tv_change_phone.setText(IsMobileNumber.subPhone(spUtil.getString("nurse_phone", "")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left_back:
                finish();
                break;
            case R.id.img_pic_code:
                loadPicCode();
                break;
            case R.id.tv_code:
                sendCode();
                break;
            //提交数据
            case R.id.btn_complete:
                // commitData runs only when every field check passes, so no request goes out for
                // incomplete input.
                if (checkNull())
                    commitData();
                break;
        }
    }

    /**
     * 加载图形验证码
     */
    private void loadPicCode() {
        // The time parameter makes every URL distinct, so Glide fetches a new picture instead of
        // reusing a cached one for the same address; tapping the image therefore always shows a
        // fresh captcha.
        String url = Interface.IMAGE_VERIFYCODE + "?phone=" + spUtil.getString("nurse_phone", "") + "&time=" + System.currentTimeMillis() + "&type=0";
        Glide.with(this).load(url).into(img_pic_code);
    }

    /**
     * 非空校验
     */
    private boolean checkNull() {
        String picCode = edt_pic_code.getText().toString().trim();
        String code = edt_code.getText().toString().trim();
        String newPhone = edt_new_phone.getText().toString().trim();

        // Checks run in a fixed order (picture code, new number present, number format, numeric
        // code) and the first failure shows its toast and returns false, so only one message
        // appears at a time.
        if (TextUtils.isEmpty(picCode)) {
            ToastUtil.showShortToast("图形验证码不能为空");
            return false;
        }

        if (TextUtils.isEmpty(newPhone)) {
            ToastUtil.showShortToast("新号码不能为空");
            return false;
        }

        if (!IsMobileNumber.isMobileNum(newPhone)) {
            ToastUtil.showShortToast("手机号格式不正确");
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast("数字验证码不能为空");
            return false;
        }
        return true;
    }

    /**
     * 获取验证码
     */
    private void sendCode() {
        final String picCode = edt_pic_code.getText().toString().trim();
        // An empty default means that with no stored phone the equality check below fails for any
        // non-empty new number.
        final String phone = spUtil.getString("nurse_phone", "");
        final String newPhone = edt_new_phone.getText().toString().trim();

        if (TextUtils.isEmpty(picCode)) {
            ToastUtil.showShortToast("图片验证码不能为空");
            return;
        }

        if (TextUtils.isEmpty(newPhone)) {
            ToastUtil.showShortToast("新号码不能为空");
            return;
        }

        // Comes before the format check, so typing the number already bound is rejected even when
        // it is well formed.
        if (phone.equals(newPhone)) {
            ToastUtil.showShortToast("您当前已经绑定该手机号");
            return;
        }

        if (!IsMobileNumber.isMobileNum(newPhone)) {
            ToastUtil.showShortToast("手机号格式不正确");
            return;
        }

        // The request carries the stored current phone together with the picture code; the new
        // number is only checked locally here.
        OkGo.<BaseModelBean>get(Interface.REGISTER_VERIFYCODE)
                .params("phone", phone)
                .params("authImage", picCode)
                .execute(new JsonCallback<BaseModelBean>() {
            @Override
            public void onSuccess(Response<BaseModelBean> response) {
                if (response.body().getResultcode() == 1) {
                    ToastUtil.showShortToast("验证码发送成功");
                    // Starts the countdown only when the server reports resultcode 1, so a failed
                    // send leaves the label clickable.
                    timeHandler.sendEmptyMessage(0);
                } else {
                    ToastUtil.showShortToast(response.body().getMsg());
                }
            }
        });
    }

    /**
     * 提交修改
     */
    private void commitData() {
        final String code = edt_code.getText().toString().trim();
        final String newPhone = edt_new_phone.getText().toString().trim();
        // Posts to Interface.SURE_CHANGE_PASSWORD with the current number, the new one, the typed
        // code, the stored password and type "0".
        OkGo.<BaseModelBean>post(Interface.SURE_CHANGE_PASSWORD)
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("newPhone", newPhone)
                .params("verificattionCode", code)
                .params("password", spUtil.getString("nurse_password", ""))
                .params("type", "0")
                .execute(new JsonCallback<BaseModelBean>() {
            @Override
            public void onSuccess(Response<BaseModelBean> response) {
                ChangePhoneActivity.this.closeProgressDialog();
                if (response.body().getResultcode() == 1) {
                    // Saved before leaving so the login screen and later requests read the new
                    // number.
                    spUtil.putString("nurse_phone", newPhone);
                    Intent intent = new Intent(ChangePhoneActivity.this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot
                    // return to this screen or the settings behind it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else
                    ToastUtil.showShortToast(response.body().getMsg());
            }

            @Override
            public void onError(Response<BaseModelBean> response) {
                super.onError(response);
                ChangePhoneActivity.this.closeProgressDialog();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler timeHandler = new Handler() {
        // Seconds left; totalTime restores it after each run so the next send counts from 60
        // again.
        int time = 60;
        int totalTime = 60;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Trace: the first message shows "60s之后获取" and leaves 59, each later one arrives
                // 1000 ms after the last, and the 61st message finds 0, resets to 60 and
                // re-enables the label about 60 seconds after the send.
                if (time == 0) {
                    time = totalTime;
                    tv_code.setEnabled(true);
                    tv_code.setText("获取验证码");
                } else if (tv_code != null) {
                    tv_code.setEnabled(false);
                    tv_code.setText(time + "s之后获取");
                    time--;
                    // Re-posts itself, so one sendEmptyMessage(0) keeps the countdown running
                    // until time reaches 0.
                    timeHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };
}
