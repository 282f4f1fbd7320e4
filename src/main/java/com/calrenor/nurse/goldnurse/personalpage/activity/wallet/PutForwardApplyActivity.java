/*
 * Shows the withdrawal application details for the logged-in nurse, with the Settlement intent
 * extra displayed as plain text above the list. onCreate shows a loading dialog, wires the views,
 * then posts the stored nurse id with an empty status to the details endpoint and refills the
 * result list that the adapter was built with. The status bar tint is applied once the main queue
 * first goes idle and again on each later layout of the window. initView has to run before
 * initData, because the network callback uses spUtil, the adapter and the views that initView sets
 * up.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.PutForwardApplyBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.PutForwardApplyAdapter;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请提现明细
 */
public class PutForwardApplyActivity extends BaseActivity {
    /**
     * The same instance is passed to the adapter in initView, and onSuccess clears and refills
     * this list in place rather than assigning a new one.
     */
    private List<PutForwardApplyBean.ResultBean>result=new ArrayList<>();
    private View statusBarView;
    private RelativeLayout rl_empty_view;
    private View emptyView;
    private TextView tv_leiji_balance;
    private String Settlement;


    private SPUtil spUtil;
    protected ProgressDialog progressDialog;//加载框
    private RecyclerView rlv_apply;
    private PutForwardApplyAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_forward_apply);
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
                // Returning false removes the handler after this single run, and from then on the
                // layout listener added above reapplies the tint.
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
     * Looks up the platform's status bar background view by its name in the "android" package and
     * caches it. If no view is found, the field stays null, no tint is set, and the next call
     * tries the lookup again.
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
        // This is opened here because initData reads nurse_id from it, and an absent id is sent as
        // an empty string.
        spUtil=new SPUtil(this,"newgoldnurse");
        Settlement=getIntent().getStringExtra("Settlement");
        tv_leiji_balance= (TextView) findViewById(R.id.tv_leiji_balance);
        tv_leiji_balance.setText(Settlement);
        rlv_apply= (RecyclerView) findViewById(R.id.rlv_apply);
        rl_empty_view = (RelativeLayout) findViewById(R.id.rl_empty_view);
        emptyView = LayoutInflater.from(this).inflate(R.layout.activity_put_forward_empty,null);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rlv_apply.setLayoutManager(manager);
        adapter = new PutForwardApplyAdapter(this, result);
        rlv_apply.setAdapter(adapter);

    }

    private void initData() {


        // The request is tagged with this activity so OkGo can cancel it by tag.
        // PutForwardRecordActivity queries the same endpoint with status "1", while this screen
        // sends an empty status.
        OkGo.<PutForwardApplyBean>post(Interface.PUT_FORWARD_DETAILS)
                .tag(this)
                .params("nurseId", spUtil.getString("nurse_id", ""))
                .params("status", "")
                .execute(new JsonCallback<PutForwardApplyBean>() {
                    @Override
                    public void onSuccess(Response<PutForwardApplyBean> response) {
                        // Only a result code of 1 counts as success. Any other code shows the
                        // empty view, hides the list and toasts the server's message, and both
                        // paths close the dialog at the end.
                        if (response.body().getResultcode() == 1) {
                            result.clear();
                            if (response.body().getResult().size() > 0) {
                                result.addAll(response.body().getResult());
                                adapter.notifyDataSetChanged();

                            }
                            // On success the empty view is hidden and the list is made visible,
                            // even when the server returned no rows.
                            rl_empty_view.setVisibility(View.GONE);
                            if (rlv_apply.getVisibility() == View.GONE) {
                                rlv_apply.setVisibility(View.VISIBLE);
                            }

                        } else {
                            rl_empty_view.setVisibility(View.VISIBLE);
                            rlv_apply.setVisibility(View.GONE);
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<PutForwardApplyBean> response) {
                        // Closes the dialog so a failed request does not leave the loading box up,
                        // then logs the exception and shows a generic network error toast. The
                        // list and empty view keep whatever state they already had.
                        super.onError(response);
                        closeProgressDialog();
                        Log.i("onError", "onError: " + response.getException());
                        ToastUtil.showShortToast("网络连接错误");

                    }
                });
    }

    @Override
    protected void showProgressDialog() {
        // The dialog is created lazily on the first call and cannot be cancelled by touching
        // outside it. Later calls only re-show it if it is hidden, so repeated calls never create
        // a second dialog.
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
        // Does nothing if showProgressDialog was never called; otherwise it dismisses the single
        // shared dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }


}
