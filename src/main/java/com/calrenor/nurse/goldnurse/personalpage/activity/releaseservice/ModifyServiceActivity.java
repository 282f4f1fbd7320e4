/*
 * Lets the user edit per-row prices for one service and submit them in a single request. onCreate
 * builds the screen from a serialized ServiceInfoBean and an index taken from the launching
 * intent. The horizontal level list chooses a grade, and the vertical list shows that grade's
 * price rows through ModifyServicePriceAdapter. The field goodsPriceBean always holds the rows of
 * the grade now shown, so onClick can check each typed price against that row's minimum and
 * maximum. onClick then joins the accepted prices and row ids into comma-separated strings that
 * sendData posts.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.releaseservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.ServiceInfoBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.LevelAdapter;
import com.calrenor.nurse.goldnurse.personalpage.adapter.ModifyServicePriceAdapter;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改服务详情界面
 */

public class ModifyServiceActivity extends BaseActivity implements View.OnClickListener {

    private Bundle bundle;

    private TextView tvTitle;
    private ImageView img_service_bg;
    private TextView img_service_title;
    private TextView img_service_price;

    //修改价格
    private RecyclerView rlv_level;
    private RecyclerView rlv_price;
    private LevelAdapter adapter;
    private ModifyServicePriceAdapter priceAdapter;

    private Button btn_modify_okl;

    /**
     * Whole service list from the intent extra "change"; only the entry at position is read.
     */
    private ServiceInfoBean serviceInfo;
    private List<ServiceInfoBean.ResultBean.GradeBean> gradeBeen;
    /**
     * Price rows of the selected grade; the level click listener replaces it, so validation and
     * submitted ids follow the grade on screen.
     */
    private List<ServiceInfoBean.ResultBean.GradeBean.GoodsPriceBean> goodsPriceBean;

    /**
     * Index into serviceInfo.getResult(); defaults to 0 when the extra is missing.
     */
    private int position;

