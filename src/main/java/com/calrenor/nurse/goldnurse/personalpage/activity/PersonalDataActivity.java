/*
 * Shows the logged-in nurse's profile, which is fetched from the server by the id kept in shared
 * preferences, plus medal icons worked out from a level passed in the starting Intent. Tapping the
 * head picture offers camera or gallery. Once camera and storage permissions are granted, the
 * chosen image is cropped square into one file and uploaded by UploadTask. saveUserData then posts
 * the resulting address to the server, reloads the picture and broadcasts a refresh event.
 * mCurrentPhotoFile, mposition and uploadPath carry state between these asynchronous steps, and
 * the activity request codes 0, 1 and 2 tell camera, gallery and crop results apart.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.PersonalInfoBean;
import com.calrenor.nurse.goldnurse.util.Constants;
import com.calrenor.nurse.goldnurse.util.MysDialog;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.util.dialog.AdapterDialog;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;
import com.calrenor.nurse.goldnurse.util.youpaiyun.UpYunException;
import com.calrenor.nurse.goldnurse.util.youpaiyun.UpYunUtils;
import com.calrenor.nurse.goldnurse.util.youpaiyun.Uploader;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 个人资料页
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener{

    private ImageView img_headpicture;
    private TextView tv_name;
    private TextView tv_Id;
    private TextView tv_sex;
    private TextView tv_hospital;
    private TextView tv_sfz;
    private TextView tv_ks;
    private TextView tv_dz;
    private TextView tv_tell;

    private ImageView img_jin1;
    private ImageView img_jin2;
    private ImageView img_yin1;
    private ImageView img_yin2;
    private ImageView img_tong1;
    private ImageView img_tong2;

    /**
     * Preferences store named newgoldnurse; its nurse_id entry identifies the user in both server
     * requests.
     */
    private SPUtil spUtil;
    /**
     * Labels for the picker dialog. Their order matters, because the picked index plus one becomes
     * mposition: 1 for camera, 2 for gallery.
     */
    private ArrayList<String> photoList = new ArrayList<>();
    /**
     * 0 until a choice is made. It is read again when the permission result arrives, to decide
     * which source to open or which denial title to show.
     */
    private int mposition;

    /**
     * Target of both the camera capture and the crop, so the crop replaces the photo in place;
     * this same file is the one uploaded.
     */
    private File mCurrentPhotoFile;
    /**
     * Written by UploadTask.onPostExecute just before it calls saveUserData, which reads it.
     */
    private String uploadPath;
    private int levelNum;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        // The dialog is shown before initData starts the request, whose success and error
        // callbacks close it.
        showProgressDialog();
        initTitleBar();
        // Views must be found before initData's callbacks and initLevelIcon write to them.
        initView();
        initData();
        getFile();

        // A missing extra gives level 0, which makes no medal icon visible.
        levelNum = getIntent().getIntExtra("levelNum",0);
        initLevelIcon(levelNum);
    }

    private void initTitleBar() {
        TitleBar bar = findViewById(R.id.title_bar);
        bar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View v) {
                switch (v.getId()) {
                    case R.id.left_image:
                        finish();
                        break;
                }
            }
        });
    }

    private void initView() {
        spUtil = new SPUtil(this, "newgoldnurse");
        img_headpicture = findViewById(R.id.img_headpicture);
        tv_name = findViewById(R.id.tv_name);
        tv_hospital = findViewById(R.id.tv_hospital);
        tv_sfz = findViewById(R.id.tv_sfz);
        tv_ks = findViewById(R.id.tv_ks);
        tv_dz = findViewById(R.id.tv_dz);
        tv_tell = findViewById(R.id.tv_tell);
        tv_Id = findViewById(R.id.tv_Id);
        tv_sex = findViewById(R.id.tv_sex);
        img_headpicture.setOnClickListener(this);
        photoList.add("拍照");
        photoList.add("从相册中选择");

        img_jin1 = findViewById(R.id.img_jin1);//金牌
        img_jin2 = findViewById(R.id.img_jin2);
        img_yin1 = findViewById(R.id.img_yin1);//银牌
        img_yin2 = findViewById(R.id.img_yin2);
        img_tong1 = findViewById(R.id.img_tong1);//铜牌
        img_tong2 = findViewById(R.id.img_tong2);

    }
    /**
     * Counts medals in base 3: each gold stands for 9 levels, each silver for 3 and each bronze
     * for 1, with at most two icons of each kind shown. Level 23 gives 2 gold (23/9), remainder 5,
     * then 1 silver and 2 bronze; level 7 gives 2 silver and 1 bronze. Icons are only ever made
     * visible, never hidden, so a second call with a lower level would leave earlier icons
     * showing.
     */
    private void initLevelIcon(int level){
        if (level < 9) {
            // level / 3 is already integer division, so Math.floor leaves the value unchanged; 8
            // gives 2.
            Integer yinNum = (int)Math.floor(level / 3);
            Integer tongNum = level % 3;
            switch (yinNum) {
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
            switch (tongNum) {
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
            Log.i("onCreateView","银牌"+yinNum);
            Log.i("onCreateView","铜牌"+tongNum);
        } else if (level >= 9) {
            Integer jinNum = (int)Math.floor(level / 9);
            Integer remainder = level % 9;
            int yinNum = remainder/3;//银牌
            int tongNum = remainder%3;//铜牌;

            switch (jinNum) {
                case 1:
                    img_jin1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    img_jin1.setVisibility(View.VISIBLE);
                    img_jin2.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            switch (yinNum) {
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
            switch (tongNum) {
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
            Log.i("onCreateView","金牌"+jinNum);
            Log.i("onCreateView","银牌"+yinNum);
            Log.i("onCreateView","铜牌"+tongNum);
        }
    }

    private void initData() {
        // The request is tagged with this activity. The response must carry resultcode 1 for the
        // views to be filled; otherwise its msg is shown as a toast.
        OkGo.<PersonalInfoBean>get(Interface.PERSONAL_INFO)
                .tag(this)
                .params("userId", spUtil.getString("nurse_id", ""))
                .execute(new JsonCallback<PersonalInfoBean>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<PersonalInfoBean> response) {
                        // A null result closes the dialog and stops before resultcode is checked
                        // or any view is touched.
                        if (response.body().getResult()==null) {
                            closeProgressDialog();
                            return;
                        }
                        if (response.body().getResultcode() == 1) {
                            GlideLoadUtils.getInstance().glideLoadCircle(PersonalDataActivity.this, response.body().getResult().getHeadPicture(),img_headpicture);
                            tv_name.setText(response.body().getResult().getName());
                            tv_Id.setText(response.body().getResult().getNurse().getCreatorId());
                            // Sex 0 shows 男; every other value shows 女.
                            if (response.body().getResult().getSex() == 0) {
                                tv_sex.setText("男");
                            } else {
                                tv_sex.setText("女");
                            }
                            // An empty hospital hides the field instead of showing blank text.
                            if (TextUtils.isEmpty(response.body().getResult().getNurse().getHospital())){
                                tv_hospital.setVisibility(View.GONE);
                            } else {
                                tv_hospital.setText(response.body().getResult().getNurse().getHospital());
                            }
                            tv_sfz.setText(response.body().getResult().getNurse().getSfz());
                            tv_ks.setText(response.body().getResult().getNurse().getDepartmentName());
                            tv_dz.setText(response.body().getResult().getAddress());
                            tv_tell.setText(response.body().getResult().getNurse().getCreatorName());
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        // Reached after both the fill branch and the toast branch, so the dialog
                        // closes on every response with a non-null result.
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<PersonalInfoBean> response) {
                        super.onError(response);
                        closeProgressDialog();
                    }

                });
    }

    private void saveUserData() {
        // Sends the uploaded address as the new head picture. On resultcode 1 the picture is
        // reloaded from that address, and the string refreshHeadPicture is posted on the default
        // EventBus for any subscriber.
        OkGo.<BaseModelBean>post(Interface.UPDATE_HEADPICTURE)
                .tag(this)
                .params("id", spUtil.getString("nurse_id", ""))
                .params("headPicture", uploadPath)
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BaseModelBean> response) {
                        if (response.body().getResultcode() == 1) {
                            ToastUtil.showShortToast(response.body().getMsg());
                            GlideLoadUtils.getInstance().glideLoadCircle(PersonalDataActivity.this,uploadPath,img_headpicture);
                            EventBus.getDefault().post("refreshHeadPicture");
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }
                });
    }

    private void takeCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // The camera writes the full image to mCurrentPhotoFile, and request code 0 routes
            // that file on to cropping.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            // A failure to start the camera is only printed; the user sees no message.
            e.printStackTrace();
        }
    }

    private void takePhoto() {
        // Request code 1 routes the picked image's Uri on to cropping.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * Creates one file per activity instance, named by the current time in milliseconds, under
     * jinpai_image on external storage. Camera output and crop output both go to this file, so the
     * crop overwrites the photo. Without storage permission the folder is not made here;
     * requestPhotoSuccess makes it once the permission is granted.
     */
    private File getFile() {
        String sDStateString = Environment.getExternalStorageDirectory().getPath() + "/" + "jinpai_image";
        File file = new File(sDStateString);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        mCurrentPhotoFile = new File(file, fileName);
        return mCurrentPhotoFile;
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_headpicture) {
            AdapterDialog ad = new AdapterDialog(PersonalDataActivity.this, photoList, new MysDialog() {
                @Override
                public void setContent(View view, int position) {
                    // The dialog index is zero-based; adding one maps it to 1 for camera and 2 for
                    // gallery.
                    mposition = position + 1;
                    requestPhotoPermiss();
                }
            });
            ad.show();
        }
    }
    private void requestPhotoPermiss() {
        // Both permissions are asked for whichever source was picked. Request code 1 ties the
        // answer to the two annotated handlers below.
        PermissionGen.with(PersonalDataActivity.this)
                .addRequestCode(1)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionGen, which calls the @PermissionSuccess or @PermissionFail
        // method carrying the same request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    @PermissionSuccess(requestCode = 1)
    public void requestPhotoSuccess() {
        // The folder could not be made in onCreate before storage was granted, so it is made now.
        mCurrentPhotoFile.getParentFile().mkdirs();
        if (mposition == 1) {
            takeCamera();
        } else if (mposition == 2) {
            takePhoto();
        }
    }

    @PermissionFail(requestCode = 1)
    public void requestPhotoFail() {
        // The dialog title names the permission that belongs to the source the user picked.
        if (mposition == 1) {
            AskForPermission("请求启动照相权限");
        } else if (mposition == 2) {
            AskForPermission("请求打开相册权限");
        }
    }

    private void AskForPermission(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's details page in the system settings, so the user can grant the
                // permission by hand.
                Intent mIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                mIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(mIntent);
                dialog.cancel();
            }
        });
        builder.create().show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, gallery or crop screen ends the flow without any upload.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 0: // 调用照相机返回结果
                Uri uri = Uri.fromFile(mCurrentPhotoFile);
                // Camera photos are cropped to 150 pixels square.
                startPhotoZoom(uri, 150);
                break;
            case 1:
                if (data != null) {
                    Uri originalUri = data.getData();
                    System.out.print(originalUri);
                    // Gallery images are cropped to 300 pixels square. The crop output still goes
                    // to mCurrentPhotoFile, not back to the gallery.
                    startPhotoZoom(data.getData(), 300);
                }
                break;
            case 2:
                if (data != null) {
                    // The upload starts only when the crop returned an Intent. The cropped image
                    // itself is read from mCurrentPhotoFile, not from that Intent.
                    new UploadTask().execute(mCurrentPhotoFile.getAbsolutePath());
                }
                break;
            default:
                break;
        }
    }
    private void startPhotoZoom(Uri uri, int size) {
        // Starts a crop screen through this action string; its answer comes back under request
        // code 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // With return-data false, the image is not carried in the result Intent but is written to
        // the EXTRA_OUTPUT file.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mCurrentPhotoFile));
        startActivityForResult(intent, 2);
    }

    /**
     * Runs the upload off the main thread while a progress dialog is on screen. The input is the
     * local file path. The output is the image address without a scheme, or null when the upload
     * throws.
     */
    public class UploadTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(PersonalDataActivity.this);
            dialog.setMessage("正在上传中,请稍等...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            String url;
            // An empty path returns an empty string without contacting the upload service.
            if (TextUtils.isEmpty(args[0])) {
                return "";
            }
            try {
                // The policy is built from a remote path of the form /test/<current millis>.jpg,
                // Constants.EXPIRATION and jinpai. The signature is computed over that policy
                // joined to the key string with &.
                String policy = UpYunUtils.makePolicy(File.separator + "test"+ File.separator + System.currentTimeMillis() + ".jpg", Constants.EXPIRATION, "jinpai");
                String signature = UpYunUtils.signature(policy + "&" + "YOUR_UPYUN_API_KEY");
                url = "images.example" + Uploader.upload(policy, signature, "jinpai", args[0]);
            } catch (UpYunException e) {
                e.printStackTrace();
                url = null;
            }
            return url;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // uploadPath is assigned before the result is checked; only a non-null result goes on
            // to saveUserData.
            uploadPath = "https://" + result;
            if (result != null) {
                saveUserData();
            } else {
                Toast.makeText(PersonalDataActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
            }
            // Dismissed after both outcomes, so the progress dialog never outlives the task.
            dialog.dismiss();
        }
    }
}
