/*
 * Builds the nurse's personal page and fills it from one server request whose first result entry
 * drives every field. initDataNum fetches the record, decides from its certification status
 * whether to show figures or placeholder icons, and stores that status in the field that gates
 * most navigation clicks. initLevelIcon turns the numeric level into visible badge icons. EventBus
 * string events reload the data, and a shared onClick routes each tapped view to its screen or to
 * a verification prompt. Placing a service call needs a confirmation dialog plus a CALL_PHONE
 * permission round trip, which is resumed in onRequestPermissionsResult through the callIntent
 * field.
 */
package com.calrenor.nurse.goldnurse.personalpage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseFragment;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.initpage.WebViewActivity;
import com.calrenor.nurse.goldnurse.model.PersonalInfoNumBean;
import com.calrenor.nurse.goldnurse.personalpage.activity.PersonalDataActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.Scheduling.WorkforceManagementActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.address.AddressManagementActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.angelcurrency.AngelCurrencyActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.mycollection.MyCollectionActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.myextension.MyExtensionActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.mylevel.MyExperienceActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.myshare.MyShareActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.region.RegionManageActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.releaseservice.NewReleaseServiceListActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.setting.PersonalSettingActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.wallet.PurseEmbodyActivity;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class PersonalFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Root of the inflated fragment layout; initView looks up every child view from it, so it must
     * be assigned first.
     */
    private View view;
    private AppCompatActivity appCompatActivity;
    private ImageView img_personal_head_pic, img_personal_setting,img_haoping,img_fugou,img_qiangyue,img_fensi,img_qianbao_num,img_tianshibi_num;
    private TextView tv_personal_user_name, tv_personal_hospital, tv_personal_role_name,tv_level_start,tv_level_num;
    private TextView tv_haoping,tv_fugou,tv_qiangyue,tv_fensi,tv_qianbao_num,tv_tianshibi_num;
    private RelativeLayout rl_qianbao,rl_tianshibi,rl_personal_tuiguangma,rl_personal_address,rl_personal_shoucang,rl_personal_kefu,rl_mylevel_info,rl_personal_fenxiang;
    private LinearLayout line_zizhi, line_fabu, line_paiban, line_quyu;
    /**
     * Preferences store opened on the "newgoldnurse" file; it supplies nurse_id, nurse_phone and
     * nurse_name and receives certification_status.
     */
    private SPUtil spUtil;
    /**
     * Avatar URL from the last successful response; it stays null until that response arrives and
     * is passed on to the extension and level screens.
     */
    private String personal_head_pic;
    private ProgressBar progressBar;
    /**
     * Certification status from the last response; the int default of 0 means every gated click
     * shows the verification dialog until data loads, and only a value of 1 opens the gated
     * screens.
     */
    private int status;
    private ImageView img_jin1,img_jin2,img_yin1,img_yin2,img_tong1,img_tong2;
    /**
     * Level from the experience log; it remains 0 if the log is missing or the request has not
     * finished, and that value is still passed to PersonalDataActivity.
     */
    private int levelNum;
    private CardView card_angle_view;
    private Intent callIntent;//权限允许后拨打

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container because the fragment host adds the returned
        // view itself.
        view = inflater.inflate(R.layout.fragment_personal, container, false);
        showProgressDialog();
        // The host activity is captured before initView, since the preferences helper and the
        // later Glide and Intent calls all need it as their context.
        appCompatActivity = (AppCompatActivity) getActivity();
        initView();
        // Registered here, after initView, and unregistered in onDestroy. Because refreshMain is
        // sticky, an event posted before this point is still delivered on registration.
        EventBus.getDefault().register(this);
        // The request is sent only after the views exist, because its callback writes straight
        // into them; the progress dialog opened above is closed in every callback branch.
        initDataNum();
        // Built on each view creation, but the guide library decides from its label whether the
        // overlay actually appears.
        initGuideLayer();
        return view;
    }

    /**
     * Looks up every view once and wires the clickable ones to this fragment's onClick, which
     * tells them apart by view id.
     */
    private void initView() {
        card_angle_view = (CardView) view.findViewById(R.id.card_angle_view);
        spUtil = new SPUtil(appCompatActivity, "newgoldnurse");
        img_personal_head_pic = (ImageView) view.findViewById(R.id.img_personal_head_pic);
        tv_personal_user_name = (TextView) view.findViewById(R.id.tv_personal_user_name);
        tv_personal_hospital = (TextView) view.findViewById(R.id.tv_personal_hospital);
        tv_personal_hospital.setOnClickListener(this);
        tv_personal_role_name = (TextView) view.findViewById(R.id.tv_personal_role_name);
        img_personal_setting = (ImageView) view.findViewById(R.id.img_personal_setting);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tv_level_start = (TextView) view.findViewById(R.id.tv_level_start);
        tv_level_num = (TextView) view.findViewById(R.id.tv_level_num);


        tv_haoping = (TextView) view.findViewById(R.id.tv_haoping);
        tv_fugou = (TextView) view.findViewById(R.id.tv_fugou);
        tv_qiangyue = (TextView) view.findViewById(R.id.tv_qiangyue);
        tv_fensi = (TextView) view.findViewById(R.id.tv_fensi);
        rl_qianbao = (RelativeLayout) view.findViewById(R.id.rl_qianbao);
        tv_qianbao_num = (TextView) view.findViewById(R.id.tv_qianbao_num);
        rl_tianshibi = (RelativeLayout) view.findViewById(R.id.rl_tianshibi);
        tv_tianshibi_num = (TextView) view.findViewById(R.id.tv_tianshibi_num);
        line_zizhi = (LinearLayout) view.findViewById(R.id.line_zizhi);
        line_fabu = (LinearLayout) view.findViewById(R.id.line_fabu);
        line_paiban = (LinearLayout) view.findViewById(R.id.line_paiban);
        line_quyu = (LinearLayout) view.findViewById(R.id.line_quyu);
        rl_personal_tuiguangma = (RelativeLayout) view.findViewById(R.id.rl_personal_tuiguangma);
        rl_personal_address = (RelativeLayout) view.findViewById(R.id.rl_personal_address);
        rl_personal_shoucang = (RelativeLayout) view.findViewById(R.id.rl_personal_shoucang);
        rl_personal_fenxiang = (RelativeLayout) view.findViewById(R.id.rl_personal_fenxiang);
        rl_personal_kefu = (RelativeLayout) view.findViewById(R.id.rl_personal_kefu);
        img_haoping = (ImageView) view.findViewById(R.id.img_haoping);
        img_fugou = (ImageView) view.findViewById(R.id.img_fugou);
        img_qiangyue = (ImageView) view.findViewById(R.id.img_qiangyue);
        img_fensi = (ImageView) view.findViewById(R.id.img_fensi);
        img_qianbao_num = (ImageView) view.findViewById(R.id.img_qianbao_num);
        img_tianshibi_num = (ImageView) view.findViewById(R.id.img_tianshibi_num);
        rl_mylevel_info = (RelativeLayout) view.findViewById(R.id.rl_mylevel_info);

        // Only the views registered here can reach onClick; the count and badge views are display
        // only.
        img_personal_head_pic.setOnClickListener(this);
        img_personal_setting.setOnClickListener(this);
        rl_qianbao.setOnClickListener(this);
        rl_tianshibi.setOnClickListener(this);
        line_zizhi.setOnClickListener(this);
        line_fabu.setOnClickListener(this);
        line_paiban.setOnClickListener(this);
        line_quyu.setOnClickListener(this);
        rl_personal_tuiguangma.setOnClickListener(this);
        rl_personal_address.setOnClickListener(this);
        rl_personal_shoucang.setOnClickListener(this);
        rl_personal_fenxiang.setOnClickListener(this);
        rl_personal_kefu.setOnClickListener(this);
        rl_mylevel_info.setOnClickListener(this);

        // These six badge icons are never clicked; initLevelIcon hides them all and then shows a
        // subset.
        img_jin1 = (ImageView) view.findViewById(R.id.img_jin1);
        img_jin2 = (ImageView) view.findViewById(R.id.img_jin2);
        img_yin1 = (ImageView) view.findViewById(R.id.img_yin1);
        img_yin2 = (ImageView) view.findViewById(R.id.img_yin2);
        img_tong1 = (ImageView) view.findViewById(R.id.img_tong1);
        img_tong2 = (ImageView) view.findViewById(R.id.img_tong2);
    }

    /**
     * Loads the page data for the stored nurse_id; an empty string is sent if no id was saved.
     */
    private void initDataNum() {
        // The request is tagged with this fragment, so OkGo can cancel it by tag.
        OkGo.<PersonalInfoNumBean>get(Interface.PERSONAL_INFO_NUM).tag(this)
                .params("nurseId",spUtil.getString("nurse_id","")).execute(new JsonCallback<PersonalInfoNumBean>() {
            @Override
            public void onSuccess(Response<PersonalInfoNumBean> response) {
                // A null result list ends the flow with only the dialog closed, leaving every view
                // with its previous content.
                if (response.body().getResult() == null){
                    closeProgressDialog();
                    return;
                }else {
                    // Only resultcode 1 fills the page; any other code just shows the server
                    // message as a toast.
                    if (response.body().getResultcode() == 1){
                        personal_head_pic = response.body().getResult().get(0).getUrl();
                        if (TextUtils.isEmpty(personal_head_pic)){
                            img_personal_head_pic.setBackgroundResource(R.drawable.img_personal_no_head);
                        }else {
                            GlideLoadUtils.getInstance().glideLoadCircle(appCompatActivity,personal_head_pic,img_personal_head_pic);
                        }
                        // Stored in both the field and preferences, so onClick and anything
                        // reading certification_status see the latest value.
                        status = response.body().getResult().get(0).getStatus();


                        spUtil.putInt("certification_status",status);
                        // Status 0 swaps each figure for its icon and turns the hospital line into
                        // a verification prompt that onClick recognises by its exact text; every
                        // other status shows the figures, even though only 1 unlocks the gated
                        // screens.
                        if (status == 0){
                            img_haoping.setVisibility(View.VISIBLE);
                            img_fugou.setVisibility(View.VISIBLE);
                            img_qiangyue.setVisibility(View.VISIBLE);
                            img_fensi.setVisibility(View.VISIBLE);
                            img_qianbao_num.setVisibility(View.VISIBLE);
                            img_tianshibi_num.setVisibility(View.VISIBLE);
                            tv_haoping.setVisibility(View.GONE);
                            tv_fugou.setVisibility(View.GONE);
                            tv_qiangyue.setVisibility(View.GONE);
                            tv_fensi.setVisibility(View.GONE);
                            tv_qianbao_num.setVisibility(View.GONE);
                            tv_tianshibi_num.setVisibility(View.GONE);

                            tv_personal_user_name.setText("感谢您选择金牌护士！");
                            tv_personal_hospital.setText("点击认证护士");
                        }else {
                            img_haoping.setVisibility(View.GONE);
                            img_fugou.setVisibility(View.GONE);
                            img_qiangyue.setVisibility(View.GONE);
                            img_fensi.setVisibility(View.GONE);
                            img_qianbao_num.setVisibility(View.GONE);
                            img_tianshibi_num.setVisibility(View.GONE);
                            tv_haoping.setVisibility(View.VISIBLE);
                            tv_fugou.setVisibility(View.VISIBLE);
                            tv_qiangyue.setVisibility(View.VISIBLE);
                            tv_fensi.setVisibility(View.VISIBLE);
                            tv_qianbao_num.setVisibility(View.VISIBLE);
                            tv_tianshibi_num.setVisibility(View.VISIBLE);

                            // Rates get a percent suffix and the balance a currency prefix; the
                            // counts are concatenated with an empty string to turn them into text.
                            tv_haoping.setText(response.body().getResult().get(0).getPraiseRate() + "%");
                            tv_fugou.setText(response.body().getResult().get(0).getRePurchaseRate() + "%");
                            tv_qiangyue.setText(response.body().getResult().get(0).getOrderNumber() + "");
                            tv_fensi.setText(response.body().getResult().get(0).getFans() + "");
                            tv_qianbao_num.setText("￥" + response.body().getResult().get(0).getAccount_balance());
                            tv_tianshibi_num.setText(response.body().getResult().get(0).getAngel_balance() + "");
                            // An empty server name falls back to the name cached in preferences,
                            // or to an empty string if none was saved.
                            if (TextUtils.isEmpty(response.body().getResult().get(0).getUserName())){
                                tv_personal_user_name.setText(spUtil.getString("nurse_name",""));
                            }else {
                                tv_personal_user_name.setText(response.body().getResult().get(0).getUserName());
                            }
                            tv_personal_hospital.setText(response.body().getResult().get(0).getHospital());
                            // Without an experience log the method returns early, after the dialog
                            // is closed, so the level text, progress bar, badges and levelNum keep
                            // their earlier values.
                            if (response.body().getResult().get(0).getExpLog()==null){
                                closeProgressDialog();
                                return;
                            }
                            // Shown as current over maximum, for example a half_tube of 30 and a
                            // full_tube of 100 gives "30/100"; the bar below uses the same two
                            // numbers.
                            tv_level_num.setText(response.body().getResult().get(0).getExpLog().getHalf_tube() + "/" + response.body().getResult().get(0).getExpLog().getFull_tube());
                            levelNum = response.body().getResult().get(0).getExpLog().getGrade();
                            tv_level_start.setText("Lv" + levelNum);
                            // The maximum is set before the progress so the progress value is
                            // measured against the new range.
                            progressBar.setMax(response.body().getResult().get(0).getExpLog().getFull_tube());
                            progressBar.setProgress(response.body().getResult().get(0).getExpLog().getHalf_tube());
                            initLevelIcon(levelNum);
                        }
                    }else {
                        // In this branch the dialog is closed by the shared call below.
                        ToastUtil.showShortToast(response.body().getMsg());
                    }
                    closeProgressDialog();
                }
            }
            @Override
            public void onError(Response<PersonalInfoNumBean> response) {
                // The superclass handler runs first, then the dialog is closed and a generic
                // network error toast is shown.
                super.onError(response);
                closeProgressDialog();
                ToastUtil.showShortToast("网络连接错误");
            }
        });
    }


    /**
     * Splits a level into three digits, nines then threes then ones, and shows that many icons
     * from each pair. For example level 5 gives one yin and two tong icons, and level 14 gives one
     * jin, one yin and two tong icons.
     */
    private void initLevelIcon(int levelNum) {
        // Every icon is hidden first, so a reload with a lower level leaves no icon from the
        // earlier one.
        img_jin1.setVisibility(View.GONE); img_jin2.setVisibility(View.GONE); img_yin1.setVisibility(View.GONE); img_yin2.setVisibility(View.GONE); img_tong1.setVisibility(View.GONE); img_tong2.setVisibility(View.GONE);
        // Below 9 no jin icon is needed, so the level splits straight into threes and remainder;
        // level 8 gives 2 and 2.
        if (levelNum<9){
            int yinNum = (int) Math.floor(levelNum/3);
            int tongNum = levelNum%3;

            switch (yinNum){
                case 1: img_yin1.setVisibility(View.VISIBLE); break;
                case 2: img_yin1.setVisibility(View.VISIBLE);img_yin2.setVisibility(View.VISIBLE); break;
            }
            switch (tongNum){
                case 1: img_tong1.setVisibility(View.VISIBLE); break;
                case 2: img_tong1.setVisibility(View.VISIBLE);img_tong2.setVisibility(View.VISIBLE); break;
            }
            Log.i("onCreateView","银牌"+yinNum);
            Log.i("onCreateView","铜牌"+tongNum);
        }else if (levelNum>=9){
            // Each switch shows icons only for a count of 1 or 2, so with two icons per tier the
            // largest level that can be drawn in full is 26, which is 2×9 + 2×3 + 2.
            int jinNum = (int) Math.floor(levelNum/9);
            int su1 = levelNum%9;
            int yinNum = su1/3;
            int tongNum = su1%3;

            // Any other count, including 0, matches no case and leaves that pair hidden.
            switch (jinNum){
                case 1: img_jin1.setVisibility(View.VISIBLE); break;
                case 2: img_jin1.setVisibility(View.VISIBLE);img_jin2.setVisibility(View.VISIBLE); break;
            }
            switch (yinNum){
                case 1: img_yin1.setVisibility(View.VISIBLE); break;
                case 2: img_yin1.setVisibility(View.VISIBLE);img_yin2.setVisibility(View.VISIBLE); break;
            }
            switch (tongNum){
                case 1: img_tong1.setVisibility(View.VISIBLE); break;
                case 2: img_tong1.setVisibility(View.VISIBLE);img_tong2.setVisibility(View.VISIBLE); break;
            }
            Log.i("onCreateView","金牌"+jinNum);
            Log.i("onCreateView","银牌"+yinNum);
            Log.i("onCreateView","铜牌"+tongNum);
        }

    }

    /**
     * Sets up a two-page overlay with a fade in and fade out.
     */
    private void initGuideLayer() {

        //显示动画
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        // Both pages share these two animation objects; setFillAfter keeps the final alpha once
        // the fade ends.
        enterAnimation.setDuration(300);
        enterAnimation.setFillAfter(true);

        //消失动画
        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(300);
        exitAnimation.setFillAfter(true);

        // With alwaysShow(false) the library uses the "guide2" label to decide whether this
        // overlay has already been shown; the ids passed to setLayoutRes name the next and skip
        // views inside each page layout.
        NewbieGuide.with(this)
                .setLabel("guide2")
                .alwaysShow(false)
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.guide_personal_layer_one,R.id.btn_guide_next,R.id.tv_guide_skip)
                        .setEverywhereCancelable(false)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, final Controller controller) {
                                TextView skip = (TextView) view.findViewById(R.id.tv_guide_skip);
                                skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                skip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Removing through the controller closes the whole guide,
                                        // not only the current page, and because
                                        // setEverywhereCancelable is false, a tap outside these
                                        // views does not close it.
                                        controller.remove();
                                    }
                                });
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.guide_personal_layer_two,R.id.btn_guide_next,R.id.tv_guide_skip)
                        .setEverywhereCancelable(false)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, final Controller controller) {
                                TextView skip = (TextView) view.findViewById(R.id.tv_guide_skip);
                                skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                skip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        controller.remove();
                                    }
                                });
                            }
                        })
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                .show(); //直接显示引导层
    }

    /**
     * Delivered on the main thread, so initDataNum can update views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void refreshMain(String messge) {
        // Only these two messages trigger a reload; any other String posted on the bus is ignored
        // here.
        if ("refreshHeadPicture".equals(messge) || "RechargeSuccess".equals(messge)){
            initDataNum();
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is built on each click; a case that needs no Intent simply leaves it
        // unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_personal_head_pic:
                intent.setClass(appCompatActivity, PersonalDataActivity.class);
                // levelNum is whatever the last response set, so a tap before loading finishes
                // sends 0.
                intent.putExtra("levelNum",levelNum);
                startActivity(intent);
                break;
            case R.id.img_personal_setting:
                intent.setClass(appCompatActivity, PersonalSettingActivity.class);
                startActivity(intent);
                break;
            // The qualification page is a web page that receives the stored nurse id and phone as
            // query parameters; it needs no certification check.
            case R.id.line_zizhi:
                intent.setClass(appCompatActivity, WebViewActivity.class);
                intent.putExtra("url",Interface.getWebURL() + "appquacer/aptitude/select_identity.html?id=" + spUtil.getString("nurse_id","") + "&phone=" + spUtil.getString("nurse_phone",""));
                startActivity(intent);
                break;
            case R.id.line_fabu:
                // Status 1 is the only value that opens these gated screens; 0, the default, and
                // any other value show the verification dialog.
                if (status == 1){
                    intent.setClass(appCompatActivity, NewReleaseServiceListActivity.class);
                    startActivity(intent);
                }else {
                    goToRenZheng();
                }
                break;
            case R.id.line_paiban:
                if (status == 1){
                    intent.setClass(appCompatActivity, WorkforceManagementActivity.class);
                    startActivity(intent);
                }else {
                    goToRenZheng();
                }
                break;
            case R.id.line_quyu:
                if (status == 1){
                    intent.setClass(appCompatActivity, RegionManageActivity.class);
                    startActivity(intent);
                }else {
                    goToRenZheng();
                }
                break;
            case R.id.rl_qianbao:
                if (status == 1){
                    intent.setClass(appCompatActivity, PurseEmbodyActivity.class);
                    startActivity(intent);
                }else {
                    goToRenZheng();
                }
                break;
            case R.id.rl_tianshibi:
                if (status == 1){
                    intent.setClass(appCompatActivity, AngelCurrencyActivity.class);
                    startActivity(intent);
                }else {
                    goToRenZheng();
                }
                break;
            case R.id.rl_personal_tuiguangma:
                if (status == 1){
                    intent.setClass(appCompatActivity, MyExtensionActivity.class);
                    // Sends the cached avatar URL and whatever name text is on screen, so both
                    // match the currently displayed header.
                    intent.putExtra("personal_head_pic",personal_head_pic);
                    intent.putExtra("personal_name", tv_personal_user_name.getText().toString());
                    startActivity(intent);
                }else {
                    goToRenZheng();
                }
                break;
            case R.id.rl_personal_address:
                intent.setClass(appCompatActivity, AddressManagementActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_personal_shoucang:
                intent.setClass(appCompatActivity, MyCollectionActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_personal_fenxiang:
                intent.setClass(appCompatActivity, MyShareActivity.class);
                startActivity(intent);
                break;
            // Goes through a confirmation dialog and, if needed, a permission request before any
            // call is placed.
            case R.id.rl_personal_kefu:
                TellPhone("400-0000-000");
                break;
            case R.id.rl_mylevel_info:
                intent.setClass(appCompatActivity, MyExperienceActivity.class);
                intent.putExtra("personal_head_pic",personal_head_pic);
                intent.putExtra("personal_name", tv_personal_user_name.getText().toString());
                startActivity(intent);
                break;
            case R.id.tv_personal_hospital:
                // The text comparison means this view acts as a link only while it shows the
                // prompt that the status 0 branch writes; a hospital name does nothing on tap.
                if ("点击认证护士".equals(tv_personal_hospital.getText().toString())){
                    intent.setClass(appCompatActivity, WebViewActivity.class);
                    intent.putExtra("url",Interface.getWebURL() + "appquacer/aptitude/select_identity.html?id=" + spUtil.getString("nurse_id","") + "&phone=" + spUtil.getString("nurse_phone",""));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Explains that certification is required and offers a button that opens the verification web
     * page with the stored nurse id.
     */
    private void goToRenZheng() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("您还未认证，需要认证才可以使用本功能");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        // The positive button builds a new activity Intent each time it is pressed; the negative
        // button only closes the dialog.
        builder.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(appCompatActivity, WebViewActivity.class);
                intent.putExtra("url","https://wap.example/appquacer/info.html?id=" + spUtil.getString("nurse_id",""));
                startActivity(intent);
            }
        });

        builder.create().show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here releases the EventBus reference taken in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the CALL_PHONE request made in TellPhone; other codes fall
        // through untouched.
        switch (requestCode) {
            case 1:
                // Runtime permissions and shouldShowRequestPermissionRationale only exist from API
                // 23, hence the version check; a grant places the confirmed call.
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // The pending call Intent stays in the field after it is used, so it is replaced
                // on the next missing-permission tap.
                if (granted && callIntent != null) {
                    startActivity(callIntent);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !granted) {
                    // When the system gives no rationale after a refusal, asking again inline shows no
                    // prompt. The dialog sends the user to this app's settings page instead.
                    if (!shouldShowRequestPermissionRationale("android.permission.CALL_PHONE")) {
                        AskForPermission();
                    }
                }
                break;
        }
    }

    /**
     * Offers to open this app's system details page, where the phone permission can be turned on
     * by hand.
     */
    private void AskForPermission() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle("需要到电话权限!");
        builder1.setNegativeButton(
                "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        builder1.setPositiveButton(
                "去设置",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);  //打开详情
                        // The package: URI points the settings screen at this app's own entry.
                        intent.setData(Uri.parse("package:" + appCompatActivity.getPackageName()));
                        startActivity(intent);
                        dialog.cancel();
                    }
                });
        builder1.create().show();
    }

    /**
     * Shows the number in a confirmation dialog and dials it with ACTION_CALL only after the user
     * confirms.
     */
    private void TellPhone(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("您确定拨打" + phone);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // ACTION_CALL dials straight away, unlike ACTION_DIAL, which is why CALL_PHONE
                // must be held before this Intent starts.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                // When permission is missing, only the request is made here. The call itself
                // starts in onRequestPermissionsResult once permission is granted.
                if (ActivityCompat.checkSelfPermission(appCompatActivity, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // The fragment's own requestPermissions is used so the result comes back to
                    // this fragment's onRequestPermissionsResult with code 1.
                    callIntent = intent;
                    requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                } else {
                    startActivity(intent);
                }
            }
        });
        builder.create().show();
    }
}
