/*
 * Shows the user's saved items as a paged list, with pull-to-refresh, load-more, an edit mode for
 * picking items to delete, and a detail screen on tap. onCreate builds the title bar and views,
 * then initData fetches the current page. The refresh and load-more listeners first set page and
 * isLoadMore and then call initData. Its callback replaces or extends mData, and isLoadMore()
 * closes whichever indicator started the request. Edit mode lives in MyCollectionAdapter's static
 * isVisible flag and its static position-to-checked map. Item taps, select-all and delete all read
 * and write that shared state, keyed by position in mData.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.mycollection;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.CollectionBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.MyCollectionAdapter;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener{
    private RefreshLayout refreshLayout;
    /**
     * True while the pending request came from load-more; onError uses it to roll back page, and
     * isLoadMore() uses it to pick the indicator to finish.
     */
    private boolean isLoadMore;
    /**
     * 1-based page number sent to the server; page 1 replaces the list and any higher page appends
     * to it.
     */
    private int page = 1;
    /**
     * Handed to the adapter in initView and changed in place, so each change is followed by
     * notifyDataSetChanged; positions here match the keys of MyCollectionAdapter.map.
     */
    private List<CollectionBean.ResultBean.ListBean> mData = new ArrayList<>();
    private MyCollectionAdapter adapter;
    private Button btn_all;
    private Button btn_sure;
    /**
     * Bar shown only while edit mode is on.
     */
    LinearLayout llLinearLayout;
    private TextView text_more;
    private ListView rlv_my_collection;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        // Both initData callbacks close this dialog on every path.
        showProgressDialog();
        initTitleBar();
        initView();
        initData();
    }
    private void initTitleBar(){
        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        text_more = (TextView) findViewById(R.id.right_text);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                switch (view.getId()) {
                    case R.id.left_image:
                        finish();
                        break;
                    case R.id.right_text:
                        // With an empty list the right text does nothing, so edit mode cannot be
                        // entered.
                        if(mData.size()>0){
                            // Leaving edit mode unchecks every position from 0 to mData.size()-1,
                            // so a later edit session starts with nothing selected.
                            if (MyCollectionAdapter.isVisible) {
                                text_more.setText("编辑");
                                llLinearLayout.setVisibility(View.GONE);
                                MyCollectionAdapter.isVisible = false;
                                for (int i = 0; i < mData.size(); i++) {
                                    MyCollectionAdapter.map.put(i, false);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // Entering edit mode keeps whatever the map already holds and only
                                // redraws rows with checkboxes shown.
                                text_more.setText("取消");
                                llLinearLayout.setVisibility(View.VISIBLE);
                                MyCollectionAdapter.isVisible = true;
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                        default:

                }
            }
        });
    }

    private void initView(){
        llLinearLayout = (LinearLayout) findViewById(R.id.ll_linearLayout);
        rlv_my_collection = (ListView) findViewById(R.id.rlv_my_collection);
        btn_all = (Button) findViewById(R.id.btn_all);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_all.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        adapter = new MyCollectionAdapter(MyCollectionActivity.this,mData);
        rlv_my_collection.setAdapter(adapter);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        //点击刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes onSuccess clear mData before adding, so a refresh
                // replaces the list.
                page = 1;
                isLoadMore = false;
                initData();
            }
        });
        //点击加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advances the page, e.g. 2 to 3; onError sets it back to 2 if the request fails.
                page = page + 1;
                isLoadMore = true;
                initData();
            }
        });
        // 注册监听函数：编辑状态下切换勾选，否则进入详情
        rlv_my_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * @param parent 父层的view,对应列表的ListView
             * @param view 子条目，对应列表的ListView中的每一个item
             * @param position 子条目在列表中的位置
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (MyCollectionAdapter.isVisible) {
                    // The row's ViewHolder is read from the view tag, and its new checkbox state
                    // is stored by position so select-all and delete see it.
                    MyCollectionAdapter.ViewHolder holder = (MyCollectionAdapter.ViewHolder) view.getTag();
                    holder.checkBox.toggle();
                    // 将CheckBox的选中状况记录下来
                    MyCollectionAdapter.map.put(position, holder.checkBox.isChecked());
                }else {
                    // Opens the detail screen with the tapped item's title, id, image string and
                    // brief; the detail screen shows only the first comma-separated entry of the
                    // image string.
                    Intent intent = new Intent(MyCollectionActivity.this,MyCollectionInfoActivity.class);
                    intent.putExtra("title",mData.get(position).getTitle());//新闻标题
                    intent.putExtra("id",mData.get(position).getId());//新闻ID
                    intent.putExtra("url",mData.get(position).getImage());//新闻图片
                    intent.putExtra("brief",mData.get(position).getBrief());//新闻简介
                    startActivityForResult(intent,1);
                }
            }
        });

    }

    /**
     * GET request with the stored "nurse_id" as userId and the current page; the callback fills
     * mData and closes the indicator and the dialog.
     */
    private void initData() {
        OkGo.<CollectionBean>get(Interface.NEWS_COLLECTION_LIST)
                .tag(this)
                .params("userId",spUtil.getString("nurse_id",""))
                .params("page",page+"")
                .execute(new JsonCallback<CollectionBean>() {
                    @Override
                    public void onSuccess(Response<CollectionBean> response) {
                        // A missing result closes the indicator and the progress dialog before it
                        // returns.
                        if (response.body().getResult() == null) {
                            isLoadMore();
                            closeProgressDialog();
                            return;
                        }
                        // Clearing only on page 1 keeps earlier pages when loading more and
                        // prevents duplicates on refresh.
                        if (page == 1) {
                            mData.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // A resultcode of 1 means success; any other code shows the server's
                        // message and leaves mData as it is.
                        if(response.body().getResultcode() == 1){
                            // 01.判断新闻集合的大小
                            if(response.body().getResult().getList().size()>0){
                                mData.addAll(response.body().getResult().getList());
                                // Called with the grown list size after each append, e.g. 10 after
                                // the first page and 20 after the second.
                                MyCollectionAdapter.setChecked(mData.size());
                                adapter.notifyDataSetChanged();
                            }else{
                                // An empty page inflates a placeholder text and registers it as
                                // the ListView's empty view, which the ListView shows only while
                                // its adapter has no rows.
                                View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_put_forward_empty, null);
                                TextView text_view = (TextView)emptyView.findViewById(R.id.tv_empty_text);
                                text_view.setText("还没有收藏内容哦～");
                                setEmptyView(rlv_my_collection, emptyView);
                            }

                        }else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        // Both branches end here so the indicator and dialog close whatever the
                        // result code.
                        isLoadMore();
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<CollectionBean> response) {
                        super.onError(response);
                        // A failed load-more asks for the same page again next time.
                        if (isLoadMore) {
                            page = page - 1;
                        }
                        isLoadMore();
                        closeProgressDialog();
                    }

                });

    }

    /**
     * Finishes load-more or refresh to match the request that was started, so the indicator does
     * not keep spinning.
     */
    private void isLoadMore() {
        if (isLoadMore) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_all:
                // 01.循环遍历列表里面每一个item的状态，全部设置成选中状态
                for (int i = 0; i < mData.size(); i++) {
                    MyCollectionAdapter.map.put(i, true);
                }
                // 02.通知列表适配器刷新数据
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_sure:
                // Joins the ids of checked positions with commas; with positions 0 and 2 checked
                // and ids 5 and 9 this gives "5,9," and then "5,9" after trimming.
                String ids = "";
                for (int i = 0; i < MyCollectionAdapter.map.size(); i++) {
                    if (MyCollectionAdapter.map.get(i)) {
                        ids += ""+mData.get(i).getId()+",";
                    }
                }
                // 对字符串ids进行最后一个字符的过滤
                if (ids.endsWith(",")) {
                    ids = ids.substring(0, ids.length() - 1);
                }
                // With nothing checked the request is still sent with no ids.
                deleteData(ids);
                break;
        }
    }

    private void deleteData(String ids) {
        // Sends the comma-joined ids and the user stored under "nurse_id".
        OkGo.<BaseModelBean>get(Interface.DELETE_NEWS_COLLECTION_LIST)
                .tag(this)
                .params("informationIds",ids)
                .params("userId",spUtil.getString("nurse_id",""))
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        if (response.body().getResultcode() == 1) {
                            // On success the screen leaves edit mode, unchecks all positions and
                            // reloads from page 1.
                            page = 1;
                            text_more.setText("编辑");
                            llLinearLayout.setVisibility(View.GONE);
                            MyCollectionAdapter.isVisible = false;
                            for (int i=0; i < mData.size(); i++) {
                                MyCollectionAdapter.map.put(i, false);
                            }
                            // Reloading page 1 makes the fetch clear mData and show only what is
                            // still saved.
                            initData();
                            adapter.notifyDataSetChanged();
                            ToastUtil.showShortToast(response.body().getMsg());
                        }else {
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

    /**
     * The first call wraps the view in a full-size FrameLayout, adds that frame to the layout
     * returned by getParentView and registers it as the empty view. Later calls reuse the same
     * frame and replace its child, so repeated empty pages do not stack frames.
     */
    public static void setEmptyView(ListView listView, View empty) {
        if (listView.getEmptyView() == null) {
            FrameLayout parent = new FrameLayout(listView.getContext());
            parent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            empty.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            parent.addView(empty);
            empty.setVisibility(View.VISIBLE);
            getParentView((ViewGroup) listView.getParent()).addView(parent);
            listView.setEmptyView(parent);
        } else {
            FrameLayout parent = (FrameLayout) listView.getEmptyView();
            parent.removeAllViews();
            parent.setVisibility(View.VISIBLE);
            parent.addView(empty);
        }
    }

    /**
     * Returns the ListView parent's own parent when that is a ViewGroup, otherwise the parent
     * itself; for a ListView in P inside ViewGroup G it returns G.
     */
    private static ViewGroup getParentView(ViewGroup parent) {
        if (parent.getParent() != null && parent.getParent() instanceof ViewGroup) {
            ViewGroup grandParent = (ViewGroup) parent.getParent();
            getParentView(grandParent);
            return grandParent;
        } else {
            return parent;
        }
    }
}
