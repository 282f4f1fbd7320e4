/*
 * Shows the price breakdown for one service part. The caller passes price, pricePartId and title
 * as Intent extras. onCreate opens a progress dialog, builds the title bar and views, then posts
 * pricePartId and price to the detail endpoint. The success callback splits the returned items
 * into two lists, gives each list its own NewServiceDetailAdapter, and links the two
 * RelationListViews to each other. Both the success and the error callback close the progress
 * dialog, so it is dismissed only once the request has finished.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.releaseservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.NewServiceDetailNumBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.NewServiceDetailAdapter;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.RelationListView;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class NewServiceDetailActivity extends BaseActivity{


    /**
     * leftList and rightList hold the two columns' items; they are only appended to, once per
     * successful response.
     */
    private List<NewServiceDetailNumBean.ResultBean> leftList = new ArrayList<>();
    private List<NewServiceDetailNumBean.ResultBean> rightList = new ArrayList<>();
    private RelationListView lv_left;
    private RelationListView lv_right;
    /**
     * Replaced by the response's result list itself, which is not copied.
     */
    private List<NewServiceDetailNumBean.ResultBean> list= new ArrayList<>();
    private NewServiceDetailAdapter adapter;
    private String price;
    private String pricePartId;
    private String title;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_service_detail);
        // Opened before the request is built; the closeProgressDialog call in each callback is
        // what dismisses it.
        showProgressDialog();

        // Extras are read before initTitleBar and initData because both use them: title fills the
        // bar's middle text, and price and pricePartId become request parameters. A missing extra
        // leaves its field null.
        Intent intent=getIntent();
        price=intent.getStringExtra("price");
        pricePartId=intent.getStringExtra("pricePartId");
        title=intent.getStringExtra("title");
        initTitleBar();
        initView();
        initData();
    }


    private void initTitleBar(){
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);

        TextView tv_title=(TextView)findViewById(R.id.mid_text);
        tv_title.setText(title);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View v) {
                switch (v.getId()) {
                    case R.id.left_image:
                        // Only the left image closes the screen; other title bar clicks are
                        // ignored.
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initView() {
        lv_left=(RelationListView)findViewById(R.id.lv_left);
        lv_right=(RelationListView)findViewById(R.id.lv_right);

    }

    private void initData() {
        PostRequest<NewServiceDetailNumBean> postRequest= OkGo.<NewServiceDetailNumBean>post(Interface.GET_SERVICE_DETAIL_PRICE_NUM)
                .tag(this)
                .params("pricePartId",pricePartId)
                .params("price",price)
                ;

        postRequest.execute(new JsonCallback<NewServiceDetailNumBean>() {
            @Override
            public void onSuccess(Response<NewServiceDetailNumBean> response) {
                if(response.body().getResultcode()==1){
                    // An empty result adds nothing to either list and sets no adapter, so both
                    // columns stay blank while the dialog still closes.
                    if(response.body().getResult().size()>0){
                        list=response.body().getResult();
                        // The first 15 results fill the left list and the next 15 fill the right
                        // one. Indices 0 to 29 are read as far as the result goes; anything past
                        // index 29 is not shown.
                        for(int i=0;i<15 && i<list.size();i++){
                            leftList.add(list.get(i));
                        }
                        for(int i=15;i<30 && i<list.size();i++){
                            rightList.add(list.get(i));
                        }

                        adapter=new NewServiceDetailAdapter(NewServiceDetailActivity.this,leftList);
                        lv_left.setAdapter(adapter);

                        // The adapter field is reassigned here, so afterwards it refers to the
                        // right column's adapter; lv_left keeps the first adapter it was given.
                        adapter=new NewServiceDetailAdapter(NewServiceDetailActivity.this,rightList);
                        lv_right.setAdapter(adapter);
                        // Each list is given the other as its related view, in both directions.
                        lv_left.setRelatedListView(lv_right);
                        lv_right.setRelatedListView(lv_left);

                    }

                }
                else
                    ToastUtil.showShortToast(response.body().getMsg());
                // Runs for every result code, so a code other than 1 shows the server message and
                // still dismisses the dialog.
                closeProgressDialog();
            }

            @Override
            public void onError(Response<NewServiceDetailNumBean> response) {
                super.onError(response);
                closeProgressDialog();
                ToastUtil.showShortToast("网络连接错误");
            }
        });
    }
}
