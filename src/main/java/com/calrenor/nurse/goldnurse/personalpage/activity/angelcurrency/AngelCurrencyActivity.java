/*
 * Shows the nurse's angel-coin balance, cumulative income and consumption, and a list of log
 * entries. Each part is loaded by its own request keyed by the stored nurse_id. One shared
 * progress dialog is shown before both requests and is dismissed by whichever callback finishes,
 * so it can close while the other request is still pending. The buy button opens
 * AngleRechargeActivity, and a "RechargeSuccess" string on EventBus reloads both parts. An idle
 * handler colours the status bar and repaints it after every layout change.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.angelcurrency;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.AngelLogDetailedBean;
import com.calrenor.nurse.goldnurse.model.AngelMessageBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.AngelCurrencyAdapter;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class AngelCurrencyActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rlv_angle;
    private TextView tv_angle_balance;
    private TextView tv_angel_leiji;
    private TextView tv_angel_xiaohao;
    private Button btn_buy;

    protected ProgressDialog progressDialog;  //加载框
    private SPUtil spUtil;
    private AngelCurrencyAdapter adapter;

    /**
     * AngelCurrencyAdapter reads this list by reference, so changes here show up after
     * notifyDataSetChanged.
     */
    private List<AngelLogDetailedBean.ResultBean> resultBeans = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angel_currency);

        // Runs when the main queue first goes idle. Returning false removes the handler, so it
        // runs only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isStatusBar()) {
                    initStatusBar();
                    // Re-applies the status-bar background after every layout change of the decor
                    // view.
                    getWindow().getDecorView()
                            .addOnLayoutChangeListener(
                                    new View.OnLayoutChangeListener() {
                                        @Override
                                        public void onLayoutChange(View v, int left, int top,
                                                int right, int bottom, int oldLeft, int oldTop,
                                                int oldRight, int oldBottom) {
                                            initStatusBar();
                                        }
                                    });
                }

                return false;
            }
        });

        // Each of the two requests calls closeProgressDialog on its null-result, success and error
        // paths.
        showProgressDialog();
        // The subscriber is registered before the requests start, so a "RechargeSuccess" posted in
        // the meantime is not missed, and unregistered in onDestroy.
        EventBus.getDefault().register(this);  //注册EventBus

        // initView must come before initData and initAngeList: both read spUtil for nurse_id, and
        // their callbacks use the views and the adapter.
        initTitleBar();
        initView();
        initData();
        initAngeList();
    }

    private View statusBarView;

    private void initStatusBar() {
        // The status-bar view is looked up by its framework id name and cached once found. A null
        // result is looked up again on the next call.
        if (statusBarView == null) {
            int resId = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(resId);
        }

        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.drawable.tpv_statusbar_background);
        }

    }


    /**初始化顶部*/
    private void initTitleBar(){
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                if (view.getId()==R.id.left_image){
                    finish();
                }
            }
        });
    }

    /**初始化控件*/
    private void initView(){
        spUtil = new SPUtil(this, "newgoldnurse");
        rlv_angle = findViewById(R.id.rlv_angle);
        tv_angle_balance = findViewById(R.id.tv_angle_balance);
        tv_angel_leiji = findViewById(R.id.tv_angel_leiji);
        tv_angel_xiaohao = findViewById(R.id.tv_angel_xiaohao);
        btn_buy = findViewById(R.id.btn_buy);
        btn_buy.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rlv_angle.setLayoutManager(layoutManager);
        adapter = new AngelCurrencyAdapter(this,resultBeans);
        rlv_angle.setAdapter(adapter);
        rlv_angle.setNestedScrollingEnabled(false);

    }

    /**初始化数据*/
    private void initData() {
        // Balance request. The three texts are filled only when resultcode is 1, and a null result
        // leaves them as they are.
        OkGo.<AngelMessageBean>get(Interface.GET_ANGE_MESSAGE)
                .tag(this)
                .params("nurseId",spUtil.getString("nurse_id", ""))
                .execute(new JsonCallback<AngelMessageBean>() {
                    @Override
                    public void onSuccess(Response<AngelMessageBean> response) {
                        if (response.body().getResult()==null) {
                            closeProgressDialog();
                            return;
                        }
                        if (response.body().getResultcode()==1){
                            // Concatenating with "" turns whatever getBalance returns into text,
                            // e.g. a value of 120 shows as "120".
                            tv_angle_balance.setText(""+response.body().getResult().getBalance());
                            tv_angel_leiji.setText(""+response.body().getResult().getCumulativeIncome());
                            tv_angel_xiaohao.setText(""+response.body().getResult().getCumulativeConsumption());

                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<AngelMessageBean> response) {
                        super.onError(response);
                        closeProgressDialog();
                    }
                });



    }

    /**初始化请求天使币数据*/
    private void initAngeList() {
        // Log request. It is also re-run after a recharge, so it must replace the current entries.
        OkGo.<AngelLogDetailedBean>get(Interface.GET_ANGE_DETAILED)
                .tag(this)
                .params("nurseId",spUtil.getString("nurse_id", ""))
                .execute(new JsonCallback<AngelLogDetailedBean>() {
                    @Override
                    public void onSuccess(Response<AngelLogDetailedBean> response) {

                        if (response.body().getResult()==null) {
                            closeProgressDialog();
                            return;
                        }
                        if (response.body().getResultcode()==1){
                            // Clearing before adding makes a reload replace the entries instead of
                            // appending to them.
                            resultBeans.clear();
                            if (response.body().getResult().size()>0){
                                resultBeans.addAll(response.body().getResult());
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            // When resultcode is not 1, the server's message is shown and the old
                            // entries are kept.
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<AngelLogDetailedBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                        closeProgressDialog();
                    }
                });

    }

    @Override
    protected void showProgressDialog() {
        // The dialog is created once and reused, and later calls only re-show it if it was
        // dismissed. Touches outside it don't cancel it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected void closeProgressDialog() {
        // The null check covers a call that comes before any dialog exists.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.btn_buy){/*购买天使币充值*/
            startActivity(new Intent(AngelCurrencyActivity.this,AngleRechargeActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /** EventBus,用于接收*/
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void UpdateAngle(String event) {
        // Reloads both the log and the balance. The progress dialog is not shown again for this
        // reload, though each callback still calls closeProgressDialog.
        if ("RechargeSuccess".equals(event)){/*充值天使币成功后需要刷新数据*/
            initAngeList();
            initData();
        }
    }

    /**
     * Returns true here, so the idle handler installs the status-bar colouring; a subclass that
     * returns false skips it.
     */
    protected boolean isStatusBar() {
        return true;
    }

}
