/*
 * Shows current orders in a pull-to-refresh list, fetched ten per page from the order-list
 * endpoint using credentials read from preferences. Refresh sets page to 1 and load-more
 * increments it; the shared page and isLoadMore fields then decide whether a response replaces or
 * extends list, and which animation to finish. A scroll listener records row heights and offsets
 * to estimate scroll distance and swaps the header views past 200 pixels. Tapping a phone number
 * confirms, obtains CALL_PHONE if needed, then dials; an EventBus "updateOrder" string reloads
 * page one.
 */
package com.calrenor.nurse.goldnurse.orderpage;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseFragment;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.OrderListInfoBean;
import com.calrenor.nurse.goldnurse.orderpage.activity.HistoryOrderActivity;
import com.calrenor.nurse.goldnurse.orderpage.activity.OrderInfoActivity;
import com.calrenor.nurse.goldnurse.orderpage.adapter.OrderAdapter;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * @classname：OrderFragment
 * @description：订单页
 */

public class OrderFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; initView looks up every child view through it.
     */
    private View view;
    private TextView tv_order_history, tv_order_my_order, tv_order_wait_for, tv_order_center;
    private RelativeLayout rl_empty_order;
    private View v_title_line;
    private ListView lv_my_order;//订单
    private OrderAdapter adapter;
    /**
     * The adapter is built on this same list instance. Clearing or appending to it and then
     * calling notifyDataSetChanged updates the rows, and item clicks read orders from it by
     * position.
     */
    private List<OrderListInfoBean.ResultBean.ListBean> list = new ArrayList<>();
    private OrderListInfoBean orderListInfo;//订单实体
    private RefreshLayout refreshLayout;

    /**
     * 1-based page number sent as "p". It is rolled back by one after a failed request for any
     * page above 1.
     */
    private int page = 1;
    /**
     * Set by the refresh and load-more listeners, then read by isLoadMore() once the response
     * arrives to finish the matching animation.
     */
    private boolean isLoadMore;
    private int mCurrentfirstVisibleItem;
    /**
     * Maps a list position to the height and top that row had when it was last the first visible
     * child.
     */
    private SparseArray recordSp = new SparseArray(0);
    private SPUtil spUtil;
    /**
     * Dial intent held while the permission request is pending, then started in
     * onRequestPermissionsResult if the permission is granted.
     */
    private Intent callIntent;//权限允许后拨打

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order, container, false);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // The progress dialog is closed by the request callbacks in initData.
        showProgressDialog();
        // initView must run first: initData reads spUtil, and its callbacks use adapter and
        // refreshLayout.
        initView();
        initData();
        return view;
    }

    private void initView() {
        // This preferences file supplies the credentials and the certification_status flag that
        // initData reads.
        spUtil = new SPUtil(getActivity(), "newgoldnurse");
        lv_my_order = view.findViewById(R.id.lv_my_order);
        tv_order_history = view.findViewById(R.id.tv_order_history);
        tv_order_my_order = view.findViewById(R.id.tv_order_my_order);
        tv_order_wait_for = view.findViewById(R.id.tv_order_wait_for);
        tv_order_center = view.findViewById(R.id.tv_order_center);
        v_title_line = view.findViewById(R.id.v_title_line);
        rl_empty_order = view.findViewById(R.id.rl_empty_order);
        tv_order_history.setOnClickListener(this);
        adapter = new OrderAdapter(getActivity(), list);
        lv_my_order.setAdapter(adapter);

        lv_my_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
                // No header views are added, so the click position indexes list directly.
                intent.putExtra("orderId",list.get(i).getId());
                startActivity(intent);
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 makes onSuccess clear the list before adding results, so a refresh
                // replaces rather than appends.
                page = 1;
                isLoadMore = false;
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request and restored if it fails, so a retry
                // asks for the same page again.
                page++;
                isLoadMore = true;
                initData();
            }
        });

        //订单打电话
        adapter.setOnclickPhone(new OrderAdapter.Onclick() {
            @Override
            public void onclick(String phone) {
                TellPhone(phone);
            }
        });
        //滑动监听
        lv_my_order.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstVisiableChildView = view.getChildAt(0);
                if (firstVisiableChildView != null) {
                    // A record is reused when this position already has one. append replaces the
                    // existing entry for the same key.
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (itemRecod == null) {
                        itemRecod = new ItemRecod();
                    }
                    itemRecod.height = firstVisiableChildView.getHeight();
                    itemRecod.top = firstVisiableChildView.getTop();
                    recordSp.append(firstVisibleItem, itemRecod);
                    int scrollY = getScrollY();
                    Log.i("OrderFragment", "onScroll: "+scrollY);
                    // The compact header (centre title and underline) appears once the estimate
                    // passes 200 pixels; below that, the two larger titles show.
                    if (scrollY > 200){
                        tv_order_my_order.setVisibility(View.GONE);
                        tv_order_wait_for.setVisibility(View.GONE);
                        tv_order_center.setVisibility(View.VISIBLE);
                        v_title_line.setVisibility(View.VISIBLE);
                    }else {
                        tv_order_my_order.setVisibility(View.VISIBLE);
                        tv_order_wait_for.setVisibility(View.VISIBLE);
                        tv_order_center.setVisibility(View.GONE);
                        v_title_line.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 获取订单数据
     */
    private void initData() {
        // Missing credentials are sent as empty strings. Type and schedule are fixed, p carries
        // the current page and n sets a page size of ten.
        OkGo.<OrderListInfoBean>post(Interface.ORDER_LIST)
                .tag(this)
                .params("phone",spUtil.getString("nurse_phone",""))
                .params("password",spUtil.getString("nurse_password",""))
                .params("id",spUtil.getString("nurse_id",""))
                .params("type","0")
                .params("schedule","23")
                .params("p",page+"")
                .params("n","10")
                .execute(new JsonCallback<OrderListInfoBean>() {
                    @Override
                    public void onSuccess(Response<OrderListInfoBean> response) {
                        if (response.body() == null){
                            return;
                        }
                        // Only a result code of 1 is treated as success; any other code shows the
                        // server message.
                        if (response.body().getResultcode() == 1){
                            orderListInfo = response.body();
                            // Page 1 replaces the list and later pages append. For example, a
                            // refresh followed by two load-mores leaves pages 1 to 3, at most 30
                            // orders.
                            if (page == 1){
                                list.clear();
                            }
                            if (orderListInfo.getResult().getList().size() > 0){
                                list.addAll(orderListInfo.getResult().getList());
                            }
                            adapter.notifyDataSetChanged();
                            // Which view shows depends on the stored certification_status, not on
                            // how many orders came back. A value of 1 shows the list; any other
                            // value, including a missing one (read as 0), shows the empty layout.
                            if (spUtil.getInt("certification_status",0) == 1){
                                lv_my_order.setVisibility(View.VISIBLE);
                                rl_empty_order.setVisibility(View.GONE);
                            }else {
                                lv_my_order.setVisibility(View.GONE);
                                rl_empty_order.setVisibility(View.VISIBLE);
                            }
                        }else{
                            ToastUtil.showShortToast(response.body().getMsg());
                            // Rolls the page back: if page 3 fails, page returns to 2, so the next
                            // load-more requests page 3 again.
                            if (page > 1) page--;
                        }
                        isLoadMore();
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<OrderListInfoBean> response) {
                        super.onError(response);
                        // Same rollback as a failed result code, so pages are never skipped after
                        // network errors.
                        if (page > 1) page--;
                        isLoadMore();
                        closeProgressDialog();
                        Log.i("onError", "onError: "+response.getException());
                    }

                });
    }

    /**
     * 是否加载更多
     */
    private void isLoadMore(){
        // Finishes whichever animation started this request. Without this call, the pull header or
        // footer keeps spinning.
        if (isLoadMore) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_order_history:
                Intent intent = new Intent(getActivity(), HistoryOrderActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Any String posted to the default bus reaches this method on the main thread, but only
     * "updateOrder" reloads. isLoadMore keeps its last value, so the finish call follows the last
     * gesture.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateOrder(String order){
        if (order.equals("updateOrder")){
            page = 1;
            initData();
        }
    }

    //    判断权限是否允许
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1 matches the code passed to requestPermissions in TellPhone.
            case 1:
                // An empty result array, as when the request is interrupted, counts as denied.
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted && callIntent != null) {
                    startActivity(callIntent);
                }
                // After a denial, a false rationale result means the system will no longer show
                // its permission prompt, so the user is sent to app settings instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !granted) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                        //                        判断是否勾选了禁止接收权限消息
                        AskForPermission();
                    }
                }
                break;
        }
    }

    //    弹出框提示
    private void AskForPermission() {
        //禁止了消息权限，权限申请界面不在提示，我们可以在AlertDialog中写上提示文字，点击确定后跳转到权限设置界面
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("需要到电话权限!");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's details page in system settings, where the phone permission can
                // be switched on by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivity(intent);
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    //打电话的弹框
    private void TellPhone(final String phone){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("您确定拨打" + phone);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(
                        Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                // Without the permission, the intent is parked in callIntent and the fragment's
                // own requestPermissions is used. That routes the result to this fragment's
                // onRequestPermissionsResult, which starts the call.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    callIntent = intent;
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Snapshot of one row. top is zero or negative once the row has scrolled partly above the
     * list's edge.
     */
    private class ItemRecod {
        int height = 0;
        int top = 0;
    }

    /**
     * Estimates scroll distance by adding the recorded heights of all rows above the first visible
     * one and subtracting its top. Example: rows 0 and 1 recorded at 120 and 130, with row 2 first
     * visible at top -10, gives 250 + 10 = 260. Positions never recorded add nothing.
     */
    private int getScrollY() {

        int height = 0;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
            if (itemRecod != null) {
                height += itemRecod.height;
            }
        }
        ItemRecod itemRecod2 = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
        // A position with no record counts as top 0.
        if (itemRecod2 == null) {
            itemRecod2 = new ItemRecod();
        }
        return height - itemRecod2.top;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * listview设置空数据显示view
     */
    public static void setEmptyView(ListView listView, View viewLayout) {
        // On first use, viewLayout is wrapped in a full-size FrameLayout, attached to the view
        // returned by getParentView and registered as the list's empty view. Later calls reuse
        // that frame, swapping its content for the new layout.
        if (null == listView.getEmptyView()) {
            FrameLayout outFrameLayout = new FrameLayout(listView.getContext());
            outFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            viewLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            outFrameLayout.addView(viewLayout);
            viewLayout.setVisibility(View.VISIBLE);
            // 一步步向上面找父组件
            ViewGroup inFrameLayout = getParentView((ViewGroup) listView.getParent());
            inFrameLayout.addView(outFrameLayout);
            listView.setEmptyView(outFrameLayout);
        } else {
            // The cast expects the empty view to be the FrameLayout this method installed; any
            // other type throws ClassCastException.
            FrameLayout outFrameLayout = (FrameLayout) listView.getEmptyView();
            outFrameLayout.removeAllViews();
            outFrameLayout.setVisibility(View.VISIBLE);
            outFrameLayout.addView(viewLayout);
        }
    }

    /**
     * 查找父组件
     */
    private static ViewGroup getParentView(ViewGroup viewGroup) {
        // Returns the parent of viewGroup when that parent is a ViewGroup, otherwise viewGroup
        // itself. setEmptyView therefore attaches to the list's grandparent when one exists.
        if (null != viewGroup.getParent()
                && viewGroup.getParent() instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) viewGroup.getParent();
            getParentView(group);
            return group;
        }
        return viewGroup;
    }
}
