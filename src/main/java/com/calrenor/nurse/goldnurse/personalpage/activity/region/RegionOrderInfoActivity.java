/*
 * Shows the details of one order fetched by id. onCreate reads the "orderId" extra and starts an
 * OkGo GET request, and the success callback fills the text and image views, the service list
 * adapter and the visible buttons. The parsed response, the first service entry's phone and the
 * shared listBeans list are kept in fields so that the click handlers can open the map, nurse-info
 * and dispatch screens, or dial. A dispatch screen started with request code 1 that returns result
 * code 1 triggers a fresh fetch. Dialing goes through a confirmation dialog and, when CALL_PHONE
 * is not granted, a permission request whose result either starts the stored call intent or offers
 * the app settings page.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.region;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.OrderDetailsNew1Entity;
import com.calrenor.nurse.goldnurse.orderpage.activity.OrderMapActivity;
import com.calrenor.nurse.goldnurse.personalpage.adapter.RegionOrderServiceAdapter;
import com.calrenor.nurse.goldnurse.util.IsMobileNumber;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the one click listener for the call, map, nurse-info, send and change views, and
 * onClick tells them apart by view id.
 */
public class RegionOrderInfoActivity extends BaseActivity implements View.OnClickListener{
    private String patientName;
    /**
     * Holds the raw phone of the first service entry for dialing, while the on-screen field shows
     * the IsMobileNumber.subPhone form of it.
     */
    private String phone;
    /**
     * Holds the last response body from initData. It is null until the first response arrives and
     * is replaced on each refetch, and most click branches read nested fields from it.
     */
    private OrderDetailsNew1Entity entity;
    private TextView tv_order_info_number,tv_order_info_time,tv_order_info_title,tv_order_info_service_time,
            tv_order_info_price,tv_order_user_name,tv_order_user_phone,tv_order_user_address,
            tv_order_user_dataTime,tv_order_remarks,tv_order_user_haocai,tv_my_order_address_map,
            tv_order_call_user,tv_order_nurse_name,tv_order_nurse_phone;
    private ImageView img_order_info_head,img_order_user_haocai,img_order_nurse_head;
    private RecyclerView lv_order_service;
    private RegionOrderServiceAdapter adapter;
    private RelativeLayout rl_nurse_info;
    private Button btnSend, btnChange;
    /**
     * This same list instance is handed to the adapter in initView, and initData clears and
     * refills it in place so the adapter sees the new items after notifyDataSetChanged.
     */
    private List<OrderDetailsNew1Entity.ResultBeanX.OrderServiceListBean> listBeans;
    /**
     * Read from the launching intent, with an empty string when the key is absent; it is reused on
     * refetch and passed on to the dispatch screen.
     */
    private String orderId;
    private CardView llServiceNurse;
    private Intent callIntent;//权限允许后拨打
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_order_onfo);
        // The success callback in initData closes this dialog.
        showProgressDialog();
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
                        RegionOrderInfoActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initView() {
        // Only the request starts here. The views and the adapter that its callback fills are set
        // up in the rest of this method.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = extras.getString("orderId", "");
            initData();
        }
        listBeans = new ArrayList<>();
        tv_order_info_number = (TextView) findViewById(R.id.tv_order_info_number);
        tv_order_info_time = (TextView) findViewById(R.id.tv_order_info_time);
        img_order_info_head = (ImageView) findViewById(R.id.img_order_info_head);
        tv_order_info_title = (TextView) findViewById(R.id.tv_order_info_title);
        tv_order_info_service_time = (TextView) findViewById(R.id.tv_order_info_service_time);
        tv_order_info_price = (TextView) findViewById(R.id.tv_order_info_price);
        tv_order_user_name = (TextView) findViewById(R.id.tv_order_user_name);
        tv_order_user_phone = (TextView) findViewById(R.id.tv_order_user_phone);
        tv_order_user_address = (TextView) findViewById(R.id.tv_order_user_address);
        tv_order_user_dataTime = (TextView) findViewById(R.id.tv_order_user_dataTime);
        tv_order_remarks = (TextView) findViewById(R.id.tv_order_remarks);
        tv_order_user_haocai = (TextView) findViewById(R.id.tv_order_user_haocai);
        img_order_user_haocai = (ImageView) findViewById(R.id.img_order_user_haocai);
        tv_order_call_user = (TextView) findViewById(R.id.tv_order_call_user);
        tv_my_order_address_map = (TextView) findViewById(R.id.tv_my_order_address_map);
        img_order_nurse_head = (ImageView) findViewById(R.id.img_order_nurse_head);
        tv_order_nurse_name = (TextView) findViewById(R.id.tv_order_nurse_name);
        tv_order_nurse_phone = (TextView) findViewById(R.id.tv_order_nurse_phone);
        lv_order_service = (RecyclerView) findViewById(R.id.rlv_order_service);
        rl_nurse_info = (RelativeLayout) findViewById(R.id.rl_nurse_info);
        btnSend = (Button) findViewById(R.id.btn_send);
        btnChange = (Button) findViewById(R.id.btn_change);
        llServiceNurse = (CardView) findViewById(R.id.ll_service_nurse);
        tv_order_call_user.setOnClickListener(this);
        tv_my_order_address_map.setOnClickListener(this);
        rl_nurse_info.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnChange.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_order_service.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off, so the list moves with its enclosing scroll container instead
        // of scrolling on its own.
        lv_order_service.setNestedScrollingEnabled(false);
        adapter = new RegionOrderServiceAdapter(this, R.layout.adapter_region_sercice_list_item, listBeans);
        lv_order_service.setAdapter(adapter);
    }

    private void initData() {
        // Fetches the order details by orderId with a fixed deviceType of 2, and JsonCallback
        // parses the body into OrderDetailsNew1Entity. It runs once from initView and again after
        // a dispatch screen reports result code 1.
        OkGo.<OrderDetailsNew1Entity>get(Interface.MY_AREA_ORDER_DETAILS1)
                .tag(this)
                .params("orderId", orderId)
                .params("deviceType", 2)
                .execute(new JsonCallback<OrderDetailsNew1Entity>() {
                    @Override
                    public void onSuccess(Response<OrderDetailsNew1Entity> response) {
                        closeProgressDialog();
                        entity = response.body();
                        // Result code 1 with no inner result stops here and leaves every view as
                        // it was. The progress dialog has already been closed above.
                        if(entity.getResultcode() == 1 && entity.getResult().getResult() == null) {
                            return;
                        }
                        if (entity.getResultcode() == 1) {
                            tv_order_info_number.setText(entity.getResult().getResult().getOrderNo());
                            // The creation time uses a two-digit year, while the appointment time
                            // below uses four digits. Both are formatted from a Date built from
                            // the millisecond value.
                            SimpleDateFormat sim = new SimpleDateFormat("yy年MM月dd日 HH:mm");
                            Date d = new Date(entity.getResult().getResult().getCreateTime().getTime());
                            String format = sim.format(d);
                            tv_order_info_time.setText(format);
                            // 头像
                            GlideLoadUtils.getInstance().glideLoad(RegionOrderInfoActivity.this, entity.getResult().getResult().getUrl(), img_order_info_head);
                            tv_order_info_title.setText(entity.getResult().getResult().getGoods().getTitle());
                            tv_order_info_service_time.setText("服务时长：" + entity.getResult().getServiceTime() + "分钟");
                            //list详细
                            if (entity.getResult().getResult().getOrderServiceList().size() > 0) {
                                // The total is the first entry's unit price times the number of
                                // entries. For example, a price of 80.0 with 3 entries shows "¥
                                // 240.0". The prices of the other entries are never read.
                                double price = entity.getResult().getResult().getOrderServiceList().get(0).getPrice();
                                int size = entity.getResult().getResult().getOrderServiceList().size();
                                tv_order_info_price.setText("¥ " + price * size);
                                // The patient name and phone also come from the first entry only,
                                // and the phone field keeps the unmasked number for TellPhone.
                                patientName = entity.getResult().getResult().getOrderServiceList().get(0).getPatientName();
                                tv_order_user_name.setText(patientName);
                                phone = entity.getResult().getResult().getOrderServiceList().get(0).getPatientPhone();
                                tv_order_user_phone.setText(IsMobileNumber.subPhone(phone));
                            }
                            // Address and detail address are joined with no separator.
                            tv_order_user_address.setText(entity.getResult().getResult().getOrderOther().getAddress() + entity.getResult().getResult().getOrderOther().getDetailAddress());
                            SimpleDateFormat sim1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                            Date d1 = new Date(entity.getResult().getResult().getAppointmentTime().getTime());
                            String format1 = sim1.format(d1);
                            tv_order_user_dataTime.setText(format1);
                            // Empty or null remarks show a fixed placeholder text instead.
                            if (!TextUtils.isEmpty(entity.getResult().getResult().getRemarks())) {
                                tv_order_remarks.setText(entity.getResult().getResult().getRemarks());
                            } else {
                                tv_order_remarks.setText("无");
                            }
                            // Each item is shown as name*count(count × unit price) and followed by
                            // two spaces. For example, count "2" with price "15.5" gives
                            // name*2(31.0). Integer.valueOf and Double.valueOf parse these
                            // strings, so a value that is not numeric throws
                            // NumberFormatException.
                            if (entity.getResult().getResult().getStuffList().size() > 0) {
                                String stuffStr = "";
                                for (int i = 0; i < entity.getResult().getResult().getStuffList().size(); i++) {
                                    stuffStr += entity.getResult().getResult().getStuffList().get(i).getStuffName() +
                                            "*" + entity.getResult().getResult().getStuffList().get(i).getStuffNum() + "("
                                            + (Integer.valueOf(entity.getResult().getResult().getStuffList().get(i).getStuffNum())
                                            * Double.valueOf(entity.getResult().getResult().getStuffList().get(i).getStuffPrice())) + ")  ";
                                }
                                tv_order_user_haocai.setText(stuffStr);
                            } else {
                                // With no items, both the icon and the text are hidden rather than
                                // left blank.
                                img_order_user_haocai.setVisibility(View.GONE);
                                tv_order_user_haocai.setVisibility(View.GONE);
                            }
                            // Schedule 0 or 1 shows only the send button and hides the nurse card.
                            // Schedule 2 or 3 shows only the change button and fills the nurse
                            // card with the round photo, the name and the masked phone. Any other
                            // value leaves the layout's own visibility untouched.
                            switch (entity.getResult().getResult().getSchedule()) {
                                case 0:
                                case 1:
                                    btnSend.setVisibility(View.VISIBLE);
                                    btnChange.setVisibility(View.GONE);
                                    llServiceNurse.setVisibility(View.GONE);
                                    break;
                                case 2:
                                case 3:
                                    btnChange.setVisibility(View.VISIBLE);
                                    btnSend.setVisibility(View.GONE);
                                    llServiceNurse.setVisibility(View.VISIBLE);
                                    GlideLoadUtils.getInstance().glideLoadCircle(RegionOrderInfoActivity.this,
                                            entity.getResult().getNursePhoto(), img_order_nurse_head);
                                    tv_order_nurse_name.setText(entity.getResult().getResult().getNurseName());
                                    tv_order_nurse_phone.setText(IsMobileNumber.subPhone(entity.getResult().getResult().getNursePhone()));
                                    break;
                                default:
                                    break;
                            }
                            // The entries are copied into the shared list. The adapter gets the
                            // goods title, the address (with the detail address added only when it
                            // is non-empty) and the entry count before it is told to redraw.
                            if (entity.getResult().getResult().getOrderServiceList()!= null&&
                                    entity.getResult().getResult().getOrderServiceList().size() > 0) {
                                listBeans.clear();
                                listBeans.addAll(entity.getResult().getResult().getOrderServiceList());
                                if (!TextUtils.isEmpty(entity.getResult().getResult().getOrderOther().getDetailAddress())) {
                                    adapter.setContentAndAddress(entity.getResult().getResult().getGoods().getTitle(),
                                            entity.getResult().getResult().getOrderOther().getAddress() +
                                                    entity.getResult().getResult().getOrderOther().getDetailAddress(), listBeans.size());
                                } else {
                                    adapter.setContentAndAddress(entity.getResult().getResult().getGoods().getTitle(),
                                            entity.getResult().getResult().getOrderOther().getAddress(), listBeans.size());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // For any result code other than 1, only the server message is shown,
                            // and the views keep their previous content.
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // A new Intent is built for each click. The map and nurse branches fill it in, and the two
        // dispatch branches replace it with an explicit one. Every branch except dialing reads
        // entity, so these views depend on a response having arrived.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_order_call_user:
                // Dials the unmasked patient phone stored by initData, not the masked text shown
                // on screen.
                TellPhone(phone);
                break;
            case R.id.tv_my_order_address_map:
                intent.setClass(RegionOrderInfoActivity.this, OrderMapActivity.class);
                // The address and the detail address go as separate extras, unlike the joined
                // string shown on this screen.
                intent.putExtra("Address", entity.getResult().getResult().getOrderOther().getAddress());
                intent.putExtra("DetailAddress", entity.getResult().getResult().getOrderOther().getDetailAddress());
                startActivity(intent);
                break;
            case R.id.rl_nurse_info:
                intent.setClass(this, RegionNurseInfoActivity.class);
                // The nurse id comes from the outer result object, while the phone comes from the
                // inner one.
                intent.putExtra("nurseId", entity.getResult().getNurseId());
                intent.putExtra("phone", entity.getResult().getResult().getNursePhone());
                startActivity(intent);
                break;
            case R.id.btn_send:
                // Send and change both open DispatchReplacementServiceActivity with request code 1
                // and differ only in the "type" extra, 1 or 2. The customerId is the creator id of
                // the first service entry.
                intent = new Intent(RegionOrderInfoActivity.this,
                        DispatchReplacementServiceActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("orderId", orderId);
                intent.putExtra("customerId",
                        entity.getResult().getResult().getOrderServiceList()
                                .get(0).getCreatorId());
                startActivityForResult(intent, 1);
                break;

            case R.id.btn_change:
                intent = new Intent(RegionOrderInfoActivity.this,
                        DispatchReplacementServiceActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("orderId", orderId);
                intent.putExtra("customerId",
                        entity.getResult().getResult().getOrderServiceList()
                                .get(0).getCreatorId());
                startActivityForResult(intent, 1);
                break;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 together with result code 1 reloads the order, which refreshes the
        // buttons and the nurse card after a dispatch or a change. Any other result leaves the
        // screen as it is.
        if (requestCode == 1 && resultCode == 1) {
            initData();
        }

    }

    /**
     * Shows the number in a confirmation dialog. Cancel only dismisses it, and confirm builds an
     * ACTION_CALL intent on a tel: URI for that number.
     */
    private void TellPhone(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(RegionOrderInfoActivity.this);
        builder.setTitle("提示");
        builder.setMessage("您确定拨打" + phone);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Intent intent = new Intent(
                        Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                // When the permission is missing, only the request is made here. The call starts
                // in onRequestPermissionsResult once permission is granted.
                if (ActivityCompat.checkSelfPermission(RegionOrderInfoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 is the one that onRequestPermissionsResult handles. A later
                    // confirmation overwrites any call intent that is still pending.
                    callIntent = intent;
                    ActivityCompat.requestPermissions(RegionOrderInfoActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    startActivity(intent);
                }
            }
        });
        builder.create().show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Request code 1 is also used by startActivityForResult, but the two callbacks are
        // separate, so the codes do not clash.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only one permission was requested, so only the first grant result is checked. An
                // empty array, as after an interrupted request, counts as denied.
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // The call intent is kept after it starts, so a later grant in this activity would
                // dial the same number again unless TellPhone replaces it first.
                if (granted && callIntent != null) {
                    startActivity(callIntent);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !granted) {
                    // shouldShowRequestPermissionRationale returns false after a denial with
                    // "don't ask again": only then the settings dialog is shown. Below API 23
                    // this branch is skipped entirely.
                    boolean showRequestPermission = shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);
                    if (!showRequestPermission) {
                        AskForPermission();
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Opens the details settings page of this app, found by its package name, so the user can
     * grant the phone permission there. This class does not retry the call when the user comes
     * back.
     */
    private void AskForPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RegionOrderInfoActivity.this);
        builder.setTitle("需要到电话权限!");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" URI with this app's package name makes the settings page open for
                // this app rather than for another one.
                intent.setData(Uri.parse("package:" + getPackageName()));
                RegionOrderInfoActivity.this.startActivity(intent);
                dialog.cancel();
            }
        });
        builder.create().show();
    }
}
