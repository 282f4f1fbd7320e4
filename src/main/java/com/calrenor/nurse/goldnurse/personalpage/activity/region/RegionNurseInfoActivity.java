/*
 * Shows one nearby nurse's profile, with short lists of the nurse's orders and reviews, fetched
 * for the user's current position. onCreate shows a progress dialog, builds the views, then starts
 * a single AMap location request. The location callback calls initData with the fix or, on
 * failure, the stored coordinates. The network callback fills the header views, appends to the two
 * lists the adapters already hold, and closes the dialog. The row headers open the full order and
 * comment lists, the title bar's right image offers to call the nurse, and onStop pauses locating
 * while onRestart resumes it until a location has arrived.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.region;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.NurseInformationNewEntity;
import com.calrenor.nurse.goldnurse.personalpage.adapter.RegionNurseInfoCommentAdapter;
import com.calrenor.nurse.goldnurse.personalpage.adapter.RegionNurseInfoOrderAdapter;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近护士详情
 */
public class RegionNurseInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView title, tv_name, tv_nurse_sex, tv_juli, tv_hospital_department_years, tv_grab_number, tv_praise_rate;
    private ImageView img_best_angel, img_header, img_approve;
    private RelativeLayout rl_order_list, rl_comment_list;
    private RecyclerView rlv_order_list, rlv_comment_list;
    private RegionNurseInfoOrderAdapter regionNurseInfoOrderAdapter;
    private RegionNurseInfoCommentAdapter regionNurseInfoCommentAdapter;
    /**
     * Both come from the launching intent's extras and stay null if it carried none; a missing key
     * gives an empty string instead.
     */
    private String nurseId, phone;

    /**
     * Holds the server's basic-info list; only element 0 is ever read.
     */
    private List<NurseInformationNewEntity.ResultBean.BasicInfoBean> basicInfo;
    private List<NurseInformationNewEntity.ResultBean.EvaluationListBean.ListBean> evaluationList;
    /**
     * Both lists are created once in initView and handed to the adapters, so rows appear by
     * filling these lists and calling notifyDataSetChanged; assigning new list objects would
     * detach them from the adapters.
     */
    private List<NurseInformationNewEntity.ResultBean.OrderlistBean.ListBeanX> orderlist;

    private AMapLocationClient mlocationClient = null;
    /**
     * Coordinates sent to the server. They keep these preset values unless a successful fix
     * overwrites them, and a failed fix still sends whatever is stored here.
     */
    private double mLatitude = 39.905185;
    private double mLongitude = 116.458407;
    /**
     * Set once any non-null location callback arrives, whether it succeeded or failed; onRestart
     * uses it to decide whether to locate again.
     */
    private boolean located;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only initData's callbacks close this dialog, so it stays up until both the location
        // result and the detail request have come back.
        showProgressDialog();
        setContentView(R.layout.acitivity_region_nurseinfo);
        initTitleBar();
        initView();
        // Runs after initView because the location callback leads to initData, whose success
        // branch writes to the views and lists set up there.
        initLocation();
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        title = findViewById(R.id.mid_text);
        // The right image dials the phone number from the intent extras after a confirmation
        // dialog; any other id is ignored.
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                switch (view.getId()) {
                    case R.id.left_image:
                        finish();
                        break;
                    case R.id.right_image:
                        TellPhone(phone);
                        break;
                }
            }
        });
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // nurseId keys the detail request and is passed on to both list screens.
            nurseId = bundle.getString("nurseId", "");
            phone = bundle.getString("phone", "");
        }
        orderlist = new ArrayList<>();
        evaluationList = new ArrayList<>();

        tv_name = findViewById(R.id.tv_name);
        tv_nurse_sex = findViewById(R.id.tv_nurse_sex);
        tv_juli = findViewById(R.id.tv_juli);
        tv_hospital_department_years = findViewById(R.id.tv_hospital_department_years);
        img_best_angel = findViewById(R.id.img_best_angel);
        img_header = findViewById(R.id.img_header);
        img_approve = findViewById(R.id.img_approve);
        tv_grab_number = findViewById(R.id.tv_grab_number);
        tv_praise_rate = findViewById(R.id.tv_praise_rate);
        rl_order_list = findViewById(R.id.rl_order_list);
        rlv_order_list = findViewById(R.id.rlv_order_list);
        rl_comment_list = findViewById(R.id.rl_comment_list);
        rlv_comment_list = findViewById(R.id.rlv_comment_list);
        rl_order_list.setOnClickListener(this);
        rl_comment_list.setOnClickListener(this);

        // Disabling nested scrolling stops each list from dispatching nested scroll events to its
        // parent.
        rlv_order_list.setNestedScrollingEnabled(false);
        rlv_order_list.setLayoutManager(new LinearLayoutManager(this));
        regionNurseInfoOrderAdapter = new RegionNurseInfoOrderAdapter(this, R.layout.adapter_region_info_order_item, orderlist);
        rlv_order_list.setAdapter(regionNurseInfoOrderAdapter);
        regionNurseInfoOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(RegionNurseInfoActivity.this, RegionOrderInfoActivity.class);
                // position indexes orderlist directly, which matches the rows because the adapter
                // was built on that same list.
                intent.putExtra("orderId", orderlist.get(position).getId());
                startActivity(intent);
            }
        });

        rlv_comment_list.setNestedScrollingEnabled(false);
        rlv_comment_list.setLayoutManager(new LinearLayoutManager(this));
        rlv_comment_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        regionNurseInfoCommentAdapter = new RegionNurseInfoCommentAdapter(this,
                R.layout.adapter_region_info_comment_item, evaluationList);
        rlv_comment_list.setAdapter(regionNurseInfoCommentAdapter);
    }

    private void initData(double latitude,double longitude) {
        // Sends the nurse id and the given position; lon takes longitude and lat takes latitude,
        // so the method's parameter order (latitude first) must be kept in mind when calling it.
        OkGo.<NurseInformationNewEntity>get(Interface.AREA_NURSE_NURSEDETAILS)
                .tag(this)
                .params("nurseId",nurseId)
                .params("lon",longitude)//经度
                .params("lat",latitude)//纬度
                .params("n",2)
                .execute(new JsonCallback<NurseInformationNewEntity>() {
                    @Override
                    public void onSuccess(Response<NurseInformationNewEntity> response) {
                        // Closing first means the dialog goes away even when the result is null or
                        // the result code reports failure.
                        closeProgressDialog();
                        if (response.body().getResult() == null)
                            return;
                        // Result code 1 is the only success case; any other code shows the
                        // server's message and leaves the views untouched.
                        if (response.body().getResultcode() == 1) {
                            basicInfo = response.body().getResult().getBasicInfo();
                            // Items are appended rather than assigned, so the existing adapters
                            // pick them up after the notify calls below.
                            orderlist.addAll(response.body().getResult().getOrderlist().getList());
                            evaluationList.addAll(response.body().getResult().getEvaluationList().getList());
                            tv_name.setText(basicInfo.get(0).getName());
                            title.setText(basicInfo.get(0).getName());
                            // Sex code 1 shows 女 and any other value shows 男.
                            if (basicInfo.get(0).getSex() == 1) {
                                tv_nurse_sex.setText("女");
                            } else {
                                tv_nurse_sex.setText("男");
                            }
                            tv_juli.setText(basicInfo.get(0).getDistance() + "km");
                            // E.g. a distance of 2.3 shows as 2.3km, and the line below joins
                            // hospital, department and work years with 丨, such as A丨B丨5年.
                            tv_hospital_department_years.setText(basicInfo.get(0).getHospital() + "丨" + basicInfo.get(0).getDepartmentName() + "丨" + basicInfo.get(0).getWorkYear() + "年");
                            int isVotePeople = basicInfo.get(0).getIsVotePeople();
                            // Only 1 and 0 change the badge; any other value leaves its visibility
                            // as the layout set it.
                            if (isVotePeople == 1) {
                                img_best_angel.setVisibility(View.VISIBLE);
                            } else if (isVotePeople == 0) {
                                img_best_angel.setVisibility(View.GONE);
                            }
                            GlideLoadUtils.getInstance().glideLoadCircle(RegionNurseInfoActivity.this, basicInfo.get(0).getUrl(), img_header);
                            // E.g. a service number of 120 shows as 120+.
                            tv_grab_number.setText(basicInfo.get(0).getServiceNumber() + "+");
                            tv_praise_rate.setText(basicInfo.get(0).getPraiseRate() + "");
                            regionNurseInfoOrderAdapter.notifyDataSetChanged();
                            regionNurseInfoCommentAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<NurseInformationNewEntity> response) {
                        super.onError(response);
                        closeProgressDialog();
                        // Only logs the exception; the views keep their initial contents.
                        Log.i("onError", response.getException() + "");
                    }
                });
    }


    /**
     * Asks for confirmation before dialing. On confirm, if CALL_PHONE is not granted, a permission
     * request with code 1 is made and the call is not placed on that tap, so the user has to
     * confirm again once permission is given.
     */
    private void TellPhone(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("您确定拨打" + phone);
        //设置你的操作事项
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                if (ActivityCompat.checkSelfPermission(RegionNurseInfoActivity.this,
                        android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(RegionNurseInfoActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                startActivity(phoneIntent);
            }
        });
        builder.create().show();
    }

    /**
     * Built on the application context rather than the activity, and delivers results to
     * mLocationListener using the options from getDefaultOption.
     */
    private void initLocation() {
        // 声明AMapLocationClient类对象
        mlocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位回调监听
        mlocationClient.setLocationListener(mLocationListener);
        //设置定位参数
        mlocationClient.setLocationOption(getDefaultOption());
        // 启动定位
        mlocationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Requests a high-accuracy fix with a reverse-geocoded address and a 30000 ms network
        // timeout, not preferring GPS; single-shot mode is on, so each startLocation call yields
        // one result.
        AMapLocationClientOption mOption = new AMapLocationClientOption();

        AMapLocationClientOption.AMapLocationMode mode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        mOption.setLocationMode(mode);

        mOption.setGpsFirst(false);       // 可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);    // 可选，设置网络请求超时时间
        mOption.setInterval(2000);        // 可选，设置定位间隔
        mOption.setNeedAddress(true);     // 可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);    // 可选，设置是否单次定位
        return mOption;
    }

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener(){
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            // A null location is ignored: located stays false and no request is sent, so the
            // progress dialog remains shown.
            if (amapLocation != null) {
                located = true;
                //定位成功回调信息，设置相关消息
                if (amapLocation.getErrorCode() == 0) {
                    mLatitude = amapLocation.getLatitude();//获取纬度
                    mLongitude = amapLocation.getLongitude();//获取经度
                    Log.e("AmapSuess", " mLatitude:" + amapLocation.getLatitude() + ", mLongitude:" + amapLocation.getLongitude());
                    initData(mLatitude, mLongitude);
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    initData(mLatitude, mLongitude);
                    Toast.makeText(RegionNurseInfoActivity.this, "定位失败，请打开位置权限", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        // One Intent is reused for whichever row was tapped; both target screens receive only
        // nurseId.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_order_list:
                intent.setClass(RegionNurseInfoActivity.this, RegionNurseOrderListActivity.class);
                intent.putExtra("nurseId", nurseId);
                startActivity(intent);
                break;
            case R.id.rl_comment_list:
                intent.setClass(RegionNurseInfoActivity.this, RegionNurseCommentListActivity.class);
                intent.putExtra("nurseId", nurseId);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The client is released only here; onStop merely stops it so onRestart can start it
        // again.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop may have stopped locating before the single fix arrived.
        if (mlocationClient != null && !located) {
            mlocationClient.startLocation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
        }
    }
}
