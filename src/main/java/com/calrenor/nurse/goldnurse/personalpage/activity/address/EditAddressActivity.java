/*
 * Lets a nurse add a new home-visit address or edit an existing one, choosing the branch by
 * whether the launching intent carried extras. In edit mode the stored province, city, area,
 * coordinates and default flag are read from those extras and shown on screen. In both modes,
 * tapping the city row asks for location permission and then opens a location picker, whose
 * returned PoiBean replaces the city text. Saving first runs checkNull, which also copies the
 * on-screen text into totalAddress and detailAddress, and only then posts to the add or edit
 * endpoint with login data read from shared preferences. A successful response posts
 * "updateAddress" on EventBus and closes the screen.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.address;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.services.core.LatLonPoint;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.PoiBean;
import com.calrenor.nurse.goldnurse.util.MD5Encryption;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 编辑上门地址，也是添加上门地址
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_address, rl_detailed_address;
    private TextView tv_address_city;
    private EditText tv_detailed_address;
    private Switch switch1;
    private Button btn_address_save;
    /**
     * In edit mode these hold the original location values from the intent; picking a new point
     * does not update them, since the new point is kept in poiBean instead.
     */
    private String totalAddress, detailAddress, id, lat, lon, province, city, area;
    /**
     * Sent as the string "0" or "1" in both requests, and kept in step with switch1 by its change
     * listener.
     */
    private int defaultAddress = 0;             //0为非默认地址，1为默认地址
    private Bundle bundle;
    /**
     * Null until the picker returns a result; changeAddress treats null as meaning the original
     * location is kept.
     */
    private PoiBean poiBean;
    private SPUtil spUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        initTitleBar();
        initView();
    }

    private void initView() {
        // Opens the "newgoldnurse" preference store, from which both requests read the nurse id,
        // phone, password and name, each falling back to an empty string.
        spUtil = new SPUtil(EditAddressActivity.this, "newgoldnurse");
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_detailed_address = (RelativeLayout) findViewById(R.id.rl_detailed_address);
        tv_address_city = (TextView) findViewById(R.id.tv_address_city);
        tv_detailed_address = (EditText) findViewById(R.id.tv_detailed_address);
        switch1 = (Switch) findViewById(R.id.switch1);
        btn_address_save = (Button) findViewById(R.id.btn_address_save);
        btn_address_save.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    defaultAddress = 1;
                } else {
                    defaultAddress = 0;
                }
            }
        });
        bundle = getIntent().getExtras();
        //bundle为空表示为地址添加，不为空则为地址编辑
        if (bundle != null) {
            ((TextView) findViewById(R.id.mid_text)).setText("编辑上门地址");
            // The record id that changeAddress sends as "id" is taken from the "itemPosition"
            // extra.
            id = bundle.getString("itemPosition");
            detailAddress = bundle.getString("detailaddress");
            lat = bundle.getString("lat");
            lon = bundle.getString("lon");
            province = bundle.getString("province");
            city = bundle.getString("city");
            area = bundle.getString("area");
            tv_address_city.setText(province + " " + city + " " + area);
            tv_detailed_address.setText(detailAddress);
            // getInt returns 0 when the key is absent, so the switch stays off; switching it on
            // fires the listener above and sets defaultAddress to 1.
            switch1.setChecked(bundle.getInt("defaultAddress") == 1);
        }
    }

    private void initTitleBar() {
        TitleBar title = (TitleBar) findViewById(R.id.title_bar);
        title.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                // Only the left image of the title bar is handled, and it closes the screen
                // without saving.
                if (view.getId() == R.id.left_image) {
                    finish();
                }
            }
        });
    }

    /**
     * @return 判断各选项是否为空
     */
    private boolean checkNull() {
        // Refreshing the fields here is why checkNull must run before addAddress or changeAddress:
        // they send detailAddress as it was last read.
        totalAddress = tv_address_city.getText().toString();
        detailAddress = tv_detailed_address.getText().toString();
        // totalAddress is only checked for emptiness and never sent; the location fields come from
        // poiBean or the extras.
        if (totalAddress.isEmpty()) {
            ToastUtil.showShortToast("请填写所在城市！");
            return false;
        }
        if (detailAddress.isEmpty()) {
            ToastUtil.showShortToast("请填写详细地址！");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_address_save:
                //bundle为空表示为地址添加，不为空则为地址编辑
                if (bundle != null) {
                    if (checkNull()) {
                        //编辑地址
                        changeAddress();
                    }
                } else {
                    if (checkNull()) {
                        addAddress();
                    }
                }
                break;
            case R.id.rl_address:
                // The picker opens only from the permission-success callback, never directly from
                // this click.
                requestLocationPermiss();
                break;
        }
    }

    //获取定位权限
    private void requestLocationPermiss() {
        // Request code 1 matches the @PermissionSuccess and @PermissionFail methods below.
        PermissionGen.with(EditAddressActivity.this)
                .addRequestCode(1)
                .permissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen dispatches to the annotated methods from here, so without this forwarding
        // neither callback would run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 1)
    public void requestPhotoSuccess() {
        Intent intent = new Intent(this, LocationSelectAddressActivity.class);
        //已有城市和坐标时，把当前位置传给选点页面
        if (!tv_address_city.getText().toString().isEmpty() && lat != null && lon != null) {
            PoiBean bean = new PoiBean();
            bean.setPoint(new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lon)));
            bean.setCityName(city);
            intent.putExtra("poiBean", bean);
        }
        // The same request code 1 is checked again in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @PermissionFail(requestCode = 1)
    public void requestPhotoFail() {
        // Shown when the location permissions are refused.
        AskForPermission("缺少定位权限!");
    }

    //进入设置手动授权对话框
    private void AskForPermission(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system app-details screen for this package so the user can grant the
                // permission by hand; the dialog is then dismissed.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker must finish with result code 1 (not RESULT_OK) and a "poiBean" extra for the
        // choice to be taken.
        if (requestCode == 1 && resultCode == 1) {
            // Stored so the save requests can send its province, city, area and point.
            poiBean = data.getParcelableExtra("poiBean");
            //在result中得到province、city、ad
            tv_address_city.setText(poiBean.getProvince() + " " + poiBean.getCityName() + " " + poiBean.getAd());
        }
    }

    //添加上门地址
    private void addAddress() {
        // In add mode poiBean is the only source of the location fields, so a location must have
        // been picked before this runs.
        OkGo.<BaseModelBean>post(Interface.ADD_ADDRESS_GO_OUT)
                .tag(this)
                .params("creatorId", spUtil.getString("nurse_id", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("type", "0")
                .params("name", spUtil.getString("nurse_name", ""))
                .params("province", poiBean.getProvince())
                .params("city", poiBean.getCityName())
                .params("area", poiBean.getAd())
                .params("defaultAddress", defaultAddress + "")
                .params("detailaddress", detailAddress)
                .params("lon", poiBean.getPoint().getLongitude() + "")
                .params("lat", poiBean.getPoint().getLatitude() + "")
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(final Response<BaseModelBean> response) {
                        // A resultcode of 1 is treated as success; any other value shows the
                        // server's msg instead.
                        if (response.body().getResultcode() == 1) {
                            ToastUtil.showShortToast("添加成功");
                            Set<String> set = new HashSet<>();
                            //以城市名前两个字的MD5前8位作为推送标签
                            set.add(MD5Encryption.doubleMd5crypt(poiBean.getCityName().substring(0, 2)).substring(0, 8));
                            // The 1 is the JPush call's sequence number, which identifies this tag
                            // operation in JPush's result callback.
                            JPushInterface.addTags(EditAddressActivity.this, 1, set);
                            //添加完成后去更新地址列表
                            EventBus.getDefault().post("updateAddress");
                            finish();
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                        // super.onError runs first, then a generic network-error toast is shown
                        // whatever the cause.
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

    //编辑上门地址
    private void changeAddress() {
        // Unlike addAddress, this request also sends the record "id" and an empty "title".
        OkGo.<BaseModelBean>post(Interface.EDIT_ADDRESS_GO_OUT)
                .tag(this)
                .params("id", id)
                .params("creatorId", spUtil.getString("nurse_id", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("type", "0")
                .params("name", spUtil.getString("nurse_name", ""))
                .params("province", poiBean == null ? province : poiBean.getProvince())
                .params("city", poiBean == null ? city : poiBean.getCityName())
                .params("area", poiBean == null ? area : poiBean.getAd())
                .params("title", "")
                .params("defaultAddress", defaultAddress + "")
                .params("detailaddress", detailAddress)
                .params("lon", poiBean == null ? lon : poiBean.getPoint().getLongitude() + "")
                .params("lat", poiBean == null ? lat : poiBean.getPoint().getLatitude() + "")
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(final Response<BaseModelBean> response) {
                        if (response.body().getResultcode() == 1) {
                            ToastUtil.showShortToast("修改成功");
                            // finish() only schedules the close, so the EventBus post on the next
                            // line still runs; addAddress uses the reverse order with the same
                            // effect.
                            finish();
                            EventBus.getDefault().post("updateAddress");
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                        // As in addAddress, any request failure gives the same generic toast and
                        // leaves the screen open for another try.
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }
}
