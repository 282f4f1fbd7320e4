/*
 * Shows the user's published services in a vertical list loaded by creatorId, with a footer view
 * below. Tapping an item opens ModifyServiceActivity with the whole last response and the item's
 * position, and the release button opens ReleaseServiceActivityNew. Both screens are started with
 * request code 1, and onActivityResult reloads the list whenever that code comes back. A long
 * press opens a confirmation dialog that deletes the service by its goodsId and reloads on
 * success. The result list is shared with the adapter, so every reload clears and refills it in
 * place before notifying.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.releaseservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.ServiceInfoBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.ReleaseServiceListAdapter;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class ReleaseServiceListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rlv_release;
    private ReleaseServiceListAdapter adapter;

    private Button btn_release_sevice;
    /**
     * Created in initView. initData reads the user id from it, so initView has to run first.
     */
    private SPUtil spUtil;
    /**
     * The same list object the adapter draws; replacing it instead of refilling it would leave the
     * adapter showing the old list.
     */
    private List<ServiceInfoBean.ResultBean> result = new ArrayList<>();
    /**
     * Last response with a result list, passed whole to ModifyServiceActivity along with the
     * tapped position.
     */
    private ServiceInfoBean releaseServiceBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_release_service);
        // Every path through initData's callbacks closes this dialog.
        showProgressDialog();

        initTitleBar();

        initView();
        initData();
    }

    private void initTitleBar() {
        TitleBar bar = (TitleBar) findViewById(R.id.title_bar);
        bar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View v) {
                if (v.getId() == R.id.left_image) {
                    ReleaseServiceListActivity.this.finish();
                }
            }
        });
    }

    private void initView() {
        spUtil = new SPUtil(this, "newgoldnurse");
        rlv_release = (RecyclerView) findViewById(R.id.rlv_release);
        btn_release_sevice = (Button) findViewById(R.id.btn_release_sevice);
        btn_release_sevice.setOnClickListener(this);

        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_release.setLayoutManager(linearLayoutManager);
        ///设置adapter
        adapter = new ReleaseServiceListAdapter(this, R.layout.adapter_release_service_item, result);
        rlv_release.setAdapter(adapter);
        // The adapter position indexes releaseServiceBean's result list, which initData copied
        // into result in the same order.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ReleaseServiceListActivity.this, ModifyServiceActivity.class);
                intent.putExtra("change", releaseServiceBean);
                intent.putExtra("position", position);
                // Request code 1 makes onActivityResult reload the list when the edit screen
                // returns.
                startActivityForResult(intent, 1);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning true consumes the long press, so it is not also handled as a click.
                deleteData(position);
                return true;
            }
        });
        // The adapter library's ItemDragAndSwipeCallback drives an ItemTouchHelper attached to the
        // list, which handles drag and swipe gestures on its rows.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(itemDragAndSwipeCallback);
        helper.attachToRecyclerView(rlv_release);
        // Inflated with a null parent and added as the adapter's footer, below the last service
        // row.
        View footView = LayoutInflater.from(this).inflate(R.layout.activity_release_service_buttom, null);
        adapter.addFooterView(footView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the list reloads after either child screen closes,
        // whatever result code it set.
        if (requestCode == 1) {
            initData();
        }
    }

    OnItemSwipeListener onItemSwipeListener = new OnItemSwipeListener() {
        @Override
        public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
            deleteData(pos);
        }

        @Override
        public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        }
    };

    private void initData() {
        OkGo.<ServiceInfoBean>get(Interface.PUBLISH_SERVICE_LIST).tag(this)
                .params("creatorId", spUtil.getString("nurse_id", ""))
                .execute(new JsonCallback<ServiceInfoBean>() {
                    @Override
                    public void onSuccess(Response<ServiceInfoBean> response) {
                        // A body without a result list only closes the dialog, leaving the current
                        // rows as they were.
                        if (response.body().getResult() == null) {
                            closeProgressDialog();
                            return;
                        }
                        // The response is kept before its result code is checked, so a failed code
                        // still replaces the stored bean.
                        releaseServiceBean = response.body();

                        if (response.body().getResultcode() == 1) {
                            // result is cleared before refilling, so a reload after a delete or
                            // edit does not duplicate rows.
                            result.clear();
                            if (response.body().getResult().size() > 0) {
                                result.addAll(response.body().getResult());
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<ServiceInfoBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                        Log.i("onError", "onError: " + response.getException());
                        closeProgressDialog();
                    }
                });
    }

    private void deleteData(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_order_info, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("您确定删除吗？");
        Button btn_cancle = (Button) v.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) v.findViewById(R.id.btn_sure);
        final Dialog dialog = builder.create();
        // show() comes before window.setContentView, so the custom view replaces the layout the
        // AlertDialog puts in place when shown.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(v);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Confirm dismisses the dialog and sends the delete with the goodsId of the row at the
        // captured position. On result code 1, initData reloads the list, and either way the
        // server's message is toasted.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                OkGo.<BaseModelBean>get(Interface.DELEATE_PUBLISH_SERVICE).tag(this)
                        .params("creatorId", spUtil.getString("nurse_id", ""))
                        .params("goodsId", result.get(position).getId())
                        .execute(new JsonCallback<BaseModelBean>() {
                            @Override
                            public void onSuccess(Response<BaseModelBean> response) {
                                // A response without a result object is ignored, with no reload
                                // and no message.
                                if (response.body().getResult() == null) return;
                                if (response.body().getResultcode() == 1) {
                                    initData();
                                    ToastUtil.showShortToast(response.body().getMsg());
                                } else {
                                    ToastUtil.showShortToast(response.body().getMsg());
                                }
                            }
                        });

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_release_sevice:
                // Request code 1 makes the list reload once the publish screen finishes.
                Intent intent = new Intent(ReleaseServiceListActivity.this, ReleaseServiceActivityNew.class);
                startActivityForResult(intent, 1);
                break;
        }
    }
}
