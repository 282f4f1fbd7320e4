/*
 * Lists the nurse's withdrawal records, with the Withdrawals intent extra shown as text above
 * them. onCreate shows a loading dialog, sets up the views, then posts the stored nurse id with
 * status "1" to the same details endpoint used by PutForwardApplyActivity. The response replaces
 * the contents of the result list the adapter holds. The status bar tint is applied when the queue
 * first goes idle and on every later window layout, and initView must come before initData because
 * the callback depends on spUtil, the adapter and the empty view.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.wallet;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.PutForwardRecordBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.PutForwardRecordAdapter;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现明细
 */
public class PutForwardRecordActivity extends BaseActivity {


    private String Withdrawals;
    private TextView tv_balance;
    /**
     * The adapter is built over this instance, so onSuccess clears and refills it in place instead
     * of replacing the reference.
     */
    private List<PutForwardRecordBean.ResultBean> result = new ArrayList<>();
    private RecyclerView tlv_record;
    private PutForwardRecordAdapter adapter;
    private RelativeLayout rl_empty_view;

    private View statusBarView;
    private SPUtil spUtil;
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_forward_record);
        //Activity处于等待消息状态的监听
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isStatusBar()) {
                    initStatusBar();

                    getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            initStatusBar();
                        }
                    });
                }
                // False makes this a one-shot handler; the layout listener registered above keeps
                // reapplying the tint afterwards.
                return false;
            }
        });
        showProgressDialog();
        initView();
        initTitleBar();
        initData();
    }


    protected boolean isStatusBar() {
        return true;
    }

    /**
     * Finds the platform's status bar background view by name and caches it. When nothing is
     * found, no tint is applied and the lookup is repeated on the next call.
     */
    private void initStatusBar() {
        if (statusBarView == null) {
            int identifier = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(identifier);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.drawable.tpv_statusbar_background);
        }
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
        // Withdrawals is null if the extra was not passed, and it is shown as-is without
        // formatting.
        Withdrawals = getIntent().getStringExtra("Withdrawals");
       // Must be set before initData runs, since the request reads nurse_id from it and falls back
       // to an empty string.
       spUtil=new SPUtil(this,"newgoldnurse");
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_balance.setText(Withdrawals);
        tlv_record = (RecyclerView) findViewById(R.id.tlv_record);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        tlv_record.setLayoutManager(manager);
        adapter = new PutForwardRecordAdapter(this, result);
        tlv_record.setAdapter(adapter);
        // Nested scrolling is turned off for the list, so it does not scroll inside an enclosing
        // scrolling parent.
        tlv_record.setNestedScrollingEnabled(false);
        rl_empty_view = (RelativeLayout) findViewById(R.id.rl_empty_view);


    }

    private void initData() {
        // The request is tagged with this activity so it can be cancelled through OkGo by that
        // tag. Status "1" selects which entries the endpoint returns.
        OkGo.<PutForwardRecordBean>post(Interface.PUT_FORWARD_DETAILS)
                .tag(this)
                .params("nurseId", spUtil.getString("nurse_id", ""))
                .params("status", "1")
                .execute(new JsonCallback<PutForwardRecordBean>() {
                    @Override
                    public void onSuccess(Response<PutForwardRecordBean> response) {
                        // A result code of 1 is the only success case. The adapter is notified
                        // after every clear, so an empty response also removes the rows shown
                        // before.
                        if (response.body().getResultcode() == 1) {
                            result.clear();
                            if (response.body().getResult().size() > 0) {
                                result.addAll(response.body().getResult());
                            }
                            adapter.notifyDataSetChanged();
                            rl_empty_view.setVisibility(View.GONE);
                            if (tlv_record.getVisibility() == View.GONE) {
                                tlv_record.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // On a non-1 code the list is hidden behind the empty view and the
                            // server's message is toasted, and then the dialog is closed below.
                            rl_empty_view.setVisibility(View.VISIBLE);
                            tlv_record.setVisibility(View.GONE);
                            ToastUtil.showShortToast(response.body().getMsg());
                        }

                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<PutForwardRecordBean> response) {
                        // A network or parse failure closes the dialog, logs the exception and
                        // toasts a generic error, leaving the list as it was.
                        super.onError(response);
                        closeProgressDialog();
                        Log.i("onError", "onError: " + response.getException());
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });

    }

    @Override
    protected void showProgressDialog() {
        // Creates the dialog once, not cancellable by an outside touch. Later calls just re-show
        // it if it is hidden, so at most one dialog exists.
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
        // A no-op when no dialog was ever created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }
}
