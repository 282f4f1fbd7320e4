/*
 * Shows a paged list of nurses for the current account's area, with registration counters, a
 * search box and filter tabs in a list header above the rows. onCreate loads the counters once
 * through initDataNum and the first page of 10 rows through initNurList. Tabs, search, the
 * floating buttons, pull-to-refresh and load-more all call initNurList with the shared page,
 * operate and conditions fields. Page 1 replaces the rows in listBeans and later pages append to
 * them. A second copy of the tabs outside the list appears once the header scrolls away, and
 * onClick keeps both copies highlighted the same way.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.region;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ddz.floatingactionbutton.FloatingActionButton;
import com.ddz.floatingactionbutton.FloatingActionMenu;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.AreaNurseEntity;
import com.calrenor.nurse.goldnurse.personalpage.adapter.RegionNurseAdapter;
import com.calrenor.nurse.goldnurse.personalpage.adapter.RegionNurseAdapterNew;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the header tabs, the second copy of the tabs and the
 * search button all go through the single onClick below.
 */
public class RegionNurseActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;

    private TextView tv_recommend1;
    private View view11;
    private TextView tv_all1;
    private TextView tv_recommend2;
    private View view1111;
    private TextView tv_all2;
    private View view22;
    private View view2222;
    private TextView tv_search;
    private EditText edt_nurse_search;
    private RelativeLayout rl_recommend2;
    private RelativeLayout rl_recommend1;
    private RelativeLayout rl_all2;
    private RelativeLayout rl_all1;
    /**
     * Container of the second copy of the filter tabs, kept out of the list so it can stay visible
     * once the header has scrolled off the screen.
     */
    private RelativeLayout llStop;

    private FloatingActionMenu fl_menu;
    private FloatingActionButton fl_button1;
    private FloatingActionButton fl_button2;

    private View header;
    private RecyclerView rlv_nurse;
    private RegionNurseAdapter adapter;
    private RegionNurseAdapterNew adapterNew;
    private View view_zhezhao;
    /**
     * The same list instance is handed to adapterNew, so callbacks only mutate it and call
     * notifyDataSetChanged; replacing the reference would disconnect the adapter.
     */
    private List<AreaNurseEntity.ResultBean.ListBean> listBeans;
    private RefreshLayout refreshLayout;
    // operate 筛选方式 1=全部  2=推荐
    private int operate = 2;
    // 搜索条件
    private String conditions = "";
    // 当前页，默认1,
    private int page = 1;
    /**
     * Set only by the refresh and load-more listeners; isLoadMore() reads it to choose which
     * indicator of refreshLayout to stop.
     */
    private boolean isLoadMore;
    private TextView tv_zhuce_num;
    private TextView tv_renzheng_num;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_nurse);
        // The dialog is closed in initNurList's callbacks, not by initDataNum, so it stays up
        // until the first list page answers.
        showProgressDialog();
        initTitleBar();
        // initView must run before the two requests because their callbacks write into the header
        // counters, listBeans and adapterNew that it creates.
        initView();
        initDataNum();
        initNurList(page, operate,"");
    }

    private void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                switch (view.getId()) {
                    case R.id.left_image:
                        finish();
                        break;
                }
            }
        });
    }


    private void initView() {
        // The header has its own view tree, so its children are looked up with header.findViewById
        // rather than the activity's findViewById.
        header = View.inflate(this, R.layout.item_region_nurse_head1, null);
        llStop  = (RelativeLayout) findViewById(R.id.ll_stop);
        listBeans = new ArrayList<>();

        tv_zhuce_num = (TextView) header.findViewById(R.id.tv_zhuce_num);
        tv_renzheng_num = (TextView) header.findViewById(R.id.tv_renzheng_num);

        edt_nurse_search = (EditText) header.findViewById(R.id.edt_nurse_search);
        edt_nurse_search.clearFocus();
        tv_search = (TextView) header.findViewById(R.id.tv_search);
        rl_recommend1 = (RelativeLayout) header.findViewById(R.id.rl_recommend1);
        tv_recommend1 = (TextView) header.findViewById(R.id.tv_recommend1);
        view11 = (View) header.findViewById(R.id.view11);
        rl_all1 = (RelativeLayout) header.findViewById(R.id.rl_all1);
        tv_all1 = (TextView) header.findViewById(R.id.tv_all1);
        view22 = (View) header.findViewById(R.id.view22);
        rl_recommend1.setOnClickListener(this);
        rl_all1.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_recommend1.getPaint().setFakeBoldText(true);


        // Second copy of the tabs from the activity layout. It gets the same listeners as the
        // header copy, and the recommend label starts bold to match the default operate of 2.
        rl_recommend2 = (RelativeLayout) findViewById(R.id.rl_recommend2);
        tv_recommend2 = (TextView) findViewById(R.id.tv_recommend2);
        view1111 = (View) findViewById(R.id.view1111);
        rl_all2 = (RelativeLayout) findViewById(R.id.rl_all2);
        tv_all2 = (TextView) findViewById(R.id.tv_all2);
        view2222 = (View) findViewById(R.id.view2222);
        rl_recommend2.setOnClickListener(this);
        rl_all2.setOnClickListener(this);
        tv_recommend2.getPaint().setFakeBoldText(true);

        listView = (ListView) findViewById(R.id.listView);
        // Adding the header before setAdapter keeps it at list position 0, and on older Android
        // versions addHeaderView must come before setAdapter.
        listView.addHeaderView(header);
        adapterNew = new RegionNurseAdapterNew(RegionNurseActivity.this, listBeans);
        listView.setAdapter(adapterNew);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Row 0 is the header, so any first visible position of 1 or more means the header
                // tabs are off screen and the second copy is shown in their place.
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
                // position 0 is the header view
                if (position < 1 || position - 1 >= listBeans.size()) {
                    return;
                }
                Intent intent = new Intent(RegionNurseActivity.this, RegionNurseInfoActivity.class);
                // The nurse's id and phone travel as extras to RegionNurseInfoActivity.
                intent.putExtra("nurseId", listBeans.get(position - 1).getId());
                intent.putExtra("phone",listBeans.get(position - 1).getPhone());
                startActivity(intent);
            }
        });

        // 初始化悬浮按钮
        fl_menu = (FloatingActionMenu) findViewById(R.id.fab4);
        fl_button1 = (FloatingActionButton) findViewById(R.id.fl_button1);
        fl_button2 = (FloatingActionButton) findViewById(R.id.fl_button2);
        view_zhezhao = (View) findViewById(R.id.view_zhezhao);


        fl_menu.setOnFloatingActionsMenuUpdateListener(new FloatingActionMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                // The mask covers the screen while the menu is open. Tapping it collapses the
                // menu, and that in turn fires onMenuCollapsed, which hides the mask again.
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

        fl_button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // Reloads page 1 with operate 2 and no search term, but leaves the tab highlight
                // as it was.
                operate = 2;
                page = 1;
                initNurList(page, operate,"");
                fl_menu.collapse();
            }
        });
        fl_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // Sends operate 3, a value outside the two listed in the operate field comment,
                // also from page 1 and without changing the tab highlight.
                operate = 3;
                page = 1;
                initNurList(page, operate,"");
                fl_menu.collapse();
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh keeps the current operate and conditions, so it reloads page 1 of the
                // same filter and search.
                page = 1;
                isLoadMore = false;
                initNurList(page, operate,conditions);
            }
        });
        //加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Page is advanced before the request goes out. initNurList's callbacks step it
                // back if that page turns out empty or fails, so the next load-more asks for the
                // same page again.
                page++;
                isLoadMore = true;
                initNurList(page,operate,conditions);
            }
        });
    }


    /**
     * 获取统计数据
     */
    private void initDataNum() {
        // Posts the stored nurse id, password and phone from spUtil. On success it fills the two
        // header counters from the first element of the result array.
        OkGo.<String>post(Interface.AREA_NURSE_STATISTICS)
                .tag(this)
                .params("nurseId", spUtil.getString("nurse_id", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("type", "0")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("resultcode") == 1) {
                                tv_zhuce_num.setText(jsonObject.getJSONArray("result").getJSONObject(0).getString("register_total") );
                                tv_renzheng_num.setText(jsonObject.getJSONArray("result").getJSONObject(0).getString("register_rz") );
                            } else {
                                ToastUtil.showShortToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }


    /**
     * 区域护士列表
     */
    private void initNurList(final int currentPage, int type, String name) {
        // Storing name as conditions means every call with an empty string, as the tabs and
        // floating buttons make, clears the search, so later refreshes and load-mores run
        // unfiltered.
        conditions = name;
        // Sends p as the page number, n as a fixed page size of 10, operate as the filter and
        // conditions as the search text, along with the stored credentials.
        OkGo.<AreaNurseEntity>post(Interface.AREA_NURSE_LIST)
                .tag(this)
                .params("nurseId", spUtil.getString("nurse_id", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("type", "0")
                .params("p", currentPage)
                .params("n", "10")
                .params("operate", type)
                .params("conditions", name)
                .execute(new JsonCallback<AreaNurseEntity>() {

                    @Override
                    public void onSuccess(Response<AreaNurseEntity> response) {
                        closeProgressDialog();
                        if(response.body().getResult() == null){
                            // The check uses the captured currentPage rather than the page field,
                            // which may already have moved on. For example, a load-more of page 3
                            // that returns a null result sets page back to 2, and the rows already
                            // shown are kept.
                            if(currentPage > 1){
                                page--;
                            }
                            isLoadMore();
                            return;
                        }
                        // A page-1 answer replaces the rows instead of appending, whether it came
                        // from a tab, a search or a refresh.
                        if(currentPage == 1){
                            listBeans.clear();
                            adapterNew.notifyDataSetChanged();
                        }
                        if (response.body().getResultcode() == 1) {
                            // Rows are appended only when the page is non-empty, but the adapter
                            // is notified either way because the page-1 clear above may have
                            // emptied the list.
                            if(response.body().getResult().getList().size() > 0){
                                listBeans.addAll(response.body().getResult().getList());
                            }
                            adapterNew.notifyDataSetChanged();
                        } else {
                            // A non-1 resultcode rolls back a load-more page the same way as a
                            // null result, then shows the server's msg text.
                            if(currentPage > 1){
                                page--;
                            }
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        isLoadMore();
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<AreaNurseEntity> response) {
                        super.onError(response);
                        // Network or parse failure: roll back a load-more page, stop the indicator
                        // and close the dialog.
                        if(currentPage > 1){
                            page--;
                        }
                        isLoadMore();
                        closeProgressDialog();
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the header tab and its second copy select the same filter. clearColor first
            // resets all four labels, then both copies of the chosen tab are set to black, bold
            // and underlined.
            case R.id.rl_all1://全部
                showProgressDialog();
                operate = 1;
                page = 1;
                initNurList(page, operate,"");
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
                initNurList(page, operate,"");
                clearColor();
                tv_all1.setTextColor(getResources().getColor(R.color.black));
                view22.setVisibility(View.VISIBLE);
                tv_all2.setTextColor(getResources().getColor(R.color.black));
                view2222.setVisibility(View.VISIBLE);
                tv_all1.getPaint().setFakeBoldText(true);
                tv_all2.getPaint().setFakeBoldText(true);
                break;
            case R.id.rl_recommend1://推荐
                showProgressDialog();
                operate = 2;
                page = 1;
                initNurList(page, operate,"");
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
                initNurList(page, operate,"");
                clearColor();
                tv_recommend1.setTextColor(getResources().getColor(R.color.black));
                view11.setVisibility(View.VISIBLE);
                tv_recommend2.setTextColor(getResources().getColor(R.color.black));
                view1111.setVisibility(View.VISIBLE);
                tv_recommend1.getPaint().setFakeBoldText(true);
                tv_recommend2.getPaint().setFakeBoldText(true);
                break;
            case R.id.tv_search://搜索
                // The search text is trimmed, so input made only of spaces counts as empty and
                // sends no request.
                conditions = edt_nurse_search.getText().toString().trim();
                if(!TextUtils.isEmpty(conditions)){
                    showProgressDialog();
                    // Searches always run under operate 1 and restart from page 1, but the tab
                    // highlight is left unchanged.
                    operate = 1;
                    page = 1;
                    initNurList(page, operate,conditions);
                }else{
                    ToastUtil.showShortToast("请填写搜索条件");
                }
                break;
        }

    }

    /**
     * Puts all four tab labels into the unselected colour and regular weight and hides their
     * underlines; the callers in onClick then highlight one pair.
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
     * Stops the load-more indicator or the refresh indicator, depending on which gesture last set
     * the flag; callers run it on every outcome so the indicator never keeps spinning.
     */
    private void isLoadMore() {
        if(isLoadMore){
            refreshLayout.finishLoadMore();
        }else{
            refreshLayout.finishRefresh();
        }
    }
}
