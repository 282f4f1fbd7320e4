/*
 * Shows an agreement page in a web view and lets the nurse sign it for an order, or shows the
 * existing signature instead. The page URL, the order id and any earlier signature URL come from
 * the launching intent. When no signature exists, the sign button opens a bottom dialog with a
 * drawing pad. Confirming the signature requests storage permission, then saves the dialog's
 * signature layout as a JPEG on external storage. It uploads that file on a worker thread with a
 * signed policy and posts the resulting URL, with the nurse's stored credentials, to the
 * order-sign endpoint. A shared progress dialog opens in onCreate and closes when the page reaches
 * full progress, and again after the submission.
 */
package com.calrenor.nurse.goldnurse.orderpage.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.util.Constants;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;
import com.calrenor.nurse.goldnurse.util.youpaiyun.UpYunException;
import com.calrenor.nurse.goldnurse.util.youpaiyun.UpYunUtils;
import com.calrenor.nurse.goldnurse.util.youpaiyun.Uploader;
import com.calrenor.nurse.goldnurse.view.SignView;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class AgreeBookActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bucket name, used both to build the upload policy and as the upload target.
     */
    private static final String BUCKET = "samplebucket";
    /**
     * Form key joined after "&" to the policy before the signature is computed.
     */
    private static final String FORM_API_KEY = "YOUR_FORM_API_KEY";

    TitleBar titleBar;
    private WebView wv_knowledge_web;
    private WebSettings webSettings;
    private String orderId;
    /**
     * Despite its name, this value is loaded directly as the web view's URL.
     */
    private String knownoticeId;
    private Button btn_qianzi;
    private Dialog mShareDialog;
    private SignView signView;
    /**
     * Absolute path that createFile chose for the signature JPEG; passed on to the upload thread.
     */
    private String signPath;
    /**
     * Earlier signature image URL from the intent; a non-empty value means the order is already
     * signed, so the sign controls stay hidden.
     */
    private String signUrl;
    private ImageView img_qianzi;
    private TextView tv_qianzi1;
    private TextView tv_qianzi2;
    /**
     * Layout inside the sign dialog whose drawing cache becomes the saved signature; null until
     * the dialog is first built.
     */
    private LinearLayout line_agree_pic;
    /**
     * Bitmap last passed to saveSign; createFile compresses it and onDestroy recycles it.
     */
    private Bitmap mSignBitmap;
    private String uploadPath;
    private String fileName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agree_book);
        // Opened before the page loads; MyWebChromeClient closes it when progress reaches 100.
        showProgressDialog();
        initTitleBar();
        initView();
        initWebView();
        // initView must run first because it reads knownoticeId from the intent, and initWebView
        // must run first because it attaches the clients that close the progress dialog.
        wv_knowledge_web.loadUrl(knownoticeId);
    }

    private void initView() {
        wv_knowledge_web = (WebView) findViewById(R.id.wv_knowledge_web);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        knownoticeId = intent.getStringExtra("knownoticeId");
        signUrl = intent.getStringExtra("signUrl");

        btn_qianzi = (Button) findViewById(R.id.btn_qianzi);
        tv_qianzi1 = (TextView) findViewById(R.id.tv_qianzi1);
        tv_qianzi2 = (TextView) findViewById(R.id.tv_qianzi2);
        img_qianzi = (ImageView) findViewById(R.id.img_qianzi);

        btn_qianzi.setOnClickListener(this);

        // An empty or absent signUrl means unsigned: the stored-signature image is hidden and the
        // sign button and its two hint texts show. Otherwise the stored signature is loaded into
        // the image and those controls are hidden.
        if (TextUtils.isEmpty(signUrl)) {
            img_qianzi.setVisibility(View.GONE);
            btn_qianzi.setVisibility(View.VISIBLE);
            tv_qianzi1.setVisibility(View.VISIBLE);
            tv_qianzi2.setVisibility(View.VISIBLE);
        } else {
            img_qianzi.setVisibility(View.VISIBLE);
            btn_qianzi.setVisibility(View.GONE);
            tv_qianzi1.setVisibility(View.GONE);
            tv_qianzi2.setVisibility(View.GONE);
            GlideLoadUtils.getInstance().glideLoad(this, signUrl, img_qianzi);
        }
    }

    private void initWebView() {
        wv_knowledge_web = (WebView) findViewById(R.id.wv_knowledge_web);

        // Wide viewport plus overview mode fit the page to the screen width; setSupportZoom(false)
        // below turns zooming off.
        webSettings = wv_knowledge_web.getSettings();
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        webSettings.setBuiltInZoomControls(true); //设置出现缩放工具

        webSettings.setSupportZoom(false);  //设置不可以缩放
        //设置字体大小是系统字体的百分之多少
        webSettings.setTextZoom(100);

        wv_knowledge_web.setWebViewClient(new MyWebViewClient());
        wv_knowledge_web.setWebChromeClient(new MyWebChromeClient());

        // The extension can be null, so scrollbar fading is turned off only when it exists.
        IX5WebViewExtension ix5 = wv_knowledge_web.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                // Only the left image closes the screen; other title bar clicks are ignored.
                if (view.getId() == R.id.left_image) {
                    finish();
                }
            }
        });
    }


    /**
     * 给预约单签名
     */
    private void sendSign(String sign) {
        // Sends the uploaded signature URL for this order along with the nurse id, phone and
        // password from shared preferences, each defaulting to an empty string when absent.
        OkGo.<BaseModelBean>post(Interface.SET_ORDER_SIGN)
                .tag(this)
                .params("id", spUtil.getString("nurse_id", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("orderId", orderId)
                .params("sign", sign)
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        // A result code of 1 means accepted; any other code shows the server's own
                        // message. Every outcome, including network errors, closes the progress
                        // dialog that UploadPath opened.
                        if (response.body().getResultcode() == 1) {
                            ToastUtil.showShortToast("上传成功");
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

    @Override
    public void onClick(View v) {
        // One listener serves three buttons: the page's sign button, plus the dialog's clear and
        // confirm buttons, which initShareDialog registers.
        switch (v.getId()) {
            case R.id.btn_qianzi:
                initDialog();
                break;
            case R.id.btn_clear:
                signView.clear();
                break;
            case R.id.btn_ok:
                // Only the positive button continues; it asks for storage permission, and the
                // permission success callback does the actual save and upload.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("您确定提交签名吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPhotoPermiss();

                    }
                });
                builder.create().show();
                break;
        }
    }

    /**
     * 请求文件读写权限
     */
    private void requestPhotoPermiss() {
        // Request code 1 ties this request to requestPhotoSuccess and requestPhotoFail through
        // their annotations.
        PermissionGen.with(AgreeBookActivity.this).addRequestCode(1).permissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to the permission library, which dispatches to the annotated
        // method with the matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 1)
    public void requestPhotoSuccess() {
        // Turning the drawing cache on just before reading it captures the layout, with the drawn
        // signature, as a bitmap; it is turned off again once saveSign returns.
        line_agree_pic.setDrawingCacheEnabled(true);
        saveSign(line_agree_pic.getDrawingCache());
        line_agree_pic.setDrawingCacheEnabled(false);
        // The dialog closes while the upload keeps running on its worker thread.
        mShareDialog.dismiss();
    }

    @PermissionFail(requestCode = 1)
    public void requestPhotoFail() {
        ToastUtil.showShortToast("没有权限");
    }

    private void initDialog() {
        // Built once and then reused, so every later opening shows the same pad view.
        if (mShareDialog == null) {
            initShareDialog();
        }
        mShareDialog.show();
    }

    private void initShareDialog() {
        // Bottom-anchored, full-width dialog that a tap outside or the back key can cancel.
        mShareDialog = new Dialog(this, R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //动画
        window.setWindowAnimations(R.style.AnimationHistoryOrderButtom);
        View view = View.inflate(this, R.layout.pop_history_order_top, null);
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // These lookups set the fields that onClick and requestPhotoSuccess rely on, so those
        // paths need this method to have run first.
        line_agree_pic = (LinearLayout) view.findViewById(R.id.line_agree_pic);
        signView = (SignView) view.findViewById(R.id.signView);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        ImageView btn_clear = (ImageView) view.findViewById(R.id.btn_clear);
        btn_ok.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
    }

    /**
     * 保存签名
     *
     * @param signBitmap
     */
    public void saveSign(Bitmap signBitmap) {
        // Keeps the bitmap for createFile and onDestroy, writes the file, then starts the upload
        // with its path.
        this.mSignBitmap = signBitmap;
        signPath = createFile();
        UploadPath(signPath);
    }

    private void UploadPath(final String signPath) {
        // Closed later by sendSign's callbacks, or by the upload-failure branch below.
        showProgressDialog("正在保存签名...");
        // 连接网络上传图片
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The remote key has the form "/test/<current millis>.jpg", so each upload gets a
                // new name.
                String uri = File.separator + "test" + File.separator
                        + System.currentTimeMillis() + ".jpg";
                // 生成安全验证对象
                String policy = null;
                try {
                    // If building the policy fails, the exception is only printed, policy stays
                    // null and the code still goes on to sign and upload.
                    policy = UpYunUtils.makePolicy(uri, Constants.EXPIRATION, BUCKET);
                } catch (UpYunException e) {
                    e.printStackTrace();
                }

                // The signature covers the policy and the form key joined by "&".
                String signature = UpYunUtils.signature(policy + "&" + FORM_API_KEY);

                Log.i("UploadTask", "开始上传：" + System.currentTimeMillis());
                try {
                    String url = "samplebucket.cdn.example"
                            + Uploader.upload(policy, signature, BUCKET, signPath);
                    sendSign("https://" + url);
                } catch (UpYunException e) {
                    e.printStackTrace();
                    // Dialog and toast changes have to run on the UI thread, so the failure
                    // handling is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                            ToastUtil.showShortToast("上传图片失败");
                        }
                    });
                }
            }
        }).start();

    }

    private String createFile() {

        String path = null;
        ByteArrayOutputStream os = null;
        try {
            // Writes under "sample_image" in the external storage root and creates the folder if
            // needed; this is why write permission is requested first.
            String savePath = Environment.getExternalStorageDirectory().getPath() + "/sample_image";
            File saveFile = new File(savePath);
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
            // The name is the current millis plus ".jpg", for example "1234.jpg" when the clock
            // reads 1234.
            fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(saveFile, fileName);
            path = file.getAbsolutePath();
            os = new ByteArrayOutputStream();
            // Encodes the whole bitmap at JPEG quality 100 in memory, then writes those bytes to
            // the file in one call.
            mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            byte[] bitmapByte = os.toByteArray();
            if (bitmapByte != null) {
                FileOutputStream fos = new FileOutputStream(new File(path));
                fos.write(bitmapByte);
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the bitmap taken from the signature layout, if a signature was saved during this
        // screen's life.
        if (mSignBitmap != null)
            mSignBitmap.recycle();
    }

    public class AgreeUploadTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(AgreeBookActivity.this);
            dialog.setMessage("正在上传中,请稍等...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... path) {
            String url = null;
            if (TextUtils.isEmpty(path[0])) {
                return "";
            }

            File binaryfile = new File(path[0]);
            Log.i("UploadTask", "文件大小：" + binaryfile.length() / (1024 * 1024f) + "M");
            String uri = File.separator + "test" + File.separator + System.currentTimeMillis()
                    + ".jpg";
            String authorization;
            // ----生成基本的报文----//
            String policy;
            try {
                policy = UpYunUtils.makePolicy(uri, Constants.EXPIRATION, BUCKET);
                // ----根据表单密钥对policy进行签名----//
                authorization = UpYunUtils.signature(policy + "&" + FORM_API_KEY);
                long startTime = System.currentTimeMillis();
                Log.i("UploadTask", "开始上传：" + startTime);
                url = "samplebucket.cdn.example"
                        + Uploader.upload(policy, authorization, BUCKET, path[0]);
                long endTime = System.currentTimeMillis();
                Log.i("UploadTask", "上传完成：" + (endTime - startTime) + "ms");
            } catch (UpYunException e1) {
                e1.printStackTrace();
                Log.i("UploadTask", "异常了..." + e1.getMessage());
            }

            return url;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            uploadPath = "https://" + s;

            if (s != null) {
                sendSign(uploadPath);
            } else {
                Toast.makeText(AgreeBookActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Closes the progress dialog from onCreate once the page reports full progress.
            if (newProgress == 100) {
                closeProgressDialog();
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    class MyWebViewClient extends WebViewClient {

        // 链接在当前WebView内打开
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this web view load every link itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e) {
            handler.cancel();  //证书有误时取消加载
            super.onReceivedSslError(view, handler, e);
        }
    }
}
