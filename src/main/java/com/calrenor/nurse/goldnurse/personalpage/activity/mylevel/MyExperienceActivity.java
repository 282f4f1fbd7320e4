/*
 * Shows the experience level of the nurse saved under nurse_id: the avatar and name come from the
 * Intent, then a single request returns grade progress and an experience log. onCreate sets up the
 * title bar and views before initData. The reply fills the log list, the progress bar with its
 * half/full text, the Lv label and the medal icons drawn by initLevelIcon. The rule button opens
 * the level rules page in WebViewActivity.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.mylevel;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.initpage.WebViewActivity;
import com.calrenor.nurse.goldnurse.model.LevelDetailedBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.PersonalLevelAdapter;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的经验值页面
 */

public class MyExperienceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_level_pic;
    private TextView tv_personal_level_name;
    private Button btn_level_rule;
    private TextView tv_level_num, tv_level_start;//等级经验
    private ProgressBar level_progressbar;
    private RecyclerView rlv_personal_level;
    /**
     * Shared with the adapter; initData appends to this instance and notifies the adapter, so it
     * must not be replaced.
     */
    private List<LevelDetailedBean.ResultBean.ExpLogDetailedBean> resultBeans = new ArrayList<>();
    private PersonalLevelAdapter adapter;
    private String personal_head_pic, personal_name;
    private RelativeLayout rl_empty_view;
    private ImageView img_jin1,img_jin2,img_yin1,img_yin2,img_tong1,img_tong2;//奖牌
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_experience);
        // Both request callbacks close this dialog, so it covers the wait for the single load
        // started below.
        showProgressDialog();
        initTitleBar();
        initView();
        initData();
    }

    private void initView() {
        img_level_pic = (ImageView) findViewById(R.id.img_level_pic);
        tv_personal_level_name = (TextView) findViewById(R.id.tv_personal_level_name);
        btn_level_rule = (Button) findViewById(R.id.btn_level_rule);
        tv_level_num = (TextView) findViewById(R.id.tv_level_num);
        tv_level_start = (TextView) findViewById(R.id.tv_level_start);
        level_progressbar = (ProgressBar) findViewById(R.id.level_progressbar);
        rlv_personal_level = (RecyclerView) findViewById(R.id.rlv_personal_level);
        rl_empty_view = (RelativeLayout) findViewById(R.id.rl_empty_view);
        btn_level_rule.setOnClickListener(this);
        img_jin1 = (ImageView) findViewById(R.id.img_jin1);
        img_jin2 = (ImageView) findViewById(R.id.img_jin2);
        img_yin1 = (ImageView) findViewById(R.id.img_yin1);
        img_yin2 = (ImageView) findViewById(R.id.img_yin2);
        img_tong1 = (ImageView) findViewById(R.id.img_tong1);
        img_tong2 = (ImageView) findViewById(R.id.img_tong2);
        Intent intent = getIntent();
        personal_head_pic = intent.getStringExtra("personal_head_pic");
        personal_name = intent.getStringExtra("personal_name");
        // An empty or missing picture URL falls back to a bundled placeholder set as the
        // background; otherwise Glide loads the URL as a circle into the same view.
        if (TextUtils.isEmpty(personal_head_pic)) {
            img_level_pic.setBackgroundResource(R.drawable.img_personal_no_head);
        } else {
            GlideLoadUtils.getInstance().glideLoadCircle(this, personal_head_pic, img_level_pic);
        }
        // Without a name in the Intent, the name saved under nurse_name is shown, or an empty
        // string if none is saved.
        if (TextUtils.isEmpty(personal_name)) {
            tv_personal_level_name.setText(spUtil.getString("nurse_name", ""));
        } else {
            tv_personal_level_name.setText(personal_name);
        }
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        rlv_personal_level.setLayoutManager(mLinearLayoutManager);
        adapter = new PersonalLevelAdapter(this, resultBeans);
        rlv_personal_level.setAdapter(adapter);
        // Stops the list from taking part in nested scrolling with its parent.
        rlv_personal_level.setNestedScrollingEnabled(false);
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                switch (view.getId()) {
                    case R.id.left_image:
                        finish();
                        break;
                }
            }
        });
    }

    private void initData() {
        PostRequest request = OkGo.post(Interface.GET_LEVEL_DETAILED);
        request.tag(this);
        // Keyed by nurse_id, unlike the extension list, which uses extension_user_id.
        request.params("nurseId", spUtil.getString("nurse_id", ""));
        request.execute(new JsonCallback<LevelDetailedBean>() {
            @Override
            public void onSuccess(Response<LevelDetailedBean> response) {

                if (response.body().getResultcode() == 1) {
                    // Rows are appended, not replaced; in this class initData is called only from
                    // onCreate. An empty log swaps the list for the empty view.
                    if (response.body().getResult().getExpLogDetailed().size() > 0) {
                        resultBeans.addAll(response.body().getResult().getExpLogDetailed());
                        adapter.notifyDataSetChanged();
                    } else {
                        rl_empty_view.setVisibility(View.VISIBLE);
                        rlv_personal_level.setVisibility(View.GONE);
                    }
                    // The label and the bar use the same pair of values: with half_tube 40 and
                    // full_tube 100, the label reads 40/100 and the bar is 40 percent filled.
                    tv_level_num.setText(response.body().getResult().getGrade().getHalf_tube() + "/" + response.body().getResult().getGrade().getFull_tube());
                    tv_level_start.setText("Lv" + response.body().getResult().getGrade().getGrade());
                    // setMax comes before setProgress, so the progress value is clamped against
                    // the new maximum rather than the previous one.
                    level_progressbar.setMax(response.body().getResult().getGrade().getFull_tube());
                    level_progressbar.setProgress(response.body().getResult().getGrade().getHalf_tube());
                    initLevelIcon(response.body().getResult().getGrade().getGrade());
                } else {
                    // A result code other than 1 only shows the server message; the level text,
                    // the bar and the medals are left untouched.
                    ToastUtil.showShortToast(response.body().getMsg());
                }

                closeProgressDialog();
            }

            @Override
            public void onError(Response<LevelDetailedBean> response) {
                super.onError(response);
                closeProgressDialog();
                ToastUtil.showShortToast("网络连接错误");
            }
        });
    }

    /**
     * Splits a level into medals in base 3: each gold is worth 9 levels, each silver 3 and each
     * bronze 1, with up to two of each kind shown. Icons are only made visible here, never hidden.
     */
    private void initLevelIcon(int nurse_level) {
        // Below 9 no gold is possible: level 7 gives 7/3 = 2 silvers and 7%3 = 1 bronze.
        if (nurse_level < 9){
            // Integer division already rounds down for non-negative levels, so the floor leaves
            // the value unchanged.
            Integer slyer = (int)Math.floor(nurse_level / 3);
            int bronze = nurse_level % 3;
            switch (slyer){
                case 1:
                    img_yin1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    img_yin1.setVisibility(View.VISIBLE);
                    img_yin2.setVisibility(View.VISIBLE);
                    break;
                // A count of 0 shows nothing; negative levels also end up here.
                default:
                    break;
            }
            switch (bronze){
                case 1:
                    img_tong1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    img_tong1.setVisibility(View.VISIBLE);
                    img_tong2.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            Log.i("onCreateView","银牌"+slyer);
            Log.i("onCreateView","铜牌"+bronze);
        }else if (nurse_level>=9){
            // Level 14 gives 1 gold and remainder 5, then 5/3 = 1 silver and 5%3 = 2 bronze.
            Integer gold = (int)Math.floor(nurse_level /9);
            int slyer_bronze = nurse_level % 9;
            int slyer = slyer_bronze / 3;
            int bronze = slyer_bronze % 3;
            switch (gold){
                case 1:
                    img_jin1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    img_jin1.setVisibility(View.VISIBLE);
                    img_jin2.setVisibility(View.VISIBLE);
                    break;
                // From level 27 the gold count is 3 or more and lands here, so no gold icon is
                // shown, while silver and bronze still follow the remainder.
                default:
                    break;
            }
            switch (slyer){
                case 1:
                    img_yin1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    img_yin1.setVisibility(View.VISIBLE);
                    img_yin2.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            switch (bronze){
                case 1:
                    img_tong1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    img_tong1.setVisibility(View.VISIBLE);
                    img_tong2.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            Log.i("onCreateView","金牌"+gold);
            Log.i("onCreateView","银牌"+slyer);
            Log.i("onCreateView","铜牌"+bronze);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_level_rule:
                // The rules page path is appended to the base from Interface.getWebURL and passed
                // to WebViewActivity as the url extra.
                String web_url = Interface.getWebURL() + "appquacer/angelCurrency/experience.html";
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", web_url);
                startActivity(intent);
                break;
        }
    }

}
