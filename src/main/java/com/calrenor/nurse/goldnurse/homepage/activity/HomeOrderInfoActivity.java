/*
 * Shows one order's details fetched from the server and lets the nurse apply to take it. onCreate
 * shows a progress dialog, reads orderId and orderGoodsId from the launching Intent and binds
 * views, then initData posts the stored nurse credentials with orderId and fills the views from
 * the reply. Tapping the apply button disables it, starts the tracking singleton's map service and
 * sends the current position through sendRobbing; success opens a confirmation popup, and failure
 * re-enables the button and may prompt for an address. Every popup is held in the one pop field
 * and dims the window while shown, and onDestroy stops the map service.
 */
package com.calrenor.nurse.goldnurse.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.base.BasePopupWindow;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.HomeOrderInfoBean;
import com.calrenor.nurse.goldnurse.personalpage.activity.address.AddressManagementActivity;
import com.calrenor.nurse.goldnurse.singleton.TrackSingLeton;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;

/**
 * 订单详情
 */
public class HomeOrderInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Anchor view that every popup in this activity is shown over, centred.
     */
    private LinearLayout rl_parent;
    private ImageView img_order_info_bg;
    private TextView home_order_info_title, home_order_info_address, home_order_info_dataTime, home_order_info_remarks, home_order_info_consumables;
    /**
     * Preferences file "newgoldnurse", read for nurse_id, nurse_phone and nurse_password, which
     * are sent with both requests.
     */
    private SPUtil spUtil;
    /**
     * Sent with both the detail request and the apply request; getStringExtra leaves it null when
     * the launching Intent has no "orderId" extra.
     */
    private String orderId;
    /**
     * Used only by sendRobbing.
     */
    private String orderGoodsId;
    private Button home_order_info_robbing;
    /**
     * Shared by all four popup builders; showPop, showPopRenZheng and showLevel replace it each
     * time, while setAddress only creates one when it is null.
     */
    private BasePopupWindow pop;
    private ImageView imageView;
    private TextView tvTitlePop, tvContent1, tvContent2, home_order_info_price;
    private Button btnSure, btnCancle, btn;
    /**
     * Assigned only when the detail reply has a resultcode of 1.
     */
    private HomeOrderInfoBean orderGoodsBean;
    /**
     * The consumables row and its heading, hidden together when the order lists no stuff.
     */
    private LinearLayout line_haocai, line_haocai_title;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_order_info);
        // The dialog opened here is closed by each initData callback: null body, success, server
        // error or request error.
        showProgressDialog();
        initTitleBar();
        // initView must run before initData, because it creates spUtil and reads orderId, which
        // the request parameters use.
        initView();
        initData();

    }

    private void initView() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        orderGoodsId = intent.getStringExtra("orderGoodsId");
        spUtil = new SPUtil(this, "newgoldnurse");
        rl_parent = (LinearLayout) findViewById(R.id.rl_parent);
        img_order_info_bg = (ImageView) findViewById(R.id.img_order_info_bg);
        home_order_info_title = (TextView) findViewById(R.id.home_order_info_title);
        home_order_info_price = (TextView) findViewById(R.id.home_order_info_price);
        home_order_info_address = (TextView) findViewById(R.id.home_order_info_address);
        home_order_info_dataTime = (TextView) findViewById(R.id.home_order_info_dataTime);
        home_order_info_remarks = (TextView) findViewById(R.id.home_order_info_remarks);
        line_haocai = (LinearLayout) findViewById(R.id.line_haocai);
        line_haocai_title = (LinearLayout) findViewById(R.id.line_haocai_title);
        home_order_info_consumables = (TextView) findViewById(R.id.home_order_info_consumables);
        home_order_info_robbing = (Button) findViewById(R.id.home_order_info_robbing);
        home_order_info_robbing.setOnClickListener(this);

    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                // Only the left image closes the screen; other title bar views are ignored.
                if (view.getId() == R.id.left_image) {
                    finish();
                }
            }
        });
    }

    private void initData() {
        // Tagged with this activity; the reply is handled on the callback below.
        OkGo.<HomeOrderInfoBean>post(Interface.HOME_ORDER_INFO)
                .tag(this)
                .params("id", spUtil.getString("nurse_id", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("type", "0")
                .params("orderId", orderId)
                .execute(new JsonCallback<HomeOrderInfoBean>() {
                    @Override
                    public void onSuccess(Response<HomeOrderInfoBean> response) {
                        // With no body the dialog is closed and the views keep their layout
                        // defaults.
                        if (response.body() == null) {
                            closeProgressDialog();
                            return;
                        }
                        // A resultcode of 1 means success; any other code shows the server's msg
                        // as a toast and leaves the views unfilled.
                        if (response.body().getResultcode() == 1) {
                            orderGoodsBean = response.body();
                            GlideLoadUtils.getInstance().glideLoad(HomeOrderInfoActivity.this, orderGoodsBean.getResult().getUrl(), img_order_info_bg);
                            home_order_info_price.setText("￥" + orderGoodsBean.getResult().getOrderGoods().getPrice());
                            // The title is built as the goods title, then the result msg, then the
                            // "次" suffix, all run together with no separator.
                            home_order_info_title.setText(orderGoodsBean.getResult().getOrderGoods().getTitle() + response.body().getResult().getMsg() + "次");
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // The appointment time is formatted as year-month-day
                            // hour:minute:second in 24-hour form.
                            String time = formatter.format(orderGoodsBean.getResult().getAppointmentTime().getTime());
                            home_order_info_dataTime.setText(time);
                            // The address and detail address are joined directly; the view is only
                            // overwritten when the joined text is non-empty.
                            String add = orderGoodsBean.getResult().getOrderOther().getAddress() + orderGoodsBean.getResult().getOrderOther().getDetailAddress();
                            if (!TextUtils.isEmpty(add)) {
                                home_order_info_address.setText(add);
                            }
                            String remarks = orderGoodsBean.getResult().getRemarks();
                            // Empty or null remarks show the placeholder "无" instead.
                            if (!TextUtils.isEmpty(remarks)) {
                                home_order_info_remarks.setText(remarks);
                            }else {
                                home_order_info_remarks.setText("无");
                            }

                            // An empty stuff list hides both consumables rows rather than showing
                            // empty text.
                            if (orderGoodsBean.getResult().getStuffList().size() > 0) {
                                String cus = "";
                                for (int i = 0; i < orderGoodsBean.getResult().getStuffList().size(); i++) {
                                    // Each item becomes name*count(total) followed by two spaces,
                                    // with the total as an Integer count times a Double price. For
                                    // example, count "2" and price "3.5" give "name*2(7.0)  ". A
                                    // count or price that doesn't parse throws
                                    // NumberFormatException inside this callback.
                                    cus = cus + orderGoodsBean.getResult().getStuffList().get(i).getStuffName() + "*" +
                                            orderGoodsBean.getResult().getStuffList().get(i).getStuffNum() + "(" +
                                            (Integer.valueOf(orderGoodsBean.getResult().getStuffList().get(i).getStuffNum())) * (Double
                                                    .valueOf(orderGoodsBean.getResult().getStuffList().get(i).getStuffPrice())) + ")  ";
                                }
                                home_order_info_consumables.setText(cus);
                            } else {
                                line_haocai.setVisibility(View.GONE);
                                line_haocai_title.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        // Reached after both the success branch and the server-error branch.
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<HomeOrderInfoBean> response) {
                        super.onError(response);
                        // On a request error the dialog is still closed, so the screen is not left
                        // blocked.
                        closeProgressDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_order_info_robbing:
                // Greying, relabelling and disabling the button stops repeat taps from sending
                // duplicate applications until a reply re-enables it.
                home_order_info_robbing.setBackgroundResource(R.drawable.bt_shape_gray);
                home_order_info_robbing.setText("抢单中...");
                home_order_info_robbing.setEnabled(false);
                // The coordinates are read right after these calls, so sendRobbing gets whatever
                // getLocationLat and getLocationLon return at that moment.
                TrackSingLeton.getInstance(this).startMapService();
                TrackSingLeton.getInstance(this).UploadLocation();
                Log.i("sendRobbing", "纬度 " + TrackSingLeton.getInstance(this).getLocationLat() + "经度：" + TrackSingLeton.getInstance(this).getLocationLon());
                sendRobbing(TrackSingLeton.getInstance(this).getLocationLat(), TrackSingLeton.getInstance(this).getLocationLon());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether or not the apply button started the service.
        TrackSingLeton.getInstance(this).stopMapService();
    }

    //申请抢单
    private void sendRobbing(double lat, double lon) {
        // Sends the same credentials and orderId as initData, plus orderGoodsId and the
        // coordinates turned into strings by concatenation.
        OkGo.<BaseModelBean>post(Interface.ORDER_ACCESS_NURSER)
                .params("id", spUtil.getString("nurse_id", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("type", "0")
                .params("orderId", orderId)
                .params("orderGoodsId", orderGoodsId)
                .params("lat", lat + "")
                .params("lon", lon + "")
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        // On success the button stays disabled and labelled as in progress, so the
                        // same order can't be applied for twice.
                        if (response.body().getResultcode() == 1) {
                            // The last argument is empty, so the popup keeps its sure and cancel
                            // buttons instead of the single button.
                            showPop(R.drawable.img_home_order_success, "提示", "您的抢单申请已经提交成功，两分钟内系统自动分配订单，请您耐心等待。留意您的天使币哦！天使币越高抢单成功几率越大哦", "", "");
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                            // Any rejection puts the button back to its normal background, label
                            // and enabled state for a retry.
                            home_order_info_robbing.setBackgroundResource(R.drawable.bt_shape);
                            home_order_info_robbing.setText("申请抢单");
                            home_order_info_robbing.setEnabled(true);

                            // Matches the server text exactly; any change in that wording means
                            // the address prompt is never shown.
                            if (response.body().getMsg().equals("您还未设置出门地址，请完善出门地址！")) {
                                setAddress();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                        // A request error restores the button in the same way as a rejection.
                        home_order_info_robbing.setBackgroundResource(R.drawable.bt_shape);
                        home_order_info_robbing.setText("申请抢单");
                        home_order_info_robbing.setEnabled(true);
                    }
                });
    }

    /**
     * 抢单成功pop
     */
    private void showPop(final int RId, String title, String content1, String content2, String btnStr) {
        // The new popup replaces the field without dismissing any popup it held before.
        pop = null;
        pop = new BasePopupWindow(this);
        View view = View.inflate(this, R.layout.pop_home_order_success, null);
        imageView = (ImageView) view.findViewById(R.id.img_picture);
        tvTitlePop = (TextView) view.findViewById(R.id.tv_title);
        tvContent1 = (TextView) view.findViewById(R.id.tv_content1);
        btnSure = (Button) view.findViewById(R.id.btn_sure);
        btnCancle = (Button) view.findViewById(R.id.tv_cancle);
        btn = (Button) view.findViewById(R.id.btn);

        imageView.setImageResource(RId);
        tvTitlePop.setText(title);
        tvContent1.setText(content1);
        btn.setText(btnStr);
        // A non-empty btnStr shows the single button and hides the pair; an empty one leaves the
        // layout's default button visibility.
        if (!TextUtils.isEmpty(btn.getText().toString())) {
            btn.setVisibility(View.VISIBLE);
            btnSure.setVisibility(View.GONE);
            btnCancle.setVisibility(View.GONE);
        }
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first makes a second tap before dismissal do nothing.
                btnSure.setEnabled(false);
                pop.dismiss();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        pop.setContentView(view);
        pop.setOutsideTouchable(false);// 设置窗外不能点击
        // Not focusable, together with the line above, so the popup doesn't take focus or close
        // when touched outside.
        pop.setFocusable(false);
        // Dismissing by any button puts the window alpha back to fully opaque.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackgroud(1.0f);
            }
        });

        // The window is dimmed to 0.4 before showing, and only when this popup is not already on
        // screen.
        if (!pop.isShowing()) {
            darkenBackgroud(0.4f);
            pop.showAtLocation(rl_parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 有背影更改背景颜色
     *
     * @param alpha
     */
    private void darkenBackgroud(Float alpha) {
        // Sets the whole window's alpha: 0.4 while a popup is up and 1.0 on dismiss.
        // FLAG_DIM_BEHIND is added on every call and is not cleared here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 认证pop
     *
     * @param s1
     */
    private void showPopRenZheng(String s1) {
        pop = null;
        pop = new BasePopupWindow(this);
        // The views are inflated fresh on each call, and tvContent1 and btnSure are rebound to
        // this popup.
        View view = View.inflate(this, R.layout.pop_renzheng_chenggong, null);
        tvContent1 = (TextView) view.findViewById(R.id.tv_content1);
        btnSure = (Button) view.findViewById(R.id.btn_sure);
        tvContent1.setText(s1);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSure.setEnabled(false);
                pop.dismiss();
            }
        });

        pop.setContentView(view);
        pop.setOutsideTouchable(false);// 设置窗外不能点击
        pop.setFocusable(false);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackgroud(1.0f);
            }
        });

        if (!pop.isShowing()) {
            darkenBackgroud(0.4f);
            pop.showAtLocation(rl_parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 等级
     *
     * @param s1
     */
    private void showLevel(String s1) {
        pop = null;
        pop = new BasePopupWindow(this);
        View view = View.inflate(this, R.layout.pop_dengji, null);
        // Kept local, so the shared tvContent2 field is left untouched.
        TextView tv_content2 = (TextView) view.findViewById(R.id.tv_level);
        btnSure = (Button) view.findViewById(R.id.btn_sure);
        tv_content2.setText(s1);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSure.setEnabled(false);
                pop.dismiss();
            }
        });

        pop.setContentView(view);
        pop.setOutsideTouchable(false);// 设置窗外不能点击
        pop.setFocusable(false);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackgroud(1.0f);
            }
        });

        if (!pop.isShowing()) {
            darkenBackgroud(0.4f);
            pop.showAtLocation(rl_parent, Gravity.CENTER, 0, 0);
        }
    }

    //没有设置地址
    private void setAddress() {
        // The address layout is built only when pop is null; otherwise whatever popup pop already
        // holds is shown again as it is.
        if (pop == null) {
            pop = new BasePopupWindow(this);
            View view = View.inflate(this, R.layout.pop_set_address, null);
            Button btnSureAddress = (Button) view.findViewById(R.id.btn_sure);
            Button btnCancelAddress = (Button) view.findViewById(R.id.tv_cancle);
            btnSureAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before starting AddressManagementActivity lets the dismiss
                    // listener restore the window alpha first.
                    pop.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(HomeOrderInfoActivity.this, AddressManagementActivity.class);
                    startActivity(intent);
                }
            });

            btnCancelAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });


            pop.setContentView(view);
            pop.setOutsideTouchable(false);
            pop.setFocusable(false);
            // Restores full opacity however the address popup is closed.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    darkenBackgroud(1.0f);
                }
            });
        }
        // As in the other builders, the window is only dimmed and the popup shown when it is not
        // already showing.
        if (!pop.isShowing()) {
            darkenBackgroud(0.4f);
            pop.showAtLocation(rl_parent, Gravity.CENTER, 0, 0);
        }
    }

}
