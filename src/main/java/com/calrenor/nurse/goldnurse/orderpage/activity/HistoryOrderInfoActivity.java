/*
 * Shows the details of one order and lets the nurse step through its current service visit.
 * initView must run before initData, because initData reads the order id and the SPUtil created
 * there. The POST in initData fills the views and sets orderGoodsBean, osId and orderGoodsId, and
 * it sets the label of the single action button. onClick decides which endpoint to call from that
 * label: immediatelyGoOut, startService or endService. Each of those calls initData again on
 * success, so the labels and ids move on to the next step. The loaded bean and its image URLs also
 * feed the preview, consent-form and multiple-order screens.
 */
package com.calrenor.nurse.goldnurse.orderpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.HomeOrderInfoBean;
import com.calrenor.nurse.goldnurse.model.OrderListInfoBean;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @Descrip 正在进行中的订单详情
 */
public class HistoryOrderInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout line_my_order_biaozhun, line_my_order_shipin;
    private ImageView img_my_left_order_type,img__history_order_remarks, img_my_order_jiuyi_pic, img_my_order_picc;

    private RelativeLayout rl_my_order_tongyishu, rl_my_order_jiankangdangan, rl_my_order_hulibaogao;
    private TextView tv_my_right_order_status, tv_my_order_price, tv_my_order_title, tv_my_order_num, tv_my_order_time, tv_my_order_user_name, tv_my_order_user_phone,
            tv_my_order_user_address, tv_my_order_user_dataTime, tv_my_order_remarks, tv_my_order_user_haocai, tv_order_jiuyi, tv_my_right_order_num;

    private Button btn_my_order_complete;
    /**
     * osId and orderGoodsId are set only when initData finds a service entry with schedule 0 or 1.
     * After a load with no such entry they keep whatever a previous load set.
     */
    private String orderId,address,DetailAddress,phone,orderGoodsId,osId;
    private SPUtil spUtil;
    /**
     * Image URLs for the preview screen, rebuilt on every successful load.
     */
    private List<String>imgUrl=new ArrayList<>();
    /**
     * Stays null until the first response with result code 1 arrives, which is why the consent and
     * multiple-order click branches check it.
     */
    private HomeOrderInfoBean orderGoodsBean;
    /**
     * Number of service entries with schedule 3 counted by the latest load; it is reset to 0
     * before each count.
     */
    private int completedNumber=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order_info);
        // This order matters: initTitleBar assigns the status view that initData writes to, and
        // initView sets orderId and spUtil, which initData reads as soon as it starts.
        initTitleBar();
        initView();
        initData();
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
        // The order status label is the right_text view, looked up here rather than in initView.
        tv_my_right_order_status = (TextView) findViewById(R.id.right_text);
    }

    private void initView() {

        // The order id comes only from the launching intent and is sent unchanged with every
        // request.
        orderId = getIntent().getStringExtra("orderId");
        // Every request reads nurse_id, nurse_phone and nurse_password from this preferences file.
        spUtil = new SPUtil(HistoryOrderInfoActivity.this, "newgoldnurse");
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
        img__history_order_remarks = (ImageView) findViewById(R.id.img__history_order_remarks);
        tv_my_order_user_haocai = (TextView) findViewById(R.id.tv_my_order_user_haocai);
        img_my_order_jiuyi_pic = (ImageView) findViewById(R.id.img_my_order_jiuyi_pic);
        tv_order_jiuyi = (TextView) findViewById(R.id.tv_order_jiuyi);
        img_my_order_picc = (ImageView) findViewById(R.id.img_my_order_picc);
        rl_my_order_tongyishu = (RelativeLayout) findViewById(R.id.rl_my_order_tongyishu);
        rl_my_order_jiankangdangan = (RelativeLayout) findViewById(R.id.rl_my_order_jiankangdangan);
        rl_my_order_hulibaogao = (RelativeLayout) findViewById(R.id.rl_my_order_hulibaogao);
        btn_my_order_complete = (Button) findViewById(R.id.btn_my_order_complete);
        tv_my_right_order_num = (TextView) findViewById(R.id.tv_my_right_order_num);
        line_my_order_biaozhun.setOnClickListener(this);
        line_my_order_shipin.setOnClickListener(this);
        img_my_order_jiuyi_pic.setOnClickListener(this);
        rl_my_order_tongyishu.setOnClickListener(this);
        rl_my_order_jiankangdangan.setOnClickListener(this);
        rl_my_order_hulibaogao.setOnClickListener(this);
        btn_my_order_complete.setOnClickListener(this);
        tv_my_right_order_num.setOnClickListener(this);
    }

    private void initData() {
        // Loads the order details. Tagging the request with this activity lets OkGo cancel it by
        // tag. The same credential parameters and type "0" are sent by each of the three action
        // calls.
        OkGo.<HomeOrderInfoBean>post(Interface.HOME_ORDER_INFO).tag(this)
                .params("id", spUtil.getString("nurse_id", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("type", "0")
                .params("orderId", orderId)
                .execute(new JsonCallback<HomeOrderInfoBean>() {

                    @Override
                    public void onSuccess(Response<HomeOrderInfoBean> response) {
                        // With no parsed body the method returns before touching any view.
                        if (response.body()==null)
                            return;

                        if (response.body().getResultcode() == 1) {
                            //解析数据
                            orderGoodsBean=response.body();
                            // Reset here because initData runs again after each action; without
                            // the reset the completed count would keep growing.
                            completedNumber=0;
                            tv_my_order_price.setText("\uFFE5"+orderGoodsBean.getResult().getOrderGoods().getPrice());//金额
                            tv_my_order_num.setText(orderGoodsBean.getResult().getOrderNo());//订单号码
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // The appointment time is formatted from its millisecond value in
                            // local time; for example it might show as 2000-01-01 09:30:00.
                            tv_my_order_time.setText(sdf.format(orderGoodsBean.getResult().getAppointmentTime().getTime()));//预约时间

                            // Picks the order-type badge: an empty or null expectorId gets
                            // img_order_type_qiang, any other value gets img_order_type_pai.
                            if(TextUtils.isEmpty(orderGoodsBean.getResult().getExpectorId())) {
                                img_my_left_order_type.setBackgroundResource(R.drawable.img_order_type_qiang);
                            }else {
                                img_my_left_order_type.setBackgroundResource(R.drawable.img_order_type_pai);
                            }
                            //多次服务
                            int OrderServiceList=response.body().getResult().getOrderServiceList().size();
                            // The title is followed by the number of service entries, so a title
                            // "T" with 3 entries shows "T3次".
                            tv_my_order_title.setText(orderGoodsBean.getResult().getOrderGoods().getTitle()+OrderServiceList+"次");

                            // At least one service entry is assumed here, since the patient name
                            // and phone are always taken from the first one.
                            tv_my_order_user_name.setText(orderGoodsBean.getResult().getOrderServiceList().get(0).getPatientName());//病患名字
                            phone=orderGoodsBean.getResult().getOrderServiceList().get(0).getPatientPhone();
                            tv_my_order_user_phone.setText(phone);//病患电话
                            address=orderGoodsBean.getResult().getOrderOther().getAddress();
                            DetailAddress=orderGoodsBean.getResult().getOrderOther().getDetailAddress();
                            // The address is shown only when it is non-empty, with the detail
                            // address joined on directly and no separator.
                            if(!TextUtils.isEmpty(address))
                                tv_my_order_user_address.setText(address+DetailAddress);

                            String remarks = orderGoodsBean.getResult().getRemarks();
                            // When there are no remarks, both the remarks icon and the remarks
                            // text are hidden.
                            if (!TextUtils.isEmpty(remarks)){
                                tv_my_order_remarks.setText(remarks);
                            }else {
                                img__history_order_remarks.setVisibility(View.GONE);
                                tv_my_order_remarks.setVisibility(View.GONE);
                            }

                            //患者得到病情耗材
                            String drug=orderGoodsBean.getResult().getOrderOther().getDrug();
                            String tool=orderGoodsBean.getResult().getOrderOther().getTool();
                            // Both strings must be non-null. When both are empty the text is "无";
                            // otherwise they are joined by two spaces, so drug "A" with an empty
                            // tool gives "A  ".
                            if (drug.isEmpty()&&tool.isEmpty()) {
                                tv_my_order_user_haocai.setText("无");//用户的病历 也就是耗材
                            }else {
                                tv_my_order_user_haocai.setText(drug+"  "+tool);//用户的病历 也就是耗材
                            }
                            //病患的病历图片
                            if (orderGoodsBean.getResult().getServiceOrderImages().size() > 0) {
                                String url = orderGoodsBean.getResult().getServiceOrderImages().get(0).getUrl();
                                GlideLoadUtils.getInstance().glideLoad(HistoryOrderInfoActivity.this, url, img_my_order_jiuyi_pic);
                            }else {
                                tv_order_jiuyi.setVisibility(View.GONE);
                                img_my_order_jiuyi_pic.setVisibility(View.GONE);
                            }
                            // The loop walks the entries in order and stops at the first one with
                            // schedule 0 or 1, taking its id as osId. Entries with schedule 3 are
                            // counted only up to that point, and other schedule values are
                            // skipped. For example, schedules [3,3,1,0] give 2 completed, status
                            // "服务中" and the button "结束服务" for the third entry, while [3,0,3]
                            // counts only 1.
                            if(OrderServiceList>0){
                                for (int i = 0; i < OrderServiceList; i++) {
                                    int  schedule=orderGoodsBean.getResult().getOrderServiceList().get(i).getSchedule();
                                    if(schedule==0){
                                        //待接服务||待出门
                                        if(orderGoodsBean.getResult().getOrderServiceList().get(i).getSetoutTime()==null){
                                            btn_my_order_complete.setText("马上出门");
                                        }else{
                                            btn_my_order_complete.setText("开始服务");
                                        }
                                        tv_my_right_order_status.setText("待服务");
                                        osId=orderGoodsBean.getResult().getOrderServiceList().get(i).getId();//osid
                                        // orderGoodsId is sent by startService and endService, but
                                        // not by immediatelyGoOut.
                                        orderGoodsId=orderGoodsBean.getResult().getOrderGoods().getId();//订单的id
                                        btn_my_order_complete.setVisibility(View.VISIBLE);
                                        break;

                                    }else if(schedule==1){
                                        //服务中
                                        tv_my_right_order_status.setText("服务中");
                                        btn_my_order_complete.setText("结束服务");
                                        osId=orderGoodsBean.getResult().getOrderServiceList().get(i).getId();//osid
                                        orderGoodsId=orderGoodsBean.getResult().getOrderGoods().getId();//订单的id
                                        btn_my_order_complete.setVisibility(View.VISIBLE);
                                        break;


                                    }else if(schedule==3){
                                        //已完成
                                        tv_my_right_order_status.setText("已完成");
                                        // When every entry is completed, the button stays hidden
                                        // and the status reads "已完成". A later entry with schedule
                                        // 0 or 1 still overrides both.
                                        btn_my_order_complete.setText("已完成");
                                        btn_my_order_complete.setVisibility(View.GONE);
                                        completedNumber++;
                                    }
                                }
                            }
                            // Tapping this count opens MultipleOrdersActivity.
                            tv_my_right_order_num.setText("已经服务" + completedNumber + "次");

                            // Cleared first so that reloads after an action do not add the same
                            // URLs twice.
                            imgUrl.clear();
                            int serviceOrderImages = orderGoodsBean.getResult().getServiceOrderImages().size();
                            if(serviceOrderImages>0){
                                for (int i = 0; i <serviceOrderImages ; i++) {
                                    imgUrl.add(orderGoodsBean.getResult().getServiceOrderImages().get(i).getUrl());
                                }
                            }
                        }else{
                            // For any result code other than 1, only the server message is shown
                            // and the views keep their previous content.
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        // Closes the dialog that onClick opened before an action call; it is also
                        // reached on the initial load.
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<HomeOrderInfoBean> response) {
                        super.onError(response);
                        closeProgressDialog();
                    }
                });
    }

    /**
     * Reports that the nurse is leaving for the visit osId. On success initData reloads, so the
     * button switches from "马上出门" to "开始服务".
     */
    private void immediatelyGoOut() {
        OkGo.<OrderListInfoBean>post(Interface.IMMEDIATELY_GO_OUT).tag(this)
                .params("id", spUtil.getString("nurse_id", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("type", "0")
                .params("orderId", orderId)
                .params("osId",osId)
                .execute(new JsonCallback<OrderListInfoBean>() {
                    @Override
                    public void onSuccess(Response<OrderListInfoBean> response) {
                        if (response.body().getResultcode() == 1) {
                            // Reloading rather than editing views locally keeps the status, button
                            // label and ids in step with the server.
                            initData();
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<OrderListInfoBean> response) {
                        super.onError(response);
                        closeProgressDialog();
                    }
                });
    }
    /**
     * Starts the visit osId. On success the reload makes the entry's schedule 1 show as "服务中" with
     * an "结束服务" button.
     */
    private void startService(){
        OkGo.<OrderListInfoBean>post(Interface.START_SERVICE).tag(this)
                .params("id", spUtil.getString("nurse_id", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("type", "0")
                .params("orderId", orderId)
                .params("osId",osId)
                .params("orderGoodsId",orderGoodsId)
                .execute(new JsonCallback<OrderListInfoBean>() {

                    @Override
                    public void onSuccess(Response<OrderListInfoBean> response) {
                        if (response.body().getResultcode() == 1) {
                            initData();
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<OrderListInfoBean> response) {
                        super.onError(response);
                        closeProgressDialog();
                    }
                });
    }
    /**
     * Ends the visit with the same parameters as startService. The reload then either moves to the
     * next pending entry or hides the button.
     */
    private void endService(){
        OkGo.<OrderListInfoBean>post(Interface.END_SERVICE).tag(this)
                .params("id", spUtil.getString("nurse_id", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("type", "0")
                .params("orderId", orderId)
                .params("osId",osId)
                .params("orderGoodsId",orderGoodsId)
                .execute(new JsonCallback<OrderListInfoBean>() {

                    @Override
                    public void onSuccess(Response<OrderListInfoBean> response) {
                        if (response.body().getResultcode() == 1) {
                            initData();
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<OrderListInfoBean> response) {
                        super.onError(response);
                        closeProgressDialog();
                    }
                });
    }
    @Override
    public void onClick(View v) {
        // One Intent is shared by the branches that open another screen.
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.btn_my_order_complete: //已完成 点击事件
                // The action is chosen by the button's current text, so these literals must match
                // the labels set in initData exactly. Any other label, such as "已完成", does
                // nothing.
                String btn_string = btn_my_order_complete.getText().toString();
                if(btn_string.equals("马上出门")){
                    // The progress dialog opened here is closed in the callback of the matching
                    // request.
                    showProgressDialog("马上出门中");
                    immediatelyGoOut();
                }else if(btn_string.equals("开始服务")){
                    showProgressDialog("开始服务中");
                    startService();
                }else if(btn_string.equals("结束服务")){
                    showProgressDialog("结束服务中");
                    endService();
                }
                break;
            case R.id.img_my_order_jiuyi_pic: //查看病患的 病历图片
                intent.setClass(HistoryOrderInfoActivity.this,PhotoPreviewActivity.class);
                // The cast holds because imgUrl is always created as an ArrayList. Before a load
                // finishes, the list passed is empty.
                intent.putStringArrayListExtra("imgUrl", (ArrayList<String>) imgUrl);
                startActivity(intent);
                break;
            case R.id.rl_my_order_tongyishu: //点击 同意书
                if (orderGoodsBean == null)
                    break;
                // When the order has no otherMap or no knownoticeId, a toast says no consent form
                // is needed and nothing is opened.
                if (orderGoodsBean.getResult().getOtherMap() == null
                        || TextUtils.isEmpty(orderGoodsBean.getResult().getOtherMap().getKnownoticeId())) {
                    ToastUtil.showShortToast("该项目无需填写知情同意书");
                    break;
                }
                intent.setClass(HistoryOrderInfoActivity.this,AgreeBookActivity.class);
                intent.putExtra("orderId",orderId);
                intent.putExtra("knownoticeId",orderGoodsBean.getResult().getOtherMap().getKnownoticeId());
                // signUrl is passed as it is; it may be null or empty.
                intent.putExtra("signUrl",orderGoodsBean.getResult().getOtherMap().getSignUrl());
                startActivity(intent);
                break;
            case R.id.tv_my_right_order_num://查询 多次订单
                if (orderGoodsBean == null)
                    break;
                intent.setClass(HistoryOrderInfoActivity.this,MultipleOrdersActivity.class);
                // The whole bean is handed over as JSON, and MultipleOrdersActivity parses it back
                // with Gson.
                intent.putExtra("orderGoodsBean",new Gson().toJson(orderGoodsBean));
                startActivity(intent);
                break;
            case R.id.line_my_order_biaozhun: //服务标准
                ToastUtil.showShortToast("服务标准");
                break;
            case R.id.line_my_order_shipin: //培训视频
                ToastUtil.showShortToast("培训视频");
                break;
            case R.id.rl_my_order_jiankangdangan: //健康评估档案
                ToastUtil.showShortToast("健康评估档案");
                break;
            case R.id.rl_my_order_hulibaogao: //护理报告
                ToastUtil.showShortToast("护理报告");
                break;
        }
    }
}
