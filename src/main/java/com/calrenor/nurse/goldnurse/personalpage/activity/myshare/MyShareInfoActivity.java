/*
 * Shows the details of one shared goods item whose id arrives as the "commodityId" intent extra.
 * initView reads the extra and starts the request, then looks up the views. The callback later
 * fills in the image, title, subtitle, the first price entry and the HTML description. The
 * progress dialog opened in onCreate is closed by both the success and the error callback. If the
 * extra bundle is null, no request is sent.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.myshare;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.GoodsDetailsInfo;
import com.calrenor.nurse.goldnurse.util.HtmlFormat;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tencent.smtt.sdk.WebView;

public class MyShareInfoActivity extends BaseActivity {
    ImageView image;
    TextView tvTitle;
    TextView tvContent;
    TextView tvPrice;
    TextView tvOldPrice;
    WebView webView;
    /**
     * Body of the last response, from which the image, texts and description are read.
     */
    private GoodsDetailsInfo goodsDeatilsInfo;
    private String commodityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share_info);
        showProgressDialog();
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        ((TitleBar) findViewById(R.id.title_bar)).addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                // Only the title bar's left image reacts, by closing the screen; clicks on
                // anything else in the title bar are ignored.
                if (view.getId() == R.id.left_image) {
                    finish();
                }
            }
        });
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            commodityId = bundle.getString("commodityId");
            // The request is started before the findViewById calls below; OkGo delivers its
            // callback on the main thread, so it can only run after onCreate has returned and the
            // fields are assigned.
            initData(commodityId);
        }
        image = findViewById(R.id.image);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvPrice = findViewById(R.id.tv_price);
        tvOldPrice = findViewById(R.id.tv_old_price);
        webView = findViewById(R.id.webView);
    }

    private void initData(String id) {
        // Sends the item id and the stored nurse id (under "re") as GET parameters.
        OkGo.<GoodsDetailsInfo>get(Interface.GOODS_SHARE_DETAILS)
                .tag(this)
                .params("commodityId", id)
                .params("re", spUtil.getString("nurse_id", ""))
                .execute(new JsonCallback<GoodsDetailsInfo>() {
                    @Override
                    public void onSuccess(Response<GoodsDetailsInfo> response) {
                        // The dialog is closed first so that it goes away on every success path,
                        // including a null result.
                        closeProgressDialog();
                        if (response.body().getResult() == null) {
                            return;
                        }
                        goodsDeatilsInfo = response.body();
                        if (goodsDeatilsInfo.getResultcode() == 1) {
                            GlideLoadUtils.getInstance().glideLoad(MyShareInfoActivity.this, goodsDeatilsInfo.getResult().getCommodityImages().getUrl(), image);
                            tvTitle.setText(goodsDeatilsInfo.getResult().getTitle());
                            tvContent.setText(goodsDeatilsInfo.getResult().getSubTitle());
                            // Only the first price entry is shown: its profit becomes the main
                            // price and its price the old price, each prefixed with the yuan sign.
                            tvPrice.setText("￥" + goodsDeatilsInfo.getResult().getCommodityPrice().get(0).getProfit());
                            tvOldPrice.setText("￥" + goodsDeatilsInfo.getResult().getCommodityPrice().get(0).getPrice());
                            if (goodsDeatilsInfo.getResult().getDetailUrl() != null) {
                                // Each plain <p> tag gets zero padding and margin, and every empty
                                // style attribute becomes display:block, before HtmlFormat
                                // prepares the markup for the web view.
                                String desStr = goodsDeatilsInfo.getResult().getDetailUrl().replaceAll("<p>", "<p style=\"padding:0px;margin:0px;\">").replaceAll("style=\"\"", "style=\"display:block;\"");
                                // The markup is loaded as UTF-8 HTML with about:blank as its base
                                // URL.
                                webView.loadDataWithBaseURL("about:blank", HtmlFormat.getNewContent(desStr), "text/html", "utf-8", null);
                            }
                        } else {
                            // A resultcode other than 1 shows the server's message and leaves the
                            // views unfilled.
                            ToastUtil.showShortToast(goodsDeatilsInfo.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<GoodsDetailsInfo> response) {
                        super.onError(response);
                        closeProgressDialog();
                        ToastUtil.showShortToast("网络连接失败");
                    }
                });
    }
}
