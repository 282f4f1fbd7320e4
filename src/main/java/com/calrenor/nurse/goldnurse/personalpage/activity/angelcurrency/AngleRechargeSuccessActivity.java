/*
 * Confirmation screen shown after a recharge. It shows the payment method and amount passed as
 * intent extras, and on creation posts the string "RechargeSuccess" on the default EventBus so
 * subscribers elsewhere can react. The complete button and the title bar's left image both just
 * close it.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.angelcurrency;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.view.TitleBar;

import de.greenrobot.event.EventBus;

public class AngleRechargeSuccessActivity extends BaseActivity implements View.OnClickListener {
private TextView tv_recharge_type;
    private TextView tv_recharge_num;
    private Button btn_recharge_complete;
    private String rechargeType;
    /**
     * Read from the "money" extra, with 0 as the default when it is absent. It is shown with ".00"
     * appended, so 50 becomes "50.00".
     */
    private int money;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angle_recharge_success);
        initTitleBar();
        initView();
        // Posted after the views are filled, once per onCreate, so a recreated activity posts the
        // event again.
        EventBus.getDefault().post("RechargeSuccess");
    }

    private void initView() {
        Intent intent=getIntent();
        rechargeType=intent.getStringExtra("rechargeType");
        money=intent.getIntExtra("money",0);
        btn_recharge_complete=(Button)findViewById(R.id.btn_recharge_complete);
        tv_recharge_num=(TextView)findViewById(R.id.tv_recharge_num);
        tv_recharge_type= (TextView) findViewById(R.id.tv_recharge_type);
        btn_recharge_complete.setOnClickListener(this);
        tv_recharge_type.setText(rechargeType);
        tv_recharge_num.setText(money+".00");
    }
    private void initTitleBar() {
        TitleBar titleBar= (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View viewId) {
                if(viewId.getId()==R.id.left_image){
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_recharge_complete:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
