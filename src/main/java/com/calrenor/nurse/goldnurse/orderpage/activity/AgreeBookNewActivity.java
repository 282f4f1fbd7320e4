/*
 * Empty activity that only runs BaseActivity's creation logic; it sets no layout and reads no
 * intent data.
 */
package com.calrenor.nurse.goldnurse.orderpage.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.calrenor.nurse.goldnurse.base.BaseActivity;

public class AgreeBookNewActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
