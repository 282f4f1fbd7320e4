/*
 * Lists the nurse's saved addresses and lets the nurse add, edit, delete or choose a default one.
 * getAddressData posts credentials from the "newgoldnurse" preferences and replaces the shared
 * resultBeans list, which the adapter draws from. It also enables or greys out the add button
 * depending on how many addresses came back. Deleting an address or setting a default reloads the
 * list and posts "updateAddress" on the default EventBus. Adding and editing both open
 * EditAddressActivity with request code 1, and any return with that code reloads the list.
 * onCreate runs initView before getAddressData because initView creates the SPUtil that the
 * requests read.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.address;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.AddressBean;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.AddressManagementAdapter;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddressManagementActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rlv_address;
    private Button btn_add_address;
    /**
     * The adapter holds this same list, so the callbacks below can index it by the clicked
     * position and refresh it with notifyDataSetChanged.
     */
    private List<AddressBean.ResultBean> resultBeans = new ArrayList<>();
    private AddressManagementAdapter adapter;
    private SPUtil spUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_management);
        // The dialog is closed in every path of getAddressData's callbacks.
        showProgressDialog();
        initTitleBar();
        initView();
        getAddressData();
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                int id = view.getId();
                if (id == R.id.left_image) {
                    finish();
                }
            }
        });
    }

    private void initView() {
        spUtil = new SPUtil(this, "newgoldnurse");
        rlv_address = (RecyclerView) findViewById(R.id.rlv_address);//列表
        btn_add_address = (Button) findViewById(R.id.btn_add_address);
        btn_add_address.setOnClickListener(this);
        // The button starts out enabled with the normal style, before any data arrives.
        // getAddressData may later switch it to the greyed style.
        btn_add_address.setBackgroundResource(R.drawable
                .bt_shape);
        btn_add_address.setTextColor(getResources().getColor(R.color.white));
        btn_add_address.setEnabled(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rlv_address.setLayoutManager(layoutManager);
        adapter = new AddressManagementAdapter(this, resultBeans);
        rlv_address.setAdapter(adapter);
        adapter.setonAddressClickListener(new AddressManagementAdapter.onAddressClickListener() {
            @Override
            public void onAddressClickListener(int position) {
                // Tapping an address makes that entry the default, identified by its id.
                setDefaultAddress(resultBeans.get(position).getId());
            }
        });
        adapter.setonEditClickListener(new AddressManagementAdapter.onEditClickListener() {
            @Override
            public void onItemClickListener(int position) {
                Intent intent = new Intent(AddressManagementActivity.this, EditAddressActivity.class);
                // The extra named itemPosition carries the address id, not the list position.
                intent.putExtra("itemPosition", resultBeans.get(position).getId());
                intent.putExtra("detailaddress", resultBeans.get(position).getDetailaddress());
                intent.putExtra("province", resultBeans.get(position).getProvince());
                intent.putExtra("city", resultBeans.get(position).getCity());
                intent.putExtra("area", resultBeans.get(position).getArea());
                // Joining with an empty string turns the coordinates into String extras.
                intent.putExtra("lat", resultBeans.get(position).getLat() + "");
                intent.putExtra("lon", resultBeans.get(position).getLon() + "");
                intent.putExtra("defaultAddress", resultBeans.get(position).getDefaultAddress());
                // Add and edit share request code 1, so onActivityResult handles both in the same
                // way.
                startActivityForResult(intent, 1);
            }
        });
        adapter.setonDelClickListener(new AddressManagementAdapter.onDelClickListener() {
            @Override
            public void onItemClickListener(int position) {
                delAddress(resultBeans.get(position).getId());
            }
        });
    }

    //添加地址
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_address) {
            // Unlike the edit path, this starts EditAddressActivity with no extras at all.
            Intent intent = new Intent(this, EditAddressActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    //地址列表
    private void getAddressData() {
        // The request sends the user id, phone and password from preferences, each defaulting to
        // an empty string, plus type "0". The repeated tag calls all set the same tag, this
        // activity.
        OkGo.<AddressBean>post(Interface.ADDRESS_GO_OUT)
                .tag(this)
                .params("userId", spUtil.getString("nurse_id", ""))
                .tag(this)
                .params("phone", spUtil.getString("nurse_phone", ""))
                .tag(this)
                .params("password", spUtil.getString("nurse_password", ""))
                .tag(this)
                .params("type", "0")
                .execute(new JsonCallback<AddressBean>() {
                    @Override
                    public void onSuccess(Response<AddressBean> response) {
                        // When the result is null, the dialog closes and both the list and the
                        // button state stay untouched.
                        if (response.body().getResult() == null) {
                            closeProgressDialog();
                            return;
                        }
                        if (response.body().getResultcode() == 1) {
                            // The list is cleared before refilling, so each load replaces the
                            // earlier rows instead of adding to them.
                            resultBeans.clear();
                            if (response.body().getResult().size() > 0) {
                                resultBeans.addAll(response.body().getResult());
                                // Fewer than two addresses keeps adding enabled. With one address,
                                // the button is white on the normal shape. With two or more, it
                                // gets the grey shape, text colour #33000000 (black at low alpha)
                                // and is disabled.
                                if (resultBeans.size() < 2) {
                                    btn_add_address.setBackgroundResource(R.drawable
                                            .bt_shape);
                                    btn_add_address.setTextColor(getResources().getColor(R
                                            .color.white));
                                    btn_add_address.setEnabled(true);
                                } else {
                                    btn_add_address.setBackgroundResource(R.drawable
                                            .bt_shape_gray);
                                    btn_add_address.setTextColor(Color.parseColor("#33000000"));
                                    btn_add_address.setEnabled(false);
                                }
                            }
                            // An empty result still clears the rows here, but the button keeps
                            // whatever state it had before.
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        // The dialog is closed after both the success and the non-1 branches.
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<AddressBean> response) {
                        super.onError(response);
                        closeProgressDialog();
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

    //删除地址
    private void delAddress(String id) {
        PostRequest<BaseModelBean> post = OkGo.<BaseModelBean>post(Interface.DELETE_ADDRESS_GO_OUT).tag(this);
        post.params("userId", spUtil.getString("nurse_id", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("type", "0")
                .params("id", id)
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        if (response.body().getResultcode() == 1) {
                            // After a delete, the list is reloaded from the server. The
                            // "updateAddress" string is posted for any subscribers on the default
                            // EventBus.
                            getAddressData();
                            EventBus.getDefault().post("updateAddress");
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }
                });
    }

    //修改默认地址
    private void setDefaultAddress(String id) {
        // Unlike the other calls here, this is a GET. It sends the address id, defaultAddress 1
        // and the user id as creatorId.
        OkGo.<BaseModelBean>get(Interface.SET_DEFAULT_ADDRESS_GO_OUT)
                .tag(this)
                .params("id", id)
                .params("defaultAddress", 1)
                .params("creatorId", spUtil.getString("nurse_id", ""))
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        if (response.body().getResultcode() == 1) {
                            // The list is re-fetched because the default flag of other entries may
                            // also have changed on the server.
                            getAddressData();
                            EventBus.getDefault().post("updateAddress");
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reload happens whatever the result code is, so it also runs when the editor was
        // cancelled.
        if (requestCode == 1) {
            getAddressData();
        }
    }
}
