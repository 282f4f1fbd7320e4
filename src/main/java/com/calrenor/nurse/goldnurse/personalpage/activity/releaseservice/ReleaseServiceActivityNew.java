/*
 * Lets the user publish a service. It fetches the service categories and shows their titles in a
 * multi-line radio group. For the chosen category it shows the grades in a horizontal list and the
 * chosen grade's price items in a vertical list. gradeBeen is the same list object the
 * LevelAdapter draws, so it is refilled in place and then notified, while goodsPriceBean is
 * swapped and handed to a fresh PriceAdapter on every change. On submit, each typed price is
 * checked against its item's lower and upper bound, the prices and item ids are joined into comma
 * strings, and sendData sends them with the selected category's id.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.releaseservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.ServiceInfoBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.LevelAdapter;
import com.calrenor.nurse.goldnurse.personalpage.adapter.PriceAdapter;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.MultiLineRadioGroupNew;
import com.calrenor.nurse.goldnurse.view.MyRecyclerView.MultiItemDivider;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class ReleaseServiceActivityNew extends BaseActivity implements View.OnClickListener{

    private Button btn_modify_ok;
    private MultiLineRadioGroupNew projects;
    /**
     * Index of the checked category in the response's result list. sendData reads it to pick the
     * goodsId, and it starts at 0 to match the category checked after loading.
     */
    private int mPosition = 0;
    /**
     * Category titles collected in initData in the same order as the result list, so an index
     * checked in the radio group maps straight back to a result entry.
     */
    private List<String> list = new ArrayList<>();
    private TextView tvTitle;
    private ServiceInfoBean serviceInfo;
    private RecyclerView rlv_level, rlv_price;
    private LevelAdapter adapter;
    private PriceAdapter priceAdapter;
    /**
     * Grades of the current category. The LevelAdapter holds this very list, so it must be cleared
     * and refilled rather than reassigned, or the adapter would keep drawing the old one.
     */
    private List<ServiceInfoBean.ResultBean.GradeBean> gradeBeen;
    /**
     * Price items of the current grade, in the same order as the strings PriceAdapter collects,
     * which onClick pairs up by index.
     */
    private List<ServiceInfoBean.ResultBean.GradeBean.GoodsPriceBean> goodsPriceBean;
    /**
     * Comma-joined prices and matching item ids, built by onClick and read by sendData.
     */
    private String prices = "";
    private String pricePartIds = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window so a focused price field stays visible above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_release_service);
        // The dialog stays up until initData's request succeeds or fails.
        showProgressDialog();

        // initView must run before initData and initListener, since both use the views, lists and
        // adapter it creates.
        initTitleBar();
        initView();
        initData();
        initListener();
    }

    private void initTitleBar() {
        TitleBar bar = (TitleBar) findViewById(R.id.title_bar);
        bar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View v) {
                if (v.getId() == R.id.left_image) {
                    ReleaseServiceActivityNew.this.finish();
                }
            }
        });
    }

    private void initView() {
        gradeBeen = new ArrayList<>();
        goodsPriceBean = new ArrayList<>();

        projects = (MultiLineRadioGroupNew) findViewById(R.id.projects);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btn_modify_ok = (Button) findViewById(R.id.btn_modify_ok);
        btn_modify_ok.setOnClickListener(this);
        rlv_level = (RecyclerView) findViewById(R.id.rlv_level);
        rlv_price = (RecyclerView) findViewById(R.id.rlv_price);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv_level.setLayoutManager(layoutManager);

        // Grade 0 is marked at first, matching the grade whose prices are shown after loading.
        adapter = new LevelAdapter(this, gradeBeen);
        adapter.setTextBlackPosition(0);
        rlv_level.setAdapter(adapter);

        // Picking a grade marks it, points goodsPriceBean at that grade's own price items and
        // builds a new PriceAdapter over them, so the price list is rebuilt for that grade.
        adapter.setOnLevelClickListener(new LevelAdapter.OnLevelClickListener() {
            @Override
            public void checkLevel(int position) {
                adapter.setTextBlackPosition(position);
                goodsPriceBean = gradeBeen.get(position).getGoodsPrice();
                adapter.notifyDataSetChanged();
                priceAdapter = new PriceAdapter(ReleaseServiceActivityNew.this, goodsPriceBean);
                rlv_price.setAdapter(priceAdapter);
                Log.i("KaiRowan", "goodsPriceBeanSize = " + goodsPriceBean.size());
            }
        });

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_price.setLayoutManager(layoutManager2);
        MultiItemDivider divider = new MultiItemDivider(this, 1);
        divider.setDividerMode(0);
        rlv_price.addItemDecoration(divider);
    }

    private void initListener() {
        // When a category is checked, its title goes to the header and only its box is coloured
        // white. If the box is checked, that category's grades and its first grade's prices are
        // reloaded.
        projects.setOnCheckChangedListener(new MultiLineRadioGroupNew.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroupNew layout, int check, boolean isChecked) {
                tvTitle.setText((String) ((CheckBox) layout.getViewList().get(check)).getText());

                for (int i = 0; i < layout.getViewList().size(); i++) {
                    ((CheckBox) layout.getViewList().get(i)).setTextColor(getResources().getColor(R.color.tab_text_color_no));
                }
                ((CheckBox) layout.getViewList().get(check)).setTextColor(getResources().getColor(R.color.white));

                mPosition = check;

                CheckBox checkBox = (CheckBox) layout.getViewList().get(check);
                if (checkBox.isChecked()) {
                    gradeBeen.clear();
                    goodsPriceBean.clear();
                    // The category data is read back from the OkGo cache under the key that
                    // initData's request stores it with; cacheTime -1 there keeps that entry from
                    // expiring.
                    CacheEntity<?> cacheEntity = CacheManager.getInstance().get("ServiceInfoBean");
                    serviceInfo = (ServiceInfoBean) cacheEntity.getData();
                    gradeBeen.addAll(serviceInfo.getResult().get(check).getGrade());
                    // goodsPriceBean now refers to the first grade's own list, matching the reset
                    // of the level highlight to 0 below.
                    goodsPriceBean = serviceInfo.getResult().get(check).getGrade().get(0).getGoodsPrice();
                    // With a single grade there is nothing to choose, so the level row is hidden;
                    // INVISIBLE still keeps its space in the layout.
                    if (gradeBeen.size() == 1) {
                        rlv_level.setVisibility(View.INVISIBLE);
                    } else {
                        rlv_level.setVisibility(View.VISIBLE);
                    }
                    adapter.setTextBlackPosition(0);
                    adapter.notifyDataSetChanged();

                    priceAdapter = new PriceAdapter(ReleaseServiceActivityNew.this, goodsPriceBean);
                    rlv_price.setAdapter(priceAdapter);
                }

            }
        });

    }

    private void initData() {
        // FIRST_CACHE_THEN_REQUEST with cacheKey ServiceInfoBean stores the response where the
        // category listener later reads it.
        OkGo.<ServiceInfoBean>get(Interface.PUBLISH_SERVICE).tag(this)
                .params("creatorId", spUtil.getString("nurse_id", ""))
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .cacheKey("ServiceInfoBean")
                .cacheTime(-1)
                .execute(new JsonCallback<ServiceInfoBean>() {
                    @Override
                    public void onSuccess(Response<ServiceInfoBean> response) {
                        closeProgressDialog();
                        // A body with no result list is dropped after closing the dialog, leaving
                        // the screen empty.
                        if (response.body().getResult() == null) return;
                        serviceInfo = response.body();

                        // Result code 1 marks success; any other code only shows the server's
                        // message.
                        if (serviceInfo.getResultcode() == 1) {
                            for (int i = 0; i < serviceInfo.getResult().size(); i++) {
                                list.add(serviceInfo.getResult().get(i).getTitle());
                            }
                            projects.addAll(list);
                            if (serviceInfo.getResult().size() > 0) {
                                // Category 0 is checked here and its grades and prices are loaded
                                // directly, giving the same state the check listener builds for
                                // later picks.
                                projects.setItemChecked(0);
                                ((CheckBox) projects.getViewList().get(0)).setTextColor(getResources().getColor(R.color.white));
                                tvTitle.setText(serviceInfo.getResult().get(0).getTitle());
                                gradeBeen.addAll(serviceInfo.getResult().get(0).getGrade());
                                // Here goodsPriceBean is filled by copying rather than reassigned,
                                // so the list created in initView is kept.
                                goodsPriceBean.addAll(gradeBeen.get(0).getGoodsPrice());
                                if (gradeBeen.size() == 1) {
                                    rlv_level.setVisibility(View.INVISIBLE);
                                } else {
                                    rlv_level.setVisibility(View.VISIBLE);
                                }
                                priceAdapter = new PriceAdapter(ReleaseServiceActivityNew.this, goodsPriceBean);
                                rlv_price.setAdapter(priceAdapter);
                                rlv_price.setNestedScrollingEnabled(false);
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showShortToast(serviceInfo.getMsg());
                        }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_modify_ok:
                // Nothing to publish before the services have loaded.
                if (priceAdapter == null) {
                    break;
                }
                // Both strings are reset so that a second tap after a failed check starts from
                // empty strings.
                prices = "";
                pricePartIds = "";
                // Each typed price i is checked against price item i. It must be non-empty and lie
                // between getPrice and getMaxPrice inclusive; the first failure shows a toast and
                // returns without sending. For example, with bounds 50 to 200 and entries 80 and
                // 120, prices becomes ",80,120" and pricePartIds gains the two item ids in the
                // same order.
                for (int i = 0; i < priceAdapter.getListString().size(); i++) {
                    Log.i("KaiRowan", "" + priceAdapter.getListString().get(i));
                    if (TextUtils.isEmpty(priceAdapter.getListString().get(i))) {
                        ToastUtil.showLongToast("请填写选中分组的所有价格！");
                        return;
                    } else if (goodsPriceBean.get(i).getPrice() > Double.valueOf(priceAdapter.getListString().get(i))) {
                        ToastUtil.showLongToast("填写价格不能低于平台最低价格！");
                        return;
                    } else if (goodsPriceBean.get(i).getMaxPrice() < Double.valueOf(priceAdapter.getListString().get(i))) {
                        ToastUtil.showLongToast("填写价格不能高于平台最高价格！");
                        return;
                    } else {
                        prices = prices + "," + priceAdapter.getListString().get(i);
                        pricePartIds = pricePartIds + "," + goodsPriceBean.get(i).getId();
                    }
                }
                // The leading comma left by the loop is cut, so ",80,120" becomes "80,120".
                prices = prices.substring(1, prices.length());
                pricePartIds = pricePartIds.substring(1, pricePartIds.length());
                Log.i("KaiRowan", pricePartIds);
                sendData();
                break;
        }
    }

    private void sendData() {
        // goodsId is the id of the category at mPosition, the one checked in the radio group.
        OkGo.<BaseModelBean>get(Interface.PUBLISH_SERVICE_CONTENT).tag(this)
                .params("creatorId", spUtil.getString("nurse_id", ""))
                .params("pricePartIds", pricePartIds)
                .params("prices", prices)
                .params("goodsId", serviceInfo.getResult().get(mPosition).getId())
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        // On result code 1, result code 1 is set before finishing;
                        // ReleaseServiceListActivity reloads its list whenever its request code 1
                        // returns.
                        if (response.body().getResultcode() == 1) {
                            ToastUtil.showShortToast("发布成功");
                            Intent intent = new Intent(ReleaseServiceActivityNew.this, ReleaseServiceListActivity.class);
                            setResult(1, intent);
                            ReleaseServiceActivityNew.this.finish();
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        Log.i("KaiRowan", "onSuccess: ");
                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                        Log.i("KaiRowan", "onError: " + response.getException());
                    }
                });
    }
}
