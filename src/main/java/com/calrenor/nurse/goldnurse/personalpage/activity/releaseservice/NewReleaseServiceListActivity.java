/*
 * Shows the nurse's released services in a RecyclerView and switches between a normal mode and an
 * edit mode for batch deletion. onCreate loads the list and also checks the nurse's addresses; if
 * there are none, a dialog that can't be dismissed with back sends the user to address management.
 * In normal mode the bottom button opens NewReleaseServiceActivity for a result, and a returned
 * code of 1 reloads the list; in edit mode the same button deletes every selected item. Selection
 * lives on each ResultBean's select flag, while index counts the selected items and drives
 * isSelectAll, the all-select row and whether the button is enabled. Every path that changes
 * selections therefore has to update index as well. Adapter callbacks also delete, edit or share a
 * single service.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.releaseservice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.AddressBean;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.NewServiceListBean;
import com.calrenor.nurse.goldnurse.personalpage.activity.address.AddressManagementActivity;
import com.calrenor.nurse.goldnurse.personalpage.adapter.NewReleaseServiceListAadpter;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class NewReleaseServiceListActivity extends BaseActivity implements View.OnClickListener, NewReleaseServiceListAadpter.OnItemClickListener {
    private Button btn_release_sevice;
    private TextView tv_all_select;
    private ImageView img_all_select;
    private LinearLayout line_all_select;
    private TextView right_text;
    private RecyclerView rlv_new_release;
    //初始化数据
    private List<NewServiceListBean.ResultBean> mList=new ArrayList<>();
    //适配器
    private NewReleaseServiceListAadpter adapter;
    private RelativeLayout rl_empty_service;
    /**
     * The two modes that updataEditMode switches between; the current value is also passed to the
     * adapter.
     */
    private static final int MYLIVE_MODE_CHECK = 0;
    private static final int MYLIVE_MODE_EDIT = 1;
    //当前页面的模式  默认为无点击状态
    private int mEditMode = MYLIVE_MODE_CHECK;
    //区分选中和全选
    private boolean isSelectAll = false;
    //配置点击事件
    private boolean editorStatus = false;
    //配置选中的数量
    private int index = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_release_service);
        initTitleBar();
        initView();
        initData();
        // Runs alongside initData. Its callbacks also close the progress dialog that initData
        // opened.
        getAddressData();
    }

    private void initView() {
        btn_release_sevice = (Button)findViewById(R.id.btn_release_sevice);
        img_all_select = (ImageView)findViewById(R.id.img_all_select);
        tv_all_select = (TextView)findViewById(R.id.tv_all_select);
        line_all_select = (LinearLayout)findViewById(R.id.line_all_select);
        rlv_new_release = (RecyclerView)findViewById(R.id.rlv_new_release);
        btn_release_sevice.setOnClickListener(this);
        line_all_select.setOnClickListener(this);
        adapter=new NewReleaseServiceListAadpter(this);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rlv_new_release.setLayoutManager(manager);
        rlv_new_release.setAdapter(adapter);
        rl_empty_service = (RelativeLayout)findViewById(R.id.rl_empty_service);
    }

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
                        // The toggle is ignored while the adapter list is empty, so an empty list
                        // can't be put into edit mode from the title bar.
                        if (adapter.getMyLiveList().size() > 0) {
                            //刷新模式
                            updataEditMode();
                        }
                        break;
                }
            }
        });

    }
    private void initData() {
        showProgressDialog();
        OkGo.<NewServiceListBean>post(Interface.GET_NURSE_SERVICE_LIST)
                .tag(this)
                .params("userId", spUtil.getString("nurse_id", ""))
                .params("type",1+"")
                .execute(new JsonCallback<NewServiceListBean>() {
                    @Override
                    public void onSuccess(Response<NewServiceListBean> response) {
                        // Only resultcode 1 changes the screen. An empty result just shows the
                        // empty view and leaves the adapter's current items in place.
                        if(response.body().getResultcode()==1){
                            mList=response.body().getResult();
                            if(mList.size()>0) {
                                adapter.notifyAdapter(mList, false);
                                rl_empty_service.setVisibility(View.GONE);
                            }else{
                                //显示空页面
                                rl_empty_service.setVisibility(View.VISIBLE);
                            }
                        }
                        closeProgressDialog();
                    }
                    @Override
                    public void onError(Response<NewServiceListBean> response) {
                        super.onError(response);
                        closeProgressDialog();
                        Log.i("onError", "onError: "+response.getException());
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

    private void getAddressData() {
        OkGo.<AddressBean>post(Interface.ADDRESS_GO_OUT)
                .tag(this)
                .params("userId",spUtil.getString("nurse_id",""))
                .params("phone", spUtil.getString("nurse_phone",""))
                .params("password",spUtil.getString("nurse_password",""))
                .params("type", "0")
                .execute(new JsonCallback<AddressBean>() {
                    @Override
                    public void onSuccess(Response<AddressBean> response) {
                    // A successful reply with zero addresses opens the prompt; any other result
                    // code shows the server message instead.
                    if(response.body().getResultcode()==1){
                        if(response.body().getResult().size()==0){
                            showDialog();
                        }
                    }else{
                        ToastUtil.showShortToast(response.body().getMsg());
                    }
                        closeProgressDialog();
                    }
                    @Override
                    public void onError(Response<AddressBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                        closeProgressDialog();
                    }
                });

    }

    /**
     * "取消" only dismisses the dialog and leaves the user on this screen. "去添加" opens address
     * management and finishes this activity.
     */
    private void showDialog() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("请添加上门地址后再发布服务")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.cancel();
                    }
                }).setPositiveButton("去添加", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent(NewReleaseServiceListActivity.this,AddressManagementActivity.class);
                startActivity(intent);
                finish();
            }
        }).setCancelable(false).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used for both the release screen and the modify screen; either one
        // returning result code 1 triggers a full reload.
        if(requestCode==1&&resultCode==1)
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_release_sevice:
                // Chooses the action by the button's label, which updataEditMode sets to "发布服务" in
                // normal mode and "删除服务" in edit mode.
                if(btn_release_sevice.getText().toString().equals("发布服务")){
                    Intent intent=new Intent(NewReleaseServiceListActivity.this,NewReleaseServiceActivity.class);
                    startActivityForResult(intent,1);
                }else{
                    delServiceList();
                }
                break;
            case R.id.line_all_select:
                selectAllMain();
                break;
        }
    }

    private void delServiceList() {
        String goodsIds="";
        // Walks from the end so that removing an item never shifts positions still to be visited.
        // For example, with three items and selections at 0 and 2, it removes position 2 first and
        // then position 0.
        for (int i = adapter.getMyLiveList().size(); i > 0; i--) {
            NewServiceListBean.ResultBean newServiceListItemBean = adapter.getMyLiveList().get(i - 1);
            if (newServiceListItemBean.isSelect()) {
                // Selected ids are joined with a trailing comma, in reverse list order.
                goodsIds+=newServiceListItemBean.getGoodsId()+",";
                adapter.getMyLiveList().remove(newServiceListItemBean);
                index--;
            }
        }
        //设置默认为0
        index = 0;
        //设置是否可以删除按钮
        setBtnBackground(index);
        // When nothing remains, the screen leaves edit mode; updataEditMode then resets the labels
        // and runs allNotSelect on the empty list.
        if (adapter.getMyLiveList().size() == 0) {
            //刷新进入正常模式
            updataEditMode();
        }

        //刷新数据
        adapter.notifyDataSetChanged();
        // The list is changed locally first. delData then sends the collected ids and updates the
        // empty view only when the server succeeds.
        delData(goodsIds);
    }

    private void delData(String goodsIds) {
        OkGo.<BaseModelBean>post(Interface.DELETE_SERVICE_LIST)
                .tag(this)
                .params("userId",spUtil.getString("nurse_id",""))
                .params("goodsIds",goodsIds)
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        if(response.body().getResultcode()==1){
                            ToastUtil.showShortToast("删除成功");
                            // After a successful delete, the empty view follows whatever is left
                            // in the adapter list.
                            if(adapter.getMyLiveList().size()>0){
                                rl_empty_service.setVisibility(View.GONE);
                            }else{
                                rl_empty_service.setVisibility(View.VISIBLE);
                            }
                        }else{
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }
                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

    /**
     * 刷新删除状态
     */
    private void updataEditMode() {
        // Flips between the two modes on each call.
        mEditMode= mEditMode == MYLIVE_MODE_CHECK ? MYLIVE_MODE_EDIT : MYLIVE_MODE_CHECK;
        if (MYLIVE_MODE_EDIT == mEditMode) {
            //当前状态为编辑状态
            right_text.setText("完成");
            btn_release_sevice.setText("删除服务");
            line_all_select.setVisibility(View.VISIBLE);
            // Deletion starts disabled on entering edit mode; setBtnBackground enables it once
            // index is above zero.
            btn_release_sevice.setEnabled(false);
            editorStatus = true;
            adapter.setImgEnabled(false);
        } else {
            //当前状态不是编辑状态
            right_text.setText("管理");
            btn_release_sevice.setText("发布服务");
            line_all_select.setVisibility(View.GONE);
            btn_release_sevice.setEnabled(true);
            editorStatus = false;
            adapter.setImgEnabled(true);
            //让所有条目处于非选中状态
            allNotSelect();

        }
        //为适配器设置当前模式
        adapter.setEditMode(mEditMode);
    }
    /**
     * 根据当前的全选按钮的状态，更新UI显示及数据
     */
    private void selectAllMain() {
        if (adapter == null) {
            return;
        }
        /**
         * 点击之后修改当前的状态
         * 如果当前是非全选 --》全选
         * 如果当前是全选  --》非全选
         */
        if (!isSelectAll) {
            allSelect();
        } else {
            allNotSelect();
        }
        //刷新数据
        adapter.notifyDataSetChanged();
        //设置删除按钮是否可用
        setBtnBackground(index);

    }

    /**
     * 全选
     */
    private void allSelect() {
        //修改item状态
        int size = adapter.getMyLiveList().size();
        for (int i = 0; i < size; i++) {
            NewServiceListBean.ResultBean newServiceListItemBean = adapter.getMyLiveList().get(i);
            newServiceListItemBean.setSelect(true);
        }
        //记录数量
        index = adapter.getMyLiveList().size();
        //右边的文字
        tv_all_select.setText("取消全选");
        //左边的按钮修改
        img_all_select.setImageResource(R.drawable.img_check_select);
        isSelectAll = true;


    }

    /**
     * 全不选
     */

    private void allNotSelect() {
        //修改item状态
        int size = adapter.getMyLiveList().size();
        for (int i = 0; i < size; i++) {
            NewServiceListBean.ResultBean newServiceListItemBean = adapter.getMyLiveList().get(i);
            newServiceListItemBean.setSelect(false);
        }
        index = 0;
        //右边的文字
        tv_all_select.setText("全选");
        //左边的按钮修改
        img_all_select.setImageResource(R.drawable.img_check_normal);
        isSelectAll = false;

    }
    /**
     * 根据选中数量设置删除按钮是否可用
     */
    private void setBtnBackground(int count) {
        // Only a count of zero disables the button; any other value enables it.
        if (count == 0) {
            btn_release_sevice.setEnabled(false);

        } else {
            btn_release_sevice.setEnabled(true);
        }
    }

    @Override
    public void onItemClickListener(int position, List<NewServiceListBean.ResultBean> data) {
        // Taps outside edit mode change nothing here.
        if (editorStatus) {
            //获取当前的实体类
            NewServiceListBean.ResultBean newServiceListItemBean = data.get(position);
            if (!newServiceListItemBean.isSelect()) {
                //记录选中数量
                index++;
                newServiceListItemBean.setSelect(true);
                //判断是否全选
                if (index == data.size()) {
                    isSelectAll=true;
                    tv_all_select.setText("取消全选");
                    img_all_select.setImageResource(R.drawable.img_check_select);
                }
            } else {
                //设置不选中
                newServiceListItemBean.setSelect(false);
                // Deselecting any item always means the list is no longer fully selected.
                index--;
                isSelectAll=false;
                tv_all_select.setText("全选");
                img_all_select.setImageResource(R.drawable.img_check_normal);
            }
            setBtnBackground(index);
            adapter.notifyDataSetChanged();
        }
    }

    //删除服务
    @Override
    public void onDeleteClickListener(int position, List<NewServiceListBean.ResultBean> data) {
        // A single delete sends the id and removes the item locally without waiting for the reply.
        // It does not touch index; delData's success path updates the empty view.
        delData(data.get(position).getGoodsId());
        adapter.getMyLiveList().remove(data.get(position));
        adapter.notifyDataSetChanged();

    }

    //修改服务
    @Override
    public void onUpdateClickListener(int position, List<NewServiceListBean.ResultBean> data) {
        Intent intent=new Intent(this,NewModifyServiceActivity.class);
        intent.putExtra("url",data.get(position).getUrl());
        // Builds the price range label from the item's minimum and maximum prices.
        intent.putExtra("price","价格区间：￥"+data.get(position).getMinPrice()+"~￥"+data.get(position).getMaxPrice());
        intent.putExtra("title",data.get(position).getTitle());
        // floatProportion is cast to int, so any fractional part is dropped.
        intent.putExtra("fudong", (int) data.get(position).getFloatProportion());
        intent.putExtra("goodsId",data.get(position).getGoodsId());
        // If the modify screen returns result code 1, onActivityResult reloads the list.
        startActivityForResult(intent,1);
    }

    @Override
    public void onShareClickListener(int position, List<NewServiceListBean.ResultBean> data) {
        String title = data.get(position).getTitle();
        String imageUrl = data.get(position).getUrl();
        String description = data.get(position).getSubTitle();
        String goodsId = data.get(position).getGoodsId();

        // The link combines the web base URL, the goods id and two stored preference values; a
        // missing preference adds an empty value to the query.
        String shareUrl = Interface.getWebURL() + "product/service/details1.html?id=" + goodsId + "&re=" + spUtil.getString("extension_user_id", "") + "&nurseId=" + spUtil.getString("nurse_id", "");

        shareUrl(title, imageUrl, description, shareUrl);

    }
    /**
     * Every callback is empty, so the outcome of a share produces no feedback on this screen.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    private void shareUrl(String title,String imageUrl,String description,String ShareUrl) {


        // Wraps the link as a web share with the item's image as thumbnail, and offers the panel
        // with four platforms.
        UMWeb web = new UMWeb(ShareUrl);
        UMImage thumb =  new UMImage(this, imageUrl);
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(description);//描述
        //分享面板设置
        new ShareAction(NewReleaseServiceListActivity.this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .open();
    }
}
