/*
 * Shows a pageable, searchable list of service staff, from which the user picks one to dispatch an
 * order to or to swap onto an order, depending on the "type" extra. onCreate builds the views,
 * then initNurList posts the current page, tab mode (operate) and search text. Its callback
 * rebuilds or extends listBeans, which backs the adapter and both click handlers. Tab clicks, the
 * floating menu and search each reset page to 1 before requesting, while pull-to-refresh and
 * load-more resend the stored conditions. Picking a row through the adapter's dispatch callback
 * stores nurseName and nurseId and opens a confirmation popup; on confirm, dispatch or
 * changeService runs, and on success either sets result code 1 and finishes.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.region;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ddz.floatingactionbutton.FloatingActionButton;
import com.ddz.floatingactionbutton.FloatingActionMenu;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.base.BasePopupWindow;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.AreaNurseEntity;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.DispatchReplacementServiceAdapter;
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
 * 派单和更换服务人员的列表界面
 */
public class DispatchReplacementServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * header1 holds the search box and header2 the first recommend/all tab pair; both are added to
     * the ListView as headers, so data rows start at list position 2.
     */
    private View header1;
    private View header2;
    private EditText edt_nurse_search;
    private TextView tv_search;
    private RelativeLayout rl_recommend1;
    private TextView tv_recommend1;
    private View view11;
    private View view1111;
    private RelativeLayout rl_all1;
    private TextView tv_all1;
    private View view22;
    private View view2222;
    private RelativeLayout rl_recommend2;
    private TextView tv_recommend2;
    private RelativeLayout rl_all2;
    private TextView tv_all2;
    /**
     * Mode sent as the "operate" parameter. It starts at 2, the value the recommend tabs send,
     * which matches those tabs being drawn bold in initView; the "all" tabs and fl_button1 set 1,
     * and fl_button2 sets 3.
     */
    private int operate = 2;
    /**
     * Last search key passed to initNurList; refresh and load-more resend it, while tab and menu
     * clicks replace it with an empty string.
     */
    private String conditions = "";
    private ListView listView;
    private List<AreaNurseEntity.ResultBean.ListBean> listBeans;
    private DispatchReplacementServiceAdapter adapter;
    private FloatingActionMenu fl_menu;
    private FloatingActionButton fl_button1;
    private FloatingActionButton fl_button2;
    /**
     * One-based number of the last page requested; it is stepped back by one when a later page
     * fails, so the next load-more asks for the same page again.
     */
    private int page = 1;
    private RefreshLayout refreshLayout;
    private View view_zhezhao;
    /**
     * Chooses which refresh animation isLoadMore() ends; only the refresh and load-more listeners
     * set it.
     */
    private boolean isLoadMore;
    public String orderId;
    /**
     * Read from the "type" extra; 1 selects dispatch() on confirm, and any other value, including
     * the default 0 when no extras arrive, selects changeService().
     */
    private int type;
    public String nurseName;
    /**
     * Set together with nurseName by the adapter's dispatch callback just before showPop, and read
     * by dispatch or changeService once the popup is confirmed.
     */
    public String nurseId;
    private BasePopupWindow pop;
    RelativeLayout rlParent;
    private RelativeLayout llStop;
    public String customerId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_replacement_service);
        // The dialog is closed in initNurList's callbacks. initView must run before initNurList
        // because it creates listBeans and the adapter that the response handler fills.
        showProgressDialog();
        initTitleBar();
        initView();
        initNurList(page, operate, "");
    }

    private void initView() {
        // With no extras, type stays 0 and orderId and customerId stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            orderId = bundle.getString("orderId");
            customerId = bundle.getString("customerId");
        }
        llStop = (RelativeLayout) findViewById(R.id.ll_stop);
        // rlParent is the anchor view the confirmation popup is centred on in showPop.
        rlParent = (RelativeLayout) findViewById(R.id.rl_dispatche);
        listBeans = new ArrayList<>();
        // Both headers are inflated without a parent, so their children are found through the
        // header views rather than the activity.
        header1 = View.inflate(this, R.layout.item_region_nurse_head3, null); // 搜索部分
        header2 = View.inflate(this, R.layout.item_region_nurse_head4, null); //推荐和全部

        edt_nurse_search = (EditText) header1.findViewById(R.id.edt_nurse_search);
        edt_nurse_search.clearFocus();
        tv_search = (TextView) header1.findViewById(R.id.tv_search);
        rl_recommend1 = (RelativeLayout) header2.findViewById(R.id.rl_recommend1);
        tv_recommend1 = (TextView) header2.findViewById(R.id.tv_recommend1);
        view11 = header2.findViewById(R.id.view11);
        rl_all1 = (RelativeLayout) header2.findViewById(R.id.rl_all1);
        tv_all1 = (TextView) header2.findViewById(R.id.tv_all1);
        view22 = header2.findViewById(R.id.view22);

        rl_recommend1.setOnClickListener(this);
        rl_all1.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_recommend1.getPaint().setFakeBoldText(true);

        // A second recommend/all pair in the activity layout; onClick styles both pairs together
        // so they always show the same selected tab.
        rl_recommend2 = (RelativeLayout) findViewById(R.id.rl_recommend2);
        tv_recommend2 = (TextView) findViewById(R.id.tv_recommend2);
        view1111 = findViewById(R.id.view1111);
        rl_all2 = (RelativeLayout) findViewById(R.id.rl_all2);
        tv_all2 = (TextView) findViewById(R.id.tv_all2);
        view2222 = findViewById(R.id.view2222);

        rl_recommend2.setOnClickListener(this);
        rl_all2.setOnClickListener(this);
        tv_recommend2.getPaint().setFakeBoldText(true);


        listView = (ListView) findViewById(R.id.listView);
        listView.addHeaderView(header1);
        listView.addHeaderView(header2);
        adapter = new DispatchReplacementServiceAdapter(this, listBeans, type);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts header views, so index 0 is the search header; once it
                // scrolls off the top llStop is shown, and it is hidden again when the search
                // header returns.
                if (firstVisibleItem >= 1) {
                    llStop.setVisibility(View.VISIBLE);
                } else {
                    llStop.setVisibility(View.GONE);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // positions 0 and 1 are the two header views
                if (position < 2) {
                    return;
                }
                // Subtracting 2 turns the list position into a listBeans index; for example
                // position 2 is the first nurse, listBeans.get(0).
                Intent intent = new Intent(DispatchReplacementServiceActivity.this, RegionNurseInfoActivity.class);
                intent.putExtra("nurseId", listBeans.get(position - 2).getId());
                intent.putExtra("phone", listBeans.get(position - 2).getPhone());
                startActivity(intent);
            }
        });


        fl_menu = (FloatingActionMenu) findViewById(R.id.fab4);
        fl_button1 = (FloatingActionButton) findViewById(R.id.fl_button1);
        fl_button2 = (FloatingActionButton) findViewById(R.id.fl_button2);

        view_zhezhao = findViewById(R.id.view_zhezhao);
        // The overlay view_zhezhao covers the screen while the menu is open; tapping it hides it
        // and collapses the menu, and collapsing also hides it through onMenuCollapsed. Its click
        // listener is set again on each expansion.
        fl_menu.setOnFloatingActionsMenuUpdateListener(new FloatingActionMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                view_zhezhao.setVisibility(View.VISIBLE);
                view_zhezhao.setFocusable(true);
                view_zhezhao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view_zhezhao.setVisibility(View.GONE);
                        fl_menu.collapse();
                    }
                });
            }

            @Override
            public void onMenuCollapsed() {
                view_zhezhao.setVisibility(View.GONE);
                view_zhezhao.setFocusable(false);
            }
        });
        // Menu choices load page 1 of a mode with an empty search key but leave the tab styling
        // unchanged.
        fl_button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                operate = 1;
                page = 1;
                initNurList(page, operate, "");
                fl_menu.collapse();
            }
        });

        fl_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                operate = 3;
                page = 1;
                initNurList(page, operate, "");
                fl_menu.collapse();
            }
        });

        //派单
        adapter.setDispatch(new DispatchReplacementServiceAdapter.Dispatch() {
            @Override
            public void dispatch(View view, int position) {
                // Here position is used directly as a listBeans index with no header offset,
                // unlike the ListView item click above.
                nurseName = listBeans.get(position).getName();
                nurseId = listBeans.get(position).getId();
                showPop();
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh returns to page 1, so the response clears listBeans before adding rows.
                page = 1;
                isLoadMore = false;
                initNurList(page, operate, conditions);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is advanced before the request; if that page returns an error or no result,
                // initNurList decrements it again.
                page ++;
                isLoadMore = true;
                initNurList(page, operate, conditions);
            }
        });

    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View v) {
                switch (v.getId()) {
                    case R.id.left_image:
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * 搜索服务人员
     *
     * @param pageNum 页码
     * @param type    类型
     * @param key     关键字
     */
    private void initNurList(final int pageNum, int type, String key) {
        // Storing key here means a tab or menu click, which passes "", also drops any earlier
        // search text from later refreshes and load-mores.
        conditions = key;
        // Posts the stored login id, password and phone with a fixed "type" of 0 and a page size
        // of 10; the request is tagged with the activity so OkGo can cancel it by tag.
        OkGo.<AreaNurseEntity>post(Interface.AREA_NURSE_LIST)
                .tag(this)
                .params("nurseId", spUtil.getString("nurse_id", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("type", "0")
                .params("p", pageNum)
                .params("n", "10")
                .params("operate", type)
                .params("conditions", key)
                .execute(new JsonCallback<AreaNurseEntity>() {
                    @Override
                    public void onSuccess(Response<AreaNurseEntity> response) {
                        closeProgressDialog();
                        // A null result leaves the list untouched, undoes a page advance and only
                        // ends the refresh or load-more animation.
                        if (response.body().getResult() == null) {
                            if (pageNum > 1) {
                                page--;
                            }
                            isLoadMore();
                            return;
                        }
                        // For page 1 the old rows are cleared first, so a new mode or search
                        // replaces the list instead of appending to it.
                        if (pageNum == 1) {
                            listBeans.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // On resultcode 1 an empty page adds nothing; any other code keeps the
                        // cleared or existing rows, undoes the page advance and shows the server
                        // message.
                        if (response.body().getResultcode() == 1) {
                            if (response.body().getResult().getList().size() > 0) {
                                listBeans.addAll(response.body().getResult().getList());
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            if (pageNum > 1) {
                                page--;
                            }
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        closeProgressDialog();
                        isLoadMore();
                    }

                    @Override
                    public void onError(Response<AreaNurseEntity> response) {
                        super.onError(response);
                        // Example: load-more moved page from 2 to 3 and the request fails; page
                        // goes back to 2, so the next load-more requests page 3 again.
                        if (pageNum > 1) {
                            page--;
                        }
                        closeProgressDialog();
                        isLoadMore();
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both "all" tabs load page 1 with operate 1 and no key. clearColor then resets all
            // four tabs, and the "all" tab of each pair is drawn black and bold with its indicator
            // view shown.
            case R.id.rl_all1:
                showProgressDialog();
                operate = 1;
                page = 1;
                initNurList(page, operate, "");
                clearColor();
                tv_all1.setTextColor(getResources().getColor(R.color.black));
                view22.setVisibility(View.VISIBLE);
                tv_all2.setTextColor(getResources().getColor(R.color.black));
                view2222.setVisibility(View.VISIBLE);
                tv_all1.getPaint().setFakeBoldText(true);
                tv_all2.getPaint().setFakeBoldText(true);
                break;
            case R.id.rl_all2:
                showProgressDialog();
                operate = 1;
                page = 1;
                initNurList(page, operate, "");
                clearColor();
                tv_all1.setTextColor(getResources().getColor(R.color.black));
                view22.setVisibility(View.VISIBLE);
                tv_all2.setTextColor(getResources().getColor(R.color.black));
                view2222.setVisibility(View.VISIBLE);
                tv_all1.getPaint().setFakeBoldText(true);
                tv_all2.getPaint().setFakeBoldText(true);
                break;
            // The recommend tabs do the same with operate 2, highlighting the recommend tab of
            // each pair.
            case R.id.rl_recommend1:
                showProgressDialog();
                operate = 2;
                page = 1;
                initNurList(page, operate, "");
                clearColor();
                tv_recommend1.setTextColor(getResources().getColor(R.color.black));
                view11.setVisibility(View.VISIBLE);
                tv_recommend2.setTextColor(getResources().getColor(R.color.black));
                view1111.setVisibility(View.VISIBLE);
                tv_recommend1.getPaint().setFakeBoldText(true);
                tv_recommend2.getPaint().setFakeBoldText(true);
                break;

            case R.id.rl_recommend2:
                showProgressDialog();
                operate = 2;
                page = 1;
                initNurList(page, operate, "");
                clearColor();
                tv_recommend1.setTextColor(getResources().getColor(R.color.black));
                view11.setVisibility(View.VISIBLE);
                tv_recommend2.setTextColor(getResources().getColor(R.color.black));
                view1111.setVisibility(View.VISIBLE);
                tv_recommend1.getPaint().setFakeBoldText(true);
                tv_recommend2.getPaint().setFakeBoldText(true);
                break;
            case R.id.tv_search:
                // Search keeps the current operate mode; a blank or whitespace-only entry makes no
                // request and only shows a prompt.
                conditions = edt_nurse_search.getText().toString().trim();
                if (!TextUtils.isEmpty(conditions)) {
                    showProgressDialog();
                    page = 1;
                    initNurList(page, operate, conditions);
                } else {
                    ToastUtil.showShortToast("请填写搜索条件");
                }
                break;
        }
    }

    /**
     * Resets every tab in both pairs to the unselected colour, hidden indicator and normal weight;
     * callers then highlight the chosen pair.
     */
    private void clearColor() {
        tv_recommend1.setTextColor(getResources().getColor(R.color.tab_text_color_no));
        view11.setVisibility(View.GONE);
        tv_all1.setTextColor(getResources().getColor(R.color.tab_text_color_no));
        view22.setVisibility(View.GONE);

        tv_recommend2.setTextColor(getResources().getColor(R.color.tab_text_color_no));
        view1111.setVisibility(View.GONE);
        tv_all2.setTextColor(getResources().getColor(R.color.tab_text_color_no));
        view2222.setVisibility(View.GONE);

        tv_recommend1.getPaint().setFakeBoldText(false);
        tv_recommend2.getPaint().setFakeBoldText(false);
        tv_all1.getPaint().setFakeBoldText(false);
        tv_all2.getPaint().setFakeBoldText(false);
    }

    /**
     * 新订单派单
     */
    private void dispatch() {
        showProgressDialog("派单中...");
        // Sends customerId, orderId and nurseId. On resultcode 1 the calling screen receives
        // result code 1 and this one finishes; otherwise the server message is shown and the user
        // can pick again.
        OkGo.<BaseModelBean>get(Interface.DISPATCH_ORDERS)
                .tag(this)
                .params("customerId", customerId)
                .params("orderId", orderId)
                .params("nurseId", nurseId)
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        if (response.body().getResultcode() == 1) {
                            setResult(1);
                            finish();
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                        closeProgressDialog();
                    }
                });
    }

    /**
     * 更换服务人员
     */
    private void changeService() {
        showProgressDialog("更换服务人中");
        // Same parameters and result handling as dispatch(), sent to the change-service endpoint
        // instead.
        OkGo.<BaseModelBean>get(Interface.CHANGE_ORDERS_SERVICE)
                .tag(this)
                .params("customerId", customerId)
                .params("orderId", orderId)
                .params("nurseId", nurseId)
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        if (response.body().getResultcode() == 1) {
                            setResult(1);
                            finish();
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                        closeProgressDialog();
                    }
                });
    }


    private void showPop() {
        // A new popup is built on each call, and the confirm button reads the nurseId and
        // nurseName fields set just before. The message text is the same for dispatch and
        // replacement.
        pop = new BasePopupWindow(this);
        View view = View.inflate(this, R.layout.item_dispatch_replacement_service_pop, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        Button btnSure = (Button) view.findViewById(R.id.btn_sure);
        Button btnCancel = (Button) view.findViewById(R.id.tv_cancle);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {  //type==1说明是新单派单操作
                    dispatch();
                } else {
                    changeService();
                }
                // The popup is dismissed right after the request starts, and its dismiss listener
                // restores the window alpha to 1.
                pop.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        tvContent.setText("您确定派单给" + nurseName + "吗？");
        pop.setContentView(view);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() { //窗口隐藏的时候监听

            @Override
            public void onDismiss() {
                darkenBackgroud(1f);
            }
        });
        // Dims the activity to 40% opacity while the popup shows; the dismiss listener undoes it.
        darkenBackgroud(0.4f);
        //显示PopupWindow
        pop.showAtLocation(rlParent, Gravity.CENTER, 0, 0);
    }

    private void darkenBackgroud(Float bgcolor) {
        // lp.alpha sets the opacity of the whole activity window: 0.4 while the popup shows and 1
        // to restore it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    /**
     * 结束刷新或加载更多
     */
    private void isLoadMore() {
        // Ends whichever animation the flag names. A request started from a tab, menu or search
        // does not change the flag, so it still holds the last refresh or load-more choice.
        if (isLoadMore) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }
}
