/*
 * Lets the user type an address, looks it up with a geocoding request, and returns the tapped
 * result to the calling screen. onCreate builds the title bar and views. If the launching intent
 * carried a PoiBean with a city, it fills in and searches that city. The search button and that
 * start-up path both go through search, which turns each geocode into a PoiBean in poiList. The
 * adapter shares that list, so clearing and refilling it and then calling notifyDataSetChanged
 * refreshes the rows. Tapping a row sends that PoiBean back under the key "poiBean" with result
 * code 1.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.model.GeocodeBean;
import com.calrenor.nurse.goldnurse.model.PoiBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.PoiAdapter;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择上门地址：输入地址，用高德地理编码查出地点，点击一项带回编辑地址页
 */
public class LocationSelectAddressActivity extends BaseActivity {
    private EditText et_location_search;
    private PoiAdapter adapter;
    /**
     * Handed to PoiAdapter and changed in place by search rather than replaced, so the adapter
     * keeps showing this same list.
     */
    private List<PoiBean> poiList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_select_address);
        initTitleBar();
        initView();
        //已有当前位置时，先列出所在城市
        PoiBean poiBean = getIntent().getParcelableExtra("poiBean");
        // Both checks are needed: a missing extra or a bean without a city leaves the search box
        // and the list empty.
        if (poiBean != null && poiBean.getCityName() != null) {
            et_location_search.setText(poiBean.getCityName());
            search(poiBean.getCityName());
        }
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                // Only the left image closes the screen, and it sets no result, so the caller gets
                // the default cancelled result. Taps on other title bar views do nothing.
                if (view.getId() == R.id.left_image) {
                    finish();
                }
            }
        });
    }

    private void initView() {
        et_location_search = (EditText) findViewById(R.id.et_location_search);
        TextView tv_location_search = (TextView) findViewById(R.id.tv_location_search);
        tv_location_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = et_location_search.getText().toString().trim();
                // Trimming first means input of only spaces counts as empty and shows the prompt
                // without sending a request.
                if (keyword.isEmpty()) {
                    ToastUtil.showShortToast("请输入地址");
                    return;
                }
                search(keyword);
            }
        });
        RecyclerView rv_location_poi = (RecyclerView) findViewById(R.id.rv_location_poi);
        rv_location_poi.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PoiAdapter(this, R.layout.adapter_poi_item, poiList);
        rv_location_poi.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Position indexes poiList directly, which holds because the adapter displays that
                // same list.
                intent.putExtra("poiBean", poiList.get(position));
                setResult(1, intent);
                finish();
            }
        });
    }

    //高德地理编码：地址 -> 地点
    private void search(String keyword) {
        showProgressDialog();
        // The keyword is appended to the base URL as it is. Tagging the request with the activity
        // groups it under this screen.
        OkGo.<GeocodeBean>get(Interface.GaodeURl + keyword)
                .tag(this)
                .execute(new JsonCallback<GeocodeBean>() {
                    @Override
                    public void onSuccess(Response<GeocodeBean> response) {
                        closeProgressDialog();
                        GeocodeBean bean = response.body();
                        poiList.clear();
                        // A status other than "1" or a missing geocode list leaves poiList empty,
                        // which falls through to the not-found toast below.
                        if ("1".equals(bean.getStatus()) && bean.getGeocodes() != null) {
                            for (GeocodeBean.GeocodesBean geocode : bean.getGeocodes()) {
                                // Location arrives as "longitude,latitude", while LatLonPoint
                                // takes latitude first. "116.48,39.99" becomes latitude 39.99 and
                                // longitude 116.48.
                                String[] lngLat = geocode.getLocation().split(",");
                                PoiBean poi = new PoiBean();
                                poi.setProvince(geocode.getProvince());
                                poi.setCityName(geocode.getCity());
                                poi.setAd(geocode.getDistrict());
                                poi.setPoint(new LatLonPoint(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])));
                                poi.setTitleName(geocode.getFormatted_address());
                                // A geocode has no snippet, so an empty one is set.
                                poi.setSnippet("");
                                poiList.add(poi);
                            }
                        }
                        // Notified even when nothing was found, so rows from an earlier search are
                        // cleared from the screen.
                        adapter.notifyDataSetChanged();
                        if (poiList.isEmpty()) {
                            ToastUtil.showShortToast("没有找到相关地址");
                        }
                    }

                    @Override
                    public void onError(Response<GeocodeBean> response) {
                        // On failure poiList is left untouched, so the previous results stay
                        // visible.
                        super.onError(response);
                        closeProgressDialog();
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

}
