/*
 * Collects a feedback text of at most 50 characters plus one optional picture and posts them with
 * the nurse's stored id, phone, name and password. Tapping the picture opens a two-item chooser;
 * the choice is kept in mposition, camera and storage permissions are requested through
 * PermissionGen, and the granted callback launches the camera (request code 0) or the gallery
 * (request code 1). onActivityResult decodes the picture for display and starts UploadTask, which
 * uploads the file to UpYun off the main thread and stores the resulting https address in
 * uploadPath. seedFeedBack attaches uploadPath only once an upload has succeeded.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.setting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.util.AbsolutePathUtil;
import com.calrenor.nurse.goldnurse.util.Constants;
import com.calrenor.nurse.goldnurse.util.FilterUtil;
import com.calrenor.nurse.goldnurse.util.MysDialog;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.util.dialog.AdapterDialog;
import com.calrenor.nurse.goldnurse.util.youpaiyun.UpYunException;
import com.calrenor.nurse.goldnurse.util.youpaiyun.UpYunUtils;
import com.calrenor.nurse.goldnurse.util.youpaiyun.Uploader;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private EditText feedback;
    private ImageView img;
    private Button btn_feed_complete;
    private SPUtil spUtil;
    private AdapterDialog adapterDialog;
    /**
     * Chooser labels; index 0 is the camera and index 1 the album, matching the t + 1 mapping in
     * onClick.
     */
    private static ArrayList<String> list;
    //拍照返回的图片
    private File mCurrentPhotoFile;
    /**
     * 1 means camera and 2 means album; set before the permission request and read by both
     * PermissionGen callbacks.
     */
    private int mposition;
    /**
     * Decoded before the upload starts and shown in img only after UploadTask reports success.
     */
    private Bitmap myBitmap;
    //上传成功后的图片地址
    private String uploadPath = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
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

    private void initView() {
        // The folder is created once, and the timestamped file name is chosen here rather than per
        // shot, so every camera capture in one visit writes to the same file.
        String path = Environment.getExternalStorageDirectory().getPath() + "/acme_image";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        mCurrentPhotoFile = new File(dir, fileName);
        list = new ArrayList<>();
        list.add("拍照");
        list.add("从相册中选择");
        spUtil = new SPUtil(this, "newgoldnurse");
        feedback = (EditText) findViewById(R.id.feedback);
        img = (ImageView) findViewById(R.id.img);
        btn_feed_complete = (Button) findViewById(R.id.btn_feed_complete);
        btn_feed_complete.setOnClickListener(this);
        img.setOnClickListener(this);
        // The first filter accepts only text matching the pattern (letters, digits, underscore,
        // hyphen, the CJK range and punctuation) and shows its message otherwise; the second caps
        // the field at 50 characters.
        feedback.setFilters(new InputFilter[]{FilterUtil.getInputFilter(this, "不能输入表情", "[A-Za-z0-9_\\-\\u4e00-\\u9fa5\\p{P}]+"), new InputFilter.LengthFilter(50)});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feed_complete:
                // The emptiness check uses the raw text, while the trimmed text is what gets sent.
                if (TextUtils.isEmpty(feedback.getText().toString())) {
                    ToastUtil.showShortToast("请填写您的意见");
                    return;
                }
                seedFeedBack(feedback.getText().toString().trim());
                break;
            case R.id.img:
                adapterDialog = new AdapterDialog(this, list, new MysDialog() {
                    @Override
                    public void setContent(View view, int t) {
                        // Shifts the zero-based item index to the 1/2 codes used by the permission
                        // callbacks, e.g. tapping "从相册中选择" (index 1) sets 2.
                        mposition = t + 1;
                        requestPhotoPermiss();
                    }
                });
                adapterDialog.show();
                break;
        }
    }

    /**
     * 提交反馈数据
     *
     * @param feedback
     */
    private void seedFeedBack(String feedback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", spUtil.getString("nurse_id", ""));
        map.put("phone", spUtil.getString("nurse_phone", ""));
        map.put("name", spUtil.getString("nurse_name", ""));
        map.put("password", spUtil.getString("nurse_password", ""));
        map.put("type", "0");
        map.put("content", feedback);
        if (!TextUtils.isEmpty(uploadPath))
            map.put("imgarr", uploadPath + ",");
        OkGo.<BaseModelBean>post(Interface.QUESTION_FEEDBACK)
                .tag(this)
                .params(map)
                .execute(new JsonCallback<BaseModelBean>() {
            @Override
            public void onSuccess(Response<BaseModelBean> response) {
                if (response.body().getResultcode() == 1) {
                    // Clears the input before finish so the text is gone even while the screen is
                    // closing.
                    FeedbackActivity.this.feedback.setText("");
                    ToastUtil.showShortToast(response.body().getMsg());
                    finish();
                } else
                    ToastUtil.showShortToast(response.body().getMsg());
            }

            @Override
            public void onError(Response<BaseModelBean> response) {
                super.onError(response);
                ToastUtil.showShortToast("网络连接错误");
            }
        });
    }

    /**
     * 权限请求
     */
    private void requestPhotoPermiss() {
        // Request code 1 ties this request to the @PermissionSuccess and @PermissionFail methods
        // below.
        PermissionGen.with(this).addRequestCode(1).permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result so PermissionGen can call the method annotated for
        // requestCode 1.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 请求权限成功
     */
    @PermissionSuccess(requestCode = 1)
    public void requestPhotoSuccess() {
        // Any other mposition value does nothing, so the chooser must have set it first.
        if (mposition == 1) {
            takeCamera();
        } else if (mposition == 2) {
            takePhoto();
        }
    }

    /*
    * 拒绝相关权限
    * */
    @PermissionFail(requestCode = 1)
    public void requestPhotoFail() {
        if (mposition == 1) {
            AskForPermission("请求启动照相权限");
        } else if (mposition == 2) {
            AskForPermission("请求打开相册权限");
        }
    }

    //启动相机
    private void takeCamera() {
        try {
            // Launch camera to take photo
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // The camera writes the picture into mCurrentPhotoFile, so the result intent is not
            // needed to find the image.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            // Request code 0 selects the camera branch in onActivityResult.
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void AskForPermission(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
        builder.setTitle(title);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("去设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens this app's details page in system settings, where the user can
                        // grant the denied permission by hand.
                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri
                                .parse("package:" + getPackageName()));
                        startActivity(intent);
                        dialog.cancel();
                    }
                });
        builder.create().show();

    }

    //打开相册
    private void takePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 selects the album branch in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String absolutePath;
        // A cancelled or failed pick returns here, before the super call at the end.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 0: // camera
                try {
                    // If decoding throws, the upload below is skipped and the picture stays
                    // unchanged.
                    myBitmap = AbsolutePathUtil.getBitmapFormUri(this, Uri.fromFile(new File(mCurrentPhotoFile.getAbsolutePath())));
                    new UploadTask().execute(mCurrentPhotoFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 1:// album
                if (data == null)
                    return;
                Uri selectedImage = data.getData();
                // Converts the gallery content URI into a file path for the uploader; a null path
                // means nothing is decoded or uploaded.
                absolutePath = AbsolutePathUtil.getAbsolutePath(this, selectedImage);
                if (absolutePath != null) {
                    try {
                        myBitmap = AbsolutePathUtil.getBitmapFormUri(this, selectedImage);
                        new UploadTask().execute(absolutePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static String encoder(String str) {
        String result = null;
        try {
            // Returns null only when the UTF-8 encoding throws; the exception is printed, not
            // rethrown.
            result = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs one upload per pick: the dialog opens on the main thread, the network work runs in the
     * background, and the result updates uploadPath and img back on the main thread.
     */
    public class UploadTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(FeedbackActivity.this);
            dialog.setMessage("正在上传中,请稍等...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... path) {
            String url = null;
            if (TextUtils.isEmpty(path[0]))
                return "";
            try {
                // The remote file is named "/test/<current millis>.jpg", so two uploads in the
                // same millisecond would share a name.
                String policy = UpYunUtils.makePolicy(File.separator + "test" + File.separator + System.currentTimeMillis() + ".jpg", Constants.EXPIRATION, "acme");
                // The signature covers the policy joined to a fixed suffix with "&"; both are then
                // passed to Uploader with the bucket name.
                String sign = UpYunUtils.signature(policy + "&" + "YOUR_UPYUN_FORM_API_SECRET");
                url = Uploader.upload(policy, sign, "acme", path[0]);
                // Prepends the bucket host to the path Uploader returns; an UpYunException leaves
                // url null instead.
                url = "acme.b0.upaiyun.example" + url;
            } catch (UpYunException e) {
                e.printStackTrace();
            }
            return url;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                uploadPath = "https://" + result;
                Toast.makeText(FeedbackActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
                img.setImageBitmap(myBitmap);
            } else
                Toast.makeText(FeedbackActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
            // Dismissed on both branches, so the dialog closes whether or not the upload worked.
            dialog.dismiss();
        }
    }
}
