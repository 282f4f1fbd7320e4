/*
 * Shows one nursing order's details loaded from the server, and runs that order's service steps
 * from a single action button. initData posts the stored nurse credentials with orderId and fills
 * every view from the returned HomeOrderInfoBean. It also picks the current service entry into
 * osId and orderGoodsId. The button's text then decides, in goToService, whether the go-out, start
 * or end request runs, and each successful step calls initData again so the screen shows the
 * server's new state. The activity posts String events over EventBus for other screens and listens
 * for String events itself from onCreate until onDestroy; it also places phone calls behind a
 * runtime permission request.
 */
package com.calrenor.nurse.goldnurse.orderpage.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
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

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.base.BasePopupWindow;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.initpage.WebViewActivity;
import com.calrenor.nurse.goldnurse.model.HomeOrderInfoBean;
import com.calrenor.nurse.goldnurse.model.OrderListInfoBean;
import com.calrenor.nurse.goldnurse.util.IsMobileNumber;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */

public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_my_order_price;//订单金额
    private TextView tv_my_order_num;//订单号
    private TextView tv_my_order_time;
    private ImageView img_my_left_order_type;
    private TextView tv_my_order_title;
    private TextView tv_my_order_user_name;//客户姓名
    private TextView tv_my_order_user_phone;//电话号码
    private TextView tv_my_order_user_address;//地址
    private TextView tv_my_order_user_dataTime;//预约时间
    private TextView tv_my_order_user_haocai;//耗材

    private ImageView img_my_order_jiuyi_pic;//就医证明
    private LinearLayout line_my_order_biaozhun;
    private RelativeLayout rl_my_order_tongyishu;
    private RelativeLayout rl_my_order_jiankangdangan;
    private RelativeLayout rl_my_order_hulibaogao;
    private Button btn_my_order_complete;
    private TextView tv_my_right_order_num;
    private TextView tv_my_right_order_status;
    /**
     * Holds the last successful order response and stays null until the first load finishes, which
     * is why several click cases stop early when it is null.
     */
    private HomeOrderInfoBean orderGoodsBean;
    private SPUtil spUtil;
    /**
     * Read from the launching Intent's "orderId" extra in initView and sent with every request and
     * every web page URL built here.
     */
    private String orderId;
    /**
     * Id of the service entry the action button works on, chosen in initData as the first entry
     * with schedule 0 or 1. It is sent as osId to the step requests and as serviceid to the web
     * pages.
     */
    private String osId;
    /**
     * Id of the order goods, set together with osId and sent with the start and end requests and
     * to EndServiceTimeActivity.
     */
    private String orderGoodsId;
    /**
     * Urls of all service order images, rebuilt on each load and handed to the photo preview.
     */
    private List<String> imgUrl = new ArrayList<>();
    /**
     * Number of service entries in the order; it decides single versus multiple display in
     * initData and which end-service path goToEndService takes.
     */
    private int number;
    private ImageView img_my_order_picc;//中国人保电子保单
    private LinearLayout rl_parent;
    /**
     * One popup shared by setHuLiBaoGao and showOrder. Whichever of them runs first creates it
     * with its own layout, and later calls reuse that instance.
     */
    private BasePopupWindow pop;
    /**
     * Which item is missing when the popup opens (1 both, 2 the archive, 3 the report). It lives
     * in a field because the popup's click listener is created only once and must read the value
     * from the latest call.
     */
    private int huLiBaoGaoType;
    private TextView tv_content1;
    private TextView tv_order_jiuyi;
    private ImageView img_my_order_right;
    private TextView tv_circle_tongyishu;
    private TextView tv_circle_jiankangdangan;
    private TextView tv_circle_hulibaogao;
    private TextView tv_my_order_call_user;
    private RelativeLayout rl_phone_and_map;
    private View view_phone_and_map;
    private TextView tv_my_order_address_map;
    /**
     * Raw patient phone from the first service entry, used for the call dialog while the view
     * shows a form produced by IsMobileNumber.subPhone.
     */
    private String phone;
    /**
     * Completed entries counted during the last load; reset to 0 at the start of each successful
     * load.
     */
    private int completedNumber = 0;
    private LinearLayout line_my_order_shipin;
    private LinearLayout line_my_order_remarks;
    private TextView tv_my_order_remarks;
    /**
     * Address parts kept so the map screen gets them as two separate extras.
     */
    private String address;
    private String DetailAddress;
    private ImageView img_order_back;
    private boolean isEndServiceTime = false;
    /**
     * Set only while a CALL_PHONE request is pending, and started from onRequestPermissionsResult
     * if the user grants it.
     */
    private Intent callIntent;//权限允许后拨打

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_info);
        // Registration comes before the first load so that String events posted while this screen
        // is open reach setTime. The progress dialog shown here is closed by initData's callbacks.
        EventBus.getDefault().register(this);
        showProgressDialog();
        initView();
        initData();
    }

    private void initView() {
        rl_parent = (LinearLayout) findViewById(R.id.rl_parent);

        // orderId must be read here, because initData runs right after initView and sends it.
        orderId = getIntent().getStringExtra("orderId");
        // These preferences hold the nurse id, phone and password that every request and web URL
        // in this activity reads.
        spUtil = new SPUtil(this, "newgoldnurse");
        tv_my_order_price = (TextView) findViewById(R.id.tv_my_order_price);
        tv_my_order_num = (TextView) findViewById(R.id.tv_my_order_num);
        tv_my_order_time = (TextView) findViewById(R.id.tv_my_order_time);

        line_my_order_biaozhun = (LinearLayout) findViewById(R.id.line_my_order_biaozhun);
        line_my_order_shipin = (LinearLayout) findViewById(R.id.line_my_order_shipin);
        img_my_left_order_type = (ImageView) findViewById(R.id.img_my_left_order_type);
        tv_my_order_title = (TextView) findViewById(R.id.tv_my_order_title);
        tv_my_order_user_name = (TextView) findViewById(R.id.tv_my_order_user_name);
        tv_my_order_user_phone = (TextView) findViewById(R.id.tv_my_order_user_phone);
        tv_my_order_user_address = (TextView) findViewById(R.id.tv_my_order_user_address);
        tv_my_order_user_dataTime = (TextView) findViewById(R.id.tv_my_order_user_dataTime);

        tv_my_order_remarks = (TextView) findViewById(R.id.tv_my_order_remarks);
        line_my_order_remarks = (LinearLayout) findViewById(R.id.line_my_order_remarks);

        tv_my_order_user_haocai = (TextView) findViewById(R.id.tv_my_order_user_haocai);
        tv_my_order_call_user = (TextView) findViewById(R.id.tv_my_order_call_user);
        tv_my_order_address_map = (TextView) findViewById(R.id.tv_my_order_address_map);
        img_my_order_jiuyi_pic = (ImageView) findViewById(R.id.img_my_order_jiuyi_pic);
        tv_order_jiuyi = (TextView) findViewById(R.id.tv_order_jiuyi);
        img_my_order_picc = (ImageView) findViewById(R.id.img_my_order_picc);
        rl_my_order_tongyishu = (RelativeLayout) findViewById(R.id.rl_my_order_tongyishu);
        rl_my_order_jiankangdangan = (RelativeLayout) findViewById(R.id.rl_my_order_jiankangdangan);
        rl_my_order_hulibaogao = (RelativeLayout) findViewById(R.id.rl_my_order_hulibaogao);
        btn_my_order_complete = (Button) findViewById(R.id.btn_my_order_complete);
        tv_my_right_order_num = (TextView) findViewById(R.id.tv_my_right_order_num);

        rl_phone_and_map = (RelativeLayout) findViewById(R.id.rl_phone_and_map);
        view_phone_and_map = (View) findViewById(R.id.view_phone_and_map);

        tv_circle_tongyishu = (TextView) findViewById(R.id.tv_circle_tongyishu);
        tv_circle_jiankangdangan = (TextView) findViewById(R.id.tv_circle_jiankangdangan);
        tv_circle_hulibaogao = (TextView) findViewById(R.id.tv_circle_hulibaogao);
        img_my_order_right = (ImageView) findViewById(R.id.img_my_order_right);
        tv_my_right_order_status = (TextView) findViewById(R.id.tv_my_right_order_status);

        img_order_back = (ImageView) findViewById(R.id.img_order_back);
        // Every clickable view routes to this activity's onClick, which switches on the view id.
        img_order_back.setOnClickListener(this);
        line_my_order_biaozhun.setOnClickListener(this);
        line_my_order_shipin.setOnClickListener(this);
        tv_my_order_call_user.setOnClickListener(this);
        tv_my_order_address_map.setOnClickListener(this);
        img_my_order_jiuyi_pic.setOnClickListener(this);

        rl_my_order_tongyishu.setOnClickListener(this);
        rl_my_order_jiankangdangan.setOnClickListener(this);
        rl_my_order_hulibaogao.setOnClickListener(this);
        btn_my_order_complete.setOnClickListener(this);
        tv_my_right_order_num.setOnClickListener(this);
        img_my_order_picc.setOnClickListener(this);
    }

    /**
     * Loads the order and redraws the whole screen. It is called on create, after each successful
     * step request and on the "endServiceTime" event. The request carries nurse id, phone and
     * password from spUtil plus type "0" and orderId, and is tagged with the activity.
     */
    private void initData() {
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
                        if (response.body() == null) return;
                        if (response.body().getResultcode() == 1) {
                            // Reset before counting so that repeated reloads do not add up
                            // completed entries.
                            completedNumber = 0;
                            orderGoodsBean = response.body();
                            tv_my_order_price.setText("￥"+orderGoodsBean.getResult().getOrderGoods().getPrice());
                            tv_my_order_num.setText(orderGoodsBean.getResult().getOrderNo());
                            // Appointment time uses the pattern yyyy-MM-dd HH:mm; the same value
                            // is also written to the date-time view further down.
                            tv_my_order_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(orderGoodsBean.getResult().getAppointmentTime().getTime()));
                            // An empty expectorId selects the first drawable, and any other value
                            // selects the second.
                            if (TextUtils.isEmpty(orderGoodsBean.getResult().getExpectorId()))
                                img_my_left_order_type.setBackgroundResource(R.drawable.img_order_type_qiang);
                            else
                                img_my_left_order_type.setBackgroundResource(R.drawable.img_order_type_pai);
                            // The patient's name and phone come only from the first service entry,
                            // even when the order has several.
                            number = response.body().getResult().getOrderServiceList().size();
                            tv_my_order_user_name.setText(orderGoodsBean.getResult().getOrderServiceList().get(0).getPatientName());
                            phone = orderGoodsBean.getResult().getOrderServiceList().get(0).getPatientPhone();
                            tv_my_order_user_phone.setText(IsMobileNumber.subPhone(phone));
                            address = orderGoodsBean.getResult().getOrderOther().getAddress();
                            DetailAddress = orderGoodsBean.getResult().getOrderOther().getDetailAddress();
                            // The address shows only when the main part is non-empty, with the
                            // detail string appended directly and no separator.
                            if (!TextUtils.isEmpty(address))
                                tv_my_order_user_address.setText(address+DetailAddress);
                            tv_my_order_user_dataTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(orderGoodsBean.getResult().getAppointmentTime().getTime()));
                            String remarks = orderGoodsBean.getResult().getRemarks();
                            // When there are no remarks, the whole remarks row is hidden instead
                            // of showing empty text.
                            if (!TextUtils.isEmpty(remarks))
                                tv_my_order_remarks.setText(remarks);
                            else line_my_order_remarks.setVisibility(View.GONE);
                            // Each material becomes name*count(count times price) followed by two
                            // spaces. For name A, count "2" and price "3.5", the piece is
                            // "A*2(7.0)  ", and the product prints as a double. An empty list
                            // shows "无".
                            if (orderGoodsBean.getResult().getStuffList().size() > 0) {
                                String stuffText = "";
                                for (int i = 0; i < orderGoodsBean.getResult().getStuffList().size(); i++)
                                    stuffText += orderGoodsBean.getResult().getStuffList().get(i).getStuffName() + "*"
                                            + orderGoodsBean.getResult().getStuffList().get(i).getStuffNum() +
                                            "(" + Integer.valueOf(orderGoodsBean.getResult().getStuffList().get(i).getStuffNum())
                                            * Double.valueOf(orderGoodsBean.getResult().getStuffList().get(i).getStuffPrice()) + ")" + "  ";
                                tv_my_order_user_haocai.setText(stuffText);
                            } else
                                tv_my_order_user_haocai.setText("无");
                            // Only the first image appears here, loaded with corner radius 8. With
                            // no images, both the label and the image are hidden.
                            if (orderGoodsBean.getResult().getServiceOrderImages().size() > 0) {
                                String url = orderGoodsBean.getResult().getServiceOrderImages().get(0).getUrl();
                                GlideLoadUtils.getInstance().glideLoadRadius(OrderInfoActivity.this, url, img_my_order_jiuyi_pic, 8);
                            } else {
                                tv_order_jiuyi.setVisibility(View.GONE);
                                img_my_order_jiuyi_pic.setVisibility(View.GONE);
                            }
                            // With one entry, its schedule sets status and button directly. With
                            // several entries, the loop stops at the first entry with schedule 0
                            // or 1 and counts the schedule-3 entries before it.
                            if (number > 0) {
                                if (number == 1) {
                                    int schedule = orderGoodsBean.getResult().getOrderServiceList().get(0).getSchedule();
                                    // Schedule 0 shows "待服务". No setoutTime yet gives the button
                                    // "马上出门", otherwise "开始服务"; goToService later matches these
                                    // exact labels.
                                    if (schedule == 0) {
                                        tv_my_right_order_status.setText("待服务");
                                        osId = orderGoodsBean.getResult().getOrderServiceList().get(0).getId();
                                        orderGoodsId = orderGoodsBean.getResult().getOrderGoods().getId();
                                        if (orderGoodsBean.getResult().getOrderServiceList().get(0).getSetoutTime() == null)
                                            btn_my_order_complete.setText("马上出门");
                                        else btn_my_order_complete.setText("开始服务");
                                    } else if (schedule == 1) {
                                        tv_my_right_order_status.setText("服务中");
                                        btn_my_order_complete.setText("结束服务");
                                        osId = orderGoodsBean.getResult().getOrderServiceList().get(0).getId();
                                        orderGoodsId = orderGoodsBean.getResult().getOrderGoods().getId();
                                    } else if (schedule == 3) {
                                        tv_my_right_order_status.setText("已完成");
                                        btn_my_order_complete.setText("已完成");
                                        rl_phone_and_map.setVisibility(View.GONE);
                                        view_phone_and_map.setVisibility(View.GONE);
                                        completedNumber = completedNumber + 1;
                                    }
                                    // A single-entry order hides the completed counter and its
                                    // arrow, so MultipleOrdersActivity is not offered.
                                    tv_my_right_order_num.setVisibility(View.GONE);
                                    img_my_order_right.setVisibility(View.GONE);
                                    tv_my_order_title.setText(orderGoodsBean.getResult().getOrderGoods().getTitle());
                                } else {
                                    // Example: schedules 3, 3, 1, 0 give completedNumber 2, status
                                    // "服务中" and the third entry's osId. If every entry has
                                    // schedule 3, the loop ends on "已完成" and osId is not set in
                                    // this pass.
                                    for (int i = 0; i < number; i++) {
                                        int schedule = orderGoodsBean.getResult().getOrderServiceList().get(i).getSchedule();
                                        if (schedule == 0) {
                                            tv_my_right_order_status.setText("待服务");
                                            osId = orderGoodsBean.getResult().getOrderServiceList().get(i).getId();
                                            orderGoodsId = orderGoodsBean.getResult().getOrderGoods().getId();
                                            if (orderGoodsBean.getResult().getOrderServiceList().get(i).getSetoutTime() == null)
                                                btn_my_order_complete.setText("马上出门");
                                            else btn_my_order_complete.setText("开始服务");
                                            // The row is made visible again because an earlier
                                            // schedule-3 entry in the same loop may have hidden
                                            // it.
                                            rl_phone_and_map.setVisibility(View.VISIBLE);
                                            view_phone_and_map.setVisibility(View.VISIBLE);
                                            break;
                                        } else if (schedule == 1) {
                                            tv_my_right_order_status.setText("服务中");
                                            btn_my_order_complete.setText("结束服务");
                                            osId = orderGoodsBean.getResult().getOrderServiceList().get(i).getId();
                                            orderGoodsId = orderGoodsBean.getResult().getOrderGoods().getId();
                                            rl_phone_and_map.setVisibility(View.VISIBLE);
                                            view_phone_and_map.setVisibility(View.VISIBLE);
                                            break;
                                        } else if (schedule == 3) {
                                            tv_my_right_order_status.setText("已完成");
                                            btn_my_order_complete.setText("已完成");
                                            rl_phone_and_map.setVisibility(View.GONE);
                                            view_phone_and_map.setVisibility(View.GONE);
                                            completedNumber = completedNumber + 1;
                                        }
                                    }
                                    // Multiple entries show the counter and arrow, which open
                                    // MultipleOrdersActivity.
                                    tv_my_right_order_num.setVisibility(View.VISIBLE);
                                    img_my_order_right.setVisibility(View.VISIBLE);
                                    tv_my_order_title.setText(orderGoodsBean.getResult().getOrderGoods().getTitle());
                                    // The entry count is appended to the title, so title "X" with
                                    // 3 entries reads "X3次".
                                    tv_my_order_title.setText(orderGoodsBean.getResult().getOrderGoods().getTitle() + number + "次");
                                }
                            }
                            // From the loop example above, the counter reads "已经服务2次".
                            tv_my_right_order_num.setText("已经服务" + completedNumber + "次");
                            // The chosen osId is saved under "orderServiceList_id" in the same
                            // preferences, so it outlives this screen.
                            spUtil.putString("orderServiceList_id", osId);
                            // Cleared first so that reloading does not duplicate the preview list.
                            imgUrl.clear();
                            int size = orderGoodsBean.getResult().getServiceOrderImages().size();
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    imgUrl.add(orderGoodsBean.getResult().getServiceOrderImages().get(i).getUrl());
                                }
                            }
                            // Each small circle shows while its item is still missing: consent
                            // when signUrl is empty, archive when healthyArchivesId is empty,
                            // report when nursingReportId is empty. Without otherMap the consent
                            // circle hides and the other two show.
                            if (orderGoodsBean.getResult().getOtherMap() == null) {
                                tv_circle_tongyishu.setVisibility(View.GONE);
                                tv_circle_jiankangdangan.setVisibility(View.VISIBLE);
                                tv_circle_hulibaogao.setVisibility(View.VISIBLE);
                            } else {
                                if (TextUtils.isEmpty(orderGoodsBean.getResult().getOtherMap().getSignUrl()))
                                    tv_circle_tongyishu.setVisibility(View.VISIBLE);
                                else tv_circle_tongyishu.setVisibility(View.GONE);
                                if (TextUtils.isEmpty(orderGoodsBean.getResult().getOtherMap().getHealthyArchivesId()))
                                    tv_circle_jiankangdangan.setVisibility(View.VISIBLE);
                                else tv_circle_jiankangdangan.setVisibility(View.GONE);
                                if (TextUtils.isEmpty(orderGoodsBean.getResult().getOtherMap().getNursingReportId()))
                                    tv_circle_hulibaogao.setVisibility(View.VISIBLE);
                                else
                                    tv_circle_hulibaogao.setVisibility(View.GONE);
                            }
                        } else
                            ToastUtil.showShortToast(response.body().getMsg());
                        // Reached for both result codes, so the dialog closes whether the order
                        // loaded or only a message was shown.
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<HomeOrderInfoBean> response) {
                        super.onError(response);
                        closeProgressDialog();
                        ToastUtil.showShortToast("网络连接错误");
                        Log.i("onError", "onError: " + response.getException());
                    }
                });
    }

    /**
     * 马上出门
     */
    private void immediatelyGoOut() {
        // Asks for confirmation, then posts the go-out request for the current osId.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_info, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("确认马上出门？");
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        final Dialog dialog = builder.create();
        dialog.show();
        // The custom view goes into the dialog's window after show(), replacing the AlertDialog's
        // default content.
        dialog.getWindow().setContentView(view);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation is dismissed before the progress dialog opens, so only one
                // overlay is visible.
                dialog.dismiss();
                showProgressDialog("马上出门中");
                // Same credentials and orderId as initData, plus osId; unlike the start and end
                // requests, it sends no orderGoodsId.
                OkGo.<OrderListInfoBean>post(Interface.IMMEDIATELY_GO_OUT)
                        .tag(this)
                        .params("id", spUtil.getString("nurse_id", ""))
                        .params("phone", spUtil.getString("nurse_phone", ""))
                        .params("password", spUtil.getString("nurse_password", ""))
                        .params("type", "0")
                        .params("orderId", orderId)
                        .params("osId", osId)
                        .execute(new JsonCallback<OrderListInfoBean>() {
                            @Override
                            public void onSuccess(Response<OrderListInfoBean> response) {
                                // On result 1 the screen reloads so the button reflects the
                                // server's new state. "updateOrder" and "go_out" are then posted;
                                // this activity's own setTime ignores both strings.
                                if (response.body().getResultcode() == 1) {
                                    initData();
                                    EventBus.getDefault().post("updateOrder");
                                    EventBus.getDefault().post("go_out");
                                } else {
                                    ToastUtil.showShortToast(response.body().getMsg());
                                }
                                closeProgressDialog();
                            }

                            @Override
                            public void onError(Response<OrderListInfoBean> response) {
                                super.onError(response);
                                closeProgressDialog();
                                ToastUtil.showShortToast("网络连接错误");
                            }
                        });
            }
        });
    }

    /**
     * 开始服务
     */
    private void startService() {
        // Same confirmation pattern as going out. Confirming calls goToStartService, which the
        // "gotoStartService" event also reaches directly without this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_info, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("确认开始服务？");
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                goToStartService();
            }
        });
    }

    /**
     * Posts the start request with osId and orderGoodsId besides the credentials. On success it
     * reloads and posts "updateOrder" and "start_service".
     */
    private void goToStartService() {
        showProgressDialog("开始服务中");
        OkGo.<OrderListInfoBean>post(Interface.START_SERVICE)
                .tag(this)
                .params("id", spUtil.getString("nurse_id", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("type", "0")
                .params("orderId", orderId)
                .params("osId", osId)
                .params("orderGoodsId", orderGoodsId)
                .execute(new JsonCallback<OrderListInfoBean>() {
                    @Override
                    public void onSuccess(Response<OrderListInfoBean> response) {
                        if (response.body().getResultcode() == 1) {
                            initData();
                            EventBus.getDefault().post("updateOrder");
                            EventBus.getDefault().post("start_service");
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<OrderListInfoBean> response) {
                        super.onError(response);
                        closeProgressDialog();
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

    /**
     * 结束服务
     */
    private void endService() {
        // Confirmation for ending the service. It is reached from goToEndService when this is a
        // single-entry order or only one entry remains.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_info, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("确认结束服务？");
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showProgressDialog("结束服务中");
                // The end request carries the same parameters as the start request.
                OkGo.<OrderListInfoBean>post(Interface.END_SERVICE)
                        .tag(this)
                        .params("id", spUtil.getString("nurse_id", ""))
                        .params("phone", spUtil.getString("nurse_phone", ""))
                        .params("password", spUtil.getString("nurse_password", ""))
                        .params("type", "0")
                        .params("orderId", orderId)
                        .params("osId", osId)
                        .params("orderGoodsId", orderGoodsId)
                        .execute(new JsonCallback<OrderListInfoBean>() {
                            @Override
                            public void onSuccess(Response<OrderListInfoBean> response) {
                                if (response.body().getResultcode() == 1) {
                                    initData();
                                    EventBus.getDefault().post("updateOrder");
                                    // postSticky keeps "RechargeSuccess" stored as the sticky
                                    // String event, so subscribers that register later still
                                    // receive it. The other two posts reach only current
                                    // subscribers.
                                    EventBus.getDefault().postSticky("RechargeSuccess");
                                    EventBus.getDefault().post("end_service");
                                } else {
                                    ToastUtil.showShortToast(response.body().getMsg());
                                }
                                closeProgressDialog();
                            }

                            @Override
                            public void onError(Response<OrderListInfoBean> response) {
                                super.onError(response);
                                closeProgressDialog();
                                ToastUtil.showShortToast("网络连接错误");
                            }
                        });
            }
        });

    }

    /**
     * Receives every String posted on the default bus, delivered on the main thread.
     * "endServiceTime" reloads the order, "gotoStartService" sends the start request without
     * confirmation, and all other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void setTime(String requestCode) {
        if (requestCode.equals("endServiceTime")) {
            initData();
        }else if (requestCode.equals("gotoStartService")){
            goToStartService();
        }
    }

    @Override
    public void onClick(View view) {
        // One Intent per click, filled only by the cases that open another screen.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.img_order_back:
                finish();
                break;
            case R.id.line_my_order_biaozhun:
                // Before the first successful load, the cases that need the bean do nothing.
                if (orderGoodsBean == null)
                    break;
                // Opens knownoticeLink in WebViewActivity. A missing otherMap or an empty link
                // shows "暂未开放" instead.
                if (orderGoodsBean.getResult().getOtherMap() == null) {
                    ToastUtil.showShortToast("暂未开放");
                } else {
                    String knownoticeLink = orderGoodsBean.getResult().getOtherMap().getKnownoticeLink();
                    if (TextUtils.isEmpty(knownoticeLink)) {
                        ToastUtil.showShortToast("暂未开放");
                    } else {
                        intent.setClass(this, WebViewActivity.class);
                        intent.putExtra("url", orderGoodsBean.getResult().getOtherMap().getKnownoticeLink());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.line_my_order_shipin:
                ToastUtil.showShortToast("暂未开放");
                break;
            case R.id.rl_my_order_tongyishu:
                if (orderGoodsBean == null)
                    break;
                if (orderGoodsBean.getResult().getOtherMap() == null) {
                    ToastUtil.showShortToast("该项目无需填写知情同意书");
                } else {
                    String knownoticeId = orderGoodsBean.getResult().getOtherMap().getKnownoticeId();
                    if (TextUtils.isEmpty(knownoticeId)) {
                        ToastUtil.showShortToast("该项目无需填写知情同意书");
                    } else {
                        // The consent page URL uses knownoticeId as its base, with nurse id,
                        // phone, orderId, password and title=1 appended; goToService builds the
                        // same URL.
                        String url = knownoticeId
                                + "?id=" + spUtil.getString("nurse_id", "")
                                + "&phone=" + spUtil.getString("nurse_phone", "")
                                + "&orderId=" + orderId
                                + "&password=" + spUtil.getString("nurse_password", "") + "&title=1";
                        intent.setClass(this, WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_my_order_jiankangdangan:
                // Archive page on the Interface.getWebURL() host for this order and the osId
                // chosen by the last load. The "noGoBack" extra is passed to WebViewActivity.
                String url = Interface.getWebURL() + "appquacer/archives/archiveslist.html" +
                        "?id=" + orderId +
                        "&serviceid=" + osId +
                        "&userId=" + spUtil.getString("nurse_id", "") +
                        "&phone=" + spUtil.getString("nurse_phone", "") + "&title=1";
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("noGoBack","noGoBack");
                startActivity(intent);
                break;
            case R.id.rl_my_order_hulibaogao:
                String url1 = Interface.getWebURL() + "appquacer/report/archiveslist.html" +
                        "?id=" + orderId +
                        "&serviceid=" + osId +
                        "&userId=" + spUtil.getString("nurse_id", "") +
                        "&phone=" + spUtil.getString("nurse_phone", "") + "&title=1";
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("url", url1);
                intent.putExtra("noGoBack","noGoBack");
                startActivity(intent);
                break;
            case R.id.btn_my_order_complete:
                // The button's current label, set by initData, decides which step runs.
                goToService(btn_my_order_complete.getText().toString());
                break;
            case R.id.tv_my_right_order_num:
                if (orderGoodsBean == null)
                    break;
                intent.setClass(this, MultipleOrdersActivity.class);
                // The whole loaded bean goes to MultipleOrdersActivity as a JSON string under
                // "orderGoodsBean".
                intent.putExtra("orderGoodsBean", new Gson().toJson(orderGoodsBean));
                startActivity(intent);
                break;
            case R.id.img_my_order_picc:
                intent.setClass(this, WebViewActivity.class);
                String pingancyt = Interface.getWebURL() + "appquacer/piccInsurance/insurance.html";
                intent.putExtra("url", pingancyt);
                startActivity(intent);
                break;
            case R.id.img_my_order_jiuyi_pic:
                intent.setClass(this, PhotoPreviewActivity.class);
                // The cast holds because imgUrl is created as an ArrayList.
                intent.putStringArrayListExtra("imgUrl", (ArrayList<String>) imgUrl);
                startActivity(intent);
                break;
            case R.id.tv_my_order_call_user:
                // Uses the raw phone of the first service entry saved by the last load.
                TellPhone(phone);
                break;
            case R.id.tv_my_order_address_map:
                // Address and detail are passed as separate extras.
                intent.setClass(this, OrderMapActivity.class);
                intent.putExtra("Address", address);
                intent.putExtra("DetailAddress", DetailAddress);
                startActivity(intent);
                break;
        }
    }

    /**
     * Dispatches on the button label. Labels other than the three steps, such as "已完成", do
     * nothing.
     */
    private void goToService(String string) {
        Intent intent = new Intent();
        if (string.equals("马上出门")) {
            immediatelyGoOut();
        } else if (string.equals("开始服务")) {
            // Starting goes straight to confirmation when otherMap is missing, when signUrl is
            // present, or when no knownoticeId exists. Only an empty signUrl with a knownoticeId
            // opens the consent page instead.
            if (orderGoodsBean.getResult().getOtherMap() == null) {
                startService();
            } else {
                String signUrl = orderGoodsBean.getResult().getOtherMap().getSignUrl();
                if (TextUtils.isEmpty(signUrl)) {
                    String knownoticeId = orderGoodsBean.getResult().getOtherMap().getKnownoticeId();
                    if (TextUtils.isEmpty(knownoticeId)) {
                        startService();
                    } else {
                        String url = knownoticeId
                                + "?id=" + spUtil.getString("nurse_id", "")
                                + "&phone=" + spUtil.getString("nurse_phone", "")
                                + "&orderId=" + orderId
                                + "&password=" + spUtil.getString("nurse_password", "") + "&title=1";
                        intent.setClass(this, WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } else
                    startService();
            }
        } else if (string.equals("结束服务")) {
            // Ending first checks the archive and report ids. If either is missing, it opens the
            // popup with type 1 for both, 2 for the archive or 3 for the report. When both are
            // present, it continues to goToEndService.
            if (orderGoodsBean.getResult().getOtherMap() == null) {
                setHuLiBaoGao("健康档案和护理报告还未填写!", 1);
            } else {
                String healthyArchivesId = orderGoodsBean.getResult().getOtherMap().getHealthyArchivesId();
                String nursingReportId = orderGoodsBean.getResult().getOtherMap().getNursingReportId();
                if (TextUtils.isEmpty(healthyArchivesId) && TextUtils.isEmpty(nursingReportId))
                    setHuLiBaoGao("健康档案和护理报告还未填写!", 1);
                else if (TextUtils.isEmpty(healthyArchivesId))
                    setHuLiBaoGao("健康档案还未填写!", 2);
                else if (TextUtils.isEmpty(nursingReportId))
                    setHuLiBaoGao("护理报告还未填写!", 3);
                else {
                    goToEndService();
                }
            }
        }
    }

    private void goToEndService() {
        Intent intent = new Intent();
        // With several entries, the last remaining one ends through the confirmation dialog, and
        // the others go to EndServiceTimeActivity. For number 3, completedNumber 2 gives 3-2 == 1
        // and the dialog; completedNumber 1 opens the activity.
        if (number > 1) {
            if (number - completedNumber == 1)
                endService();
            else {
                intent.setClass(this, EndServiceTimeActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("osId", osId);
                intent.putExtra("orderGoodsId", orderGoodsId);
                startActivity(intent);
            }
        } else {
            endService();
        }
    }

    /**
     * Confirms the number, then starts ACTION_CALL. Without CALL_PHONE permission, the call intent
     * is stored and the permission is requested with code 1, which onRequestPermissionsResult
     * matches.
     */
    private void TellPhone(final String phone) {
        AlertDialog.Builder cancleDialog = new AlertDialog.Builder(this);
        cancleDialog.setTitle("提示");
        cancleDialog.setMessage("您确定拨打" + phone);
        cancleDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        cancleDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                if (ActivityCompat.checkSelfPermission(OrderInfoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    callIntent = intent;
                    ActivityCompat.requestPermissions(OrderInfoActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    startActivity(intent);
                }
            }
        });
        cancleDialog.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty result array counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted && callIntent != null) {
                startActivity(callIntent);
            }
            // On M and above, a denial where the rationale check returns false, as after the user
            // chose not to be asked again, leads to the settings dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !granted) {
                boolean showRequestPermission = shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);
                if (!showRequestPermission) {
                    AskForPermission();
                }
            }
        }
    }

    /**
     * Offers to open this package's app details settings, where the phone permission can be
     * granted by hand.
     */
    private void AskForPermission() {
        AlertDialog.Builder cancleDialog = new AlertDialog.Builder(this);
        cancleDialog.setTitle("需要到电话权限!");
        cancleDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        cancleDialog.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
                dialog.cancel();
            }
        });
        cancleDialog.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering ends setTime deliveries, so the bus no longer holds this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void setHuLiBaoGao(String string, final int type) {
        // Stored before the popup exists or shows, because the confirm listener reads the field,
        // not the parameter.
        huLiBaoGaoType = type;
        // The layout and listeners are built only on the first call; later calls just update the
        // text and show the popup.
        if (pop == null) {
            pop = new BasePopupWindow(this);
            View pop_view = View.inflate(this, R.layout.pop_hulibaogao, null);
            Button btn_sure = (Button) pop_view.findViewById(R.id.btn_sure);
            Button tv_cancle = (Button) pop_view.findViewById(R.id.tv_cancle);
            tv_content1 = (TextView) pop_view.findViewById(R.id.tv_content1);
            tv_content1.setText(string);

            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    pop.dismiss();
                    // Types 1 and 2 open the health archive page and type 3 the nursing report
                    // page, both keyed by orderId and osId.
                    if (huLiBaoGaoType == 1 || huLiBaoGaoType == 2) {
                        //健康档案
                        String url = Interface.getWebURL() + "appquacer/archives/archiveslist.html" +
                                "?id=" + orderId +
                                "&serviceid=" + osId +
                                "&userId=" + spUtil.getString("nurse_id", "") +
                                "&phone=" + spUtil.getString("nurse_phone", "") + "&title=1";
                        intent.setClass(OrderInfoActivity.this, WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        //护理报告
                        String url = Interface.getWebURL() + "appquacer/report/archiveslist.html" +
                                "?id=" + orderId +
                                "&serviceid=" + osId +
                                "&userId=" + spUtil.getString("nurse_id", "") +
                                "&phone=" + spUtil.getString("nurse_phone", "");
                        intent.setClass(OrderInfoActivity.this, WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
            });
            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel dismisses the popup and still continues to goToEndService, so ending
                    // proceeds even with items missing.
                    pop.dismiss();
                    goToEndService();
                }
            });
            pop.setContentView(pop_view);
            // Not dismissed by outside touches; the dismiss listener restores full window alpha.
            pop.setOutsideTouchable(false);
            pop.setFocusable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    darkenBackgroud(1f);
                }
            });
        }
        // Showing only when not already visible keeps repeated clicks from stacking; the window
        // dims to 0.4 while the popup is open.
        if (!pop.isShowing()) {
            darkenBackgroud(0.4f);
            // The text is set again on each show because the view is reused across calls with
            // different messages.
            tv_content1.setText(string);
            pop.showAtLocation(rl_parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Builds the shared popup with the order-more layout if it does not exist yet, then shows it
     * centered with the window dimmed. Its close icon dismisses the popup, and the dismiss
     * listener restores the window alpha.
     */
    private void showOrder() {
        if (pop == null) {
            pop = new BasePopupWindow(this);
            View pop_view = View.inflate(this, R.layout.pop_order_more, null);
            Button btn_sure = (Button) pop_view.findViewById(R.id.btn_sure);
            TextView tv_order_num = (TextView) pop_view.findViewById(R.id.tv_order_num);
            ImageView img_cancle = (ImageView) pop_view.findViewById(R.id.img_cancle);

            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            img_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop.dismiss();
                }
            });
            pop.setContentView(pop_view);
            pop.setOutsideTouchable(false);
            pop.setFocusable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    darkenBackgroud(1f);
                }
            });
        }
        if (!pop.isShowing()) {
            darkenBackgroud(0.4f);
            pop.showAtLocation(rl_parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 使背景变暗
     */
    private void darkenBackgroud(Float bg) {
        // Sets the activity window's alpha to bg, so 0.4 dims the screen behind a popup and 1f
        // restores it. FLAG_DIM_BEHIND is added on every call.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bg;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
