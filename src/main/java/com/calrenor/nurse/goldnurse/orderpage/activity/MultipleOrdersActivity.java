/*
 * Lists the completed service visits of a multi-visit order and shows how many remain. The order
 * arrives as a JSON string in the "orderGoodsBean" extra and is parsed back into a
 * HomeOrderInfoBean; only entries with schedule 3 reach the adapter.
 */
package com.calrenor.nurse.goldnurse.orderpage.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.model.HomeOrderInfoBean;
import com.calrenor.nurse.goldnurse.orderpage.adapter.MultipleOrderAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descrip 多次订单的界面
 */
public class MultipleOrdersActivity extends BaseActivity {
    private ListView lv_multiple_order;
    /**
     * Count of entries with schedule 3; remainingNumber is the total minus this count.
     */
    private int completedNumber=0;
    private int remainingNumber=0;
    private int Number;
    private TextView tv_multiple_title_num,tv_remaining_number;

    private MultipleOrderAdapter adapter;
    private HomeOrderInfoBean.ResultBean.OrderServiceListBean orderServiceListBean;
    private List<HomeOrderInfoBean.ResultBean.OrderServiceListBean> OrderServiceList=new ArrayList<>();
    private ImageView img_left_back;
    private HomeOrderInfoBean orderGoodsBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_orders);
        initView();

    }
    private void initView(){
        img_left_back = (ImageView) findViewById(R.id.img_left_back);
        img_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra is required, because every line below reads from the parsed bean.
        String orderGoods = getIntent().getStringExtra("orderGoodsBean");
        orderGoodsBean=new Gson().fromJson(orderGoods,HomeOrderInfoBean.class);

        //多次服务
        Number=orderGoodsBean.getResult().getOrderServiceList().size();
        // Collects the completed entries in their original order. With 5 entries of which 2 have
        // schedule 3, the title shows "T5次" and the remaining line shows "剩余3次服务".
        for (int i = 0; i < Number; i++) {
            if(orderGoodsBean.getResult().getOrderServiceList().get(i).getSchedule()==3){
                 completedNumber++;
                 orderServiceListBean=orderGoodsBean.getResult().getOrderServiceList().get(i);
                OrderServiceList.add(orderServiceListBean);
            }
        }
        // Only logs the schedule of each collected entry; nothing on screen depends on it.
        if(OrderServiceList.size()>0){
            for (int i = 0; i <OrderServiceList.size() ; i++) {
                Log.i("MultipleOrdersActivity", "getSchedule();"+OrderServiceList.get(i).getSchedule());
            }
        }
        remainingNumber=Number-completedNumber;

        lv_multiple_order = (ListView) findViewById(R.id.lv_multiple_order);
        tv_multiple_title_num = (TextView) findViewById(R.id.tv_multiple_title_num);
        tv_remaining_number = (TextView) findViewById(R.id.tv_remaining_number);
        tv_multiple_title_num.setText(orderGoodsBean.getResult().getOrderGoods().getTitle()+Number+"次");
        tv_remaining_number.setText("剩余"+remainingNumber+"次服务");

        // An adapter is attached only when at least one entry is completed; otherwise the list
        // stays empty.
        if(OrderServiceList.size()>0) {
            adapter = new MultipleOrderAdapter(MultipleOrdersActivity.this, OrderServiceList,orderGoodsBean);
            lv_multiple_order.setAdapter(adapter);
        }
    }
}
