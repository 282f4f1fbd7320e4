/*
 * Gives fragments one lazily built loading dialog that outside touches cannot dismiss, reused by
 * every show and close call for the fragment's life.
 */
package com.calrenor.nurse.goldnurse.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * Fragment base with the same loading dialog as BaseActivity.
 */
public class BaseFragment extends Fragment {
    protected ProgressDialog progressDialog;

    //显示加载中对话框
    protected void showProgressDialog() {
        if (progressDialog == null) {
            // Built on getActivity(), so showProgressDialog must only be called while the fragment
            // is attached.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在加载...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    //关闭对话框
    protected void closeProgressDialog() {
        // The dialog is null until the first show, so closing before any show does nothing.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
