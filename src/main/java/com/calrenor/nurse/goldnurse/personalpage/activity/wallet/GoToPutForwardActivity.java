/*
 * Collects an Alipay account, the holder's name and a withdrawal amount, and shows a live
 * service-fee estimate as the amount is typed. onCreate inflates the layout, then initView binds
 * the fields and attaches the fee watcher, and initTitleBar makes the back image close the screen.
 * Pressing the complete button runs checkNull, which copies the trimmed inputs into the zhifubao,
 * name and num fields and shows a toast naming the first empty one. sendData submits those same
 * fields plus the nurse id and name from the "newgoldnurse" preferences, and on success saves the
 * account there for the later wallet screens.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

import java.math.BigDecimal;

/**
 * 描述：去提现界面
 */

public class GoToPutForwardActivity extends BaseActivity implements View.OnClickListener {

    private EditText edt_zhifubao;
    private EditText edt_name;
    private EditText edt_num;
    private TextView tv_service_charge;
    private Button btn_complete;
    /**
     * Preferences store named "newgoldnurse", the same name the other wallet screens open; it
     * supplies the nurse id and name and receives the account after a successful submit.
     */
    private SPUtil spUtil;
    private String cash_withdrawal;
    /**
     * Trimmed copies of the inputs, filled by checkNull; sendData sends whatever they last held.
     */
    private String zhifubao;
    private String num;
    private String name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_to_put_forward);
        // initView also creates spUtil, which sendData reads, so it has to run before any submit.
        initView();
        initTitleBar();

    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View v) {
                // Only the left image closes the screen; other title bar clicks are ignored.
                if (v.getId() == R.id.left_image) {
                    finish();
                }
            }
        });
    }

    private void initView() {
        spUtil = new SPUtil(this, "newgoldnurse");
        cash_withdrawal = getIntent().getStringExtra("cash_withdrawal");
        edt_zhifubao = (EditText) findViewById(R.id.edt_zhifubao);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_num = (EditText) findViewById(R.id.edt_num);
        tv_service_charge = (TextView) findViewById(R.id.tv_service_charge);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);
        edt_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cleared text resets the label to a zero fee instead of parsing.
                if (!TextUtils.isEmpty(editable.toString())) {
                    if (editable.toString().length() > 0) {
                        // Amounts below 5 show a flat 0.01 fee. Larger amounts show 0.1 percent.
                        // Text that is no number yet, such as a lone ".", counts as 0.
                        double value;
                        try {
                            value = Double.parseDouble(edt_num.getText().toString());
                        } catch (NumberFormatException e) {
                            value = 0;
                        }
                        if (value < 5) {
                            tv_service_charge.setText("手续费： 0.01元");
                        } else {
                            double serviceCharge = value * 0.001;
                            BigDecimal bd = new BigDecimal(serviceCharge);
                            // Rounds half up to cents. doubleValue()
                            // drops trailing zeros, so 1200 gives 1.20 and shows as "1.2元".
                            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                            tv_service_charge.setText("手续费：" + bd.doubleValue() + "元");
                        }
                    }
                } else {
                    tv_service_charge.setText("手续费：0.00元");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_complete:
                // checkNull shows its own toast for the first empty field, so a false result needs
                // no message here.
                if (checkNull()) {
                    ToastUtil.showShortToast("成功");
                }
                break;

            default:
                break;
        }
    }

    private void sendData() {
        // Sends the withdrawal as GET query parameters, tagged with this activity so OkGo can
        // cancel the request by tag.
        OkGo.<BaseModelBean>get(Interface.NURSER_WITHDRAWALS)
                .tag(this)
                .params("amount", num)//金额
                .params("accountName", name)//名称
                .params("alipayAccount", zhifubao)//支付宝账户
                .params("creatorId", spUtil.getString("nurse_id", ""))//护士ID
                .params("creatorName", spUtil.getString("nurse_name", ""))//护士名称
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        // Result code 1 means accepted: is_put_forward makes PurseEmbodyActivity
                        // open GoToPutForwardActivityTwo next time, and the saved account and name
                        // become that screen's fallback when it gets no extras.
                        if (response.body().getResultcode() == 1) {
                            spUtil.putBoolean("is_put_forward", true);
                            spUtil.putString("zhifubao", zhifubao);
                            spUtil.putString("zhifubaoname", name);
                            ToastUtil.showShortToast(response.body().getMsg());
                            finish();
                        } else {
                            // Any other code leaves the screen open and shows the server's
                            // message.
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

    private boolean checkNull() {
        // Inputs are trimmed, so text made only of spaces counts as empty.
        zhifubao = edt_zhifubao.getText().toString().trim();
        name = edt_name.getText().toString().trim();
        num = edt_num.getText().toString().trim();

        // Checks run in screen order and stop at the first failure, so each press shows at most
        // one toast.
        if (TextUtils.isEmpty(zhifubao)) {
            ToastUtil.showShortToast("支付宝账号不能为空");
            return false;
        } else if (TextUtils.isEmpty(name)) {
            ToastUtil.showShortToast("姓名不能为空");
            return false;
        } else if (TextUtils.isEmpty(num)) {
            ToastUtil.showShortToast("提现金额不能为空");
            return false;
        } else {
            return true;
        }
    }
}
