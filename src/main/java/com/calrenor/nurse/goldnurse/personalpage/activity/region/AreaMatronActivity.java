/*
 * Loads the current nurse's profile and a list of candidate cities from the server, shows them,
 * and submits an application to be responsible for a chosen city. onCreate shows a progress
 * dialog, binds the views and calls initData, whose callback fills the profile labels and two
 * parallel lists of city names and ids. Tapping the city row opens a selection dialog that records
 * the chosen name and id, and tapping the button runs judge, which copies the inputs into fields.
 * After the user confirms, applyAreaMatron sends those fields, and on success the activity returns
 * result code 2 and finishes.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.region;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.AreaMatronEntity;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.util.MysDialog;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.util.dialog.AdapterDialog;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class AreaMatronActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 主任名字
     */
    private TextView tvName;
    /**
     * 年龄
     */
    private TextView tvAge;
    /**
     * 所属医院
     */
    private TextView tvHospital;
    /**
     * 所属区域
     */
    private TextView tvArea;
    /**
     * 负责城市
     */
    private TextView tvAddress;
    /**
     * 负责城市布局
     */
    private LinearLayout ll_address;
    /**
     * 相关信息
     */
    private EditText etRelativeDetails;
    /**
     * 管理能力
     */
    private EditText etManagerPower;
    /**
     * 申请理由
     */
    private EditText etApplyReason;
    /**
     * 申请按钮
     */
    private Button btn_sure;
    /**
     * 个人详情
     */
    private AreaMatronEntity.ResultBean.UserBean diaoqu;


    /**
     * Reads the stored login values (nurse_id, nurse_password, nurse_phone) that are sent with
     * both requests, each defaulting to an empty string when absent.
     */
    private SPUtil spUtil;
    /**
     * 地区
     */
    private List<AreaMatronEntity.ResultBean.CityBean> list;
    /**
     * Holds city names in the same order as cityIdList, so index i of each comes from the same
     * CityBean; the selection dialog relies on this pairing.
     */
    private ArrayList<String> stringList;
    /**
     * 地区对应ID
     */
    private List<String> cityIdList;
    /**
     * 负责城市
     */
    private String address;
    /**
     * 地区ID
     */
    private String cityId;
    /**
     * These three fields are filled by judge() from the edit texts and then read by
     * applyAreaMatron, so judge must run before a submit.
     */
    private String relativeDetails;
    private String managerPower;
    private String applyReason;
    /**
     * Created on the first tap of the city row and reused afterwards, always showing the same
     * stringList.
     */
    private AdapterDialog adapterDialog;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_matron);
        // The progress dialog opened here is closed by every path of the initData callback: an
        // empty result, the end of onSuccess, or onError.
        showProgressDialog();
        initTitleBar();
        initView();
        initData();
    }

    /**
     * Only the left image of the title bar is handled, and it closes the activity without setting
     * a result.
     */
    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View v) {
                switch (v.getId()) {
                    case R.id.left_image:
                        finish();
                        break;
                }
            }
        });
    }

    private void initView() {
        spUtil = new SPUtil(this, "newgoldnurse");
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvHospital = (TextView) findViewById(R.id.tv_hospital);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        etRelativeDetails = (EditText) findViewById(R.id.et_relative_details);
        etManagerPower = (EditText) findViewById(R.id.et_manager_power);
        etApplyReason = (EditText) findViewById(R.id.et_apply_reason);
        btn_sure = (Button) findViewById(R.id.btn_sure);

        btn_sure.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        // The lists start empty, so until initData succeeds, tapping the city row does nothing.
        stringList = new ArrayList<>();
        cityIdList = new ArrayList<>();
    }

    private void initData() {
        OkGo.<AreaMatronEntity>post(Interface.GET_APPLY_NURSE_LEADER)
                .tag(this)
                .params("nurseId", spUtil.getString("nurse_id", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("type", "0")
                .execute(new JsonCallback<AreaMatronEntity>() {
                    @Override
                    public void onSuccess(Response<AreaMatronEntity> response) {
                        // With no result body the method returns early, leaving the profile labels
                        // and city lists empty.
                        if (response.body().getResult()==null){
                            closeProgressDialog();
                            return;
                        }
                        // Profile and cities are read only when resultcode is 1, so any other code
                        // also leaves the screen unfilled.
                        if (response.body().getResultcode()==1){
                            diaoqu=response.body().getResult().getUser();
                            list = response.body().getResult().getCity();
                            // Splits each city into the two parallel lists; for example, with two
                            // cities, position 1 in the dialog maps to the second name and the
                            // second id.
                            for (AreaMatronEntity.ResultBean.CityBean cityBean : list) {
                                AreaMatronActivity.this.stringList.add(cityBean.getName());
                                AreaMatronActivity.this.cityIdList.add(cityBean.getId());
                            }
                            AreaMatronActivity.this.tvName.setText(diaoqu.getCreatorName());
                            // Concatenating with an empty string turns the age into text, so
                            // setText receives a CharSequence whatever type getAge returns.
                            AreaMatronActivity.this.tvAge.setText("" + diaoqu.getAge());
                            AreaMatronActivity.this.tvHospital.setText(diaoqu.getHospital());
                            AreaMatronActivity.this.tvArea.setText(diaoqu.getAreas());
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<AreaMatronEntity> response) {
                        // A failed load closes the progress dialog, logs the exception and shows a
                        // network error toast.
                        super.onError(response);
                        closeProgressDialog();
                        Log.i("onError", "onError: " + response.getException());
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // The confirmation dialog is built only when every required input is non-empty;
                // otherwise judge has already shown a toast.
                if (judge()){
                    alertDialog = new AlertDialog.Builder(AreaMatronActivity.this).setTitle("提示").setMessage("确定申请吗？").
                            setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Submitting here uses the values judge stored just before this dialog
                            // was shown.
                            applyAreaMatron();
                            dialog.dismiss();
                        }
                    }).create();
                    alertDialog.show();
                }
                break;
            case R.id.ll_address:
                // The list is empty until the profile request succeeds, so this guard keeps the
                // dialog from opening with nothing to choose.
                if (stringList.size() > 0 ) {
                    if (adapterDialog == null) {
                        adapterDialog = new AdapterDialog(AreaMatronActivity.this, stringList, new MysDialog() {
                            @Override
                            public void setContent(View view, int position) {
                                // The shown name and the cityId sent on submit are taken from the
                                // same position, so the two always stay in step.
                                tvAddress.setText(stringList.get(position));
                                cityId = cityIdList.get(position);
                            }
                        });
                    }
                    // Prevents calling show again while the dialog is already visible.
                    if (!adapterDialog.isShowing()){
                        adapterDialog.show();
                    }
                }
                break;
        }
    }

    /**
     * Sends the application as a GET with the chosen city, the three answers and the user's id and
     * name; userName comes from the profile loaded in initData.
     */
    private void applyAreaMatron() {
        showProgressDialog("提交中...");
        OkGo.<BaseModelBean>get(Interface.APPLY_NURSE_LEADER)
                .tag(this)
                .params("cityId", cityId)
                .params("cityName", address)
                .params("contacts", relativeDetails)
                .params("management", managerPower)
                .params("reason", applyReason)
                .params("userId", spUtil.getString("nurse_id", ""))
                .params("userName", diaoqu.getCreatorName())
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        // Either way the server's message is shown, but only resultcode 1 closes
                        // the screen.
                        if (response.body().getResultcode() == 1) {
                            ToastUtil.showShortToast(response.body().getMsg());
                            // Result code 2 tells the launching activity that the application was
                            // accepted before this one finishes.
                            setResult(2);
                            finish();
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                        // A failed submit closes the progress dialog without a toast, leaving the
                        // form filled so it can be sent again.
                        closeProgressDialog();
                    }
                });
    }

    /**
     * Checks the inputs in a fixed order and reports only the first empty one; for example, with a
     * city chosen but no contacts entered, it shows the contacts toast and returns false.
     */
    private boolean judge() {
        // Values are not trimmed, so text that is only spaces passes TextUtils.isEmpty and counts
        // as filled.
        address = tvAddress.getText().toString();
        relativeDetails = etRelativeDetails.getText().toString();
        managerPower = etManagerPower.getText().toString();
        applyReason = etApplyReason.getText().toString();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showShortToast("负责城市未填写！");
            return false;
        } else if (TextUtils.isEmpty(relativeDetails)) {
            ToastUtil.showShortToast("请填写人脉关系！！");
            return false;
        } else if (TextUtils.isEmpty(managerPower)) {
            ToastUtil.showShortToast("请填写组织管理能力！");
            return false;
        } else if (TextUtils.isEmpty(applyReason)) {
            ToastUtil.showShortToast("请填写申请理由！");
            return false;
        }
        return true;
    }
}
