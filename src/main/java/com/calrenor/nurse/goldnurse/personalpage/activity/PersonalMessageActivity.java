/*
 * Shows the signed-in nurse's push messages in a vertical list and lets the nurse open and mark
 * each one as read. initData posts the saved user id to the push-log endpoint and refills the
 * shared resultBeans list, which the adapter draws from. Tapping a row opens a centred popup with
 * that message's text and calls signToRead, whose success reloads the whole list. onCreate must
 * run initTitleBar before initData, because initTitleBar creates the SPUtil that initData reads.
 * The popup dims the activity window and restores its alpha when the popup is dismissed.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.base.BasePopupWindow;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.PushLogListBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.PersonalMessageAdapter;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PersonalMessageActivity extends BaseActivity {

    private LinearLayout line_message;
    private SPUtil spUtil;
    private RecyclerView rlv_message;
    private PersonalMessageAdapter adapter;
    private RefreshLayout refreshLayout;
    private boolean isLoadMore;
    /**
     * Nothing in this class changes page from 1, so each load in initData clears the list and
     * refills it.
     */
    private int page = 1;
    private BasePopupWindow pop;

    /**
     * The adapter is built over this same list instance, so clearing or filling it and then
     * calling notifyDataSetChanged redraws the rows. Click positions also index straight into it.
     */
    private List<PushLogListBean.ResultBean> resultBeans = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_message);
        // The dialog shown here is closed inside both initData callbacks.
        showProgressDialog();
        initTitleBar();
        initView();
        initData();
    }

    private void initTitleBar() {
        spUtil = new SPUtil(this, "newgoldnurse");
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                int id = view.getId();
                if (id == R.id.left_image) {
                    finish();
                }
            }
        });
    }

    private void initView() {
        line_message = (LinearLayout) findViewById(R.id.line_message);
        rlv_message = (RecyclerView) findViewById(R.id.rlv_message);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rlv_message.setLayoutManager(linearLayoutManager);
        adapter = new PersonalMessageAdapter(this, R.layout.adapter_personal_message, resultBeans);
        rlv_message.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The title and content are joined with no separator between them. For example,
                // "Notice" and "Shift changed" show as "NoticeShift changed".
                showPopRenZheng(resultBeans.get(position).getTitle() + resultBeans.get(position).getContent());
                // Marking the message read runs alongside the popup, and its success reloads the
                // list.
                signToRead(resultBeans.get(position).getId());
            }
        });
    }

    private void initData() {
        PostRequest<PushLogListBean> post = OkGo.<PushLogListBean>post(Interface.PUSH_LOG_LIST).tag(this);
        // The user id is read from the "newgoldnurse" preferences under "nurse_id" and falls back
        // to an empty string. The terminal value is always sent as "1".
        post.params("userId", spUtil.getString("nurse_id", ""))
                .params("terminal", "1")
                .execute(new JsonCallback<PushLogListBean>() {
                    @Override
                    public void onSuccess(Response<PushLogListBean> response) {
                        // The dialog closes before the null check, so an empty body result still
                        // dismisses it.
                        closeProgressDialog();
                        // When the result is null, the current rows and the adapter stay as they
                        // are.
                        if (response.body().getResult() == null) {
                            return;
                        }
                        if (response.body().getResultcode() == 1) {
                            if (page == 1) {
                                resultBeans.clear();
                            }
                            if (response.body().getResult().size() > 0) {
                                resultBeans.addAll(response.body().getResult());
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // Any result code other than 1 shows the server's message and leaves
                            // the list unchanged.
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<PushLogListBean> response) {
                        super.onError(response);
                        closeProgressDialog();
                        ToastUtil.showShortToast("网络连接错误");
                        Log.i("onError", "onError: " + response.getException());
                    }
                });
    }

    //修改已读状态
    private void signToRead(String id) {
        PostRequest<BaseModelBean> post =
                OkGo.<BaseModelBean>post(Interface.SIGN_TO_READ).tag(this);
        post.params("id", id)
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        // A full reload is needed because this request returns only a status, and
                        // fresh data is required to show the new read state.
                        initData();
                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

    private void showPopRenZheng(String content) {
        pop = null;
        // A new popup is built on every tap, and the old reference is dropped.
        pop = new BasePopupWindow(this);
        View view = View.inflate(this, R.layout.pop_rmessage, null);
        TextView tv_message_content = (TextView) view.findViewById(R.id
                .tv_message_content);
        tv_message_content.setText(content);
        pop.setContentView(view);
        // Touches outside the popup do not dismiss it. Being focusable lets the popup take key
        // input, such as the back key.
        pop.setOutsideTouchable(false);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the popup by any route brings the window back to full opacity.
                darkenBackgroud(1f);
            }
        });
        // A freshly built popup is never already showing, so this branch runs on every call. It
        // dims the window to 0.4 and then centres the popup over line_message.
        if (!pop.isShowing()) {
            darkenBackgroud(0.4f);
            pop.showAtLocation(line_message, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 设置弹入弹出窗透明度
     *
     * @param bgAlpha
     */
    private void darkenBackgroud(Float bgAlpha) {
        // The alpha is set on this activity's own window attributes. A value of 0.4 fades the
        // whole screen behind the popup, and 1 restores it. The dim-behind flag is added on each
        // call.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
