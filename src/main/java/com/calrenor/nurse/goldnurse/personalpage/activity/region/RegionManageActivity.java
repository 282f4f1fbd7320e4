/*
 * Shows the area lead's main screen: a list of at most three orders under a header of shortcuts,
 * plus a label for the current grab-order mode. On create it starts two requests at once: initData
 * loads the orders and queryStatus loads the mode. Both requests send the nurse id, password and
 * phone read from the "newgoldnurse" preferences. If initData gets result code 0, a blocking popup
 * appears; it either opens AreaMatronActivity or closes this screen. The mode screen (request 1)
 * and the popup's follow-up screen (request 2) report back through onActivityResult, which updates
 * the label or finishes the activity.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.region;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.base.BasePopupWindow;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.GrabOrderModeBean;
import com.calrenor.nurse.goldnurse.model.JudgeAreaNurseLeader;
import com.calrenor.nurse.goldnurse.personalpage.adapter.RegionManageAdapter;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 片区主管理
 */
public class RegionManageActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Holds the mode text set by queryStatus or onActivityResult. onClick also passes this text to
     * the mode screen as the "mode" extra.
     */
    private TextView tv_free_grab_order;
    private RelativeLayout rl_region_new_order;
    private RecyclerView rlv_region;
    /**
     * ll_parent is used only as the anchor view when showPop shows the popup centred on screen.
     */
    private LinearLayout line_region_quyu,line_region_tongji,ll_parent;
    private RefreshLayout refreshLayout;
    private RegionManageAdapter adapter;

    /**
     * The header is inflated on its own and attached through adapter.setHeaderView, so its child
     * views are looked up on viewHead rather than on the activity.
     */
    private View viewHead;
    private SPUtil spUtil;
    private boolean isLoadMore;
    /**
     * The adapter keeps this same list, so initData clears and refills it in place instead of
     * replacing the reference.
     */
    private List<JudgeAreaNurseLeader.ResultBean.ListBean> listBeans = new ArrayList<>();
    /**
     * Built lazily on the first result code 0 and reused for every later showPop call.
     */
    private BasePopupWindow pop;
    /**
     * Id returned by queryStatus. It stays empty until that response arrives, and onClick passes
     * it to the mode screen.
     */
    private String id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar and initView, because both look up views in
        // it.
        setContentView(R.layout.activity_region_manage);
        // Closed by either initData callback. queryStatus does not touch the dialog.
        showProgressDialog();
        initTitleBar();
        initView();

        // initData runs after initView because it needs spUtil, adapter and refreshLayout to
        // exist.
        initData();
        // queryStatus is also called again after any initData success with result code 1, so the
        // first load asks for the mode twice.
        queryStatus();
    }
    /**
     * 初始化TitleBar
     */
    private void initTitleBar(){
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View v) {
                switch (v.getId()) {
                    case R.id.left_image:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initView() {
        viewHead = LayoutInflater.from(this).inflate(R.layout.activity_region_manage_head, null);
        // spUtil is created here, before either request reads the stored credentials from it.
        spUtil = new SPUtil(this, "newgoldnurse");
        ll_parent = findViewById(R.id.ll_parent);
        tv_free_grab_order = viewHead.findViewById(R.id.tv_free_grab_order);
        line_region_quyu = viewHead.findViewById(R.id.line_region_quyu);
        line_region_tongji = viewHead.findViewById(R.id.line_region_tongji);
        rl_region_new_order = viewHead.findViewById(R.id.rl_region_new_order);

        tv_free_grab_order.setOnClickListener(this);
        line_region_quyu.setOnClickListener(this);
        line_region_tongji.setOnClickListener(this);
        rl_region_new_order.setOnClickListener(this);

        rlv_region = findViewById(R.id.rlv_region);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_region.setLayoutManager(linearLayoutManager);

        adapter = new RegionManageAdapter(this, R.layout.activity_region_manage_list_item, listBeans);
        adapter.setHeaderView(viewHead);
        rlv_region.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        // Load-more is switched off, so the empty listener below never fires and the list stays at
        // the first page of three.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent = new Intent(RegionManageActivity.this, RegionOrderInfoActivity.class);
                // The tapped position i is used directly as an index into listBeans to pick the
                // order id.
                intent.putExtra("orderId",listBeans.get(i).getOrder_id());
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // A tap on a child view inside a row opens the dispatch screen with type 1, the
                // row's order id and its creator id as customerId.
                Intent intent = new Intent(RegionManageActivity.this, DispatchReplacementServiceActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("orderId",listBeans.get(i).getOrder_id());
                intent.putExtra("customerId",listBeans.get(i).getCreator_id());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Missing preferences fall back to empty strings, and the request is still sent with them.
        String nurseId = spUtil.getString("nurse_id", "");
        String nursePassword = spUtil.getString("nurse_password", "");
        String nursePhone = spUtil.getString("nurse_phone", "");
        // Always asks for page 1 with size 3. Pull-to-refresh repeats this exact request rather
        // than paging.
        OkGo.<JudgeAreaNurseLeader>post(Interface.JUDGE_NURSE_LEADER)
                .tag(this)
                .params("nurseId", nurseId)
                .params("password", nursePassword)
                .params("phone", nursePhone)
                .params("type", "0")
                .params("p", 1)
                .params("n", 3)
                .execute(new JsonCallback<JudgeAreaNurseLeader>() {
                    @Override
                    public void onSuccess(Response<JudgeAreaNurseLeader> response) {
                        // Result code 1 fills the list, 0 shows the blocking popup, and 2 toasts
                        // the server message. Any other code changes nothing on screen.
                        if (response.body().getResultcode() == 1) {
                            // A successful load also refreshes the mode label, so a
                            // pull-to-refresh updates both parts of the screen.
                            queryStatus();
                            // 刷新时替换旧数据，避免重复
                            listBeans.clear();
                            // Relies on getList() being non-null whenever the result code is 1. An
                            // empty list leaves listBeans cleared.
                            if (response.body().getResult().getList().size() > 0) {
                                listBeans.addAll(response.body().getResult().getList());
                            }
                            adapter.notifyDataSetChanged();
                        } else if (response.body().getResultcode() == 0) {
                            showPop();
                        } else if (response.body().getResultcode() == 2){
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        // Runs for every result code, so the refresh spinner and the progress
                        // dialog stop even when the popup or a toast is shown.
                        refreshLayout.finishRefresh();
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<JudgeAreaNurseLeader> response) {
                        super.onError(response);
                        closeProgressDialog();
                        refreshLayout.finishRefresh();
                    }
                });
    }


    /**
     * 片区经理-查询当前：抢单方式
     */
    private void queryStatus() {
        String nurseId = spUtil.getString("nurse_id", "");
        String nursePassword = spUtil.getString("nurse_password", "");
        String nursePhone = spUtil.getString("nurse_phone", "");
        OkGo.<GrabOrderModeBean>post(Interface.MY_AREA_GRAB_ORDER_MODE)
                .tag(this)
                .params("nurseId", nurseId)
                .params("password", nursePassword)
                .params("phone", nursePhone)
                .params("type","0")
                .execute(new JsonCallback<GrabOrderModeBean>() {
                    @Override
                    public void onSuccess(Response<GrabOrderModeBean> response) {
                        // A null result returns early without a toast, leaving both the label and
                        // id unchanged.
                        if(response.body().getResult() == null){
                            return;
                        }
                        if (response.body().getResultcode() == 1) {
                              id =response.body().getResult().getId();
                            // Type 0 shows free grabbing; every other value shows manual dispatch.
                            if (response.body().getResult().getType() == 0) {
                                tv_free_grab_order.setText("自由抢单");
                            } else {
                                tv_free_grab_order.setText("手动派单");
                            }
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<GrabOrderModeBean> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all cases; each case only sets its target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_free_grab_order:

                intent.setClass(this,SnatchingModeActivity.class);
                intent.putExtra("mode",tv_free_grab_order.getText().toString());
                intent.putExtra("id",id);
                // Request code 1 pairs with the first branch of onActivityResult, which reads the
                // chosen mode back.
                startActivityForResult(intent, 1);

                break;
            case R.id.line_region_quyu:
                intent.setClass(this, RegionNurseActivity.class);
                startActivity(intent);
                break;
            case R.id.line_region_tongji:
                intent.setClass(this, RegionOrderStatisticsActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_region_new_order:
                intent.setClass(this,RegionNewOrderActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 拦截弹框
     */
    private void showPop() {
        // The view and its listeners are built only once. Later calls skip straight to the showing
        // check.
        if (pop == null) {
            pop = new BasePopupWindow(this);
            View v = View.inflate(this,R.layout.item_my_area_pop,null);
            Button btn_sure = (Button) v.findViewById(R.id.btn_sure);//确认绑定按钮
            ImageView img_cancle = v.findViewById(R.id.img_cancle);//撤销按钮
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(RegionManageActivity.this, AreaMatronActivity.class);
                    // Request code 2: onActivityResult finishes this screen only if that activity
                    // returns result code 2.
                    startActivityForResult(i,2);
                }
            });
            img_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling dismisses the popup, which restores the background through the
                    // dismiss listener, and then closes the activity.
                    pop.dismiss();
                    finish();
                }
            });
            pop.setContentView(v);
            // Outside touches are not allowed to close the popup, so the user has to use one of
            // its two buttons.
            pop.setOutsideTouchable(false);
            pop.setFocusable(false);
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Alpha 1f undoes the 0.4f dimming applied when the popup was shown.
                    darkenBackgroud(1f);
                }
            });
        }
        // The check stops a repeated result code 0 from showing the popup twice or dimming the
        // window again.
        if (!pop.isShowing()) {
            darkenBackgroud(0.4f);
            pop.showAtLocation(ll_parent,Gravity.CENTER, 0, 0);

        }
    }
    /**
     * Sets the whole window's alpha: 0.4f while the popup is up, 1f after it closes. The
     * dim-behind flag is added on every call and never cleared here.
     */
    private void darkenBackgroud(Float bgcolor){
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 1 with data updates the label. The stored id is left as it was.
        if (requestCode == 1 && resultCode == 1){
            if (data != null) {
                String   mode=data.getStringExtra("mode");
                tv_free_grab_order.setText(mode);
            }
        }else if(requestCode == 2 && resultCode == 2){
            finish();
        }
    }
}
