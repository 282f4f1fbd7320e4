/*
 * Shows a knowledge article whose link, title and id arrive as intent extras, loading the link
 * into an X5 WebView. Once the page reports full progress, the comments are fetched and the
 * all-comments entries are made visible. Comments come from a paged request of two items per page:
 * page 1 replaces the list, and any other page appends to it. The knowledge record in each
 * successful response is kept so the comment card can open the write-comment screen with that
 * record's name and type. Coming back from that screen resets to page 1 and reloads the comments,
 * and the back key walks the WebView history before leaving.
 */
package com.calrenor.nurse.goldnurse.knowledgepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.knowledgepage.adapter.KnowledgeInfoCommentAdapter;
import com.calrenor.nurse.goldnurse.model.KnowledgeCommentBean;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.MyRecyclerView.MultiItemDivider;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView                                                        tv_pinglun_text, tv_knowledge_info_time,
            tv_knowledge_info_author, tv_knowledge_info_type, tv_knowledge_info_title, tv_go_comment;
    private ImageView                                                       img_none_pinglun, img_knowledge_info_pic;
    private WebView                                                         wv_knowledge;
    private RecyclerView                                                    rv_knowledge_info_comment;
    private WebSettings                                                     webSettings;
    private TextView                                                        mitText;
    /**
     * Holds the article URL from the "link" extra; the empty default is overwritten in onCreate,
     * and getStringExtra yields null if the extra is missing.
     */
    private String                                                          link                = "";
    protected String                                                        id                  = "";
    protected String                                                        title               = "";
    /**
     * The comment page sent as "p"; it is reset to 1 before each reload, and page 1 clears mData
     * before new items are added.
     */
    private int                                                             page                = 1;
    /**
     * The knowledge record from the latest successful comment response; it stays null until one
     * arrives, and while null the comment card does nothing.
     */
    private KnowledgeCommentBean.ResultBean.KnowledgeBean                   knowledgeBean;
    private CardView                                                        cv_knowledge_comment;
    private RelativeLayout                                                  rl_all_comment;
    private SPUtil                                                          spUtil;
    private KnowledgeInfoCommentAdapter                                     adapter;
    /**
     * Passed to the adapter when the adapter is created; the response handler changes this list in
     * place and then notifies the adapter.
     */
    private List<KnowledgeCommentBean.ResultBean.EvaluationBean.ListBean> mData               = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_info);
        Intent intent = getIntent();
        link = intent.getStringExtra("link");
        title = intent.getStringExtra("title");
        id = intent.getStringExtra("id");
        // The dialog is closed in the comment request's callbacks, so it stays up until the page
        // has loaded and the first comment request has answered.
        showProgressDialog();
        initTitleBar();
        initView();
        // initView must run first because it finds wv_knowledge, and both setup steps come before
        // loadUrl so the clients are attached when loading starts.
        initWebView();
        wv_knowledge.loadUrl(link);
    }

    private void initTitleBar() {
        TitleBar bar = (TitleBar) findViewById(R.id.title_bar);
        mitText = (TextView) findViewById(R.id.mid_text);
        mitText.setText(title);
        // Only the left image finishes the screen; clicks on other title bar views are ignored.
        bar.addViewClickListener(new TitleBar.OnCustomClickListener() {

            @Override
            public void onClickListener(View view) {
                if (view.getId() == R.id.left_image) {
                    finish();
                }
            }
        });
    }


    /**
     * 初始化控件
     */

    private void initView() {
        spUtil = new SPUtil(this, "newgoldnurse");
        wv_knowledge = findViewById(R.id.wv_knowledge);
        img_knowledge_info_pic = findViewById(R.id.img_knowledge_info_pic);
        tv_knowledge_info_title = findViewById(R.id.tv_knowledge_info_title);
        tv_knowledge_info_type = findViewById(R.id.tv_knowledge_info_type);
        tv_knowledge_info_author = findViewById(R.id.tv_knowledge_info_author);
        tv_knowledge_info_time = findViewById(R.id.tv_knowledge_info_time);
        rv_knowledge_info_comment = findViewById(R.id.rv_knowledge_info_comment);
        img_none_pinglun = findViewById(R.id.img_none_pinglun);
        tv_pinglun_text = findViewById(R.id.tv_pinglun_text);
        cv_knowledge_comment = findViewById(R.id.cv_knowledge_comment);
        // All three click targets share onClick, which dispatches on the view id.
        cv_knowledge_comment.setOnClickListener(this);
        rl_all_comment = (RelativeLayout) findViewById(R.id.rl_all_comment);
        tv_go_comment = (TextView) findViewById(R.id.tv_go_comment);
        rl_all_comment.setOnClickListener(this);
        tv_go_comment.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_knowledge_info_comment.setLayoutManager(linearLayoutManager);
        MultiItemDivider multiItemDivider = new MultiItemDivider(this, 1);
        multiItemDivider.setDividerMode(0);
        rv_knowledge_info_comment.addItemDecoration(multiItemDivider);
        adapter = new KnowledgeInfoCommentAdapter(this, R.layout.adapter_knowledge_info_comment, mData);
        rv_knowledge_info_comment.setAdapter(adapter);

    }

    private void initWebView() {
        webSettings = wv_knowledge.getSettings();
        webSettings.setUseWideViewPort(true);//设置走页面的宽高
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//将图片调整到适合webView的大小
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setJavaScriptEnabled(true);//设置与js交互
        webSettings.setTextZoom(100);//文字缩放到100%
        // The chrome client starts the comment fetch when loading completes, and the view client
        // keeps link navigation inside this WebView.
        wv_knowledge.setWebViewClient(new MyWebViewClient());
        wv_knowledge.setWebChromeClient(new MyWebChromeClient());
        //滚动条不自动隐藏
        IX5WebViewExtension ix5 = wv_knowledge.getX5WebViewExtension();
        // A null extension simply skips the scroll bar setting.
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
    }

    /**
     * 获取评论信息
     */
    private void initCommentInfo() {
        // Asks for page "page" of this article's comments with a page size "n" of 2; tag(this)
        // links the request to this activity so OkGo can cancel it by tag.
        OkGo.<KnowledgeCommentBean>get(Interface.NEWS_EVALUATE1).tag(this)
                .params("id", id)
                .params("p", "" + page)
                .params("n", "2")
                .execute(new JsonCallback<KnowledgeCommentBean>() {
                    @Override
                    public void onSuccess(Response<KnowledgeCommentBean> response) {
                        // Nothing is updated when the body is null.
                        if (response.body() == null) {
                            return;
                        }
                        if (response.body().getResultcode() == 1) {
                            knowledgeBean = response.body().getResult().getKnowledge();
                            //刷新
                            if (page == 1) {
                                mData.clear();
                                //显示暂无评论
                                if (response.body().getResult().getEvaluation().getList().size() == 0) {
                                    img_none_pinglun.setVisibility(View.VISIBLE);
                                } else {
                                    img_none_pinglun.setVisibility(View.GONE);
                                }
                            }
                            //刷新数据
                            if (response.body().getResult().getEvaluation().getList().size() > 0) {
                                mData.addAll(response.body().getResult().getEvaluation().getList());
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A resultcode other than 1 shows the server message and leaves the
                            // current list as it is.
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<KnowledgeCommentBean> response) {
                        // On failure, the dialog is closed and a fixed network-error toast is
                        // shown.
                        super.onError(response);
                        closeProgressDialog();
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_knowledge_comment:
                //评论信息尚未加载
                if (knowledgeBean == null) {
                    break;
                }
                // Opens the write-comment screen with request code 1 so onActivityResult can
                // reload the comments afterwards; the name and type come from the fetched
                // knowledge record.
                Intent intent = new Intent(KnowledgeInfoActivity.this, KnwoledgeCommentActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("name", knowledgeBean.getName());
                intent.putExtra("type", knowledgeBean.getType());
                startActivityForResult(intent, 1);
                break;
            // The all-comments row and the go-comment text both open the same list screen, passing
            // only the article id.
            case R.id.rl_all_comment:
                Intent goallintent = new Intent(KnowledgeInfoActivity.this, KnowledgeAllCommentActivity.class);
                goallintent.putExtra("id", id);
                startActivity(goallintent);
                break;
            case R.id.tv_go_comment:
                Intent goallintent2 = new Intent(KnowledgeInfoActivity.this, KnowledgeAllCommentActivity.class);
                goallintent2.putExtra("id", id);
                startActivity(goallintent2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 1 triggers a reload, as does result code 1 from any request,
        // which the comment screen sets after a successful post; backing out without posting still
        // matches request 1.
        if (requestCode == 1 || resultCode == 1) {
            page = 1;
            initCommentInfo();
        }
    }

    /**
     * 支持返回上一个页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses step through the WebView history first; only when the WebView cannot go
        // back does the default handling take over.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && wv_knowledge.canGoBack()) {
            wv_knowledge.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning false lets the WebView load each clicked link itself rather than passing
            // it to another app.
            return false;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 marks a finished load, so comments are requested then, and again each
            // time a later navigation inside the WebView reaches 100.
            if (newProgress == 100) {
                initCommentInfo();
                rl_all_comment.setVisibility(View.VISIBLE);
                tv_go_comment.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView releases its resources, and nulling the field makes the check
        // skip the call if the WebView is already released.
        if (wv_knowledge != null) {
            wv_knowledge.destroy();
            wv_knowledge = null;
        }
        super.onDestroy();
    }
}
