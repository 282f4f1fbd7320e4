/*
 * Collects the Alipay account for a withdrawal, with the holder name prefilled from the stored
 * nurse_name and locked. Pressing complete runs checkNull, which validates both fields and stores
 * them in fields. If the caller passed no isGoToPutForwardActivityTwo extra, the values go to a
 * new GoToPutForwardActivityTwo; otherwise they are returned to the caller as result code 1.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;

/**
 * 申请提现账户选择界面
 */
public class SelectZFBActivity extends BaseActivity implements View.OnClickListener {
    private EditText edt_zhifubao;//支付宝
    private EditText edt_name;//姓名
    private String zhifubao;
    private String name;
    private Button btn_complete;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_zfb);
        initTitleBar();
        initView();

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
        // Any non-empty value switches the complete button to returning a result instead of
        // opening the next screen.
        isGoToPutForwardActivityTwo = getIntent().getStringExtra("isGoToPutForwardActivityTwo");
        edt_zhifubao = (EditText) findViewById(R.id.edt_zhifubao);
        edt_name = (EditText) findViewById(R.id.edt_name);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);
        // The name comes from preferences, and making the field non-focusable stops the user from
        // typing over it.
        edt_name.setText(spUtil.getString("nurse_name", ""));
        edt_name.setFocusable(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                // checkNull must run first, because it fills the zhifubao and name fields that are
                // put into the intent below.
                if (checkNull()) {
                    // When the extra is absent or empty, the next withdrawal screen is started,
                    // and this screen finishes so it is not left on the back stack.
                    if (TextUtils.isEmpty(isGoToPutForwardActivityTwo)) {
                        Intent intent = new Intent(this, GoToPutForwardActivityTwo.class);
                        intent.putExtra("zhifubao", zhifubao);
                        intent.putExtra("name", name);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("zhifubao", zhifubao);
                        intent.putExtra("name", name);
                        // The caller gets result code 1 with both values as extras in its
                        // onActivityResult.
                        setResult(1, intent);
                        finish();
                    }

                }

                break;
        }
    }

    /**
     * Read from the intent in initView, and null when the extra is missing, which
     * TextUtils.isEmpty treats as empty.
     */
    private String isGoToPutForwardActivityTwo;

    /**
     * Trims both inputs into the fields and checks them in order: the name first, then an empty
     * account, then the account length. It stops at the first failure with a toast.
     */
    private boolean checkNull() {
        zhifubao = edt_zhifubao.getText().toString().trim();
        name = edt_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShortToast("姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(zhifubao)) {
            ToastUtil.showShortToast("支付宝账号不能为空");
            return false;
        }
        // Only the length is checked, not the content. For example, a 10-character account is
        // rejected and an 11-character one passes.
        if (zhifubao.length()<11){
            ToastUtil.showShortToast("支付宝账号格式错误");
            return false;
        }
        return true;
    }


}
