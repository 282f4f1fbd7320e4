/*
 * Loads the services a nurse can add, shows their titles as a multi-select group, and posts the
 * chosen goods ids back to the server. onCreate opens a progress dialog, wires the title bar and
 * the group, then initData requests the list and fills both the title list and serviceInfo.
 * onClick reads the checked positions from the group and looks each one up in serviceInfo's result
 * list, so the group's item order must match that list. When the update succeeds the activity sets
 * result code 1 and finishes, and the list screen reloads on that code.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.releaseservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.NewServiceListBean;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.MultiLineRadioGroupNew;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class NewReleaseServiceActivity extends BaseActivity implements View.OnClickListener {

    private MultiLineRadioGroupNew projects;
    private Button btn_modify_ok;
    /**
     * Titles copied from the response in result order, so a position in the group is also a
     * position in serviceInfo's result list.
     */
    private List<String> list =new ArrayList<>();
    private TextView right_text;
    /**
     * Stays null until initData succeeds; onClick needs it to turn checked positions back into
     * goods ids.
     */
    private NewServiceListBean serviceInfo;

    /**
     * True means the title text offers "全选" and the next tap checks every item; false means it
     * offers "取消全选". Both the title-bar handler and the item-check listener keep this flag in step
     * with the label.
     */
    private boolean isAllSelect=true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_release_service);
        // The dialog opened here is closed in both initData callbacks.
        showProgressDialog();
        initTitleBar();
        initView();
        initData();
    }
    /**
     * 初始化标题
     */
    private void initTitleBar() {
        TitleBar title_bar= (TitleBar) findViewById(R.id.title_bar);
        right_text = (TextView) findViewById(R.id.right_text);
        title_bar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                switch (view.getId()){
                    case R.id.left_image:
                        finish();
                        break;
                    case R.id.right_text:
                        // Flips the flag, the label and the group together, so a second tap undoes
                        // the first.
                        if(isAllSelect){
                            isAllSelect=false;
                            right_text.setText("取消全选");
                            projects.allChecked();

                        }else{
                           isAllSelect=true;
                            right_text.setText("全选");
                            projects.clearChecked();
                        }
                        break;
                }
            }
        });

    }

    private void initView() {
        projects = (MultiLineRadioGroupNew) findViewById(R.id.projects);
        btn_modify_ok = (Button) findViewById(R.id.btn_modify_ok);
        btn_modify_ok.setOnClickListener(this);
        projects.setOnCheckChangedListener(new MultiLineRadioGroupNew.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroupNew group, int index, boolean isChecked) {
                // Recomputed after every item change: the label becomes "取消全选" only when the
                // checked count equals the number of views, e.g. 4 of 4; 3 of 4 sets it back to
                // "全选".
                if(projects.getCheckedItems()!=null&&projects.getCheckedItems().length==projects.getViewList().size()){
                    isAllSelect=false;
                    right_text.setText("取消全选");
                }else{
                    isAllSelect=true;
                    right_text.setText("全选");
                }
            }
        });
    }

    private void initData() {
        // Asks with type 2, while the list screen asks with type 1 for the services it shows.
        OkGo.<NewServiceListBean>post(Interface.GET_NURSE_SERVICE_LIST)
                .tag(this)
                .params("userId", spUtil.getString("nurse_id", ""))
                .params("type",2+"")
                .execute(new JsonCallback<NewServiceListBean>() {
                    @Override
                    public void onSuccess(Response<NewServiceListBean> response) {
                        closeProgressDialog();
                        serviceInfo=response.body();
                        // Only resultcode 1 fills the group; any other code shows the server's
                        // message and leaves the group empty.
                        if (serviceInfo.getResultcode() == 1) {
                            for (int i=0;i<serviceInfo.getResult().size();i++){
                                list.add(serviceInfo.getResult().get(i).getTitle());
                            }

                            projects.addAll(list);
                            // Pre-checks the first service so the screen never opens with no
                            // selection when the list has items.
                            if(serviceInfo.getResult().size()>0) {
                                projects.setItemChecked(0);

                            }
                        } else {
                            ToastUtil.showShortToast(serviceInfo.getMsg());
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<NewServiceListBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                        Log.i("onError", "onError: "+response.getException());
                        closeProgressDialog();
                    }
                });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_modify_ok:
                // A null result means nothing is checked, and the user is told to pick a service
                // instead of sending a request.
                int[] ids=projects.getCheckedItems();
                String serviceIds="";
                if(ids!=null) {
                    for (int i = 0; i < ids.length; i++) {
                        // Builds a comma-joined id string with a trailing comma, e.g. checked
                        // positions 0 and 2 with goods ids 11 and 15 give "11,15,".
                        serviceIds += serviceInfo.getResult().get(ids[i]).getGoodsId() + ",";
                        Log.i("onItemChecked", "onItemChecked: " + ids[i] + "名称" + serviceInfo.getResult().get(ids[i]).getTitle() + "id==" + serviceInfo.getResult().get(ids[i]).getGoodsId());
                    }
                    Log.i("onItemChecked", "拼接id为: " + serviceIds);
                    addService(serviceIds);
                }else{
                    ToastUtil.showShortToast("请选择服务");
                }
                break;
        }
    }

    /**
     * Posts the joined ids with floatProportion 0 and type 1, and reopens the progress dialog
     * until the reply arrives.
     */
    private void addService(String ids) {
        showProgressDialog();
        OkGo.<BaseModelBean>post(Interface.UPDATE_SERVICE_LIST)
                .tag(this)
                .params("userId", spUtil.getString("nurse_id", ""))
                .params("goodsIds",ids)
                .params("floatProportion",0+"")
                .params("type",1+"")
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {

                        if (response.body().getResultcode() == 1) {
                            ToastUtil.showShortToast("发布成功");
                            Intent intent=new Intent(NewReleaseServiceActivity.this,NewReleaseServiceListActivity.class);
                            // Result code 1 is the value the list screen checks, together with
                            // request code 1, before reloading its data.
                            setResult(1,intent);
                            finish();
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        closeProgressDialog();
                    }
                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                        closeProgressDialog();
                    }
                });
    }


}
