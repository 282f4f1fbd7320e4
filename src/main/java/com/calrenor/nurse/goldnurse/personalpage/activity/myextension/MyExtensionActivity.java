/*
 * Referral screen: shows the user's avatar and name, turns an invite link into a QR image, fetches
 * referral totals and shares the link to two social platforms. onCreate must call initView before
 * initQRCode, because initView binds img_qr_code and initQRCode sets the url that both share
 * buttons reuse. initData fills the referral count and stores total_money and total_angel. Tapping
 * the people count passes those two totals to MyExtensionInfoActivity. The progress dialog opened
 * in onCreate is closed by either initData callback.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.myextension;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.initpage.WebViewActivity;
import com.calrenor.nurse.goldnurse.model.TotalMessageBean;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.util.ZXingUtils;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 个人中心 我的推荐界面
 */

public class MyExtensionActivity extends BaseActivity implements View.OnClickListener {
    private String personal_head_pic;
    private String personal_name;
    private ImageView img_head_pic;
    private TextView tv_user_name;
    private TextView tv_people_num;
    private ImageView img_weixin;
    private ImageView img_pengyouquan;
    private TextView tv_ruijian_num;
    private ImageView img_qr_code;
    /**
     * Taken from the first result row; stays 0 until initData succeeds, so an early tap on the
     * people count passes 0.
     */
    private int total_money;
    private int total_angel;
    /**
     * Invite link built in initQRCode, then used both for the QR image and as the shared web link.
     */
    private String url;

    /**
     * All four callbacks are empty, so share start, result, error and cancel do not change this
     * screen.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_extension);
        showProgressDialog();
        initTitleBar();
        initView();
        // Must follow initView, which assigns img_qr_code.
        initQRCode();
        initData();
    }
    /*
     *初始化标题栏
     */
    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                switch (view.getId()) {
                    case R.id.left_image:
                        finish();
                        break;
                    case R.id.right_text:
                        Intent intent = new Intent(MyExtensionActivity.this, WebViewActivity.class);
                        // Opens the rules page at the web base URL plus a fixed path.
                        intent.putExtra("url", Interface.getWebURL()+"appquacer/earnbonuses/index.html");
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * 1.初始化页面
     */
    private void initView(){
        Intent intent = getIntent();
        personal_head_pic = intent.getStringExtra("personal_head_pic");
        personal_name = intent.getStringExtra("personal_name");

        img_head_pic = (ImageView) findViewById(R.id.img_head_pic);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_people_num = (TextView) findViewById(R.id.tv_people_num);
        img_weixin = (ImageView) findViewById(R.id.img_weixin);
        img_pengyouquan = (ImageView) findViewById(R.id.img_pengyouquan);
        tv_ruijian_num = (TextView) findViewById(R.id.tv_ruijian_num);
        tv_people_num.setOnClickListener(this);
        img_weixin.setOnClickListener(this);
        img_pengyouquan.setOnClickListener(this);

        // A null or empty avatar extra shows the default drawable; any other value is loaded in a
        // circular crop.
        if(TextUtils.isEmpty(personal_head_pic)){
            img_head_pic.setBackgroundResource(R.drawable.img_personal_no_head);//默认
        }else{
            GlideLoadUtils.getInstance().glideLoadCircle(this,personal_head_pic,img_head_pic);
        }
        // Without a name extra, the name stored under "nurse_name" is shown.
        if(TextUtils.isEmpty(personal_name)){
            tv_user_name.setText(spUtil.getString("nurse_name",""));
        }else{
            tv_user_name.setText(personal_name);
        }
        img_qr_code = (ImageView) findViewById(R.id.img_2d_code);
    }

    /**
     * 2.生成推荐链接的二维码
     */
    private void initQRCode(){
        // The stored "extension_user_id" goes in the re query parameter, e.g. id 42 gives
        // "...index.html?re=42".
        url = Interface.getWebURL()+"appquacer/invitation/index.html?re="+spUtil.getString("extension_user_id","");
        Bitmap logo = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_qr_code);
        // The link, a 600 by 600 size and the logo bitmap go to ZXingUtils.createQRImage, and the
        // returned bitmap is shown.
        Bitmap qrCode = ZXingUtils.createQRImage(url, 600, 600,logo);
        img_qr_code.setImageBitmap(qrCode);
    }

    private void initData(){
        OkGo.<TotalMessageBean>post(Interface.GET_TOTAL_MESSAGE)
                .tag(this)
                .params("nurseId", spUtil.getString("extension_user_id",""))
                .execute(new JsonCallback<TotalMessageBean>() {
                    @Override
                    public void onSuccess(Response<TotalMessageBean> response) {
                        if(response.body().getResultcode() == 1){
                            // Only the first row is read; an empty list leaves the count text
                            // unchanged and both totals at their previous values.
                            if(response.body().getResult().size()>0){
                                tv_ruijian_num.setText("我已经成功推荐了"+response.body().getResult().get(0).getTotal_persion()+"人");//推荐用户
                                total_money = response.body().getResult().get(0).getTotal_money() ;//赚取的金额
                                total_angel = response.body().getResult().get(0).getTotal_angel() ;//获得天使数量
                            }
                        }else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<TotalMessageBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                        closeProgressDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_people_num:
                // The totals go as int extras, so the detail screen gets 0 for any value not yet
                // loaded.
                Intent intent = new Intent(MyExtensionActivity.this,MyExtensionInfoActivity.class);
                intent.putExtra("total_money",total_money);
                intent.putExtra("total_angel",total_angel);
                startActivity(intent);
                break;
            case R.id.img_weixin:
                // The shared card links to the same url as the QR image; the two share cases
                // differ only in the target platform.
                UMWeb web = new UMWeb(url);
                UMImage image = new UMImage(this, R.drawable.icon_qr_code);//资源文件
                web.setTitle("金牌护士,综合上门护理服务平台");//标题
                web.setDescription("护士、母婴师、康复师上门一对一服务，专业、安全、高效");//描述
                web.setThumb(image);  //本地缩略图
                new ShareAction(MyExtensionActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.img_pengyouquan:
                UMWeb web2 = new UMWeb(url);
                UMImage image2 = new UMImage(this, R.drawable.icon_qr_code);//资源文件
                web2.setTitle("金牌护士,综合上门护理服务平台");//标题
                web2.setDescription("护士、母婴师、康复师上门一对一服务，专业、安全、高效");//描述
                web2.setThumb(image2);  //本地缩略图
                new ShareAction(MyExtensionActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web2)
                        .setCallback(umShareListener)
                        .share();
                break;
            default:
                break;
        }
    }
}
