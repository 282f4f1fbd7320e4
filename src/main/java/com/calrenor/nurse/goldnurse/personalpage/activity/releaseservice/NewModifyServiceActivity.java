/*
 * Lets the user shift all prices of one service by a single float percentage and save it. The
 * service's image, title, price text, starting percentage and goods id arrive as intent extras.
 * initData loads the current price rows into a list view. Releasing the seek bar posts the new
 * percentage with type "0" and shows the returned rows. The commit button posts the same
 * percentage with type "1" to save it and finish. The field fudong carries the percentage between
 * the seek bar and the commit button.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.releaseservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.NewServiceDetailListPriceBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.NewModifyServiceAdapter;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;
import com.calrenor.nurse.goldnurse.view.MyListView;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.List;

public class NewModifyServiceActivity extends BaseActivity implements View.OnClickListener {
    private TextView img_service_title, img_service_price, tv_left_fudong, tv_right_fudong;
    private ImageView img_service_bg;
    private Button btn_service_commit;
    private IndicatorSeekBar seekbar;
    /**
     * Float percentage shared by the seek bar, updatePriceData and onClick; starts from the
     * "fudong" extra, default 0.
     */
    private int fudong;
    private MyListView lv_prices;
    private NewModifyServiceAdapter adapter;
    private String url, title, price, goodsId;
    /**
     * Rows from the most recent successful load or update; replaced as a whole, never merged.
     */
    private List<NewServiceDetailListPriceBean.ResultBean> list = new ArrayList<>();
    /**
     * Bottom layout added once under the price list after the first successful load.
     */
    private View footView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_modify_service);
        // Closed by either callback of the initData request.
        showProgressDialog();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        price = intent.getStringExtra("price");
        fudong = intent.getIntExtra("fudong", 0);
        goodsId = intent.getStringExtra("goodsId");
        initTitleBar();
        initView();
        initData();
    }

    private void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                switch (view.getId()) {
                    case R.id.left_image:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initView() {
        // Inflated with no parent because the list view attaches it as a footer later.
        footView = LayoutInflater.from(this).inflate(R.layout.activity_release_service_buttom, null, false);
        img_service_bg = (ImageView) findViewById(R.id.img_service_bg);
        img_service_title = (TextView) findViewById(R.id.img_service_title);
        img_service_price = (TextView) findViewById(R.id.img_service_price);
        btn_service_commit = (Button) findViewById(R.id.btn_service_commit);
        tv_left_fudong = (TextView) findViewById(R.id.tv_left_fudong);
        tv_right_fudong = (TextView) findViewById(R.id.tv_right_fudong);
        btn_service_commit.setOnClickListener(this);
        lv_prices = (MyListView) findViewById(R.id.lv_prices);
        seekbar = (IndicatorSeekBar) findViewById(R.id.seekbar);

        //用图片加载框架加载
        GlideLoadUtils.getInstance().glideLoad(this, url, img_service_bg);
        img_service_title.setText(title);
        img_service_price.setText(price);
        // Shows the progress value with a percent sign in the indicator, e.g. 15 as "15%".
        seekbar.setIndicatorTextFormat("${PROGRESS}%");
        seekbar.setProgress(fudong);
        // The start and end labels are hidden at the ends 0 and 20; at other values they keep
        // their layout visibility until the user drags.
        if (fudong == 0) {
            tv_left_fudong.setVisibility(View.GONE);
        }
        if (fudong == 20) {
            tv_right_fudong.setVisibility(View.GONE);
        }
        // Only the release of the thumb triggers work; dragging sends nothing, so one request goes
        // out per gesture.
        seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Stores the released value so a later commit sends the same percentage that was
                // previewed.
                fudong = seekBar.getProgress();
                updatePriceData(fudong + "");
                // At 0 only the right label shows, at 20 only the left, and in between both.
                if (seekBar.getProgress() == 0) {
                    tv_left_fudong.setVisibility(View.GONE);
                    tv_right_fudong.setVisibility(View.VISIBLE);
                } else if (seekBar.getProgress() == 20) {
                    tv_left_fudong.setVisibility(View.VISIBLE);
                    tv_right_fudong.setVisibility(View.GONE);
                } else {
                    tv_left_fudong.setVisibility(View.VISIBLE);
                    tv_right_fudong.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initData() {
        // Request is tagged with this activity, so OkGo can cancel it by that tag.
        PostRequest<NewServiceDetailListPriceBean> newServiceList = OkGo.<NewServiceDetailListPriceBean>post(Interface.GET_SERVICE_DETAIL_LIST).tag(this);
        newServiceList.params("userId", spUtil.getString("nurse_id", ""));
        newServiceList.params("goodsId", goodsId);
        newServiceList.execute(new JsonCallback<NewServiceDetailListPriceBean>() {
            @Override
            public void onSuccess(Response<NewServiceDetailListPriceBean> response) {
                if (response.body().getResultcode() == 1) {
                    // An empty result keeps the previous list and adapter, and the footer is not
                    // added.
                    if (response.body().getResult().size() > 0) {
                        list = response.body().getResult();
                        adapter = new NewModifyServiceAdapter(NewModifyServiceActivity.this, list);
                        lv_prices.setAdapter(adapter);
                        // The footer is added after setAdapter; ListView keeps registered footers,
                        // so later setAdapter calls in updatePriceData still show it.
                        lv_prices.addFooterView(footView);
                    }
                } else {
                    ToastUtil.showShortToast(response.body().getMsg());
                }
                closeProgressDialog();
            }

            @Override
            public void onError(Response<NewServiceDetailListPriceBean> response) {
                super.onError(response);
                closeProgressDialog();
                Log.i("onError", "onError: " + response.getException());
                ToastUtil.showShortToast("网络连接错误");
            }
        });
    }


    /**
     * Sends the percentage as text with type "0" and replaces the shown rows with the server's
     * answer; nothing is saved here.
     */
    private void updatePriceData(String adjustRatio) {
        showProgressDialog();
        PostRequest<NewServiceDetailListPriceBean> updateServiceList = OkGo.<NewServiceDetailListPriceBean>post(Interface.UPDATE_SERVICE_LIST).tag(this);
        updateServiceList.params("userId", spUtil.getString("nurse_id", ""));
        updateServiceList.params("goodsIds", goodsId);
        updateServiceList.params("floatProportion", adjustRatio);
        updateServiceList.params("type", "0");
        updateServiceList.execute(new JsonCallback<NewServiceDetailListPriceBean>() {
            @Override
            public void onSuccess(Response<NewServiceDetailListPriceBean> response) {
                if (response.body().getResultcode() == 1) {
                    // As in initData, an empty result leaves the current rows on screen.
                    if (response.body().getResult().size() > 0) {
                        list = response.body().getResult();
                        adapter = new NewModifyServiceAdapter(NewModifyServiceActivity.this, list);
                        lv_prices.setAdapter(adapter);
                    }
                } else {
                    ToastUtil.showShortToast(response.body().getMsg());
                }
                // Runs for both result codes, so the dialog opened at the start of this method
                // always closes on a parsed response.
                closeProgressDialog();
            }

            @Override
            public void onError(Response<NewServiceDetailListPriceBean> response) {
                super.onError(response);
                closeProgressDialog();
                Log.i("onError", "onError: " + response.getException());
                ToastUtil.showShortToast("网络连接错误");
            }
        });
    }


    /**
     * Same endpoint as updatePriceData but with type "1"; on success it finishes the screen
     * instead of redrawing rows.
     */
    private void saveServicePrice(String params) {
        PostRequest<BaseModelBean> saveService = OkGo.<BaseModelBean>post(Interface.UPDATE_SERVICE_LIST).tag(this);
        saveService.params("userId", spUtil.getString("nurse_id", ""));
        saveService.params("goodsIds", goodsId);
        saveService.params("floatProportion", params);
        saveService.params("type", "1");
        saveService.execute(new JsonCallback<BaseModelBean>() {
            @Override
            public void onSuccess(Response<BaseModelBean> response) {
                if (response.body().getResultcode() == 1) {
                    ToastUtil.showShortToast("修改成功");
                    Intent intent = new Intent(NewModifyServiceActivity.this, NewReleaseServiceListActivity.class);
                    // Returns result code 1 to the caller; the intent is passed back as data, not
                    // started.
                    setResult(1, intent);
                    finish();
                } else {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_service_commit:
                // Submits the last released seek bar value, or the starting extra if the bar was
                // never moved.
                saveServicePrice(fudong + "");
                break;
        }
    }
}
