/*
 * Shows a patient address, looks up its coordinates with an HTTP geocoding request, and hands them
 * to any installed map app that answers a geo: intent. onCreate joins the two intent extras into
 * address, initView shows it and disables the navigation button, and initData sends the request.
 * The success callback is the only place that sets location and enables the button, so the click
 * handler depends on that order to find location set.
 */
package com.calrenor.nurse.goldnurse.orderpage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.model.GeocodeBean;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;


/**
 * 患者位置：用高德地理编码查出地址的坐标，交给手机上的地图应用导航
 */
public class OrderMapActivity extends BaseActivity {
    private TextView tv_order_map_address, tv_order_map_location;
    private Button btn_order_map_navigation;
    private String address;
    private String location;   //"经度,纬度"

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_map);
        String Address = getIntent().getStringExtra("Address");
        String DetailAddress = getIntent().getStringExtra("DetailAddress");
        // A null extra becomes "", so one missing part still leaves the other; e.g. "Road 1" and
        // null give "Road 1".
        address = (Address == null ? "" : Address) + (DetailAddress == null ? "" : DetailAddress);
        initTitleBar();
        initView();
        initData();
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                if (view.getId() == R.id.left_image) {
                    finish();
                }
            }
        });
    }

    private void initView() {
        tv_order_map_address = (TextView) findViewById(R.id.tv_order_map_address);
        tv_order_map_location = (TextView) findViewById(R.id.tv_order_map_location);
        btn_order_map_navigation = (Button) findViewById(R.id.btn_order_map_navigation);
        tv_order_map_address.setText(address);
        // Disabled until a geocode succeeds, because the click handler splits location, which is
        // still null before then.
        btn_order_map_navigation.setEnabled(false);
        btn_order_map_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // location is "lng,lat" but a geo: URI wants latitude first, hence index 1 before
                // index 0; e.g. "116.48,39.99" becomes geo:39.99,116.48?q=39.99,116.48(label).
                String[] lngLat = location.split(",");
                // The address is URI-encoded inside the parentheses so spaces and non-ASCII
                // characters survive as the pin label.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lngLat[1] + "," + lngLat[0]
                        + "?q=" + lngLat[1] + "," + lngLat[0] + "(" + Uri.encode(address) + ")"));
                // resolveActivity returns null when no installed app handles the intent; checking
                // first avoids an ActivityNotFoundException from startActivity.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    ToastUtil.showShortToast("未找到地图应用");
                }
            }
        });
    }

    //高德地理编码：地址 -> 坐标
    private void initData() {
        // Closed again in both onSuccess and onError, so every finished request dismisses it.
        showProgressDialog();
        // tag(this) marks the request with this activity so OkGo can cancel it by that tag.
        OkGo.<GeocodeBean>get(Interface.GaodeURl + address)
                .tag(this)
                .execute(new JsonCallback<GeocodeBean>() {
                    @Override
                    public void onSuccess(Response<GeocodeBean> response) {
                        closeProgressDialog();
                        GeocodeBean bean = response.body();
                        // Needs status "1" and a non-empty geocodes list; the first match is used
                        // and any others are ignored. Any other result shows the not-found text
                        // and leaves the button disabled.
                        if ("1".equals(bean.getStatus()) && bean.getGeocodes() != null && bean.getGeocodes().size() > 0) {
                            location = bean.getGeocodes().get(0).getLocation();
                            // Shows the formatted address above the raw coordinate pair.
                            tv_order_map_location.setText(bean.getGeocodes().get(0).getFormatted_address() + "\n" + location);
                            btn_order_map_navigation.setEnabled(true);
                            // Switches to the enabled background only on success, matching
                            // setEnabled(true) above.
                            btn_order_map_navigation.setBackgroundResource(R.drawable.bt_shape);
                        } else {
                            tv_order_map_location.setText("未找到该地址的位置");
                        }
                    }

                    @Override
                    public void onError(Response<GeocodeBean> response) {
                        // super runs JsonCallback's own error handling before the dialog closes
                        // and the toast appears; the button stays disabled.
                        super.onError(response);
                        closeProgressDialog();
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

}
