/*
 * Hosts a Tencent X5 WebView that loads the address from the "url" extra and connects the page to
 * the app. MyWebViewClient intercepts links containing "sign=3" for a start-service confirmation.
 * MyWebChromeClient shows the page title in the title bar and hands image picks to stored
 * ValueCallback fields, which onActivityResult answers. Page scripts reach JsInteration through
 * the object "android" to share, dial the service line or open MyExtensionActivity. EventBus gets
 * "gotoStartService" when the user confirms starting service, and "endServiceTime" whenever this
 * screen is destroyed.
 */
package com.calrenor.nurse.goldnurse.initpage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.myextension.MyExtensionActivity;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import de.greenrobot.event.EventBus;

public class WebViewActivity extends BaseActivity {
    private WebView wv_web_view;
    private WebSettings webSettings;
    private String url = "";
    /**
     * Set from the "noGoBack" extra; when it is non-empty, Back closes the screen instead of
     * stepping back in page history.
     */
    private String noGoBack;

    /**
     * Pending callback of the older single-file picker; it is held until onActivityResult answers
     * it and then cleared.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback of the Android 5.0+ picker, answered with an array in onActivityResult.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * These request codes let onActivityResult tell which pending callback to answer.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 1;
    public final static int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;

    private TextView minTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The dialog stays up until MyWebChromeClient reports progress 100.
        showProgressDialog();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        noGoBack = intent.getStringExtra("noGoBack");
        // initWebView assigns wv_web_view, which loadUrl needs, and initTitleBar assigns minTitle
        // before any page can report a title.
        initWebView();
        initTitleBar();
        wv_web_view.loadUrl(url);
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        minTitle = (TextView) findViewById(R.id.mid_text);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                if (view.getId() == R.id.left_image) {
                    finish();
                }
            }
        });
    }

    private void initWebView() {
        wv_web_view = (WebView) findViewById(R.id.wv_web_view);
        webSettings = wv_web_view.getSettings();
        webSettings.setUseWideViewPort(true);//支持viewport，大视图模式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //单列布局
        webSettings.setLoadWithOverviewMode(true);  //和setUseWideViewPort(true)一起解决网页自适应问题

        webSettings.setBuiltInZoomControls(true);   //使用内置缩放控件
        webSettings.setSupportZoom(false);          //是否支持缩放
        webSettings.setJavaScriptEnabled(true);       //允许执行JS
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);  //设置适应Html5的一些方法
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        webSettings.setAllowFileAccess(true);    // 是否可访问本地文件
        // 是否允许通过file url加载的Javascript读取本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        wv_web_view.setWebViewClient(new MyWebViewClient());
        wv_web_view.setWebChromeClient(new MyWebChromeClient());

        // The scroll bar setting applies only when the extension object is available; a null
        // result skips it.
        IX5WebViewExtension iX5WebViewExtension = wv_web_view.getX5WebViewExtension();
        if (iX5WebViewExtension != null) {
            iX5WebViewExtension.setScrollBarFadingEnabled(false);
        }

        // Mixed content mode exists from Lollipop on; with NEVER_ALLOW a secure page does not load
        // insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_web_view.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Text is fixed at 100% so the system font size setting does not scale page text.
        webSettings.setTextZoom(100);

        // Page scripts see JsInteration as the object "android", and only its @JavascriptInterface
        // methods can be called.
        wv_web_view.addJavascriptInterface(new JsInteration(), "android");
    }

    /*
    *   自定义WebViewClient
    * */
    class MyWebViewClient extends WebViewClient {

