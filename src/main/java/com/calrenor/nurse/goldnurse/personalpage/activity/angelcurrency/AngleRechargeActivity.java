/*
 * Lets the user whose id is stored under nurse_id buy angel coins for 50 or 100 yuan, paying from
 * account balance or through Alipay, and opens AngleRechargeSuccessActivity on success. On create
 * it loads and shows the current balance. The buy button records the payment method, then
 * EstablishOrder creates a server order whose orderId and orderNo are kept in fields for the later
 * requests. Balance payment confirms in a dialog and posts the recharge. Alipay has the server
 * sign the order, runs the Alipay SDK on a worker thread and returns the result to the UI thread
 * through mHandler. The money and rechargeType fields are read again at each step rather than
 * captured once.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.angelcurrency;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.AlipayWeChatSign;
import com.calrenor.nurse.goldnurse.model.AngleBalanceBean;
import com.calrenor.nurse.goldnurse.model.AngleEstablishOrderBean;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.PayResult;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AngleRechargeActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_angle_yibai;
    private Button btn_angle_wushi;
    private Button btn_ok_buy;
    private TextView tv_angel_recharge_num;
    private TextView tv_angle_balance;
    private RadioButton rb_yue;
    private RadioButton rb_zhifubao;
    private RadioButton rb_weixin;
    /**
     * Amount in whole yuan. initView sets it to 50 and the amount buttons switch it between 50 and
     * 100. It is sent as the order price, the recharge amount and the Alipay sign amount, and
     * passed to the success screen.
     */
    private int money=0;
    /**
     * Payment method label set when the buy button is pressed. EstablishOrder's callback compares
     * it to pick the payment path, and the success screen displays it.
     */
    private String rechargeType;
    /**
     * Filled from the order-creation response. The balance recharge and the Alipay sign requests
     * send it, so those requests run only after EstablishOrder has succeeded.
     */
    private String orderId;
    private String orderNo;
    private String wechatSign;
    private String alipaySign;

    /**
     * Message code that openAliPay's worker thread puts on the result message and that
     * handleMessage switches on.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Created while the activity is constructed on the main thread, so this Handler is bound to
     * the main looper and handleMessage runs there. The pay thread can therefore show toasts and
     * start activities through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2 in openAliPay. PayResult wraps
                    // it so the status code and result string can be read.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Same hand-off as the balance path in angleRechage: the success screen
                        // reads the rechargeType and money extras, and finish removes this screen
                        // so back does not return to it.
                        Intent intent=new Intent(AngleRechargeActivity.this,AngleRechargeSuccessActivity.class);
                        intent.putExtra("rechargeType",rechargeType);
                        intent.putExtra("money",money);
                        startActivity(intent);
                        finish();
                        ToastUtil.showShortToast("支付成功");
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showShortToast("支付结果确认中");

                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.showShortToast( "取消支付");
                            // "6002"代表网络连接出错
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            ToastUtil.showShortToast("请检查网络连接");

                        } else {
                            // 其它值就可以判断为支付失败
                            Toast.makeText(AngleRechargeActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angle_recharge);
        // The layout is set before initTitleBar and initView look up their views. initBlance runs
        // last because its callback writes into tv_angle_balance, which initView has already
        // found.
        initTitleBar();
        initView();
        initBlance();
    }
    /**
     *初始化页面控件
     */
    private void initView() {
        btn_angle_wushi= (Button) findViewById(R.id.btn_angle_wushi);
        btn_angle_yibai=(Button)findViewById(R.id.btn_angle_yibai);
        btn_ok_buy= (Button) findViewById(R.id.btn_ok_buy);
        tv_angel_recharge_num= (TextView) findViewById(R.id.tv_angel_recharge_num);
        tv_angle_balance=(TextView)findViewById(R.id.tv_angle_balance);
        rb_yue= (RadioButton) findViewById(R.id.rb_yue);
        rb_zhifubao= (RadioButton) findViewById(R.id.rb_zhifubao);
        rb_weixin= (RadioButton) findViewById(R.id.rb_weixin);
        btn_angle_wushi.setOnClickListener(this);
        btn_angle_yibai.setOnClickListener(this);
        btn_ok_buy.setOnClickListener(this);
        rb_yue.setOnClickListener(this);
        rb_zhifubao.setOnClickListener(this);
        rb_weixin.setOnClickListener(this);
        // Default matches the 50-yuan branch in onClick, so the buy button works before any amount
        // is tapped.
        tv_angel_recharge_num.setText("支付金额50元");
        money=50;
        rb_yue.setChecked(true);
    }

    private void initTitleBar() {
        TitleBar titleBar= (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View viewId) {
                // Only the left image of the title bar closes the screen; other title bar clicks
                // are ignored.
                if(viewId.getId()==R.id.left_image){
                    finish();
                }
            }
        });
    }
    /*
    获取天使币余额
     */
    private void initBlance(){
        // Fetches the balance for the id stored under nurse_id, or an empty string if none is
        // stored. The request is tagged with this activity.
        OkGo.<AngleBalanceBean>get(Interface.GET_ANGLE_BALANCE)
                .tag(this)
                .params("userId",spUtil.getString("nurse_id",""))
                .execute(new JsonCallback<AngleBalanceBean>() {
                    @Override
                    public void onSuccess(Response<AngleBalanceBean> response) {
                        // A missing result object ends the callback silently, before resultcode is
                        // checked, so no message is shown in that case.
                        if(response.body().getResult()==null){
                            return;
                        }
                        // resultcode 1 is treated as success and the balance is shown, for example
                        // "可用余额：20元" for a balance of 20. Any other code shows the server's msg.
                        if(response.body().getResultcode()==1){
                        tv_angle_balance.setText("可用余额："+response.body().getResult().getBalance()+"元");

                        }else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<AngleBalanceBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_angle_wushi:
                // The two amount buttons act as a pair: the tapped one gets the selected
                // background and the other gets the unselected one. The label and money are set to
                // the same amount.
                btn_angle_wushi.setBackgroundResource(R.drawable.img_angle_xuanze);
                btn_angle_yibai.setBackgroundResource(R.drawable.img_angle_weixuanze);
                tv_angel_recharge_num.setText("支付金额50元");
                money=50;
                break;
            case R.id.btn_angle_yibai:
                btn_angle_wushi.setBackgroundResource(R.drawable.img_angle_weixuanze);
                btn_angle_yibai.setBackgroundResource(R.drawable.img_angle_xuanze);
                tv_angel_recharge_num.setText("支付金额100元");
                money=100;
                break;
            case R.id.btn_ok_buy:
                // rechargeType is set before EstablishOrder because the order callback reads it to
                // choose between angleRechage and AlipaySign.
                if(rb_yue.isChecked()){
                    rechargeType="余额";
                    EstablishOrder();
                }else if(rb_zhifubao.isChecked()){
                    rechargeType="支付宝";

                    // For Alipay the confirmation comes before the order is created. For balance
                    // payment it comes after, inside angleRechage.
                    final AlertDialog.Builder builder=new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("您确定要用支付宝支付"+money+"元购买吗？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            EstablishOrder();
                        }
                    });
                    AlertDialog dialog=builder.create();
                    dialog.show();

                }else if(rb_weixin.isChecked()){
                    // An order is created for WeChat too, but the order callback only shows a
                    // toast for it.
                    rechargeType="微信";
                    EstablishOrder();


                }else {
                    ToastUtil.showShortToast("请选择支付方式");
                }
                break;
            case R.id.rb_yue:

                // The three payment buttons are kept exclusive by hand: each click clears the
                // other two.
                rb_zhifubao.setChecked(false);
                rb_weixin.setChecked(false);
                break;
            case R.id.rb_zhifubao:

                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                break;
            case R.id.rb_weixin:
                rb_yue.setChecked(false);
                rb_zhifubao.setChecked(false);
                break;
            default:
                break;
        }

    }
    //建立订单
    private void EstablishOrder(){
        // Creates the order from the stored id, name, phone and password, with money as the price.
        // On resultcode 1 it stores orderId and orderNo, then continues the payment path named by
        // rechargeType. Any other code only shows the server's msg.
        OkGo.<AngleEstablishOrderBean>post(Interface.POST_ANGLE_ESTABLISH_ORDER)
                .tag(this)
                .params("creatorId",spUtil.getString("nurse_id",""))
                .params("creatorName",spUtil.getString("nurse_name",""))
                .params("phone",spUtil.getString("nurse_phone",""))
                .params("password",spUtil.getString("nurse_password",""))
                .params("price",money)
                .execute(new JsonCallback<AngleEstablishOrderBean>() {
                    @Override
                    public void onSuccess(Response<AngleEstablishOrderBean> response) {
                        if(response.body().getResultcode()==1){
                            // These are stored before dispatching, since angleRechage and
                            // AlipaySign both send them.
                            orderId=response.body().getResult().getOrderId();
                            orderNo=response.body().getResult().getOrderNo();

                            if (TextUtils.equals(rechargeType,"余额")){
                                angleRechage();
                            }else if(TextUtils.equals(rechargeType,"支付宝")){
                                AlipaySign();
                            }else if(TextUtils.equals(rechargeType,"微信")){
                                ToastUtil.showShortToast("微信支付");

                            }
                        }else {
                            ToastUtil.showShortToast(response.body().getMsg());

                        }

                    }


                    @Override
                    public void onError(Response<AngleEstablishOrderBean> response) {
                        // Failures run only the superclass handling; nothing else is shown to the
                        // user here.
                        super.onError(response);
                    }
                });
    }
    /**
     * 天使币充值
     */

    private void angleRechage(){
        // Asks for confirmation, then posts the recharge for the orderId from EstablishOrder. On
        // resultcode 1 it shows the server message and opens the success screen; otherwise it
        // shows only the message.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确定要用余额支付"+money+"元购买吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // money is read when the user confirms and sent as text, so 100 goes out as "100".
                OkGo.<BaseModelBean>post(Interface.POST_ANGLE_RECHARGE)
                        .tag(this)
                        .params("nurseId",spUtil.getString("nurse_id",""))
                        .params("money",""+money)
                        .params("orderId",orderId)
                        .params("phone",spUtil.getString("nurse_phone",""))
                        .params("password",spUtil.getString("nurse_password",""))
                        .execute(new JsonCallback<BaseModelBean>() {
                            @Override
                            public void onSuccess(Response<BaseModelBean> response) {
                                if(response.body().getResultcode()==1){
                                    ToastUtil.showShortToast(response.body().getMsg());
                                    Intent intent=new Intent(AngleRechargeActivity.this,AngleRechargeSuccessActivity.class);
                                    intent.putExtra("rechargeType",rechargeType);
                                    intent.putExtra("money",money);
                                    startActivity(intent);
                                    finish();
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
        });
        AlertDialog dialog=builder.create();
        dialog.show();
    }

    /**
     * 支付宝签名
     */
    private void  AlipaySign(){

        // Asks the server to sign the order for Alipay, using orderNo and orderId from
        // EstablishOrder and money as the amount. The response is parsed by hand as raw JSON.
        OkGo.<String>post(Interface.POST_ANGLE_SIGN)
                .tag(this)
                .params("goodsName","天使币")
                .params("angelOrderNo",orderNo)
                .params("orderId",orderId)
                .params("return_url","wap.sample-care.example")
                .params("payParice",money)
                .params("type","1")
                .params("userId",spUtil.getString("nurse_id",""))
                .params("show_url","wap.sample-care.example")
                .params("openid","OPENID_PLACEHOLDER")
                .params("serviceType","2")
                .params("phone",spUtil.getString("nurse_phone",""))
                .params("password",spUtil.getString("nurse_password",""))
                .params("source","1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject object= null;
                        try {
                            object = new JSONObject(response.body());
                            // getString turns a numeric resultcode into text, so both 1 and "1"
                            // match. result.content holds the signed order string that the Alipay
                            // SDK needs.
                            if(object.getString("resultcode").equals("1")){
                               String content=object.getJSONObject("result").getString("content");
                                openAliPay(content);//通过签名后的订单字符串拉起支付宝支付
                            }else {
                                ToastUtil.showShortToast(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing key ends here with only a stack trace;
                            // the user sees no message.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                        // Logs the exception carried by the failed response next to the toast.
                        Log.i("onError", "onError: "+response.getException());
                    }
                });

    }
    /**
     * 微信签名
     */
    private void  WeChatSign(){
        OkGo.<AlipayWeChatSign>post(Interface.POST_ANGLE_SIGN)
                .tag(this)
                .params("goodsName","天使币")
                .params("angelOrderNo",orderNo)
                .params("orderId",orderId)
                .params("return_url","wap.sample-care.example")
                .params("payParice",money)
                .params("type","2")
                .params("userId",spUtil.getString("nurse_id",""))
                .params("show_url","wap.sample-care.example")
                .params("openid","")
                .params("serviceType","2")
                .params("phone",spUtil.getString("nurse_phone",""))
                .params("password",spUtil.getString("nurse_password",""))
                .params("source","1")
                .execute(new JsonCallback<AlipayWeChatSign>() {
                    @Override
                    public void onSuccess(Response<AlipayWeChatSign> response) {

                    }
                });
    }
    /**
     * 调用微信支付
     */
    private void openWeChatPay(String info){

    }
    /**
     * 调用支付宝支付
     */
    private void openAliPay(String info){
        // Copied into a final local so the anonymous Runnable can capture it.
        final String  orderInfo=info;
        Runnable payRunnable=new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, so it runs on its own thread. The true
                // argument asks the SDK to show its loading indicator.
                PayTask alipayTask=new PayTask(AngleRechargeActivity.this);
                Map<String,String> result=alipayTask.payV2(orderInfo,true);
                // The result map goes back through mHandler under SDK_PAY_FLAG, so the UI is only
                // touched on the main thread.
                Message msg = new Message();
                msg.what=SDK_PAY_FLAG;
                msg.obj=result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
