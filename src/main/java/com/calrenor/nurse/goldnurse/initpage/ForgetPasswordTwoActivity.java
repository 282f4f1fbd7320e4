/*
 * Second step of password recovery: takes the phone and verification code passed as extras from
 * ForgetPasswordOneActivity and asks for the new password twice. It then posts phone, code and
 * password to the server with type "0". A progress dialog covers the request. On result code 1 it
 * opens LoginActivity and finishes; otherwise it shows the server's message.
 */
package com.calrenor.nurse.goldnurse.initpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 忘记密码  设置新密码
 */

public class ForgetPasswordTwoActivity extends BaseActivity implements View.OnClickListener {

    private EditText edt_user_password, edt_user_again_password;
    private Button btn_complete;
    /**
     * Read once in initView from the launching intent; they are null if the extras were absent.
     */
    private String phone, code;
    private SPUtil spUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword_two);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);

        title_bar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                switch (view.getId()) {
                    case R.id.left_image:
                        ForgetPasswordTwoActivity.this.finish();
                        break;
                }
            }
        });
    }

    private void initView() {
        spUtil = new SPUtil(this, "newgoldnurse");

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");

        edt_user_password = (EditText) findViewById(R.id.edt_user_password);
        edt_user_again_password = (EditText) findViewById(R.id.edt_user_again_password);
        btn_complete = (Button) findViewById(R.id.btn_complete);

        btn_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                if (checkNull()) {
                    sendData();
                }
                break;
        }
    }

    private void sendData() {
        // The dialog opens before the request, so both onSuccess and onError close it. A path that
        // skipped closing would leave the dialog on screen.
        showProgressDialog();
        String password = edt_user_password.getText().toString().trim();
        // Sends the trimmed first entry, which checkNull has already matched against the trimmed
        // repeat.
        OkGo.<BaseModelBean>post(Interface.SURE_CHANGE_PASSWORD)
                .params("phone", phone)
                .params("verificattionCode", code)
                .params("password", password)
                .params("type", "0")
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        closeProgressDialog();
                        if (response.body().getResultcode() == 1) {
                            Intent intent = new Intent(ForgetPasswordTwoActivity.this, LoginActivity.class);
                            startActivity(intent);
                            // Finishing removes this step from the back stack, so pressing Back on
                            // the login screen does not return here.
                            ForgetPasswordTwoActivity.this.finish();
                        } else {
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

    /**
     * Checks in order and returns false with a toast at the first failure: empty password, empty
     * repeat, mismatch. Both values are trimmed first, so " abc" and "abc" count as equal.
     */
    public boolean checkNull() {
        String password = edt_user_password.getText().toString().trim();
        String again_password = edt_user_again_password.getText().toString().trim();

        if (password.isEmpty()) {
            ToastUtil.showShortToast("新密码不能为空");
            return false;
        }

        if (again_password.isEmpty()) {
            ToastUtil.showShortToast("重复新密码不能为空");
            return false;
        }

        if (!password.equals(again_password)) {
            ToastUtil.showShortToast("重新输入的新密码与原密码不符");
            return false;
        }

        return true;
    }
}
