/*
 * Base activity that sets a light status bar, opens an SPUtil store named "newgoldnurse" and
 * manages one reusable loading dialog for its subclasses.
 */
package com.calrenor.nurse.goldnurse.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.StatusBarUtils;

public class BaseActivity extends AppCompatActivity {
    protected SPUtil spUtil;  //sp工具类
    protected ProgressDialog progressDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarLightMode(getWindow());
        // Created only here, so subclasses must call super.onCreate before using spUtil.
        spUtil = new SPUtil(this,"newgoldnurse");
    }

    //显示加载中对话框
    protected void showProgressDialog(){
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }else if(!progressDialog.isShowing()){
            // An existing dialog is reused, so a dialog created by either overload keeps its first
            // message.
            progressDialog.show();
        }
    }
    //显示加载中对话框
    protected void showProgressDialog(String msg){
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }else if(!progressDialog.isShowing()){
            // msg takes effect only when the dialog is first created; a later call with different
            // text reshows the old message.
            progressDialog.show();
        }
    }
    //关闭对话框
    protected void closeProgressDialog(){
        // dismiss keeps the instance for the next show; calling this before any show does nothing.
        if(progressDialog != null)
            progressDialog.dismiss();
    }
}
