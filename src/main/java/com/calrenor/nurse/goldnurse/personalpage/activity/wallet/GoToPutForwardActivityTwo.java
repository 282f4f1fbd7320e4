/*
 * Lets a nurse enter a withdrawal amount for an Alipay account saved earlier or picked on
 * SelectZFBActivity, and submits it. onCreate binds the views and starts an account request whose
 * withdrawable cash prefills the amount. It then takes the account and name from intent extras or,
 * if either is missing, from the "newgoldnurse" preferences, and tapping the account row opens
 * SelectZFBActivity for a result that replaces both. The confirm button checks only that the
 * amount is non-empty before sendData posts it. On success it saves the account, opens
 * PutForwardApplyActivity with the settlement figure, and posts "RechargeSuccess" so
 * PurseEmbodyActivity reloads.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.TotalIncomeBean;
import com.calrenor.nurse.goldnurse.util.IsMobileNumber;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

/**
 * 描述：设置提现金额界面
 */
public class GoToPutForwardActivityTwo extends BaseActivity implements View.OnClickListener {

    private EditText edt_num;
    private SPUtil spUtil;
    private TextView tv_zhifubao_phone;
    private RelativeLayout rl_put_forward;
    private TextView tv_service_charge;
    private Button btn_complete;
    /**
     * Withdrawable cash from the account request; it becomes the prefilled text of edt_num.
     */
    private String cash_withdrawal;
    /**
     * Target account and holder name, set from extras, preferences or the SelectZFBActivity
     * result, and sent unchanged by sendData.
     */
    private String zhifubao;
    private String num;
    private String name;
    /**
     * Settlement amount from the account request, forwarded to PutForwardApplyActivity; it stays
     * null if a submit succeeds before the account request has.
     */
    private String Settlement;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_to_put_forward_two);
        initTitleBar();
        // initView must precede initData and the extras lookup below, because it creates spUtil
        // and binds tv_zhifubao_phone.
        initView();
        initData();

        Intent intent = getIntent();
        zhifubao = intent.getStringExtra("zhifubao");
        name = intent.getStringExtra("name");

        // The extras are used only when both are non-empty; otherwise both come from the
        // "zhifubao" and "zhifubaoname" preference keys, which default to empty strings.
        if (!TextUtils.isEmpty(zhifubao) &&
                !TextUtils.isEmpty(name)) {
            // The label shows the subPhone form of the account, while zhifubao keeps the full
            // value that is sent.
            tv_zhifubao_phone.setText(IsMobileNumber.subPhone(zhifubao));
        } else {
            zhifubao = spUtil.getString("zhifubao", "");
            name = spUtil.getString("zhifubaoname", "");
            tv_zhifubao_phone.setText(IsMobileNumber.subPhone(zhifubao));
        }
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View v) {
                if (v.getId() == R.id.left_image) {
                    finish();
                }
            }
        });
    }

    /**
     * Loads the account summary. cash_withdrawal becomes the prefilled amount. Settlement is passed
     * on to PutForwardApplyActivity.
     */
    private void initData() {
        OkGo.<TotalIncomeBean>get(Interface.NURSER_PERSON_ACCOUNT1)
                .tag(this)
                .params("userId", spUtil.getString("nurse_id", ""))
                .execute(new JsonCallback<TotalIncomeBean>() {
                    @Override
                    public void onSuccess(Response<TotalIncomeBean> response) {
                        // A response without a result is dropped silently, before its result code
                        // is checked.
                        if (response.body().getResult() == null) {
                            return;
                        }
                        if (response.body().getResultcode() == 1) {
                            cash_withdrawal = response.body().getResult().getCash_withdrawal();
                            Settlement = response.body().getResult().getSettlement();
                            // Setting the text fires the watcher, so the fee label and button
                            // style follow the prefilled amount.
                            edt_num.setText(cash_withdrawal);
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<TotalIncomeBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

    private void initView() {
        spUtil = new SPUtil(this, "newgoldnurse");
        edt_num = (EditText) findViewById(R.id.edt_num);
        tv_zhifubao_phone = (TextView) findViewById(R.id.tv_zhifubao_phone);
        rl_put_forward = (RelativeLayout) findViewById(R.id.rl_put_forward);
        tv_service_charge = (TextView) findViewById(R.id.tv_service_charge);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);
        rl_put_forward.setOnClickListener(this);
        edt_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text gives the button its active look and charges 0.1 percent with no
                // flat minimum, unlike GoToPutForwardActivity; for example 300 gives 0.3 and shows
                // "0.3元".
                if (!TextUtils.isEmpty(editable.toString())) {
                    if (editable.toString().length() > 0) {
                        btn_complete.setBackgroundResource(R.drawable.bt_shape);
                        btn_complete.setText("确认提现");
                        btn_complete.setTextColor(getResources().getColor(R.color.white));
                        // Text that is no number yet, such as a lone ".", counts as 0.
                        double value;
                        try {
                            value = Double.parseDouble(edt_num.getText().toString());
                        } catch (NumberFormatException e) {
                            value = 0;
                        }
                        double serviceCharge = value * 0.001;
                        BigDecimal bd = new BigDecimal(serviceCharge);
                        // Rounds half up to two decimals.
                        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                        tv_service_charge.setText("手续费：" + bd.doubleValue() + "元");
                    }
                } else {
                    // Cleared text greys the button and restores its arrival-time label, but the
                    // button still takes clicks, and checkNull then rejects the empty amount.
                    btn_complete.setBackgroundResource(R.drawable.bt_shape_gray);
                    btn_complete.setText("5个工作日内到账，确认提现");
                    btn_complete.setTextColor(Color.parseColor("#CCCCCC"));
                    tv_service_charge.setText("手续费：0.00元");
                }
            }
        });
    }

    /**
     * The amount sent is num, the text in edt_num read by checkNull().
     */
    private void sendData() {
        // Unlike GoToPutForwardActivity, this submits the parameters as a POST form.
        OkGo.<BaseModelBean>post(Interface.NURSER_WITHDRAWALS)
                .tag(this)
                .params("amount", num)//金额
                .params("accountName", name)//名称
                .params("alipayAccount", zhifubao)//支付宝账户
                .params("creatorId", spUtil.getString("nurse_id", ""))//护士ID
                .params("creatorName", spUtil.getString("nurse_name", ""))//护士名称
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        // Code 1 stores the account as the default for later visits, and
                        // is_put_forward makes the wallet's withdraw button open this screen
                        // directly.
                        if (response.body().getResultcode() == 1) {
                            spUtil.putBoolean("is_put_forward", true);
                            spUtil.putString("zhifubao", zhifubao);
                            spUtil.putString("zhifubaoname", name);
                            ToastUtil.showShortToast(response.body().getMsg());
                            Intent intent = new Intent(GoToPutForwardActivityTwo.this, PutForwardApplyActivity.class);
                            intent.putExtra("Settlement", Settlement);
                            startActivity(intent);
                            finish();
                            // EventBus hands the string to PurseEmbodyActivity.refreshMain while
                            // that screen is registered, which reruns its account request.
                            EventBus.getDefault().post("RechargeSuccess");
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                        // The exception is logged for diagnosis; the user sees only the generic
                        // network toast.
                        Log.i("onError", "onError: " + response.getException());
                    }
                });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_complete:
                if (checkNull()) {
                    sendData();
                }
                break;
            case R.id.rl_put_forward:
                // The extra marks this screen as the caller, and request code 1 is what
                // onActivityResult matches.
                Intent i = new Intent(this, SelectZFBActivity.class);
                i.putExtra("isGoToPutForwardActivityTwo", "isGoToPutForwardActivityTwo");
                startActivityForResult(i, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1; RESULT_OK is -1, so only a result code of exactly 1 updates the
        // account.
        if (requestCode == 1 && resultCode == 1) {
            // Only the in-memory fields and label change here; the preferences are rewritten by
            // sendData after a successful submit.
            zhifubao = data.getStringExtra("zhifubao");
            tv_zhifubao_phone.setText(IsMobileNumber.subPhone(zhifubao));
            name = data.getStringExtra("name");

        }
    }


    private boolean checkNull() {
        // Only the amount is checked, and non-numeric text still passes and is sent exactly as
        // typed.
        num = edt_num.getText().toString().trim();

        if (TextUtils.isEmpty(num)) {
            ToastUtil.showShortToast("提现金额不能为空");
            return false;
        } else {
            return true;
        }
    }
}
