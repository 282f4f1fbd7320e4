/*
 * Shows a fixed web page in an X5 WebView under the usual back title bar. initWebView has to run
 * before loadUrl because it assigns wv_web_view and sets the page to fit the screen, with zoom
 * support off and text at 100%.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.angelcurrency;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class AngelCurrencyRuleActivity extends BaseActivity{

    private WebView wv_web_view;
    private WebSettings webSettings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angel_currency_rule);
        initTitleBar();
        initWebView();
        // Because MyWebViewClient returns false, links followed from this page load in the same
        // view.
        wv_web_view.loadUrl("https://www.jianshu.com/p/2eb7b95b8d6c");
    }

    /**初始化顶部*/
    private void initTitleBar(){
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                if (view.getId()==R.id.left_image){
                    finish();
                }
            }
        });
    }

    private void initWebView() {
        wv_web_view = findViewById(R.id.wv_web_view);
        webSettings = wv_web_view.getSettings();
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应手机屏幕写法
        webSettings.setBuiltInZoomControls(true);//是否使用内置缩放机制
        // Built-in zoom controls are on, but with zoom support off the page can't be zoomed.
        webSettings.setSupportZoom(false);//是否支持应用可以缩放
        //设置文本缩放 ，默认是100，即正常则不会被缩放
        webSettings.setTextZoom(100);

        //设置WebViewClient类
        wv_web_view.setWebViewClient(new MyWebViewClient());

        //设置WebChromeClient类
        wv_web_view.setWebChromeClient(new MyWebChromeClient());

        //设置tbs内核滚动条显示
        IX5WebViewExtension ix5 = wv_web_view.getX5WebViewExtension();
        // getX5WebViewExtension returns null when the X5 core isn't in use, and then the
        // scroll-bar setting is skipped.
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning false lets the WebView load every navigated url itself instead of handing
            // it to another app.
            return false;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }
}