    private SPUtil spUtil;
    /**
     * Comma-joined submit values built in onClick, parallel to pricePartIds by index.
     */
    private String prices = "";
    private String pricePartIds = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused price field visible above the keyboard instead of resizing
        // the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The dialog is closed at the end of initView, which runs synchronously, so it only covers
        // screen setup.
        showProgressDialog();
        setContentView(R.layout.activity_modify_service_list);
        initTitleBar();
        initView();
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
                    default:
                        break;
                }
            }
        });
    }

    private void initView() {
        gradeBeen = new ArrayList<>();
        goodsPriceBean = new ArrayList<>();
        rlv_level = (RecyclerView) findViewById(R.id.rlv_level);
        rlv_price = (RecyclerView) findViewById(R.id.rlv_price);

        spUtil = new SPUtil(this, "newgoldnurse");

        img_service_bg = (ImageView) findViewById(R.id.img_service_bg);
        img_service_title = (TextView) findViewById(R.id.img_service_title);
        img_service_price = (TextView) findViewById(R.id.img_service_price);

        btn_modify_okl = (Button) findViewById(R.id.btn_modify_ok);
        btn_modify_okl.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        bundle = getIntent().getExtras();
        // Without extras nothing is bound and priceAdapter stays null.
        if (null != bundle) {
            serviceInfo = (ServiceInfoBean) bundle.getSerializable("change");
            position = bundle.getInt("position", 0);
            GlideLoadUtils.getInstance().glideLoad(ModifyServiceActivity.this, serviceInfo.getResult().get(position).getUrl(), img_service_bg);
            img_service_title.setText(serviceInfo.getResult().get(position).getTitle());
            img_service_price.setText("价格区间：￥" + serviceInfo.getResult().get(position).getMinPrice() + "~" + serviceInfo.getResult().get(position).getMaxPrice());

            serviceInfo = (ServiceInfoBean) bundle.getSerializable("change");
            position = bundle.getInt("position", 0);
            tvTitle.setText(serviceInfo.getResult().get(position).getTitle());

            gradeBeen.addAll(serviceInfo.getResult().get(position).getGrade());

            // With one grade there is nothing to choose, so the level row is hidden and the first
            // grade is used.
            if(gradeBeen.size() == 1){
                rlv_level.setVisibility(View.GONE);
            } else{
                rlv_level.setVisibility(View.VISIBLE);
            }
            // Requires at least one grade; the first grade's rows fill the price list at start,
            // matching the default selection below.
            goodsPriceBean.addAll(gradeBeen.get(0).getGoodsPrice());

            LinearLayoutManager levelLayoutManager = new LinearLayoutManager(ModifyServiceActivity.this);
            levelLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rlv_level.setLayoutManager(levelLayoutManager);
            adapter = new LevelAdapter(ModifyServiceActivity.this, gradeBeen);
            //默认选中第一个等级
            adapter.setTextBlackPosition(0);
            rlv_level.setAdapter(adapter);
            adapter.setOnLevelClickListener(new LevelAdapter.OnLevelClickListener() {
                @Override
                public void checkLevel(int postion) {
                    // Moves the highlight, points goodsPriceBean at the clicked grade's rows and
                    // installs a new price adapter, so fields typed under the previous grade are
                    // dropped.
                    adapter.setTextBlackPosition(postion);
                    goodsPriceBean = gradeBeen.get(postion).getGoodsPrice();
                    adapter.notifyDataSetChanged();
                    priceAdapter = new ModifyServicePriceAdapter(ModifyServiceActivity.this, goodsPriceBean);
                    rlv_price.setAdapter(priceAdapter);
                    Log.i("YoHannChen", "goodsPriceBeanSize = "+goodsPriceBean.size());
                }
            });


            LinearLayoutManager priceLayoutManager = new LinearLayoutManager(ModifyServiceActivity.this);
            priceLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rlv_price.setLayoutManager(priceLayoutManager);
            DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            rlv_price.addItemDecoration(divider);

            // Shares the goodsPriceBean list with the validation loop in onClick, so index i in
            // the adapter's strings matches row i here.
            priceAdapter = new ModifyServicePriceAdapter(ModifyServiceActivity.this, goodsPriceBean);
            rlv_price.setAdapter(priceAdapter);
        }
        closeProgressDialog();
    }

    private void sendData() {
        // Posts the nurse credentials from shared preferences, type "0", and the two comma lists
        // for the goods at position.
        OkGo.<BaseModelBean>post(Interface.PUBLISH_SERVICE_CONTENT)
                .tag(this)
                .params("creatorId", spUtil.getString("nurse_id", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("type", "0")
                .params("pricePartIds", pricePartIds)
                .params("prices", prices)
                .params("goodsId", serviceInfo.getResult().get(position).getId())
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        // Result code 1 means success; any other code shows the server message and
                        // keeps the screen open.
                        if (response.body().getResultcode() == 1) {
                            ToastUtil.showShortToast("修改成功");
                            Intent intent = new Intent(ModifyServiceActivity.this,ReleaseServiceListActivity.class);
                            // Hands result code 1 back to the caller; the intent is only carried
                            // as data, not started.
                            setResult(1,intent);
                            finish();
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_modify_ok:
                // rebuild the lists on every submit
                prices = "";
                pricePartIds = "";
                // Walks every price field of the current grade; the first empty or out-of-range
                // value shows a toast and stops without sending.
                for (int i = 0; i < priceAdapter.getListString().size(); i++) {
                    Log.i("YoHannChen", "" + priceAdapter.getListString().get(i));
                    if(TextUtils.isEmpty(priceAdapter.getListString().get(i))){
                        ToastUtil.showLongToast("请填写选中分组的所有价格！");
                        return;
                    } else if(goodsPriceBean.get(i).getPrice() > Double.valueOf(priceAdapter.getListString().get(i))){
                        ToastUtil.showLongToast("填写价格不能低于平台最低价格！");
                        return;
                    } else if(goodsPriceBean.get(i).getMaxPrice() < Double.valueOf(priceAdapter.getListString().get(i))){
                        ToastUtil.showLongToast("填写价格不能高于平台最高价格！");
                        return;
                    }
                    // Each accepted value is prefixed with a comma, e.g. "120" then "150" gives
                    // ",120,150".
                    prices = prices + "," + priceAdapter.getListString().get(i);
                    pricePartIds = pricePartIds + "," + goodsPriceBean.get(i).getId();
                }
                // Drops the leading comma, turning ",120,150" into "120,150"; this assumes the
                // grade has at least one row.
                prices = prices.substring(1, prices.length());
                pricePartIds = pricePartIds.substring(1, pricePartIds.length());
                Log.i("YoHannChen",pricePartIds);
                // Only reached when every row passed validation.
                sendData();
                break;
            default:
                break;
        }
    }
}