        //改写父类的shouldOverrideUrlLoading方法(返回true的时候，则需要处理内部跳转，返回false的时候，则webView自己处理跳转)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link containing "sign=3" is never loaded; instead a dialog asks whether to
                // start service. Confirming posts "gotoStartService" on EventBus and closes this
                // screen, while cancelling only dismisses the dialog. Returning true keeps the
                // WebView from navigating, and every other URL returns false so the WebView loads
                // it itself.
                if (url.contains("sign=3")) {
                    final Dialog dialog;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                    // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
                    View view1 = LayoutInflater.from(WebViewActivity.this).inflate(R.layout.dialog_order_info, null);
                    // 设置我们自己定义的布局文件作为弹出框的Content
                    TextView tv_title = (TextView) view1.findViewById(R.id.tv_title);
                    tv_title.setText("是否开始服务?");
                    Button btn_cancle = (Button) view1.findViewById(R.id.btn_cancle);
                    Button btn_sure = (Button) view1.findViewById(R.id.btn_sure);
                    dialog = builder.create();
                    dialog.show();
                    // The custom layout is set on the dialog's window after show(), so it replaces
                    // the AlertDialog's default content.
                    dialog.getWindow().setContentView(view1);
                    btn_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    btn_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            EventBus.getDefault().post("gotoStartService");
                            finish();
                        }
                    });
                    return true;
                }

            return false;

        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            // Cancelling the handler first refuses the page whenever its certificate fails
            // verification.
            handler.cancel();
            super.onReceivedSslError(webView, handler, sslError);
        }

    }

    /*
    *   自定义WebChromeClient
    * */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only a full 100 closes the dialog opened in onCreate, and later page loads reaching
            // 100 call closeProgressDialog again.
            if (newProgress == 100) {
                closeProgressDialog();
            }
            super.onProgressChanged(view, newProgress);
        }

        // For Android >= 4.1 支持4.1以上上传图片
        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            // Stores the callback and starts an image picker with request code 1.
            openFileChooserImpl(uploadMsg);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title bar shows each page's title as it arrives.
            minTitle.setText(title);
        }

        //For Android5.0
        @Override
        public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the callback was taken and will be answered in
            // onActivityResult.
            onenFileChooseImpleForAndroid(filePathCallback);
            return true;
        }
    }

    /**
     * The share and call methods pass their work to runOnUiThread before any dialog or share panel
     * is shown.
     */
    public class JsInteration {

        @JavascriptInterface
        public void MXAPPShareAction(final String educationTitle, final String educationImagUrl, final String educationContent, final String WebViewURL) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareUrl(educationTitle, educationImagUrl, educationContent, WebViewURL);
                }
            });
        }

        @JavascriptInterface
        public void MXAPPCallPhone() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialled number is fixed here; the page supplies none.
                    TellPhone("400-8090-120");
                }
            });
        }

        @JavascriptInterface
        public void MXAPPPushPromoCode(){
            // Opens MyExtensionActivity with the nurse's stored head picture and name, using empty
            // strings when none were saved.
            Intent intent = new Intent();
            intent.setClass(WebViewActivity.this, MyExtensionActivity.class);
            intent.putExtra("personal_head_pic", spUtil.getString("head_picture", ""));
            intent.putExtra("personal_name", spUtil.getString("nurse_name", ""));
            startActivity(intent);
        }

    }

    /**
     * Builds a web share card from the page's title, image URL, description and link, then opens
     * the share panel limited to QQ, Qzone, WeChat and WeChat Moments. Outcomes go to
     * umShareListener, whose callbacks all do nothing.
     */
    private void shareUrl(String educationTitle, String educationImagUrl, String educationContent, String WebViewURL) {
        //资讯分享
        UMWeb web = new UMWeb(WebViewURL);
        UMImage image = new UMImage(WebViewActivity.this, educationImagUrl);
        web.setTitle(educationTitle);
        web.setDescription(educationContent);
        web.setThumb(image);
        new ShareAction(WebViewActivity.this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .open();
    }

    /*
*   自定义返回方法onKeyDown，在返回的时候不退出WebView
* */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back gets special handling only when the WebView has history: it goes back a page, or
        // closes the screen when noGoBack is set. Without history the key goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && wv_web_view.canGoBack()) {
            if(TextUtils.isEmpty(noGoBack)){
                wv_web_view.goBack();
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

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

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        // The callback is kept in a field because the picker answers later, in onActivityResult.
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        // Wraps the GET_CONTENT intent in an explicit chooser titled "Image Chooser" and uses
        // request code 2.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or missing data gives null, and the callback is still called so the
            // page learns the pick ended. Clearing the field afterwards means each callback is
            // answered once.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5)
                return;
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            // The 5.0 callback always gets an array: one URI on success, or an empty array on
            // cancel.
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    /*
    * 小电话拨打
    * */
    private void TellPhone(final String number) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
        builder.setTitle("提示");
        builder.setMessage("您确定拨打" + number);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                // Without CALL_PHONE permission no call is started: the permission is requested
                // with code 1 and this tap ends. The call only goes through on a later tap once
                // the permission is granted.
                if (ActivityCompat.checkSelfPermission(WebViewActivity.this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WebViewActivity.this, new String[]{"android.permission.CALL_PHONE"}, 1);
                    return;
                }
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and the field cleared before the superclass teardown, and
        // "endServiceTime" is posted on every destroy, whatever page was shown.
        if (wv_web_view != null) {
            wv_web_view.destroy();
            wv_web_view = null;
        }
        EventBus.getDefault().post("endServiceTime");
        super.onDestroy();
    }


}
