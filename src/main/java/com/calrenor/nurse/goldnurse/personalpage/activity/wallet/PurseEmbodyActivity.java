/*
 * Shows the nurse's wallet summary, namely balance, cumulative income, amount withdrawn and amount
 * in settlement, and links to the detail and withdrawal screens. onCreate registers with EventBus,
 * queues a one-time idle task that tints the system status bar, binds the views, and starts
 * initData. A successful response from initData is cached in totalIncomeBean for the detail links.
 * The withdraw button opens GoToPutForwardActivityTwo when the "is_put_forward" preference is set,
 * and SelectZFBActivity otherwise. A "RechargeSuccess" event reruns initData so the figures
 * refresh after a withdrawal, and onDestroy unregisters.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.TotalIncomeBean;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 描述：钱包提现主界面
 */
public class PurseEmbodyActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_balance;
    private RelativeLayout line_leiji;
    private RelativeLayout line_yitixian;
    private RelativeLayout line_tixianzhong;
    private Button btn_complete;
    private SPUtil spUtil;
    private TextView tv_leiji;
    private TextView tv_tixianjilu;
    private TextView tv_tixianshenqing;
    /**
     * Last successful account result; it is null until initData succeeds, and the three detail
     * rows ignore taps while it is null.
     */
    private TotalIncomeBean.Result totalIncomeBean;
    /**
     * Cached system status bar background view; it is looked up lazily by initStatusBar.
     */
    private View statusBarView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purse_embody);
        // Registering here, before any request, lets a posted "RechargeSuccess" reach refreshMain
        // for as long as this screen lives; onDestroy unregisters.
        EventBus.getDefault().register(this);//eventbus注册
        // The idle handler runs once the main queue has no pending work, after the first layout;
        // returning false removes it after that single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isStatusBar()) {
                    initStatusBar();
                    // Each later layout change of the decor view reapplies the background through
                    // the same lookup.
                    getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            initStatusBar();
                        }
                    });
                }
                return false;
            }
        });
        initView();
        initTitleBar();
        initData();
    }



    private void initStatusBar() {
        if (statusBarView == null) {
            // The view is found by its framework id name; when nothing is found, statusBarView
            // stays null and the lookup repeats on the next call.
            int statusBarViewId = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(statusBarViewId);
        }
        if (statusBarView!=null){
            statusBarView.setBackgroundResource(R.drawable.tpv_statusbar_background);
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

    private void initView() {
        spUtil = new SPUtil(this, "newgoldnurse");
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        line_leiji = (RelativeLayout) findViewById(R.id.line_leiji);
        line_yitixian = (RelativeLayout) findViewById(R.id.line_yitixian);
        line_tixianzhong = (RelativeLayout) findViewById(R.id.line_tixianzhong);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        tv_leiji = (TextView) findViewById(R.id.tv_leiji);
        tv_tixianjilu = (TextView) findViewById(R.id.tv_tixianjilu);
        tv_tixianshenqing = (TextView) findViewById(R.id.tv_tixianshenqing);
        line_leiji.setOnClickListener(this);
        line_yitixian.setOnClickListener(this);
        line_tixianzhong.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_complete: //马上提现
                // is_put_forward is written by a successful submit in either withdraw screen, so a
                // nurse with a saved account skips account selection.
                if (spUtil.getBoolean("is_put_forward", false)) {
                    intent.setClass(this, GoToPutForwardActivityTwo.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, SelectZFBActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.line_leiji://累计收入
                if (totalIncomeBean == null) {
                    break;
                }
                intent.setClass(this, CumulativeIncomeActivity.class);
                // Each detail row passes one figure from the cached result to its screen as a
                // string extra.
                intent.putExtra("Cumulative", totalIncomeBean.getCumulative());
                startActivity(intent);
                break;
            case R.id.line_yitixian://已提现
                if (totalIncomeBean == null) {
                    break;
                }
                intent.setClass(this, PutForwardRecordActivity.class);
                intent.putExtra("Withdrawals", totalIncomeBean.getWithdrawals());
                startActivity(intent);
                break;
            case R.id.line_tixianzhong://提现中
                if (totalIncomeBean == null) {
                    break;
                }
                intent.setClass(this, PutForwardApplyActivity.class);
                intent.putExtra("Settlement", totalIncomeBean.getSettlement());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 网络请求
     */
    private void initData() {
        OkGo.<TotalIncomeBean>get(Interface.NURSER_PERSON_ACCOUNT1)
                .tag(this)
                .params("userId", spUtil.getString("nurse_id", ""))
                .execute(new JsonCallback<TotalIncomeBean>() {
                    @Override
                    public void onSuccess(Response<TotalIncomeBean> response) {
                        // A response without a result is dropped silently, leaving totalIncomeBean
                        // and the labels as they were.
                        if (response.body().getResult() == null) {
                            return;
                        }
                        if (response.body().getResultcode() == 1) {
                            // The result is kept for the row taps; the balance shows bare, while
                            // the other three figures get a ￥ prefix.
                            totalIncomeBean = response.body().getResult();
                            tv_balance.setText(response.body().getResult().getBalance());
                            tv_leiji.setText("￥" + response.body().getResult().getCumulative());
                            tv_tixianjilu.setText("￥" + response.body().getResult().getWithdrawals());
                            tv_tixianshenqing.setText("￥" + response.body().getResult().getSettlement());
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<TotalIncomeBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                        Log.i("onError", "onError: " + response.getException());
                    }
                });
    }


   //子类可重写此方法，决定是否设置状态栏背景
    protected boolean isStatusBar() {
        // Returning false would skip both the first tint and the layout listener that reapplies
        // it.
        return true;
    }



    /**
     * 充值成功后刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void refreshMain(String str) {
        // The sticky subscription also receives a sticky event posted before registration; only
        // the "RechargeSuccess" string triggers a reload, and other strings are ignored.
        if ("RechargeSuccess".equals(str)) {
            initData();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
